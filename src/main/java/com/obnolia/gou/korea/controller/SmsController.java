/*
 * Requests SMS verification codes and checks them with the server through the shared REST client,
 * tagging each request with a type constant. The mobile number, and for checks the code format,
 * are validated first; a failure shows a toast and sends nothing. A progress dialog is shown
 * during each request. A JSON reply with code 0 calls the SuccessHandler with null, and any other
 * code shows the server's msg. Parse errors and transport failures post a message to the Handler,
 * which picks the send-error or code-error toast by message code.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsController {

	/**
	 * Sent as the decimal string in the "type" parameter; for example, SMS_TYPE_BIND goes out as
	 * "3".
	 */
	public static final int SMS_TYPE_REGISTER = 1;
	public static final int SMS_TYPE_PASSWORD = 2;
	public static final int SMS_TYPE_BIND = 3;
	
	/**
	 * Distinct codes let one Handler choose the right toast; the value shared with
	 * PasswordController's MSG_ERROR does not clash because each controller has its own Handler.
	 */
	private static final int MSG_SEND_ERROR = 10000;
	private static final int MSG_CHECK_ERROR = 10001;
	
	private Context context;
	
	public SmsController(Context context){
		this.context = context;
	}
	
	/**
	 * This field initializer runs before the constructor body assigns context, which works because
	 * context is read only later, inside handleMessage.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_SEND_ERROR:
				ToastUtil.getInstance().show(context.getResources().getString(R.string.send_code_error));
				break;
			case MSG_CHECK_ERROR:
				ToastUtil.getInstance().show(context.getResources().getString(R.string.code_error));
				break;
			}
		}
	};
	
	
	/**
	 * The type is sent as given, without checking it against the three constants.
	 */
	public void getVerifyCode(String mobile,int type,final SuccessHandler mHandler){
		if(!ValidatorUtils.isMobile(mobile)){
			ToastUtil.getInstance().show(context.getResources().getString(R.string.input_mobile_error));
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", String.valueOf(type));
		
		TaiwanRestClient.getInstance().post(API.SMS_GET_VERIFY_CODE, params, new AsyncHttpResponseHandler(){

			private ProgressDialogView mDialog;

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses the dialog created in this request's onStart.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog = new ProgressDialogView(context, context.getResources().getString(R.string.get_codeing));
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					// The reply must have both "code" and "msg"; without either, JSONException is
					// thrown and the send-error toast appears.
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
					// Unparsable replies are reported with the same toast as network failures.
					handler.sendEmptyMessage(MSG_SEND_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				handler.sendEmptyMessage(MSG_SEND_ERROR);
			}
		});
	}
	
	/**
	 * Validation runs mobile first, then code format; each failure returns before any request.
	 */
	public void checkVerifyCode(String mobile,String code,int type,final SuccessHandler mHandler){
		if(!ValidatorUtils.isMobile(mobile)){
			ToastUtil.getInstance().show(context.getResources().getString(R.string.input_mobile_error));
			return;
		}
		if(!ValidatorUtils.isSmsCode(code)){
			ToastUtil.getInstance().show(context.getResources().getString(R.string.code_format_error));
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("type", String.valueOf(type));
		
		TaiwanRestClient.getInstance().post(API.SMS_CHECK_VERIFY_CODE, params, new AsyncHttpResponseHandler(){

			private ProgressDialogView mDialog;

			@Override
			public void onFinish() {
				super.onFinish();
				mDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog = new ProgressDialogView(context, context.getResources().getString(R.string.check_codeing));
				mDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				try {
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
					// Parse errors during checking show the code-error toast, not the send-error
					// one.
					handler.sendEmptyMessage(MSG_CHECK_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				handler.sendEmptyMessage(MSG_CHECK_ERROR);
			}
		});
	}
	
}
