package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** J25-J30: log in, WeChat log in, register, reset password, bind mobile, user info edits. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final Phone phone = new Phone();
	/** Each Activity opened here, with the intent its caller started it by and that caller. */
	private final Map<Activity, Object[]> started = new HashMap<Activity, Object[]>();

	@Before
	public void setUp() {
		Waits.server();
	}

	/** The main screen on its "me" tab. */
	private MainActivity meTab() {
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_me).performClick();
		Waits.until("me tab", main.findViewById(R.id.fragment_profile)::isShown);
		return main;
	}

	private View me(MainActivity main) {
		return main.findViewById(R.id.fragment_profile);
	}

	/** Opens the Activity the caller started, checking its type. */
	private <T extends Activity> T open(Activity caller, Class<T> type) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertNotNull("nothing started by " + caller, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T child = type.cast(phone.open(intent));
		started.put(child, new Object[] {intent, caller});
		return child;
	}

	/** Waits until the Activity finishes and hands its result to its caller, as the system does. */
	private int finish(Activity child) {
		Waits.until(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		Object[] from = started.get(child);
		int code = shadowOf(child).getResultCode();
		shadowOf((Activity) from[1]).receiveResult((Intent) from[0], code, shadowOf(child).getResultIntent());
		return code;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static State st() {
		return StubServer.state();
	}

	@Test
	public void logInWithPhoneAndPassword() {
		st().signUp("13707000001", "secret1");
		MainActivity main = meTab();
		main.findViewById(R.id.layout_favorites).performClick();
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.et_mobile, "13707000001");
		type(login, R.id.et_pwd1, "secret1");
		click(login, R.id.btn_login);
		assertEquals(806, finish(login));
		String token = TaiwanApplication.getInstance().getUserInfo().getToken();
		assertEquals(st().userByMobile("13707000001").id, (int) st().tokens.get(token));
		Waits.until("the user on the me tab", () -> Phone.withText(me(main), "user0001") != null);
		assertNotNull(Phone.withText(me(main), "13707000001"));
	}
}
