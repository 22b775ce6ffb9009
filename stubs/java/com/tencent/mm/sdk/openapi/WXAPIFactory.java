/*
 * Stand-in for the WeChat SDK (billing, not rebuilt). By default this device has no WeChat
 * client, so nothing is sent. A test may set wxAppInstalled; then a request is answered the way
 * WeChat answers, by starting the app's "<package>.wxapi.WXPayEntryActivity" (when the app has
 * one) with the answer for IWXAPI.handleIntent. A payment is always answered unpaid: cancelled
 * by the user (errCode -2).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** Whether a WeChat client is installed: none unless a test says so. */
	public static boolean wxAppInstalled = false;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return wxAppInstalled;
			}

			@Override
			public boolean registerApp(String appId) {
				return wxAppInstalled;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!wxAppInstalled) {
					return false;
				}
				final Intent answer = new Intent();
				answer.setComponent(new ComponentName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity"));
				answer.putExtra(EXTRA_TYPE, req.getType());
				answer.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (app.getPackageManager().resolveActivity(answer, 0) == null) {
					return false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						app.startActivity(answer);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0)));
				return true;
			}
		};
	}
}
