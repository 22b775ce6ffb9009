/*
 * Customises the ShareSDK authorization screen. onCreate always hides the ShareSDK logo and turns
 * off the pop-up animation only when the platform is Sina Weibo. The click and platform-action
 * callbacks have empty bodies and do nothing.
 */
package com.obnolia.gou.korea.adapter;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

public class ShareAuthorizeAdapter extends AuthorizeAdapter implements
		View.OnClickListener, PlatformActionListener {

	public void onCreate() {
		hideShareSDKLogo();

		String platName = getPlatformName();
		// The constant is on the left, so a null platform name simply skips this branch.
		if (SinaWeibo.NAME.equals(platName)) {
			// 关闭弹出动画
			disablePopUpAnimation();
		}

	}

	// --------点击事件
	public void onClick(View v) {
	}

	// -----------登录操作
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
	}

	public void onError(Platform plat, int action, Throwable t) {
	}

	public void onCancel(Platform plat, int action) {
	}
}
