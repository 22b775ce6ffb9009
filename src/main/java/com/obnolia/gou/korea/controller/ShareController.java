package com.obnolia.gou.korea.controller;

import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports shares to the server.
 */
public class ShareController {

	/**
	 * 增加活动分享日志: records that the activity was shared on the channel (1 moments, 2 WeChat
	 * friend, 3 Sina Weibo, 4 QZone, 5 QQ). onFinish follows every reply, so the share screen can
	 * close whatever the log's outcome.
	 */
	public void onActivityShareLog(int channel, int activityId, final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("activityId", String.valueOf(activityId));
		params.put("shareChannel", String.valueOf(channel));
		HttpRequest.getInstance().post(API.ACTIVITY_SHARE_LOG, params, new ResponseListener() {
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
