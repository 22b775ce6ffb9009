/*
 * Issues coupon and activity requests through TaiwanRestClient, each showing a progress dialog
 * built on the constructor's Context from onStart until onFinish. The two coupon requests send the
 * stored "token" preference, while the activity lookup sends only the activity id. Responses
 * arrive as raw bytes and are parsed as JSON carrying an integer "code", where 0 means accepted.
 * The coupon calls report the server's "msg" as a toast, and the activity lookup turns the
 * "result" object into an ActivityModel handed to the caller.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.ActivityModel;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps coupon and activity requests; each request's handler keeps the progress dialog it shows.
 */
public class ActivityController{
	
	/**
	 * Supplies resource strings and the owner for each request's progress dialog.
	 */
	private Context context;
	
	public ActivityController(Context context){
		this.context = context;
	}
	
	/**
	 * 领取优惠券
	 */
	public void onUserGetCoupons(){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		TaiwanRestClient.getInstance().post(API.USER_GET_COUPONS, params, new AsyncHttpResponseHandler() {
			// Created in onStart and dismissed in onFinish, which the client runs after onStart.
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
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					obj.getInt("code");
					String msg = obj.getString("msg");
					// The server's msg is shown whatever the code, so this method has no success
					// branch and no caller callback.
					ToastUtil.getInstance().show(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.get_coupon_error));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.get_coupon_error));
			}
		});
	}
	
	
	/**
	 * 验证用户是否有 优惠券
	 */
	public void onUserCheckCoupons(final ResponseHandler responseHandler){
		Map<String,String> params = new HashMap<String, String>();
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		TaiwanRestClient.getInstance().post(API.USER_CHECK_COUPONS, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mRequestDialog;

			@Override
			public void onFinish() {
				super.onFinish();
				mRequestDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				// Built without a message string, unlike the coupon-claim dialog.
				mRequestDialog = new ProgressDialogView(context);
				mRequestDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// Only code 0 reaches the caller; msg is toasted in every parsed case, and on
					// parse or transport failure the caller gets no callback and sees
					// get_content_error.
					if(code == 0){
						responseHandler.onSuccess();
					}
					ToastUtil.getInstance().show(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().show(context.getResources().getString(R.string.get_content_error));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
				ToastUtil.getInstance().show(context.getResources().getString(R.string.get_content_error));
			}
		});	
	}
	
	/**
	 * 根据ActivityId 获取 活动相关信息
	 * @param activityId   活动索引值
	 */
	public void getActivityInfo(int activityId,final ResponseHandler responseHandler) {
		
		Map<String,String> params = new HashMap<String, String>();
		// No token is sent; the id travels as decimal text, e.g. 7 becomes "7".
		params.put("activityId",String.valueOf(activityId));
		TaiwanRestClient.getInstance().post(API.ACTIVITY_INFO, params, new AsyncHttpResponseHandler() {
			private ProgressDialogView mRequestDialog;
			
			@Override
			public void onFinish() {
				super.onFinish();
				mRequestDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				mRequestDialog = new ProgressDialogView(context);
				mRequestDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int code = obj.getInt("code");
					if(code == 0){
						// id, name, desc, img and url are all required; one missing or of the
						// wrong type throws, and the caller then receives onFailure instead of a
						// partly filled model.
						JSONObject result = obj.getJSONObject("result");
						ActivityModel activity = new ActivityModel();
						activity.setId(result.getInt("id"));
						activity.setName(result.getString("name"));
						activity.setDesc(result.getString("desc"));
						activity.setImg(result.getString("img"));
						activity.setUrl(result.getString("url"));
						responseHandler.onSuccess(activity);
					}else{
						// Every non-success path here, a rejected code, bad JSON or a transport
						// failure, ends in onFailure without any toast.
						responseHandler.onFailure();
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
}
