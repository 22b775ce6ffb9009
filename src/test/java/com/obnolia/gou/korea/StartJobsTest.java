/*
 * Robolectric tests of the app's start, its tabs, a stored login, the location upload and the home
 * page, each run against the stub server. Each test drives the app through a Phone (launch,
 * follow, open), presses views, and uses Waits.until for results that arrive asynchronously. The
 * checks compare the screens with the stub's state from StubServer.state(), and some tests write
 * that state first to set up a case. count() works out from the catalogue how many home entries to
 * expect, so the assertions follow the stub data rather than fixed numbers.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.GuideActivity;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.StubServer;

/** The start, the tabs, a stored login, the location and the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Phone and none is
	 * carried over.
	 */
	private final Phone phone = new Phone();

	/**
	 * Runs before each test, so the server wait comes before every launch or open below.
	 */
	@Before
	public void setUp() {
		Waits.server();
	}


	@Test
	public void firstLaunchShowsTheGuideThenTheMainScreen() {
		phone.launch();
		GuideActivity guide = phone.follow(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
		// Jumps straight to the last guide page; the wait then polls for btn_start before
		// clicking, because the test does not assume the button is findable on earlier pages.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Waits.until("last guide page", () -> guide.findViewById(R.id.btn_start) != null);
		guide.findViewById(R.id.btn_start).performClick();
		phone.follow(MainActivity.class);
		assertTrue(guide.isFinishing());
		// getBoolean defaults to true, so this fails both when the flag was written true and when
		// it was never written at all.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("is_first_in", true));
	}

	@Test
	public void laterLaunchShowsTheAdWhosePageOpensTheCampaign() {
		// Called before launch, so the launch below is a later one, as the test's name says.
		Phone.laterLaunch();
		SplashActivity splash = (SplashActivity) phone.launch();
		View ad = splash.findViewById(R.id.image);
		// A click on a view with no listener does nothing, so the test waits for the ad to get one
		// before clicking.
		Waits.until("ad", ad::hasOnClickListeners);
		ad.performClick();
		Activity campaign = phone.next();
		assertTrue(campaign instanceof ActivityActivity);
		// The expected id is the activityId of the first adImgs entry in the stub's catalogue;
		// getIntExtra's default of 0 makes a missing extra fail unless that id is 0.
		assertEquals(StubServer.state().cat.getAsJsonArray("adImgs").get(0).getAsJsonObject().get("activityId").getAsInt(),
				campaign.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void laterLaunchGoesOnToTheMainScreen() {
		Phone.laterLaunch();
		phone.launch();
		phone.follow(MainActivity.class);
	}

	@Test
	public void tabsSwitchAndBackReturnsHomeThenExitsOnTheSecondPress() {
		// Opening MainActivity directly skips the splash and the guide.
		MainActivity main = (MainActivity) phone.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_gotaiwan).performClick();
		View buy = main.findViewById(R.id.fragment_buy);
		// isShown is true only when the view and all its ancestors are visible, so the next line
		// checks that the switch hid the home fragment.
		Waits.until("tab 1", buy::isShown);
		assertFalse(main.findViewById(R.id.fragment_home).isShown());
		GridView categories = (GridView) buy.findViewById(R.id.gridView);
		Waits.until("categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

		main.findViewById(R.id.main_tab_me).performClick();
		Waits.until("tab 3", main.findViewById(R.id.fragment_profile)::isShown);
		// Three back presses are sent straight to onKeyDown: from tab 3 the first returns home,
		// the second only shows the again-exit toast, and the third exits.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Waits.until("home", main.findViewById(R.id.fragment_home)::isShown);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.again_exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so a System.exit from the app arrives here as a SecurityException
		// instead of ending the test JVM; checkPermission is left empty so every other check
		// passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exited) {
			// the app asked to exit
		} finally {
			// The previous manager is put back in finally, so later tests run without the exit
			// trap even if the press throws something else.
			System.setSecurityManager(before);
		}
		// ShadowProcess records killProcess calls; this checks that the app killed its own pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void storedTokenIsUsedAtStart() {
		String token = StubServer.state().signUp("13900000003", "secret1");
		// commit() writes synchronously, so the token is stored before onCreate runs again on the
		// next lines.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).commit();
		RuntimeEnvironment.getApplication().onCreate(); // a later launch of the process
		String nickname = StubServer.state().userByMobile("13900000003").nickname;
		// The nickname comes from the stub's record for this user, so the wait ends only once the
		// server's profile reply has reached the app's user info.
		Waits.until("profile", () -> nickname.equals(TaiwanApplication.getInstance().getUserInfo().getNickname()));
		assertTrue(TaiwanApplication.getInstance().getUserInfo().isLogin());

		MainActivity main = (MainActivity) phone.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_me).performClick();
		Waits.until("the user on the me tab", () -> Phone.withText(main.findViewById(R.id.fragment_profile), nickname) != null);
	}

	@Test
	public void locationReachesTheServer() {
		String token = StubServer.state().signUp("13900000004", "secret1");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).commit();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow's last known network location is what the app can read; latitude and
		// longitude are distinct values so each can be found in the server's string.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		phone.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The location is compared as a substring because its stored format is not fixed here; the
		// wait keys on the longitude, then the latitude is checked.
		Waits.until("location", () -> StubServer.state().userByMobile("13900000004").location.contains("126.978"));
		assertTrue(StubServer.state().userByMobile("13900000004").location.contains("37.5665"));
	}

	@Test
	public void homeShowsWhatTheServerHolds() {
		MainActivity main = (MainActivity) phone.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		View home = main.findViewById(R.id.fragment_home);
		GridView goods = (GridView) home.findViewById(R.id.gv_goodslist);
		Waits.until("home data", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		// The grid must hold exactly the goods flagged home and on sale, as count() works it out.
		assertEquals(count("goods", "home"), goods.getAdapter().getCount());
		String first = StubServer.state().cat.getAsJsonArray("goods").get(0).getAsJsonObject().get("name").getAsString();
		assertNotNull(Phone.withText(goods, first));
		ViewPager banners = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(count("activities", "banner"), banners.getAdapter().getCount());
		assertTrue(((TextView) home.findViewById(R.id.tv_travel_name)).getText().length() > 0);
	}

	/** How many of the catalogue's entries in a list have the flag set (and are on sale, where they say). */
	private static int count(String list, String flag) {
		int n = 0;
		for (com.google.gson.JsonElement e : StubServer.state().cat.getAsJsonArray(list)) {
			com.google.gson.JsonObject o = e.getAsJsonObject();
			// Example: entries {home:true,status:1}, {home:true,status:0}, {home:false} and
			// {home:true} with no status count 2; an absent status counts as on sale, while an
			// absent flag never counts.
			if (o.has(flag) && o.get(flag).getAsBoolean() && (!o.has("status") || o.get("status").getAsInt() == 1)) {
				n++;
			}
		}
		return n;
	}
}
