/*
 * Wraps one static AsyncHttpClient for signed GET and POST calls. Parameters pass through
 * RequestParamUtils.getRequestParams, so both get the app-info fields and the "sign" value. URLs
 * are the application's apiPath joined to the API path.
 */
package com.obnolia.gou.korea.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;

import java.util.Map;

public class TaiwanRestClient {

    private static final String TAG = "TaiwanRestClient";

    private static TaiwanRestClient mTaiwanRestClient;

    private static AsyncHttpClient client = null;

    public static TaiwanRestClient getInstance() {
        if (mTaiwanRestClient == null) {
            mTaiwanRestClient = new TaiwanRestClient();
        }

        if (client == null) {
            client = new AsyncHttpClient();
        }

        // Reapplies the 20-second timeout on every call, even when the client already exists.
        client.setTimeout(20 * 1000);

        return mTaiwanRestClient;
    }

    public void get(API api, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        // For GET, the signed parameters travel in the query string rather than the body.
        client.get(getAbsoluteUrl(api), RequestParamUtils.getRequestParams(params), responseHandler);
    }

    public void post(API api, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        RequestParams _params = RequestParamUtils.getRequestParams(params);
        client.post(getAbsoluteUrl(api), _params, responseHandler);
    }

    private String getAbsoluteUrl(API api) {
        String url = new StringBuilder().append(TaiwanApplication.apiPath).append(api.getUrl()).toString();
        Logger.getInstace().d(TAG, url);
        return url;
    }
}
