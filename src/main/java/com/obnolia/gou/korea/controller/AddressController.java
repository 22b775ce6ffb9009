/*
 * Fetches the user's default address using the stored "token" preference and converts a successful
 * result to an Address with GsonUtils, handing it to the caller's ResponseListener. An
 * unsuccessful result is reported through the caller's onErrorResponse instead. The caller's
 * onFinish is invoked from the inner listener's onFinish, so it follows the same completion
 * signal.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.android.common.util.GsonUtils;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.RequestResult;

import java.util.HashMap;
import java.util.Map;

public class AddressController { 

	public void getAddressDefault(final ResponseListener responseListener ){
		
		Map<String,String> params = new HashMap<String, String>();
		
		String token = MyPreferenceManager.getInstance().getString("token", "");
		params.put("token", token);
		
		HttpRequest.getInstance().post(API.ADDRESS_DEFAULT, params, new ResponseListener(){
			
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// Only successful results are parsed; a rejected one is passed on as an error
				// without its message.
				if(result.isSuccess()){
					Address address = GsonUtils.fromJson(result.getResult(), Address.class);
					responseListener.onResponse(address);
				}else{
					responseListener.onErrorResponse();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				responseListener.onFinish();
			}
		});
	}
	
}
