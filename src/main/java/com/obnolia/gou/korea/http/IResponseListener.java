/*
 * Callbacks a request reports to: the parsed result, the raw JSON, a server or parse error, and
 * completion.
 */
package com.obnolia.gou.korea.http;

import com.obnolia.gou.korea.model.RequestResult;

import org.json.JSONObject;

public interface IResponseListener {

	void onSucceed();

	void onResponse(RequestResult requestResult);

	void onResponse(Object obj);

	void onResponse(JSONObject jsonObject);

	void onErrorResponse(); // 服务器错误

	void onFinish();
}
