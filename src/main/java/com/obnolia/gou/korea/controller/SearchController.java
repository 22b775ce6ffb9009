/*
 * Posts search-keyword requests through the shared HttpRequest client. Successful results are
 * forwarded unchanged to the caller's listener. Failures show the server message as a toast and
 * never reach the caller.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

public class SearchController {
	
	private Context context;
	private ProgressDialogView progressDialogView;
	
	public SearchController(Context context){
		this.context = context;
	}
	
	/**
	 * The query goes under "q"; responseListener is invoked directly on success, so it must not be
	 * null.
	 */
	public void getSearchKeys(String q,final ResponseListener responseListener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("q", q);
		HttpRequest.getInstance().post(API.GET_SEARCH_KEYS, params, new ResponseListener(){
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if(result.isSuccess()){
					// The same RequestResult object is passed on, so the caller reads the raw
					// result itself.
					responseListener.onResponse(result);
				}else{
					ToastUtil.getInstance().show(result.getMsg());
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
	}
	
	public void getHotKeys(final ResponseListener responseListener){
		Map<String, String> params = new HashMap<String, String>();
		// The hot-keywords request carries no parameters, only an empty map.
		HttpRequest.getInstance().post(API.GET_HOT_KEYS, params, new ResponseListener(){
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if(result.isSuccess()){
					responseListener.onResponse(result);
				}else{
					ToastUtil.getInstance().show(result.getMsg());
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
	}

}
