/*
 * Fetches the goods category list and the goods brand list with parameterless POST requests,
 * relaying each result, finish and error callback to the caller's listener as received.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;

public class CategoryController {

	public void getGoodsCategoryList(final ResponseListener responseListener) {
		// Null parameters mean the request carries no form fields, not even a token.
		HttpRequest.getInstance().post(API.GET_GOODS_CATEGORY_LIST, null,
				new ResponseListener() {

					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						responseListener.onResponse(result);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						responseListener.onFinish();
					}

					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
						responseListener.onErrorResponse();
					}
		});
	}

	public void getGoodsBrandList(final ResponseListener responseListener) {
		HttpRequest.getInstance().post(API.GET_GOODS_BRAND_LIST, null,
				new ResponseListener() {

					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						responseListener.onResponse(result);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						responseListener.onFinish();
					}

					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
						responseListener.onErrorResponse();
					}
		});
	}
}
