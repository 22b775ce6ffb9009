/*
 * Validates a mobile number, password and SMS code on the device, then posts them through the
 * shared REST client either to reset a password or to register an account. Each request shows its
 * own progress dialog from start to finish. A JSON reply with code 0 reaches the caller's
 * SuccessHandler, and any other code shows the server's msg as a toast. Unparsable replies and
 * transport failures post MSG_ERROR to this controller's Handler, which shows a generic
 * request-error toast. Registration also stores the returned token, sets the push alias to the
 * user id and marks the shared UserInfo as logged in.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordController {
	
	private Context context;
	
	/**
	 * The only message code the Handler reacts to; both request paths send it for parse errors and
	 * transport failures.
	 */
	private static final int MSG_ERROR = 10000;
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the controller, so
	 * construction must happen on a thread that has one, normally the main thread; the toast then
	 * runs on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_ERROR:
				ToastUtil.getInstance().show(context.getResources().getString(R.string.request_error));
				break;
			}
		}
		
	};
	
	public PasswordController(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Checks run in order (mobile, password, code) and the first failure shows its toast and
	 * returns, so no request is sent; on server success the callback receives null, not a token.
	 */
	public void resetPasswrod(final String mobile,final String password,String code,final SuccessHandler mHandler){
		if (!ValidatorUtils.isMobile(mobile)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.input_mobile_error));
			return;
		}
		if (!ValidatorUtils.isPassword(password)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.passwrod_error));
			return;
		}
		if (!ValidatorUtils.isSmsCode(code)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.code_format_error));
			return;
		}
		// The three form values travel as POST parameters under these exact keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("code", code);
		
		TaiwanRestClient.getInstance().post(API.USER_PASSWORD, params, new AsyncHttpResponseHandler(){

			private ProgressDialogView mRequestDialog;

			@Override
			public void onFinish() {
				super.onFinish();
				mRequestDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				// Each request keeps its own dialog and dismisses that one when it finishes.
				mRequestDialog = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mRequestDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				try {
					// The reply must carry both an int "code" and a string "msg"; a reply such as
					// {"code":0} with no msg throws JSONException, so the caller gets the error
					// toast instead of onSuccess.
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 0) {
						mHandler.onSuccess(null);
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			
		});
		
		
	}
	
	/**
	 * Same validation and parameters as the reset flow, but posts to the registration endpoint
	 * and, on success, sets up the logged-in session.
	 */
	public void registerPasswrod(final String mobile,final String password,String code,final SuccessHandler mHandler){
		if (!ValidatorUtils.isMobile(mobile)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.input_mobile_error));
			return;
		}
		if (!ValidatorUtils.isPassword(password)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.passwrod_error));
			return;
		}
		if (!ValidatorUtils.isSmsCode(code)) {
			ToastUtil.getInstance().show(context.getResources().getString(R.string.code_format_error));
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("code", code);
		
		TaiwanRestClient.getInstance().post(API.USER_REGITER, params, new AsyncHttpResponseHandler(){

			private ProgressDialogView mRequestDialog;

			@Override
			public void onFinish() {
				super.onFinish();
				mRequestDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				mRequestDialog = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mRequestDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 0) {
						// The "result" object is read only when code is 0; a missing token or
						// userId lands in the JSONException branch.
						JSONObject result = obj.getJSONObject("result");
						String token = result.getString("token");
						int userId = result.getInt("userId");
						// The push alias is the user id as a decimal string, for example 42
						// becomes "42".
						PushSet.getInstace(context).setAlias(String.valueOf(userId));
						// Persisted under "token", the key that ProfileController and
						// SyncController read to decide whether to send requests.
						MyPreferenceManager.getInstance().commitString("token", token);
						// The caller is notified before the in-memory UserInfo is updated, so
						// inside this callback isLogin and the token still hold their earlier
						// values.
						mHandler.onSuccess(token);
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						userInfo.setLogin(true);
						userInfo.setToken(token);
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}

			// Transport failures and non-2xx statuses take the same generic error path as parse
			// errors.
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
		});
		
		
	}

}
