/*
 * Sends signed POST requests through the shared Volley request queue and turns each JSON reply
 * into callbacks on a ResponseListener. A public post method builds the full URL and passes the
 * caller's map to a private request builder. The builder signs the parameters via
 * RequestParamUtils when Volley asks for the body. It parses the reply into a RequestResult and
 * reports the outcome, always ending with onFinish.
 */
package com.obnolia.gou.korea.http;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.model.RequestResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	protected static final String TAG = "HttpRequest";

	private static HttpRequest instance;

	/**
	 * Lazily creates the shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	public void post(API api, Map<String, String> params, ResponseListener responseHandler) {
		String url = getAbsoluteUrl(api);
		request(Method.POST, url, params, responseHandler);
	}

	/**
	 * Same as post, but values may be any object; they are stringified, and null or empty values
	 * are dropped before signing.
	 */
	public void postObject(API api, Map<String, Object> params, ResponseListener responseHandler) {
		String url = getAbsoluteUrl(api);
		requestObject(Method.POST, url, params, responseHandler);
	}

	/**
	 * 网络Post 请求
	 * 
	 * @param method
	 * @param apiUrl
	 * @param params
	 * @param responseHandler
	 */
	private void requestObject(final int method, String apiUrl, final Map<String, Object> params, final ResponseListener responseHandler) {
		Logger.getInstace().i(TAG, apiUrl);
		// Parameters are read lazily in getParams, so app info and the signature are computed when
		// Volley builds the body, not when this method runs.
		StringRequest request = new StringRequest(Method.POST, apiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseBody) {
				try {
					Logger.getInstace().i(TAG, responseBody);
					JSONObject response = new JSONObject(responseBody);
					// A missing "code" or "msg" key throws JSONException before any onResponse
					// call, so a listener gets either both onResponse calls or onErrorResponse,
					// never a mix.
					int code = response.getInt("code");
					RequestResult result = new RequestResult();
					result.setCode(response.getInt("code"));
					result.setMsg(response.getString("msg"));
					// getString turns a non-null object or array under "result" into its JSON
					// text. For example, {"code":0,"msg":"ok","result":null} gives success true
					// and result null.
					result.setResult(response.isNull("result") ? null : response.getString("result"));
					result.setSuccess(code == 0 ? true : false);

					responseHandler.onResponse(result);
					responseHandler.onResponse(response);
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.getInstace().e(TAG, e.toString());
					responseHandler.onErrorResponse();
				}
				// Runs after both a parsed reply and a parse failure, so onFinish follows every
				// response exactly once.
				responseHandler.onFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.getInstace().e(TAG, error.toString());
				// Network or HTTP failures take this path. They get the same onErrorResponse and
				// onFinish pair as a reply that can't be parsed.
				responseHandler.onErrorResponse();
				responseHandler.onFinish();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> _params = RequestParamUtils.getRequestHashMap(params);
				Logger.getInstace().i(TAG, String.valueOf(_params));
				return _params;
			}

		};
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * 网络Post 请求
	 * 
	 * @param method
	 * @param apiUrl
	 * @param params
	 * @param responseHandler
	 */
	private void request(final int method, String apiUrl, final Map<String, String> params, final ResponseListener responseHandler) {
		Logger.getInstace().i(TAG, apiUrl);
		StringRequest request = new StringRequest(Method.POST, apiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseBody) {
				try {
					Logger.getInstace().i(TAG, responseBody);
					JSONObject response = new JSONObject(responseBody);
					int code = response.getInt("code");
					RequestResult result = new RequestResult();
					result.setCode(response.getInt("code"));
					result.setMsg(response.getString("msg"));
					result.setResult(response.isNull("result") ? null : response.getString("result"));
					result.setSuccess(code == 0 ? true : false);

					responseHandler.onResponse(result);
					responseHandler.onResponse(response);
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.getInstace().e(TAG, e.toString());
					responseHandler.onErrorResponse();
				}
				responseHandler.onFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.getInstace().e(TAG, error.toString());
				responseHandler.onErrorResponse();
				responseHandler.onFinish();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Unlike the object variant, empty string values stay in the body but are left out
				// of the signature.
				Map<String, String> _params = RequestParamUtils.getRequestMap(params);
				Logger.getInstace().i(TAG, String.valueOf(_params));
				return _params;
			}

		};

		RequestManager.getRequestQueue().add(request);
	}

	public String getAbsoluteUrl(API api) {
		// The path is plain concatenation, so apiPath must end where each API url begins; no
		// separator is added.
		String url = new StringBuilder().append(TaiwanApplication.apiPath).append(api.getUrl()).toString();
		Logger.getInstace().d(TAG, url);
		return url;
	}
}
