/*
 * Stand-in for the ShareSDK framework: a sharing and sign-in platform. No platform client or
 * server is reached. A share is answered as done (onComplete, ACTION_SHARE) on the main looper,
 * as a platform client returning to the app would answer; showUser signs in this device's
 * stand-in account of the platform (a user id and nick name built from the platform's name, a
 * gender and an empty icon URL, in the fields that platform uses) and answers with it (onComplete,
 * ACTION_USER_INFOR) from a background thread, as a network answer would arrive.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	/**
	 * The profile the platform answers for its account, under the platform's own field names.
	 */
	protected abstract HashMap<String, Object> profile(String userId, String nickName);

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.setUserId(null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on through the platform's client or not: both lead to the same account here. */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = getName().toLowerCase() + "_openid";
				db.setUserId(userId);
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, profile(userId, getName() + " user"));
				}
			}
		}).start();
	}

	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String url;
		private String titleUrl;
		private String imageUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
