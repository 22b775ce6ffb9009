/*
 * Implements every listener callback as a no-op, so callers override only what they need.
 * HttpRequest calls onResponse with a RequestResult, then with the JSONObject or onErrorResponse,
 * and then onFinish.
 */
package com.obnolia.gou.korea.http;

import com.obnolia.gou.korea.model.RequestResult;

import org.json.JSONObject;

public class ResponseListener implements IResponseListener {
	@Override
	public void onResponse(JSONObject jsonObject) {

	}

	@Override
	public void onErrorResponse() {

	}

	@Override
	public void onResponse(Object obj) {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onResponse(RequestResult requestResult) {

	}

	@Override
	public void onSucceed() {

	}
}
