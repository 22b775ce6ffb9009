/*
 * Builds the signed parameter set sent with every request. Each method adds fixed app-info fields
 * and the stored token to the caller's map, which it edits in place or creates when null. It then
 * copies every pair except "sign" into a new container. Finally it puts in a "sign" value that
 * Sign.generate computes over the copied pairs with non-empty values.
 */
package com.obnolia.gou.korea.http;

import com.loopj.android.http.RequestParams;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.Sign;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.model.TaiwanAppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RequestParamUtils {

    public static RequestParams getRequestParams(Map<String, String> param) {

        if (param == null) {
            param = new HashMap<String, String>();
        }

        TaiwanAppInfo info = TaiwanApplication.getInstance().getAppInfo();
        // These puts come after the caller's entries, so a caller key such as "version" or "area"
        // is overwritten by the app info.
        param.put("APP_ID", info.getAppId());
        param.put("version", info.getAppVersion());
        param.put("platform", info.getPlatform());
        param.put("area", info.getArea());
        param.put("channel", info.getUmengChannel());
        param.put("sign", MyPreferenceManager.getInstance().getString("token", ""));

        RequestParams params = new RequestParams();

        Map<String, String> paramsSign = new HashMap<String, String>();

        for (Entry<String, String> entry : param.entrySet()) {
            // The "sign" key put above is skipped here and replaced below by the generated
            // signature, so the stored token itself is never copied into the output.
            if (!"sign".equalsIgnoreCase(entry.getKey())) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
                //参数中如果有为空的则不加签名
                if (!StringUtils.isEmpty(value)) {
                    paramsSign.put(key, value);
                }
            }
        }

        // The signature covers exactly the non-empty pairs gathered in paramsSign, so it must be
        // generated after the loop finishes.
        params.put("sign", Sign.generate(paramsSign));

        return params;
    }

    public static Map<String, String> getRequestMap(Map<String, String> param) {

        if (param == null) {
            param = new HashMap<String, String>();
        }

        TaiwanAppInfo info = TaiwanApplication.getInstance().getAppInfo();
        param.put("APP_ID", info.getAppId());
        param.put("version", info.getAppVersion());
        param.put("platform", info.getPlatform());
        param.put("area", info.getArea());
        param.put("channel", info.getUmengChannel());
        param.put("sign", MyPreferenceManager.getInstance().getString("token", ""));
        
        Map<String, String> params = new HashMap<String, String>();

        Map<String, String> paramsSign = new HashMap<String, String>();

        // Same steps as getRequestParams, but the result is a plain map, which Volley's getParams
        // needs.
        for (Entry<String, String> entry : param.entrySet()) {
            if (!"sign".equalsIgnoreCase(entry.getKey())) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
                //参数中如果有为空的则不加签名
                if (!StringUtils.isEmpty(value)) {
                    paramsSign.put(key, value);
                }
            }
        }

        params.put("sign", Sign.generate(paramsSign));

        return params;
    }

    public static Map<String, String> getRequestHashMap(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        TaiwanAppInfo info = TaiwanApplication.getInstance().getAppInfo();
        params.put("APP_ID", info.getAppId());
        params.put("version", info.getAppVersion());
        params.put("platform", info.getPlatform());
        params.put("area", info.getArea());
        params.put("channel", info.getUmengChannel());
        params.put("sign", MyPreferenceManager.getInstance().getString("token", ""));

        Map<String, String> _params = new HashMap<String, String>();
        Map<String, String> paramsSign = new HashMap<String, String>();

        Set<String> keys = params.keySet();
        if (keys != null) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Null values are skipped, and other values become strings via toString. Empty
                // results are then dropped from both the body and the signature, unlike
                // getRequestMap.
                if (!"sign".equalsIgnoreCase(key) && params.get(key) != null) {
                    String value = params.get(key).toString();
                    if (!StringUtils.isEmpty(value)) {
                        _params.put(key, value);
                        paramsSign.put(key, value);
                    }
                }
            }
        }

        _params.put("sign", Sign.generate(paramsSign));

        return _params;
    }
}
