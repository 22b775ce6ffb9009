/*
 * Fetches the home-screen countdown for the stored login token and keeps it on the application
 * singleton instead of returning it. GetCountdown posts the token. On a successful result it
 * parses the JSON body into a Countdown, turning date strings into parsed dates, and hands it to
 * TaiwanApplication. Callers read the countdown from there after the asynchronous reply arrives. A
 * failed request or a parse error leaves whatever countdown was stored before.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.android.common.util.DateUtils;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.RequestResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CountdownController {

	public void GetCountdown() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing token falls back to "", so the request is still sent.
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));

		HttpRequest.getInstance().post(API.HOME_COUNTDOWN, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				boolean isSuccess = result.isSuccess();
				try {
					if (isSuccess) {
						JSONObject countdownJObj = new JSONObject(result.getResult());
						// Only goDate, backDate and travelInMsg are read null-safely, becoming ""
						// when the key is absent or null. The other fields use get, which throws
						// JSONException on a missing key, so one absent field cancels the whole
						// update.
						String goDate = countdownJObj.isNull("goDate") ? "" : ValueUtils.toString(countdownJObj.get("goDate"));
						String backDate = countdownJObj.isNull("backDate") ? "" : ValueUtils.toString(countdownJObj.get("backDate"));
						String now = ValueUtils.toString(countdownJObj.get("now"));
						String beforeTravelMsg = ValueUtils.toString(countdownJObj.get("beforeTravelMsg"));
						String inTravelMsg = ValueUtils.toString(countdownJObj.get("inTravelMsg"));
						String preBeforeCountdown = ValueUtils.toString(countdownJObj.get("preBeforeCountdown"));
						String preBackCountdown = ValueUtils.toString(countdownJObj.get("preBackCountdown"));
						int countdownStatus = ValueUtils.toInt(countdownJObj.get("countdownStatus"));
						String travelInMsg = countdownJObj.isNull("travelInMsg") ? "" : ValueUtils.toString(countdownJObj.get("travelInMsg"));

						Countdown countdown = new Countdown();
						// Blank date strings become null instead of being parsed. For example, a
						// reply with no goDate yields a Countdown whose goDate is null.
						countdown.setGoDate(StringUtils.isBlank(goDate) ? null : DateUtils.parseDatetime(goDate));
						countdown.setBackDate(StringUtils.isBlank(backDate) ? null : DateUtils.parseDatetime(backDate));
						countdown.setNow(StringUtils.isBlank(now) ? null : DateUtils.parseDatetime(now));
						countdown.setInTravelMsg(inTravelMsg);
						countdown.setBeforeTravelMsg(beforeTravelMsg);
						countdown.setPreBackCountdown(preBackCountdown);
						countdown.setPreBeforeCountdown(preBeforeCountdown);
						countdown.setCountdownStatus(countdownStatus);
						countdown.setTravelInMsg(travelInMsg);

						// Reached only after every field has been read and parsed, so the stored
						// countdown is never half-filled.
						TaiwanApplication.getInstance().setCountdown(countdown);
					}
				} catch (Exception e) {
					// Exceptions are only logged; the caller gets no signal, and the application
					// keeps its earlier countdown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
