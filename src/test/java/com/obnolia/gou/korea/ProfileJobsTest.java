/*
 * Tests the profile area of the app under Robolectric: the "me" tab, favourites, messages and
 * opened pushes, coupons, settings, about, feedback, online service, sharing and the update check.
 * Most tests first sign a user in through the Phone helpers. They then seed the shared StubServer
 * state with favourites, orders, messages or coupons, drive the screens by clicking views, and
 * wait with Waits.until for the asynchronous replies. Finally they check view text, toasts, result
 * codes and what the server state now holds. Static counters keep mobiles and ids distinct across
 * the tests of a run.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.ui.AboutActivity;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.FeedbackActivity;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.OnlineServiceActivity;
import com.obnolia.gou.korea.ui.ProblemDetailActivity;
import com.obnolia.gou.korea.ui.SettingActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.browser.BrowserActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.coupon.ExchangeCouponActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.profile.FavoritesActivity;
import com.obnolia.gou.korea.ui.profile.MessageActivity;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;
import stubserver.StubServer;

/** The "me" tab, favourites, messages and pushes, coupons, settings, sharing, the update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Pre-incremented by each login, so the first login uses 1. It is static because JUnit builds
	 * a new instance for every test, and a per-instance counter would hand every test the same
	 * mobile.
	 */
	private static int users;
	/**
	 * One counter for the messages, orders and coupons made here. It is pre-incremented, so the
	 * first id is 880001, and no two of these records share an id.
	 */
	private static int ids = 880000;
	/**
	 * Per test; remembers the Activity last opened so that follow and next can read what it
	 * started.
	 */
	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		Waits.server();
	}

	/** A later launch with a logged-in user (a mobile of this class's own); returns the server's user. */
	private static State.User login() {
		// The four-digit suffix comes from the counter: users 1 gives "13708000001".
		String mobile = String.format("1370800%04d", ++users);
		// The preference is written before signedIn restarts the Application, so the restarted app
		// reads it as a later launch.
		Phone.laterLaunch();
		State.User user = Phone.signedIn(mobile);
		return user;
	}

	/** A message the server holds for the user. */
	private static State.Message message(State.User user, int category, int msgType, int detailId, String title) {
		// The record is added to the server's shared list, so the app's next fetch of messages
		// returns it.
		State.Message m = new State.Message();
		m.id = ++ids;
		m.userId = user.id;
		m.category = category;
		m.msgType = msgType;
		m.detailId = detailId;
		m.title = title;
		// The content is the title with "!" added: "Hello" gives "Hello!".
		m.content = title + "!";
		m.date = "2026-12-18 10:00:00";
		StubServer.state().messages.add(m);
		return m;
	}

	/** The "me" tab of the main screen, opened as a user taps it. */
	private View meTab() {
		// Opens MainActivity directly, not the launcher, so no start screen comes before it; the
		// tab is then clicked as a user would.
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_me).performClick();
		View me = main.findViewById(R.id.fragment_profile);
		// Callers read the fragment's views, so it must be on screen before they do.
		Waits.until("me tab", me::isShown);
		return me;
	}

	/**
	 * Throws if the id is missing or names a view that is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int goodsId(int index) {
		// Reads the id at the given index of the catalogue's goods array, so tests use goods the
		// server knows; an index past the array's end throws.
		return StubServer.state().cat.getAsJsonArray("goods").get(index).getAsJsonObject().get("id").getAsInt();
	}

	@Test
	public void meTabShowsTheUserAndTheBadges() {
		State.User user = login();
		user.favorites.add(goodsId(0));
		user.favorites.add(goodsId(1));
		// Status 1 makes this order count toward the waiting-to-pay badge checked below. Its order
		// number is "K" plus the id, e.g. "K880001".
		State.Order unpaid = new State.Order();
		unpaid.id = ++ids;
		unpaid.userId = user.id;
		unpaid.status = 1;
		unpaid.orderNum = "K" + unpaid.id;
		StubServer.state().orders.add(unpaid);
		message(user, 1, 19, 0, "Hello");
		// The avatar URL is the catalogue's image base plus a file name, so the app loads the
		// image from the stub server.
		user.avatar = StubServer.state().cat.get("img").getAsString() + "avatar_j32.png";

		View me = meTab();
		// the tab first shows the profile loaded at the start, with no favourites yet
		Waits.until("favourites", () -> text(me, R.id.my_favorites).equals(String.format(me.getResources().getString(R.string.format_favorites), 2)));
		assertEquals(user.mobile, text(me, R.id.tv_mobile));
		assertEquals(user.nickname, text(me, R.id.tv_user_name));
		// One unpaid order gives the badge "1". No order in any other state was added, so the
		// processing badge stays hidden.
		assertTrue(me.findViewById(R.id.wait_pay_num).isShown());
		assertEquals("1", text(me, R.id.wait_pay_num));
		assertFalse(me.findViewById(R.id.ic_processi_num).isShown());
		assertEquals("1", text(me, R.id.message_num));
		assertTrue(me.findViewById(R.id.message_num).isShown());
		ImageView photo = (ImageView) me.findViewById(R.id.cover_user_photo);
		Waits.until("avatar", () -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8); // the server's 8x8 image
	}

	@Test
	public void aProfileReplyAfterTheMeTabIsGoneIsDropped() {
		State.User user = login();
		user.favorites.add(goodsId(0));
		// The Activity is built and destroyed while the state's monitor is held.
		synchronized (StubServer.state()) { // the server answers the me tab only once the user has left
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// Passes once the late reply has still updated the application's user info to one
		// favourite, with the Activity already destroyed.
		Waits.until("reply", () -> TaiwanApplication.getInstance().getUserInfo().getFavoriteNum() == 1);
	}

	@Test
	public void aGuestIsAskedToLogInFirst() {
		// No login here, so the name field shows the login prompt, and the favourites click below
		// leads to LoginActivity.
		View me = meTab();
		assertEquals(me.getResources().getString(R.string.click_login), text(me, R.id.tv_user_name));
		me.findViewById(R.id.layout_favorites).performClick();
		phone.follow(LoginActivity.class); // (idles the looper: ButterKnife's click debouncing re-enables clicks there)
	}

	/** The list's row for the item at index i of its data (the list scrolls to it first, as a user would). */
	private static View row(ListView list, int i) {
		// With one header, i 3 is position 4. The child index is the position minus the first
		// visible one, because a ListView holds children only for the rows on screen.
		int position = list.getHeaderViewsCount() + i;
		list.setSelection(position);
		Waits.until("row " + i, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(ListView list, int i) {
		// Passes the adapter position including the headers, the same one the list reports for a
		// real tap.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
	}

	@Test
	public void favouritesPageOpenAndDeleteInEditMode() {
		State.User user = login();
		JsonArray goods = StubServer.state().cat.getAsJsonArray("goods");
		int n = 20; // two pages of 15
		for (int i = 0; i < n; i++) {
			user.favorites.add(goodsId(i));
		}
		View me = meTab();
		String format = me.getResources().getString(R.string.format_favorites);
		Waits.until("count", () -> text(me, R.id.my_favorites).equals(String.format(format, n)));
		MainActivity main = (MainActivity) phone.current();
		me.findViewById(R.id.layout_favorites).performClick();
		FavoritesActivity favourites = phone.follow(FavoritesActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.xListView);
		// The adapter's count is two above the number of items, so the first page of 15 shows as
		// 17 and both pages as 22.
		Waits.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 15 + 2);
		// pull for more: the load-more footer
		row(list, list.getAdapter().getCount() - 3);
		Phone.find(list, v -> v.getClass().getSimpleName().equals("XFooterView")).performClick();
		Waits.until("page 2", () -> list.getAdapter().getCount() == n + 2);
		// The favourites were added for goods 0 to 19 and the list shows the newest first. So
		// index 19 shows goods 0, and row 0 opens goods 19.
		assertEquals("the first favourite added comes last", goods.get(0).getAsJsonObject().get("name").getAsString(),
				text(row(list, n - 1), R.id.tv_name));

		clickRow(list, 0);
		Intent detail = shadowOf(favourites).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(goodsId(n - 1), detail.getIntExtra("id", 0));

		favourites.findViewById(R.id.tv_meun).performClick();
		assertTrue(favourites.findViewById(R.id.btn_delete).isShown());
		// Rows 1 and 19 hold goods 18 and goods 0, which are the two asserted gone below.
		row(list, 1).findViewById(R.id.cb_selected).performClick();
		row(list, n - 1).findViewById(R.id.cb_selected).performClick();
		favourites.findViewById(R.id.btn_delete).performClick();
		Waits.until("deleted", () -> user.favorites.size() == n - 2);
		assertFalse(user.favorites.contains(goodsId(n - 2)));
		assertFalse(user.favorites.contains(goodsId(0)));
		// After the delete the list reloads from its first page, so 15 items again.
		Waits.until("reloaded", () -> list.getAdapter().getCount() == 15 + 2);
		assertEquals(favourites.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

		// back on the "me" tab the count follows at once
		shadowOf(main).receiveResult(favourites.getIntent(), shadowOf(favourites).getResultCode(), null);
		assertEquals(String.format(format, n - 2), text(me, R.id.my_favorites));
	}

	@Test
	public void anExpiredLoginShowsTheLoginPanel() {
		login();
		// Replaces the real token after login with one the server did not issue.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "expired").commit();
		FavoritesActivity favourites = (FavoritesActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
		Waits.until("token panel", () -> favourites.findViewById(R.id.token_layout).isShown());
		// The app wipes the stored token to an empty string and marks the user logged out.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(favourites).getString("token", null));
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void deleteWithNothingSelectedSendsNothing() {
		State.User user = login();
		user.favorites.add(goodsId(0));
		FavoritesActivity favourites = (FavoritesActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
		ListView list = (ListView) favourites.findViewById(R.id.xListView);
		// One favourite, plus the two extra entries of the adapter.
		Waits.until("list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		favourites.findViewById(R.id.tv_meun).performClick();
		// Edit mode is on but no box is ticked, so the click only shows a toast and the server's
		// favourites stay at one.
		favourites.findViewById(R.id.btn_delete).performClick();
		assertEquals(favourites.getString(R.string.delete_select_item), ShadowToast.getTextOfLatestToast());
		assertEquals(1, user.favorites.size());
	}

	@Test
	public void messagesOpenTheirScreensAndAnUnreadOneIsMarkedRead() {
		State.User user = login();
		// Category 1 lands on the pager's first page. Type 1 with a goods id as its detail opens
		// that goods.
		State.Message unread = message(user, 1, 1, goodsId(2), "New arrival");
		// Category 2 belongs to the second tab. Type 4 with detail 1 opens ActivityActivity with
		// id 1, and the message is already read.
		State.Message read = message(user, 2, 4, 1, "Spring sale");
		read.readFlag = 1;
		View me = meTab();
		me.findViewById(R.id.layout_message).performClick();
		MessageActivity messages = phone.follow(MessageActivity.class);
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewPager);
		Waits.until("system messages", () -> Phone.withText(pager, unread.title) != null);
		assertNotNull(Phone.withText(pager, unread.date));
		ListView list = (ListView) Phone.find(pager.getChildAt(0), v -> v instanceof ListView);
		clickRow(list, 0);
		// Tapping the unread message marks it read on the server.
		Waits.until("read", () -> unread.readFlag == 1);
		Intent opened = phone.follow(GoodsDetailActivity.class).getIntent();
		assertEquals(goodsId(2), opened.getIntExtra("id", 0));

		// The second tab is found by its label from the string array.
		Phone.withText(messages.findViewById(R.id.tabs), messages.getResources().getStringArray(R.array.message_fragment)[1]).performClick();
		Waits.until("order messages", () -> pager.getCurrentItem() == 1 && Phone.withText(pager, read.title) != null);
		// The pager may hold lists for several pages, so the one wanted is the shown list that
		// holds the read message's title.
		ListView orders = (ListView) Phone.find(pager, v -> v instanceof ListView && v.isShown() && Phone.withText(v, read.title) != null);
		clickRow(orders, 0);
		Intent activity = shadowOf(messages).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals(1, activity.getIntExtra("id", 0));
	}

	@Test
	public void recreatedMessagesKeepTheirCategories() {
		State.User user = login();
		State.Message system = message(user, 1, 19, 0, "Welcome");
		ActivityController<MessageActivity> controller = start(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
		// Destroys and rebuilds the Activity; the rebuilt first page must still show the category
		// 1 message.
		controller.recreate(); // e.g. the phone is turned
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		Waits.until("system messages", () -> Phone.withText(pager.getChildAt(0), system.title) != null);
	}

	@Test
	public void anOpenedPushOpensMainThenItsTargetOnce() throws Exception {
		// Builds the broadcast for an opened notification, addressed to the app's package. Its
		// extra is JSON with type 1 and the id of goods 3.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("msgType", 1).put("id", goodsId(3)).put("title", "Today only").toString());
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Peeks first, so the intent stays queued for the get just after.
		Waits.until("main", () -> Phone.component(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		MainActivity activity = controller.get();
		Intent target = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(goodsId(3), target.getIntExtra("id", 0));
		// back from the goods: the push is not opened again
		controller.pause().resume();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** A coupon of the catalogue's template given to the user (used for an order when usedBy is set). */
	private static State.Coupon coupon(State.User user, int template, String usedBy) {
		// Copies the template's fields from the catalogue, so a coupon fits or misses an order the
		// way the catalogue says. The template index must exist in couponTemplates.
		com.google.gson.JsonObject t = StubServer.state().cat.getAsJsonArray("couponTemplates").get(template).getAsJsonObject();
		State.Coupon c = new State.Coupon();
		c.id = ++ids;
		c.couponId = t.get("id").getAsInt();
		c.type = t.get("type").getAsInt();
		c.category = t.get("category").getAsInt();
		c.typeDesc = t.get("typeDesc").getAsString();
		c.amount = t.get("amount").getAsDouble();
		c.full = t.get("full").getAsDouble();
		c.startTime = "2026-01-01";
		c.endTime = "2099-01-01";
		// A non-null order number, such as "K1", makes the coupon one that has been used.
		c.usedBy = usedBy;
		user.coupons.add(c);
		return c;
	}

	/**
	 * Unlike phone.open, this returns the controller so a test can pause, resume or recreate the
	 * Activity, and it leaves phone.current unchanged.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void myCouponsAndARedeemedCode() {
		State.User user = login();
		// A used coupon: the second tab counts it as 1 and the first shows 0.
		coupon(user, 1, "K1");
		View me = meTab();
		me.findViewById(R.id.layout_coupon).performClick();
		ActivityController<MyCouponActivity> controller = start(MyCouponActivity.class, shadowOf(phone.current()).getNextStartedActivity());
		MyCouponActivity coupons = controller.get();
		String[] tabs = coupons.getResources().getStringArray(R.array.my_coupon_tab);
		Waits.until("tabs", () -> Phone.withText(coupons.findViewById(R.id.tabs), tabs[1] + "(1)") != null);
		assertNotNull(Phone.withText(coupons.findViewById(R.id.tabs), tabs[0] + "(0)"));

		coupons.findViewById(R.id.exchange).performClick();
		// The coupons screen goes to the background while the exchange screen is in front, as on a
		// phone; it resumes only after it gets the result.
		controller.pause();
		ExchangeCouponActivity exchange = (ExchangeCouponActivity) phone.open(shadowOf(coupons).getNextStartedActivity());
		((EditText) exchange.findViewById(R.id.edit)).setText("korea20");
		exchange.findViewById(R.id.sure).performClick();
		Waits.until("exchanged", exchange::isFinishing);
		assertEquals("exchanged", ShadowToast.getTextOfLatestToast());
		assertEquals(2, user.coupons.size());
		// The result is delivered before resume, so the refresh then shows the new coupon: the
		// first tab reads (1) and the pager shows "Gift code".
		shadowOf(coupons).receiveResult(exchange.getIntent(), shadowOf(exchange).getResultCode(), null);
		controller.resume();
		Waits.until("the new coupon", () -> Phone.withText(coupons.findViewById(R.id.tabs), tabs[0] + "(1)") != null
				&& Phone.withText(coupons.findViewById(R.id.pager), "Gift code") != null);
	}

	@Test
	public void exchangeWantsACodeAndShowsTheServersRefusal() {
		State.User user = login();
		ExchangeCouponActivity exchange = (ExchangeCouponActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), ExchangeCouponActivity.class));
		EditText code = (EditText) exchange.findViewById(R.id.edit);
		// With the field empty the click only gives a toast, and the screen stays open.
		exchange.findViewById(R.id.sure).performClick();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		code.setText("NO中SU文CH"); // the field drops Chinese characters wherever they stand
		assertEquals("NOSUCH", code.getText().toString());
		exchange.findViewById(R.id.sure).performClick();
		// The server's refusal is shown as a toast. The screen stays open and the user gets no
		// coupon.
		Waits.until("refused", () -> "no such exchange code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(exchange.isFinishing());
		assertTrue(user.coupons.isEmpty());
	}

	@Test
	public void orderCouponsFitTheCategoryAndPriceAndTheChoiceGoesBack() {
		State.User user = login();
		// Only template 3 fits category 1 at price 150. The two others are counted under the
		// second tab, as the asserts show.
		State.Coupon fits = coupon(user, 3, null);
		coupon(user, 1, null);
		coupon(user, 2, null);
		// as the goods order screen opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
		intent.putExtra("category", 1);
		intent.putExtra("price", 150.0);
		// An empty list: nothing has been picked yet.
		intent.putStringArrayListExtra("canUseList", new java.util.ArrayList<String>());
		CouponActivity select = (CouponActivity) phone.open(intent);
		String[] tabs = select.getResources().getStringArray(R.array.goods_coupon_tab);
		Waits.until("coupons", () -> Phone.withText(select.findViewById(R.id.tabs), tabs[0] + "(1)") != null);
		assertNotNull(Phone.withText(select.findViewById(R.id.tabs), tabs[1] + "(2)"));
		ListView list = (ListView) Phone.find(select.findViewById(R.id.pager), v -> v instanceof ListView && v.isShown());
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertTrue(row(list, 0).findViewById(R.id.iv_check).isShown());
		select.findViewById(R.id.tv_meun).performClick();
		assertTrue(select.isFinishing());
		// The result is code 822. Ids and counts come back as comma-ended strings: one pick gives
		// "id," and "1,". The price is the coupon's amount.
		assertEquals(822, shadowOf(select).getResultCode());
		Intent choice = shadowOf(select).getResultIntent();
		assertEquals(fits.couponId + ",", choice.getStringExtra("couponsId"));
		assertEquals("1,", choice.getStringExtra("couponsNum"));
		assertEquals(1, choice.getIntExtra("num", 0));
		assertEquals(fits.amount, choice.getDoubleExtra("price", 0), 0.001);
		// The returned list holds "0", the position of the picked row; handing it back marks that
		// row checked again.
		assertEquals(java.util.Arrays.asList("0"), choice.getStringArrayListExtra("canUseList"));

		// opened again with the list it returned, the choice shows as made
		CouponActivity again = (CouponActivity) phone.open(intent.putStringArrayListExtra("canUseList", choice.getStringArrayListExtra("canUseList")));
		Waits.until("coupons", () -> Phone.find(again.findViewById(R.id.pager), v -> v instanceof ListView && v.isShown()) != null);
		ListView shown = (ListView) Phone.find(again.findViewById(R.id.pager), v -> v instanceof ListView && v.isShown());
		assertTrue(row(shown, 0).findViewById(R.id.iv_check).isShown());
	}

	@Test
	public void recreatedCouponScreensKeepTheirListsAndThePick() {
		State.User user = login();
		State.Coupon fits = coupon(user, 3, null);
		// A used coupon goes with the usable one. No canUseList extra is passed this time, so the
		// screen must work without it.
		coupon(user, 1, "K1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
		intent.putExtra("category", 1);
		intent.putExtra("price", 150.0);
		ActivityController<CouponActivity> controller = start(CouponActivity.class, intent);
		Waits.until("coupons", () -> Phone.find(controller.get().findViewById(R.id.pager), v -> v instanceof ListView && v.isShown()) != null);
		// Recreated after the first load. The pick made after it must still return the usable
		// coupon.
		controller.recreate(); // e.g. the phone is turned
		CouponActivity select = controller.get();
		Waits.until("coupons again", () -> Phone.find(select.findViewById(R.id.pager), v -> v instanceof ListView && v.isShown()) != null);
		ListView list = (ListView) Phone.find(select.findViewById(R.id.pager), v -> v instanceof ListView && v.isShown());
		clickRow(list, 0);
		select.findViewById(R.id.tv_meun).performClick();
		assertEquals(fits.couponId + ",", shadowOf(select).getResultIntent().getStringExtra("couponsId"));

		ActivityController<MyCouponActivity> mine = start(MyCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
		Waits.until("my coupons", () -> Phone.withText(mine.get().findViewById(R.id.pager), fits.typeDesc) != null);
		// MyCouponActivity must show the coupon again after being rebuilt.
		mine.recreate();
		Waits.until("my coupons again", () -> Phone.withText(mine.get().findViewById(R.id.pager), fits.typeDesc) != null);
	}

	private static String loadedUrl(Activity activity) {
		// The URL the Robolectric WebView shadow recorded last, for the view with id webview.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void settingsSwitchPushClearTheCacheAndCheckForAnUpdate() {
		// No login: settings are reached as a guest.
		View me = meTab();
		me.findViewById(R.id.layout_setting).performClick();
		SettingActivity settings = phone.follow(SettingActivity.class);
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.sb_default);
		// The switch starts checked when push is not stopped. Each click flips that state, so two
		// clicks bring it back to where it started.
		assertEquals(!JPushInterface.isPushStopped(settings), push.isChecked());
		boolean wasOn = push.isChecked();
		push.performClick();
		assertEquals(wasOn, JPushInterface.isPushStopped(settings));
		push.performClick();
		assertEquals(!wasOn, JPushInterface.isPushStopped(settings));

		settings.findViewById(R.id.layout_wipe_cache).performClick();
		assertEquals(settings.getString(R.string.wipe_cache_succeed), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.layout_check_update).performClick();
		// The update check answers asynchronously, so the test waits for the no-update toast.
		Waits.until("update check", () -> settings.getString(R.string.check_update_no).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutAndFeedbackFromTheSettings() {
		State.User user = login();
		SettingActivity settings = (SettingActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.about_taiwan).performClick();
		AboutActivity about = (AboutActivity) phone.next();
		// Only the start is checked, so more parameters may follow the platform one.
		assertTrue(loadedUrl(about).startsWith(TaiwanApplication.h5Path + "/#/about?platform=android"));

		// Settings is opened again, because phone.next reads what the current Activity started and
		// that is now the about screen.
		phone.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = (FeedbackActivity) phone.next();
		// With no content the click only toasts, and nothing is sent.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_input), ShadowToast.getTextOfLatestToast());
		// The feedback list's size before sending is the index where the new entry will land.
		int before = StubServer.state().feedback.size();
		((EditText) feedback.findViewById(R.id.edt_content)).setText("More snacks please");
		((EditText) feedback.findViewById(R.id.edt_contact)).setText(user.mobile);
		feedback.findViewById(R.id.btn_submit).performClick();
		Waits.until("sent", feedback::isFinishing);
		assertEquals("thanks for your feedback", ShadowToast.getTextOfLatestToast());
		java.util.Map<String, String> sent = StubServer.state().feedback.get(before);
		assertEquals("More snacks please", sent.get("content"));
		assertEquals(user.mobile, sent.get("contact"));
		// The user id goes to the server as a string.
		assertEquals(String.valueOf(user.id), sent.get("userId"));
	}

	@Test
	public void onlineServiceAnswersAndTheDownloadPage() {
		View me = meTab();
		MainActivity main = (MainActivity) phone.current();
		me.findViewById(R.id.layout_service).performClick();
		OnlineServiceActivity service = phone.follow(OnlineServiceActivity.class);
		ListView faq = (ListView) service.findViewById(R.id.listView);
		Waits.until("questions", () -> faq.getAdapter().getCount() == 2);
		String question = "How do I pay?";
		assertNotNull(Phone.withText(faq, question));
		clickRow(faq, 1);
		ProblemDetailActivity answer = phone.follow(ProblemDetailActivity.class);
		assertEquals(question, ((TextView) answer.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(TaiwanApplication.h5Path + "/pages/faq.html?id=2", loadedUrl(answer));

		me.findViewById(R.id.btn_download).performClick();
		// The download button starts a browser screen from MainActivity, and it loads
		// AppConfig.H5_URL.
		BrowserActivity download = (BrowserActivity) phone.open(shadowOf(main).getNextStartedActivity());
		assertEquals(AppConfig.H5_URL, loadedUrl(download));
	}

	@Test
	public void theStartChecksForAnUpdate() {
		// A one-element array lets the listener lambda store the status it receives.
		final int[] answer = {-1};
		UmengUpdateAgent.setUpdateListener((status, info) -> answer[0] = status);
		phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Waits.until("update check", () -> answer[0] == UpdateStatus.No);
	}

	/** Taps the grid's item that shows the text. */
	private static void tap(GridView grid, String text) {
		// Looks only at the children on screen, reporting position first visible plus i. It throws
		// if no item shows the text.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (Phone.withText(grid.getChildAt(i), text) != null) {
				grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A share client installed on the phone. */
	private static void install(String packageName) {
		android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
		app.packageName = packageName;
		// Registers the package with Robolectric's package manager shadow, so the app finds the
		// client installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	@Test
	public void shareTheAppFromTheMeTabAndAbout() {
		install("com.tencent.mm");
		View me = meTab();
		me.findViewById(R.id.layout_share).performClick();
		ShareActivity share = phone.follow(ShareActivity.class);
		assertEquals(5, share.getIntent().getIntExtra("pageType", 0));
		GridView platforms = (GridView) share.findViewById(R.id.gridView);
		// With this one client installed the grid offers two platforms.
		assertEquals(2, platforms.getAdapter().getCount());
		tap(platforms, share.getString(R.string.weixin));
		Waits.until("shared", share::isFinishing);
		assertEquals(share.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
		// Sharing through the first entry ends with result 300 and channel 2; the moments entry
		// below gives channel 1.
		assertEquals(300, shadowOf(share).getResultCode());
		assertEquals(2, shadowOf(share).getResultIntent().getIntExtra("channel", 0));

		AboutActivity about = (AboutActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		// The about screen's menu button opens the share screen.
		about.findViewById(R.id.iv_meun).performClick();
		share = (ShareActivity) phone.next();
		tap((GridView) share.findViewById(R.id.gridView), share.getString(R.string.wechat_moments));
		Waits.until("shared", share::isFinishing);
		assertEquals(1, shadowOf(share).getResultIntent().getIntExtra("channel", 0));
	}

	@Test
	public void shareNeedsAShareClient() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("pageType", 5);
		ShareActivity share = (ShareActivity) phone.open(intent);
		// No client is installed in this test, so the share screen finishes straight away with a
		// toast.
		assertTrue(share.isFinishing());
		assertEquals(share.getString(R.string.not_share_app), ShadowToast.getTextOfLatestToast());
	}
}
