/*
 * Sets the device's JPush alias and tags by posting requests to a Handler, which makes the JPush
 * call. The public setters check their argument and enqueue a message, and handleMessage turns it
 * into JPushInterface.setAlias or setTags. Both calls report to one callback, which on a timeout
 * reposts the same request 60 seconds later. getInstace keeps one static instance built with the
 * first context passed, and later contexts are ignored. The no-argument Handler binds to the
 * Looper of the thread that constructs PushSet, so that thread must have one.
 */
package com.obnolia.gou.korea.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obnolia.gou.korea.common.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 别名、标签设置
 * 
 */
public class PushSet {
	protected static final String TAG = "PushSet";
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private Context context;
	private static PushSet pushSet;

	public PushSet(Context context) {
		this.context = context;
	}

	public static PushSet getInstace(Context ctx) {
		if (pushSet == null) {
			pushSet = new PushSet(ctx);
		}
		return pushSet;
	}

	/**
	 * 设置别名
	 * 
	 * @param alias
	 */
	public void setAlias(String alias) {
		// Null or empty aliases, and any that JPushUtil.isValidTagAndAlias rejects, are dropped
		// silently and no callback runs.
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!JPushUtil.isValidTagAndAlias(alias)) {
			return;
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	/**
	 * 设置空别名
	 */
	public void setEmptyAlias() {

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}

	/**
	 * 设置空标签
	 */
	public void setEmptyTag() {

		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, ""));
	}

	/**
	 * 设置标签
	 * 
	 * @param tags
	 */
	public void setTags(String tags) {
		if (TextUtils.isEmpty(tags)) {
			return;
		}

		// The whole string becomes one tag, with no JPushUtil check: for example "a,b" is set as
		// the single tag a,b, not as two tags.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));

	}

	/**
	 * Shared by alias and tag calls; on timeout (6002) the failed alias or tag call is retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Logger.getInstace().i(TAG, logs);
				Logger.getInstace().i(TAG, "alias:" + alias);

				// 延迟 60 秒来调用 Handler 设置别名
				if (tags != null) {
					// A non-null tags set sends a tag retry, and otherwise the alias is retried.
					// Only the first tag is reposted, which covers every request sent here since
					// each holds at most one tag. An empty set reposts an empty string.
					String tag = tags.isEmpty() ? "" : tags.iterator().next();
					// 1000 * 60 is 60000 ms. A retry that times out again schedules another, so
					// retries continue until a non-timeout code arrives.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tag),
							1000 * 60);
				} else {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				break;
			}

			Logger.getInstace().i(TAG, logs);
		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Logger.getInstace().i(TAG, "alias name:" + (String) msg.obj);

				// 调用JPush API设置Alias
				JPushInterface.setAlias(context, (String) msg.obj,
						mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Logger.getInstace().i(TAG, "tags name:" + (String) msg.obj);

				Set<String> tags = new HashSet<String>();
				// setTags replaces the tag set, so after this call the device holds only this one
				// tag, or none when it is empty.
				if (!TextUtils.isEmpty((String) msg.obj)) {
					tags.add((String) msg.obj);
				}

				// 调用JPush API设置Tag
				JPushInterface.setTags(context, tags, mAliasCallback);
				break;

			default:
				Logger.getInstace().i(TAG, "Unhandled msg - " + msg.what);
				break;
			}
		}
	};

}
