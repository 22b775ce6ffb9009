/*
 * Sends account requests (login, profile field updates, password change, mobile binding and
 * account binding) to the server and mirrors accepted changes into the shared UserInfo held by
 * TaiwanApplication. Every request starts from a map whose "token" entry is read from
 * MyPreferenceManager at call time; login replaces that stored token with the one the server
 * returns, so requests built afterwards carry the new value. Login goes through HttpRequest and a
 * ResponseListener that receives a parsed RequestResult, while the other methods post through
 * TaiwanRestClient and parse the raw body themselves. Those methods treat a JSON "code" of 0 as
 * acceptance and toast the server's "msg" otherwise.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the account endpoints; each call reads the saved "token" preference (empty string when
 * none is stored) and sends it with the request. Each request's handler keeps its own progress
 * dialog reference, so overlapping requests each dismiss the dialog they showed.
 */
public class AccountController{

	/**
	 * Used to look up resource strings and to build the progress dialogs shown while most of these
	 * requests run.
	 */
	private Context context;
	
	public AccountController(Context context){
		this.context = context;
	}
	
	/**
	 * 登陆
	 * @param account   账号
	 * @param password   密码
	 * @param responseListener  回调函数
	 */
	public void onUserLogin(final String account,String password,final ResponseListener responseListener){
		
		Map<String,String> params = new HashMap<String, String>();
		// When no token is stored the default is used and the "token" key is still sent.
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		params.put("account", account);
		params.put("password", password);
		 
		// Created and shown before the post, not in a start callback, so the listener's onFinish
		// closes this same dialog through the final local.
		final ProgressDialogView mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.logining));
		mProgressDialogView.show();
		mProgressDialogView.setCancelable(false);
		
		HttpRequest.getInstance().post(API.USER_LOGIN, params,  new ResponseListener() {

			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				// A transport failure only shows a toast; the caller's listener gets no callback
				// for it.
				ToastUtil.getInstance().show(R.string.login_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// isSuccess decides between parsing the payload and showing the server's message;
				// a rejected login does not reach the caller's listener.
				if(result.isSuccess()){
					try {
						// token, mobile and userId are all required; a missing or mistyped field
						// throws JSONException at its read, before any UserInfo setter runs, so a
						// bad payload changes no user state.
						JSONObject json = new JSONObject(result.getResult());
						
						String token = json.getString("token");
						String mobile = json.getString("mobile");
						int userId = json.getInt("userId");
						
						//将数据设置到用户对象中
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						// Updates TaiwanApplication's UserInfo in place, so later readers of it
						// see the logged-in user, mobile and token.
						userInfo.setUserId(userId);
						userInfo.setMobile(mobile);
						userInfo.setLogin(true);
						userInfo.setToken(token);
						
						// Persisted before the profile and cart requests below are issued, so any
						// later request that reads the preference sends this new token rather than
						// the one used for the login itself.
						MyPreferenceManager.getInstance().commitString("token", token);
						// These follow-up requests are fired without waiting for them;
						// GetMineIndex is given a null callback.
						ProfileController.getInstance().GetMineIndex(null);
						SyncController.getInstance().UpdateShoppingCar(context);
						
						// The push alias is the user id as decimal text, e.g. userId 1024 becomes
						// alias "1024".
						PushSet.getInstace(context).setAlias(String.valueOf(userId));
						
						// The caller receives the original RequestResult only after the user
						// fields, the stored token and the push alias are all set.
						responseListener.onResponse(result);
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed payload surfaces as the generic login error, and the
						// caller's listener is not called.
						ToastUtil.getInstance().show(R.string.login_error);
					}
				}else{
					ToastUtil.getInstance().show(result.getMsg());
				}
				
			}
		});
		
	}
	
	
	
	/**
	 * 修改用户昵称
	 * @param nickname   昵称
	 * @param responseHandler 回调函数
	 */
	public void onUserUpdateNickName(final String nickname,final ResponseHandler responseHandler){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		params.put("nickname", nickname);
		
		// Unlike login, this posts with a raw AsyncHttpResponseHandler, so the body bytes are
		// parsed here; the birthday, real-name, gender and password methods repeat this pattern.
		TaiwanRestClient.getInstance().post(API.USER_UPDATE_NICK_NAME, params, new AsyncHttpResponseHandler() {
			// Assigned in onStart and dismissed in onFinish; the client calls onStart before
			// onFinish, which keeps this non-null when it is dismissed.
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mProgressDialogView.show();
				mProgressDialogView.setCancelable(false);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					// The bytes are decoded with the platform default charset before JSON parsing.
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					// msg is read before code is checked, so a body without msg throws even when
					// code is 0; the nickname is then not cached and the error toast is shown
					// instead.
					String msg = obj.getString("msg");
					// Only code 0 is accepted, and UserInfo changes only after acceptance, so a
					// rejected edit leaves the cached nickname as it was.
					if(code == 0){
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						userInfo.setNickname(nickname);
						// The callback fires before the success toast and only in this branch;
						// rejection, parse errors and transport failures give the caller no
						// callback.
						responseHandler.onSuccess();
						ToastUtil.getInstance().show(context.getResources().getString(R.string.update_nickname_success));
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.update_nickname_error));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				// Reached for transport failures and non-2xx statuses reported by the HTTP client.
				ToastUtil.getInstance().show(context.getResources().getString(R.string.update_nickname_error));
			}
		});
	}
	
	
	/**
	 * 修改用户生日
	 * @param birthday   生日
	 * @param responseHandler 回调函数
	 */
	public void onUserUpdateBirthday(final String birthday,final ResponseHandler responseHandler){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		params.put("birthday", birthday);
		// Same flow as the nickname update, applied to the birthday; the string is sent and cached
		// exactly as passed, with no format check in this method.
		TaiwanRestClient.getInstance().post(API.USER_UPDATE_BIRTHDAY, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			/**
			 * 请求开始
			 */
			@Override
			public void onStart() {
				super.onStart();
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mProgressDialogView.show();
				mProgressDialogView.setCancelable(false);
			}
			
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if(code == 0){
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						userInfo.setBirthday(birthday);
						responseHandler.onSuccess();
						ToastUtil.getInstance().show(context.getResources().getString(R.string.update_birthday_success));
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.update_birthday_error));
				}
			}
			
			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.update_birthday_error));
			}
		});
	}
	
	
	
	
	/**
	 * 修改用户真实名字
	 * @param realname   真实姓名
	 * @param responseHandler 回调函数
	 */
	public void onUserUpdateRealName(final String realname,final ResponseHandler responseHandler){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		params.put("realname", realname);
		// Same flow again for the real name: on code 0 the cached UserInfo takes the new value,
		// otherwise the server's msg is toasted.
		TaiwanRestClient.getInstance().post(API.USER_UPDATE_REAL_NAME, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			/**
			 * 请求开始
			 */
			@Override
			public void onStart() {
				super.onStart();
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mProgressDialogView.show();
				mProgressDialogView.setCancelable(false);
			}
			
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if(code == 0){
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						userInfo.setRealname(realname);
						responseHandler.onSuccess();
						ToastUtil.getInstance().show(context.getResources().getString(R.string.update_realname_success));
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.update_realname_error));
				}
			}
			
			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.update_realname_error));
			}
		});
	}
	
	
	/**
	 * 修改用户性别
	 * @param gender   性别
	 * @param responseHandler 回调函数
	 */
	public void onUserUpdateGender(final int gender,final ResponseHandler responseHandler){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		// The int is sent as its decimal text, e.g. gender 1 becomes "1".
		params.put("gender", gender+"");
		// This request shows no progress dialog; onStart and onFinish only delegate to the
		// superclass, so there is no busy indicator while it runs.
		TaiwanRestClient.getInstance().post(API.USER_UPDATE_GENDER, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
			}

			/**
			 * 请求开始
			 */
			@Override
			public void onStart() {
				super.onStart();
			}
			
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if(code == 0){
						UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
						// The cached gender is stored as the int passed in, not as the text that
						// was sent.
						userInfo.setGender(gender);
						responseHandler.onSuccess();
						ToastUtil.getInstance().show(context.getResources().getString(R.string.update_gender_success));
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.update_gender_error));
				}
			}
			
			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.update_gender_error));
			}
		});
	}
	
	
	/**
	 * 修改用户密码
	 * @param oldPassword   旧密码
	 * @param newPassword   新密码
	 * @param responseHandler 回调函数
	 */
	public void onUserUpdatePassword(String oldPassword,String newPassword,final ResponseHandler responseHandler){
		// Neither password needs to be final because the handler never reads them; only the
		// request map carries them.
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		TaiwanRestClient.getInstance().post(API.USER_UPDATE_PASSWORD, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			/**
			 * 请求开始
			 */
			@Override
			public void onStart() {
				super.onStart();
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mProgressDialogView.show();
				mProgressDialogView.setCancelable(false);
			}
			
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// A successful password change touches no local state; the stored token is
					// left as it is.
					if(code == 0){
						responseHandler.onSuccess();
						ToastUtil.getInstance().show(context.getResources().getString(R.string.update_passwrod_success));
					}else{
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.update_passwrod_error));
				}
			}
			
			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.update_passwrod_error));
			}
		});
	}
	
	
	/**
	 * 绑定手机号
	 * @param mobile  手机号
	 * @param code   验证码
	 * @param responseHandler  回调
	 */
	public void onBindMobile(String mobile,String code,final ResponseHandler responseHandler){
		
		//验证信息是否符合基本的逻辑
		if(!ValidatorUtils.isMobile(mobile)){
			// Validation runs before anything else, and a bad mobile or code returns here with
			// only a toast: no request is sent and responseHandler gets no callback.
			ToastUtil.getInstance().show(context.getResources().getString(R.string.input_mobile_error));
			return;
		}
		if(!ValidatorUtils.isSmsCode(code)){
			ToastUtil.getInstance().show(context.getResources().getString(R.string.code_format_error));
			return;
		}
		
		//验证信息正确的情况下，调用Post 接口 进行绑定
		String token = MyPreferenceManager.getInstance().getString("token", "");
		// The token is read only once both format checks have passed.
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("mobile", mobile);
		params.put("code", code);
		TaiwanRestClient.getInstance().post(API.USER_BIND_MOBILE, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				// This dialog is shown without setCancelable(false), unlike the other dialogs in
				// this class.
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.loading_bind));
				mProgressDialogView.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// On code 0 only the handler is told; the mobile is not written into UserInfo
					// here.
					if(code == 0){
						responseHandler.onSuccess();
					}else{
						// A rejected bind only toasts msg and calls neither handler method, while
						// parse errors and transport failures call onFailure.
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					responseHandler.onFailure();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				responseHandler.onFailure();
			}
		});
	}
	
	
	/**
	 * 绑定账号，成功后刷新用户数据并置为已登录
	 * @param mobile  手机号
	 * @param responseHandler  回调
	 */
	public void onUserBind(String mobile,final ResponseHandler responseHandler){
		
		// Sends only the stored token and the mobile; no verification code is checked by this
		// method.
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("mobile", mobile);
		TaiwanRestClient.getInstance().post(API.USER_BIND, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mProgressDialogView;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				mProgressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
				mProgressDialogView.show();
				mProgressDialogView.setCancelable(false);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if(code == 0){
						//向服务器请求数据
						ProfileController.getInstance().GetMineIndex(null);
						// On acceptance the profile and cart refreshes start, the user is marked
						// logged in and then the handler is called, in that order; no token or
						// userId is read from this response.
						SyncController.getInstance().UpdateShoppingCar(context);
						TaiwanApplication.getInstance().getUserInfo().setLogin(true);
						responseHandler.onSuccess();
					}
					// Sits outside the if, so the server's msg is toasted for both accepted and
					// rejected binds.
					ToastUtil.getInstance().show(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors and transport failures both end in onFailure.
					responseHandler.onFailure();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				responseHandler.onFailure();
			}
		});
	}
	
}
