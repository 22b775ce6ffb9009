package com.obnolia.gou.korea.controller;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the Wi-Fi networks joined by scanning their code.
 */
public class WiFiConnectionController {

	/**
	 * 增加wifi扫描上网日志: the device joined the network ssid. onFinish follows every reply.
	 */
	public void onWiFiAddScanLog(String deviceId, String ssid, final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		// A device without a readable id reports it empty; a null value would fail the request.
		params.put("deviceId", StringUtils.nullStrToEmpty(deviceId));
		params.put("ssid", ssid);
		HttpRequest.getInstance().post(API.WIFI_ADD_SCANLOG, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if (result.isSuccess()) {
					responseHandler.onSuccess(result.getResult());
				} else {
					responseHandler.onFailure();
				}
			}

			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				responseHandler.onFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				responseHandler.onFinish();
			}
		});
	}
}
