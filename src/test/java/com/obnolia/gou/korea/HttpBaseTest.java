/*
 * Tests the app's HTTP layer and its SMS controller against the stub server under Robolectric,
 * checking each outcome against the server's recorded state. setUp starts the server before every
 * test. Requests are asynchronous, so each helper keeps the callback's reply in an AtomicReference
 * or a one-element array and waits on it before asserting. The register test first reads the SMS
 * code back from the server, then registers through HttpRequest and logs in through
 * TaiwanRestClient.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.controller.SmsController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.RequestResult;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The app's own http code (HttpRequest, TaiwanRestClient, RequestParamUtils, Sign) and a controller against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseTest {

	@Before
	public void setUp() {
		// Every request below needs the stub server, so it must be waiting before a test body
		// runs.
		Waits.server();
	}

	/**
	 * Returns the parsed reply. An error callback also ends the wait, but then the assertion fails
	 * and names the URL.
	 */
	private RequestResult post(API api, Map<String, String> params) {
		final AtomicReference<RequestResult> reply = new AtomicReference<RequestResult>();
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals.
		final boolean[] error = {false};
		HttpRequest.getInstance().post(api, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				reply.set(result);
			}

			@Override
			public void onErrorResponse() {
				error[0] = true;
			}
		});
		// Waiting on the error flag too lets a failed request stop the wait instead of waiting for
		// a reply that never comes.
		Waits.until(api.getUrl(), () -> reply.get() != null || error[0]);
		assertNotNull("no parsed reply from " + api.getUrl(), reply.get());
		return reply.get();
	}

	/**
	 * Chain: the SMS callback fires, the code is looked up on the server by mobile, registration
	 * returns a token, and the server maps that token to a user id and then to a user whose mobile
	 * must match.
	 */
	@Test
	public void signedRequestsRegisterAndLogIn() throws Exception {
		String mobile = "13800000001";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] sent = {false};
		new SmsController(activity).getVerifyCode(mobile, SmsController.SMS_TYPE_REGISTER, token -> sent[0] = true);
		Waits.until("sms code", () -> sent[0]);
		String code = StubServer.lastSmsCode(mobile);
		assertNotNull(code);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", "secret1");
		params.put("code", code);
		RequestResult registered = post(API.USER_REGITER, params);
		assertTrue(registered.getMsg(), registered.isSuccess());
		String token = new JSONObject(registered.getResult()).getString("token");
		assertEquals(mobile, StubServer.state().users.get(StubServer.state().tokens.get(token)).mobile);

		// the same login through loopj: a wrong password is refused, the right one gives the user's token
		assertFalse(login(mobile, "wrong1").getBoolean("ok"));
		JSONObject ok = login(mobile, "secret1");
		assertTrue(ok.getBoolean("ok"));
		assertEquals(StubServer.state().userByMobile(mobile).id, ok.getJSONObject("result").getInt("userId"));
	}

	/**
	 * Adds an "ok" field that is true only when the body's "code" is 0, so callers check one
	 * boolean. Parse errors become AssertionErrors.
	 */
	private JSONObject login(String account, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		TaiwanRestClient.getInstance().post(API.USER_LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body, "UTF-8"));
					json.put("ok", json.getInt("code") == 0);
					reply.set(json);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				throw new AssertionError("login failed: " + e);
			}
		});
		Waits.until("login", () -> reply.get() != null);
		return reply.get();
	}

	/**
	 * An unknown token gets code -4. It still comes through onResponse as an unsuccessful
	 * RequestResult, because post asserts that a reply arrived.
	 */
	@Test
	public void serverRefusalReachesTheCallerAsUnsuccessful() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", "no-such-token");
		RequestResult result = post(API.MINE_INDEX, params);
		assertFalse(result.isSuccess());
		assertEquals(-4, result.getCode());
	}

	/**
	 * "12345" is refused before any request is made: the toast shows input_mobile_error, the
	 * server holds no code for that number, and the callback fails the test if it ever runs.
	 */
	@Test
	public void smsControllerChecksTheNumberBeforeSending() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SmsController(activity).getVerifyCode("12345", SmsController.SMS_TYPE_REGISTER, token -> {
			throw new AssertionError("sent");
		});
		assertEquals(activity.getString(R.string.input_mobile_error), ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastSmsCode("12345"));
	}
}
