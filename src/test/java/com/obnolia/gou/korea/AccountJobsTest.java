/*
 * Robolectric tests that walk through the account screens against the stub server. They cover
 * password and WeChat log-in, registration and password reset by SMS code, binding a mobile,
 * profile edits and logging out. Activities are built with ActivityController, and the open and
 * finish helpers move between them by hand: they pause and stop the caller, hand the child's
 * result back, then restart and resume the caller. Server data is seeded and checked through
 * StubServer.state(), and every asynchronous outcome is awaited with Waits.until before any
 * assertion.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.SettingActivity;
import com.obnolia.gou.korea.ui.accounts.ChangeNickNameActivity;
import com.obnolia.gou.korea.ui.accounts.ChangePwdActivity;
import com.obnolia.gou.korea.ui.accounts.ChangeRealNameActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.accounts.RegisterActivity;
import com.obnolia.gou.korea.ui.profile.BindMobileActivity;
import com.obnolia.gou.korea.ui.profile.SetPwdActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.UserImpl;
import com.obnolia.gou.korea.ui.profile.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Log in, WeChat log in, register, reset password, bind mobile, user info edits, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Keyed by Activity instance, so open and finish can drive the lifecycle of any Activity this
	 * test started.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	/** Each Activity opened from another: the intent it was started by and its caller. */
	private final Map<Activity, Object[]> callers = new HashMap<>();

	@Before
	public void setUp() {
		Waits.server();
	}

	private <T extends Activity> T start(Intent intent, Class<T> type) {
		// setup() takes the Activity through create, start, post-create, resume and visible, so
		// its views can be clicked at once.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** The main screen on its "me" tab. */
	private MainActivity meTab() {
		MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
		main.findViewById(R.id.main_tab_me).performClick();
		// The tab switch may settle after the click returns, so the helper waits for the profile
		// fragment to be shown.
		Waits.until("me tab", me(main)::isShown);
		return main;
	}

	private static View me(MainActivity main) {
		return main.findViewById(R.id.fragment_profile);
	}

	/** Opens the Activity the caller started, checking its type; the caller goes to the back. */
	private <T extends Activity> T open(Activity caller, Class<T> type) {
		// peek leaves the intent queued, so the getNextStartedActivity call below consumes the
		// same intent the wait matched.
		Waits.until(type.getSimpleName(), () -> new ComponentName(caller, type).equals(Phone.component(shadowOf(caller).peekNextStartedActivity())));
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Pausing the caller before the child starts and stopping it afterwards follows the order
		// used when one Activity covers another.
		controllers.get(caller).pause();
		T child = start(intent, type);
		controllers.get(caller).stop();
		// The intent is stored with the caller so finish can route the result back to the matching
		// request.
		callers.put(child, new Object[] {intent, caller});
		return child;
	}

	/** Waits until the Activity finishes, then hands its result to its caller and resumes that, as the system does. */
	private int finish(Activity child) {
		Waits.until(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		Activity caller = (Activity) callers.get(child)[1];
		// The result code is read while the child is still alive, before its lifecycle is wound
		// down.
		int code = shadowOf(child).getResultCode();
		controllers.get(child).pause();
		// receiveResult matches the original intent to its request and delivers the code and data
		// to the caller's onActivityResult.
		shadowOf(caller).receiveResult((Intent) callers.get(child)[0], code, shadowOf(child).getResultIntent());
		// The caller restarts and resumes before the child is stopped and destroyed, mirroring the
		// system's order on return.
		controllers.get(caller).restart().resume();
		controllers.get(child).stop().destroy();
		return code;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// The test fails at once if the view has no click listener, instead of waiting later for
		// something that cannot happen.
		assertTrue(a.findViewById(id).performClick());
	}

	private static State st() {
		return StubServer.state();
	}

	private static void toast(int message) {
		Waits.until("toast " + RuntimeEnvironment.getApplication().getString(message),
				() -> RuntimeEnvironment.getApplication().getString(message).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset(); // the next wait for a toast needs a new one
	}

	private static void toast(String message) {
		Waits.until("toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** A registered user whose token a later launch of the app finds. */
	private static void loggedIn(String mobile) {
		Phone.signedIn(mobile);
	}

	/** The login screen, opened from a login-only row of the "me" tab. */
	private LoginActivity login(MainActivity main) {
		main.findViewById(R.id.layout_favorites).performClick();
		return open(main, LoginActivity.class);
	}

	/** Asks for an SMS code on the screen and types the code the server sent. */
	private static void smsCode(Activity a, String mobile) {
		click(a, R.id.btn_get_code);
		// The code button going disabled is the countdown starting; the code is read from server
		// state only after that.
		Waits.until("sms code", () -> !a.findViewById(R.id.btn_get_code).isEnabled());
		type(a, R.id.et_code, st().lastSmsCode(mobile));
	}

	/** The registration screen, opened from the login screen, with the mobile and its SMS code confirmed. */
	private RegisterActivity registerWithCode(LoginActivity login, String mobile) {
		click(login, R.id.tv_register);
		RegisterActivity register = open(login, RegisterActivity.class);
		type(register, R.id.et_mobile, mobile);
		smsCode(register, mobile);
		click(register, R.id.btn_OK);
		return register;
	}

	private static void shows(MainActivity main, String text) {
		// Searches the profile fragment's views for the exact text.
		Waits.until(text + " on the me tab", () -> Phone.withText(me(main), text) != null);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		st().signUp("13707000001", "secret1");
		MainActivity main = meTab();
		LoginActivity login = login(main);
		type(login, R.id.et_mobile, "13707000001");
		type(login, R.id.et_pwd1, "secret1");
		click(login, R.id.btn_login);
		// 806 is the result code this flow is expected to return.
		assertEquals(806, finish(login));
		String token = TaiwanApplication.getInstance().getUserInfo().getToken();
		// The token held by the app must map on the server to the seeded user's id. It must also
		// be the token saved in the default preferences.
		assertEquals(st().userByMobile("13707000001").id, (int) st().tokens.get(token));
		assertEquals(token, PreferenceManager.getDefaultSharedPreferences(main).getString("token", null));
		shows(main, "user0001");
		shows(main, "13707000001");
	}

	@Test
	public void logInChecksTheInputThenThePassword() {
		st().signUp("13707000011", "secret1");
		LoginActivity login = login(meTab());
		// Each input check must show its own toast before the next one is tried. The server's
		// wrong-password message comes last, and the screen must stay open with no one logged in.
		click(login, R.id.btn_login);
		toast(R.string.input_mobile_error);
		type(login, R.id.et_mobile, "2370700001");
		click(login, R.id.btn_login);
		toast(R.string.input_mobile_error);
		type(login, R.id.et_mobile, "13707000011");
		type(login, R.id.et_pwd1, "123");
		click(login, R.id.btn_login);
		toast(R.string.passwrod_error);
		type(login, R.id.et_pwd1, "secret2");
		click(login, R.id.btn_login);
		toast("wrong password");
		assertFalse(login.isFinishing());
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void logInWithWechatThenBindTheMobile() {
		// Deleting any user with this openid makes the WeChat log-in a first one, which must lead
		// to the binding screen.
		st().users.values().removeIf(u -> "wechat_openid".equals(u.openid));
		MainActivity main = meTab();
		LoginActivity login = login(main);
		click(login, R.id.wechat_login);
		BindMobileActivity bind = open(login, BindMobileActivity.class);
		assertTrue(bind.findViewById(R.id.btn_next_bind).isShown());
		type(bind, R.id.et_mobile, "13707000002");
		smsCode(bind, "13707000002");
		click(bind, R.id.btn_bind);
		// The bind screen returns first, then the login screen, each with the code expected of it.
		assertEquals(805, finish(bind));
		assertEquals(806, finish(login));
		State.User u = st().userByMobile("13707000002");
		assertEquals("wechat_openid", u.openid);
		assertEquals("Wechat user", u.nickname);
		shows(main, "Wechat user");
		shows(main, "13707000002");
	}

	@Test
	public void wechatAccountBoundWithoutCodeLogsStraightInNextTime() {
		st().users.values().removeIf(u -> "wechat_openid".equals(u.openid));
		MainActivity main = meTab();
		LoginActivity login = login(main);
		click(login, R.id.wechat_login);
		BindMobileActivity bind = open(login, BindMobileActivity.class);
		type(bind, R.id.et_mobile, "13707000012");
		click(bind, R.id.btn_next_bind);
		assertEquals(805, finish(bind));
		assertEquals(806, finish(login));
		assertEquals("wechat_openid", st().userByMobile("13707000012").openid);

		// Logs out directly, without the UI, so the second WeChat log-in starts from a logged-out
		// app.
		new UserImpl().onLogout();
		login = login(main);
		click(login, R.id.wechat_login);
		assertEquals(806, finish(login));
		// No further screen was started, so an account already bound logs in without binding
		// again.
		assertNull(shadowOf(login).getNextStartedActivity());
		shows(main, "13707000012");
	}

	@Test
	public void aGuestsCartGoesIntoTheBoundWechatAccount() {
		st().users.values().removeIf(u -> "wechat_openid".equals(u.openid));
		st().signUp("13707000016", "secret1");
		State.User u = st().userByMobile("13707000016");
		// Seeds an existing account already linked to the WeChat openid, so the log-in goes
		// straight through.
		u.openid = "wechat_openid"; // the account's WeChat
		u.source = "1";
		MainActivity main = meTab();
		CartGoods goods = new CartGoods();
		goods.setId(101);
		goods.setQuantity(2);
		// The cart item is added while no one is logged in; after the WeChat log-in it must appear
		// in that account's server cart with its quantity.
		CartController.getInstance().addGoodsShoppingCar(goods, new ResponseListener()); // as the detail screen adds
		LoginActivity login = login(main);
		click(login, R.id.wechat_login);
		assertEquals(806, finish(login));
		Waits.until("the guest's cart in the account", () -> u.cart.containsKey(101));
		assertEquals(2, u.cart.get(101).quantity);
	}

	@Test
	public void registerWithAnSmsCode() {
		MainActivity main = meTab();
		LoginActivity login = login(main);
		RegisterActivity register = registerWithCode(login, "13707000003");
		SetPwdActivity setPwd = open(register, SetPwdActivity.class);
		type(setPwd, R.id.et_code, "secret3");
		click(setPwd, R.id.btn_confirm);
		// Each screen in the chain finishes in turn, newest first, handing its result to the one
		// below.
		assertEquals(200, finish(setPwd));
		assertEquals(200, finish(register));
		assertEquals(806, finish(login));
		assertEquals("secret3", st().userByMobile("13707000003").password);
		shows(main, "user0003");
		shows(main, "13707000003");
	}

	@Test
	public void backingOutOfThePasswordLeavesRegistrationOpenAndNobodyLoggedIn() {
		LoginActivity login = login(meTab());
		RegisterActivity register = registerWithCode(login, "13707000015");
		SetPwdActivity setPwd = open(register, SetPwdActivity.class);
		click(setPwd, R.id.iv_back);
		// Backing out of the password screen returns its own code and must leave the earlier
		// screens open.
		assertEquals(827, finish(setPwd));
		assertFalse(register.isFinishing());
		assertFalse(login.isFinishing());
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void registerRefusesAWrongCodeAKnownMobileAndAShortPassword() {
		st().signUp("13707000013", "secret1");
		LoginActivity login = login(meTab());
		click(login, R.id.tv_register);
		RegisterActivity register = open(login, RegisterActivity.class);
		type(register, R.id.et_mobile, "13707000013");
		click(register, R.id.btn_get_code);
		// A mobile that is already registered is refused when a code is requested, and the confirm
		// button stays disabled.
		toast("this mobile is already registered");
		assertFalse(register.findViewById(R.id.btn_OK).isEnabled());

		type(register, R.id.et_mobile, "13707000014");
		smsCode(register, "13707000014");
		String code = st().lastSmsCode("13707000014");
		type(register, R.id.et_code, "12");
		click(register, R.id.btn_OK);
		toast(R.string.code_format_error);
		// Picks a six-digit code that is certain to differ from the one the server sent.
		type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.btn_OK);
		toast("wrong verification code");
		// Neither refused code may lead to the password screen.
		assertNull(shadowOf(register).getNextStartedActivity());

		type(register, R.id.et_code, code);
		click(register, R.id.btn_OK);
		SetPwdActivity setPwd = open(register, SetPwdActivity.class);
		type(setPwd, R.id.et_code, "12345");
		click(setPwd, R.id.btn_confirm);
		toast(R.string.passwrod_error);
		// A password refused on the client must not create the account on the server.
		assertNull(st().userByMobile("13707000014"));
	}

	@Test
	public void resetAForgottenPassword() {
		st().signUp("13707000004", "secret1");
		MainActivity main = meTab();
		LoginActivity login = login(main);
		click(login, R.id.tv_forget_password);
		RegisterActivity reset = open(login, RegisterActivity.class);
		type(reset, R.id.et_mobile, "13707000004");
		smsCode(reset, "13707000004");
		click(reset, R.id.btn_OK);
		SetPwdActivity setPwd = open(reset, SetPwdActivity.class);
		type(setPwd, R.id.et_code, "secret4");
		click(setPwd, R.id.btn_confirm);
		assertEquals(200, finish(setPwd));
		assertEquals(200, finish(reset));
		// The login screen is closed here without checking its code; the next log-in starts fresh
		// from the me tab.
		finish(login);

		login = login(main);
		type(login, R.id.et_mobile, "13707000004");
		type(login, R.id.et_pwd1, "secret1");
		click(login, R.id.btn_login);
		// After the reset, the old password must be refused.
		toast("wrong password");
		type(login, R.id.et_pwd1, "secret4");
		click(login, R.id.btn_login);
		assertEquals(806, finish(login));
		shows(main, "user0004");
	}

	@Test
	public void changeTheBoundMobile() {
		loggedIn("13707000005");
		MainActivity main = meTab();
		shows(main, "13707000005");
		main.findViewById(R.id.layout_mobile).performClick();
		BindMobileActivity bind = open(main, BindMobileActivity.class);
		assertEquals("13707000005", ((TextView) bind.findViewById(R.id.et_mobile)).getText().toString());
		assertEquals(bind.getString(R.string.btn_bind_mobile), ((TextView) bind.findViewById(R.id.btn_bind)).getText().toString());
		type(bind, R.id.et_mobile, "13707000006");
		smsCode(bind, "13707000006");
		click(bind, R.id.btn_bind);
		assertEquals(805, finish(bind));
		// Rebinding moves the account to the new mobile: no user remains under the old one.
		assertNull(st().userByMobile("13707000005"));
		assertNotNull(st().userByMobile("13707000006"));
		shows(main, "13707000006");
	}

	@Test
	public void editTheProfile() {
		loggedIn("13707000007");
		MainActivity main = meTab();
		main.findViewById(R.id.cover_user_photo).performClick();
		UserInfoActivity info = open(main, UserInfoActivity.class);
		assertEquals("user0007", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
		State.User u = st().userByMobile("13707000007");

		click(info, R.id.layout_nickname);
		ChangeNickNameActivity nick = open(info, ChangeNickNameActivity.class);
		// A nickname of only a space counts as empty and is refused with a toast.
		type(nick, R.id.et_nickname, " ");
		click(nick, R.id.tv_meun);
		toast(R.string.nickname_input_empty);
		type(nick, R.id.et_nickname, "Minji");
		click(nick, R.id.tv_meun);
		finish(nick);
		assertEquals("Minji", u.nickname);
		assertEquals("Minji", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());

		click(info, R.id.layout_real_name);
		ChangeRealNameActivity real = open(info, ChangeRealNameActivity.class);
		type(real, R.id.et_nickname, "Kim Minji");
		click(real, R.id.tv_meun);
		finish(real);
		assertEquals("Kim Minji", u.realname);
		assertEquals("Kim Minji", ((TextView) info.findViewById(R.id.real_name)).getText().toString());

		click(info, R.id.layout_sex);
		Dialog gender = ShadowDialog.getLatestDialog();
		gender.findViewById(R.id.rb_sex_female).performClick();
		Waits.until("gender saved", () -> !gender.isShowing());
		assertEquals(2, u.gender);
		Drawable female = info.getDrawable(R.drawable.female);
		// Drawables loaded from the same resource share a constant state, which is how the female
		// icon is recognised.
		assertSame(female.getConstantState(), info.findViewById(R.id.sex).getBackground().getConstantState());

		click(info, R.id.layout_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 2 is March, giving the saved value 1995-03-07.
		picker.updateDate(1995, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until("birthday saved", () -> "1995-03-07".equals(u.birthday));
		Waits.until("birthday shown", () -> "1995-03-07".contentEquals(((TextView) info.findViewById(R.id.tv_birthday)).getText()));

		click(info, R.id.tv_changePwd);
		ChangePwdActivity pwd = open(info, ChangePwdActivity.class);
		type(pwd, R.id.et_current_pwd, "secret1");
		type(pwd, R.id.et_new_pwd, "secret7");
		type(pwd, R.id.et_new_pwd2, "secret7");
		click(pwd, R.id.tv_meun);
		finish(pwd);
		assertEquals("secret7", u.password);

		ImageView photo = (ImageView) info.findViewById(R.id.cover_user_photo);
		Drawable before = photo.getDrawable();
		click(info, R.id.change);
		Waits.until("avatar saved", () -> !u.avatar.isEmpty());
		// A new drawable object on the photo shows that the new avatar was loaded into the view.
		Waits.until("new avatar shown", () -> photo.getDrawable() != before);

		click(info, R.id.iv_back);
		finish(info);
		shows(main, "Minji");
	}

	@Test
	public void changePasswordChecksEachFieldThenTheServer() {
		loggedIn("13707000008");
		MainActivity main = meTab();
		main.findViewById(R.id.cover_user_photo).performClick();
		UserInfoActivity info = open(main, UserInfoActivity.class);
		click(info, R.id.tv_changePwd);
		ChangePwdActivity pwd = open(info, ChangePwdActivity.class);
		// The fields are checked in order: current password, new password, matching confirmation,
		// then the server. Each failure must show its own toast.
		click(pwd, R.id.tv_meun);
		toast(R.string.current_password_format_error);
		type(pwd, R.id.et_current_pwd, "secret9");
		type(pwd, R.id.et_new_pwd, "new 12");
		click(pwd, R.id.tv_meun);
		toast(R.string.new_password_format_error);
		type(pwd, R.id.et_new_pwd, "secret8");
		type(pwd, R.id.et_new_pwd2, "secret0");
		click(pwd, R.id.tv_meun);
		toast(R.string.two_password_error);
		type(pwd, R.id.et_new_pwd2, "secret8");
		click(pwd, R.id.tv_meun);
		toast("the current password is wrong");
		assertFalse(pwd.isFinishing());
		// A failed change must leave the server's password as it was.
		assertEquals("secret1", st().userByMobile("13707000008").password);
	}

	/** The token and the user are gone and the tab shows the logged-out header. */
	private static void loggedOut(MainActivity main, String nickname) {
		// An empty string is the default for a missing key, so this passes whether the token was
		// removed or set to empty.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("token", ""));
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
		shows(main, main.getString(R.string.click_login));
		assertNull(Phone.withText(me(main), nickname));
	}

	@Test
	public void logOutFromUserInfoAndFromSettings() {
		loggedIn("13707000009");
		MainActivity main = meTab();
		shows(main, "user0009");
		main.findViewById(R.id.cover_user_photo).performClick();
		UserInfoActivity info = open(main, UserInfoActivity.class);
		// The logout button is found by its text anywhere in the window rather than by id.
		Phone.withText(info.getWindow().getDecorView(), info.getString(R.string.btn_exit_account)).performClick();
		assertEquals(819, finish(info));
		loggedOut(main, "user0009");

		LoginActivity login = login(main);
		type(login, R.id.et_mobile, "13707000009");
		type(login, R.id.et_pwd1, "secret1");
		click(login, R.id.btn_login);
		finish(login);
		shows(main, "user0009");
		main.findViewById(R.id.layout_setting).performClick();
		SettingActivity setting = open(main, SettingActivity.class);
		click(setting, R.id.btn_exit_account);
		finish(setting);
		loggedOut(main, "user0009");
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsOut() {
		// Saves a token the stub server does not know, then runs the application's onCreate again
		// so it checks that token.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", "expired0token").commit();
		RuntimeEnvironment.getApplication().onCreate();
		Waits.until("token dropped", () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("token", "").isEmpty());
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
		MainActivity main = meTab();
		shows(main, main.getString(R.string.click_login));
		// With the token dropped, a login-only row must lead to the login screen again.
		assertNotNull(login(main));
	}
}
