/*
 * Bridges the async HTTP library's byte-level callbacks to the ResponseHandler callbacks, turning
 * the body into a String. Failures go to the no-argument onFailure.
 */
package com.obnolia.gou.korea.ui.interfaces.impl;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpResponseHandlerImpl extends AsyncHttpResponseHandler implements ResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {	
		onFailure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decodes the body with the platform default charset.
		String response = new String(responseBody);
		onSuccess(response);
	}

	@Override
	public void onSuccess() {		
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject object = new JSONObject(response);
			// Throws JSONException when the reply is not a JSON object or has no integer "code",
			// and that exception is caught just below.
			object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {		
	}

	@Override
	public void onSuccess(Object object) {		
	}
	
	@Override
	public void onSuccess(int statuCode) {
	}
}
