/*
 * Stand-in for the WeChat SDK: the app's channel to the WeChat client (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	/**
	 * @return false when the request could not be handed to WeChat
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Reads WeChat's answer from the intent that started the app's wxapi entry activity.
	 *
	 * @return false when the intent carries no answer
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
