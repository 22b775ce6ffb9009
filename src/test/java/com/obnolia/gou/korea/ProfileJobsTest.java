package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnolia.gou.korea.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** J32-J37, J5, J6: the "me" tab, favourites, messages and pushes, coupons, settings, sharing, the update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	private static int users;
	private static int ids = 880000;
	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		Waits.server();
	}

	/** A later launch with a logged-in user (a mobile of this issue's own); returns the server's user. */
	private static State.User login() {
		String mobile = String.format("1370800%04d", ++users);
		String token = StubServer.state().signUp(mobile, "secret1");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).putBoolean("is_first_in", false).commit();
		RuntimeEnvironment.getApplication().onCreate();
		State.User user = StubServer.state().userByMobile(mobile);
		Waits.until("profile", () -> user.nickname.equals(TaiwanApplication.getInstance().getUserInfo().getNickname()));
		return user;
	}

	/** A message the server holds for the user. */
	private static State.Message message(State.User user, int category, int msgType, int detailId, String title) {
		State.Message m = new State.Message();
		m.id = ++ids;
		m.userId = user.id;
		m.category = category;
		m.msgType = msgType;
		m.detailId = detailId;
		m.title = title;
		m.content = title + "!";
		m.date = "2026-12-18 10:00:00";
		StubServer.state().messages.add(m);
		return m;
	}

	/** The "me" tab of the main screen, opened as a user taps it. */
	private View meTab() {
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_me).performClick();
		View me = main.findViewById(R.id.fragment_profile);
		Waits.until("me tab", me::isShown);
		return me;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int goodsId(int index) {
		return StubServer.state().cat.getAsJsonArray("goods").get(index).getAsJsonObject().get("id").getAsInt();
	}

	@Test
	public void meTabShowsTheUserAndTheBadges() {
		State.User user = login();
		user.favorites.add(goodsId(0));
		user.favorites.add(goodsId(1));
		State.Order unpaid = new State.Order();
		unpaid.id = ++ids;
		unpaid.userId = user.id;
		unpaid.status = 1;
		unpaid.orderNum = "K" + unpaid.id;
		StubServer.state().orders.add(unpaid);
		message(user, 1, 19, 0, "Hello");
		user.avatar = StubServer.state().cat.get("img").getAsString() + "avatar_j32.png";

		View me = meTab();
		Waits.until("mobile", () -> text(me, R.id.tv_mobile).equals(user.mobile));
		assertEquals(user.nickname, text(me, R.id.tv_user_name));
		assertEquals(String.format(me.getResources().getString(R.string.format_favorites), 2), text(me, R.id.my_favorites));
		assertTrue(me.findViewById(R.id.wait_pay_num).isShown());
		assertEquals("1", text(me, R.id.wait_pay_num));
		assertFalse(me.findViewById(R.id.ic_processi_num).isShown());
		assertEquals("1", text(me, R.id.message_num));
		assertTrue(me.findViewById(R.id.message_num).isShown());
		View photo = me.findViewById(R.id.cover_user_photo);
		Waits.until("avatar", () -> ((android.widget.ImageView) photo).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) photo).getDrawable()).getBitmap().getWidth() == 8);
	}
}
