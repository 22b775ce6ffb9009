/*
 * Covers the shopping screens outside the cart under Robolectric against the stub server: campaign
 * and guarantee web pages, theme and trip pages, tab 1's categories and brands, search, goods
 * detail, favourites, comments, combined goods and image zoom. Most expected values are read from
 * the stub catalogue (StubServer.state().cat) rather than written into the tests, and server-side
 * effects are checked through State. Screens opened with phone.next() or phone.open() are live,
 * while started() only inspects and consumes the next intent a screen started, which is enough
 * when a test only checks where a tap leads.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.GestureImageviewActivity;
import com.obnolia.gou.korea.ui.ImageBrowserActivity;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.PromiseActivity;
import com.obnolia.gou.korea.ui.SearchActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.browser.BrowserActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCommentListActivity;
import com.obnolia.gou.korea.ui.goods.GoodsPreferentialConfirmOrderActivity;
import com.obnolia.gou.korea.ui.tour.TPOrderConfirmActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiInfoEditActivity;
import com.obnolia.gou.korea.ui.goods.SearchGoodsActivity;
import com.obnolia.gou.korea.ui.ThemeActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.goods.GoodsActivityActivity;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsListActivity;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Campaigns, themes, the trip card, web actions, the guarantee page, tab 1, search and goods. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GoodsJobsTest {

	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		Waits.server();
	}

	/** The main screen once the home data has arrived. */
	private MainActivity home() {
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		GridView goods = (GridView) main.findViewById(R.id.gv_goodslist);
		// Tests that use the banner, tiles or goods grid call this first so those views are
		// filled.
		Waits.until("home data", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		return main;
	}

	private static State.User login(String mobile) {
		return Phone.signedIn(mobile);
	}

	/** A catalogue entry of a list by its id. */
	private static JsonObject byId(String list, int id) {
		// Linear scan of the named catalogue array; null when no entry has that id.
		for (com.google.gson.JsonElement e : StubServer.state().cat.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject activity(int id) {
		return byId("activities", id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens what the current screen started, checking its type. */
	private <T extends Activity> T next(Class<T> type) {
		// phone.next() opens what the current screen last started; on a wrong type the message
		// names the screen that did open.
		Activity next = phone.next();
		assertNotNull("nothing started", next);
		assertTrue(next.getClass().getSimpleName(), type.isInstance(next));
		return type.cast(next);
	}

	private static Intent started(Activity a, Class<?> type) {
		// getNextStartedActivity removes the intent from the queue, so two calls in a row see two
		// different starts; peekNextStartedActivity, used in a wait below, leaves it in place.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void installWechat() {
		// Registers a package with this name in Robolectric's package manager, so a lookup for it
		// finds it installed.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static boolean campaignShown(ActivityActivity a, int id) {
		// The page counts as shown once its title equals that campaign's catalogue name.
		return activity(id).get("name").getAsString().equals(text(a, R.id.tv_title));
	}

	private static GridView grid(Activity a) {
		// The pull-to-refresh widget wraps its GridView, so the grid is found by type inside it.
		return (GridView) Phone.find(a.findViewById(R.id.pull_refresh_grid), v -> v instanceof GridView);
	}

	/** The position of the adapter's row that shows the text. */
	private static int position(AdapterView<?> list, String text) {
		// Each row is built fresh from the adapter with no convert view, so rows that are not laid
		// out are searched too; throws when no row has a TextView with exactly that text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (Phone.find(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void click(AdapterView<?> list, int position) {
		// When no child exists at that index, the click is made with a null view; the id passed is
		// always 0.
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, 0);
	}

	/** Hands a link to the page's WebViewClient as the page would. */
	private static void link(Activity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.webview);
		// Calls the client directly instead of loading a page, so the app's URL handling runs
		// without network or page script.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	// campaign pages

	@Test
	public void bannerOpensTheCampaignWhoseShareIsLogged() {
		installWechat();
		home();
		ViewPager banners = (ViewPager) phone.current().findViewById(R.id.view_pager);
		banners.getChildAt(0).performClick();
		ActivityActivity campaign = next(ActivityActivity.class);
		int id = campaign.getIntent().getIntExtra("id", 0);
		Waits.until("campaign", () -> campaignShown(campaign, id));
		// The current count of share logs marks where the new entry will be found.
		int logs = StubServer.state().shareLogs.size();
		campaign.findViewById(R.id.iv_meun).performClick();
		Intent shareIntent = started(campaign, ShareActivity.class);
		ShareActivity share = (ShareActivity) phone.open(shareIntent);
		click((GridView) share.findViewById(R.id.gridView), 0);
		Waits.until("shared", share::isFinishing);
		assertEquals(share.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
		// The share screen finishes with result 300; that code and its result intent go back to
		// the campaign, which answers the page by loading a javascript: URL carrying the campaign
		// id and channel 2.
		assertEquals(300, shadowOf(share).getResultCode());
		assertEquals(logs + 1, StubServer.state().shareLogs.size());
		assertEquals(String.valueOf(id), StubServer.state().shareLogs.get(logs).get("activityId"));
		assertEquals("2", StubServer.state().shareLogs.get(logs).get("channel")); // WeChat friend
		// the answer goes back to the page
		shadowOf(campaign).receiveResult(shareIntent, 300, shadowOf(share).getResultIntent());
		assertTrue(shadowOf((WebView) campaign.findViewById(R.id.webview)).getLastLoadedUrl()
				.matches("javascript:forApp.shareSuccess\\('.*',0," + id + ",2\\)"));
	}

	@Test
	public void couponTileAndPromotionOpenTheirCampaigns() {
		MainActivity main = home();
		main.findViewById(R.id.tv_coupon).performClick();
		// The coupon tile opens the campaign whose id the catalogue gives as couponsActivity.
		assertEquals(StubServer.state().cat.get("couponsActivity").getAsInt(),
				started(main, ActivityActivity.class).getIntExtra("id", 0));

		GoodsDetailActivity detail = (GoodsDetailActivity) phone.open(new Intent(main, GoodsDetailActivity.class).putExtra("id", 101));
		// The promotion row shows once detail 101 has loaded, and it leads to the campaign of
		// 101's activityId.
		Waits.until("promotion", () -> detail.findViewById(R.id.layout_activity).isShown());
		detail.findViewById(R.id.layout_activity).performClick();
		ActivityActivity campaign = next(ActivityActivity.class);
		Waits.until("campaign", () -> campaignShown(campaign, byId("goods", 101).get("activityId").getAsInt()));
	}

	// theme pages

	@Test
	public void themeTileShowsTagsWhoseItemsOpenTheirDetail() {
		MainActivity main = home();
		main.findViewById(R.id.iv_taiwanfeng01).performClick();
		ThemeActivity theme = next(ThemeActivity.class);
		JsonObject subject = byId("subjects", 1);
		Waits.until("theme", () -> subject.get("name").getAsString().equals(text(theme, R.id.tv_title)));
		assertNotNull(Phone.withText(theme.findViewById(R.id.xListView), subject.get("brief").getAsString()));
		ListView rows = (ListView) theme.findViewById(R.id.xListView);
		// One row per tag after the headers; the tag row titled "Skin care" holds a grid whose
		// item 1 opens goods 102.
		assertEquals(subject.getAsJsonArray("tags").size(), rows.getAdapter().getCount() - rows.getHeaderViewsCount());
		View firstTag = Phone.withText(rows, "Skin care");
		assertNotNull(firstTag);
		GridView items = (GridView) ((View) firstTag.getParent()).findViewById(R.id.gridview);
		click(items, 1);
		assertEquals(102, next(GoodsDetailActivity.class).getIntent().getIntExtra("id", 0));
	}

	// the trip card

	@Test
	public void tripCardOpensItsGoodsWithTheTripMessage() {
		MainActivity main = home();
		main.findViewById(R.id.layout_travel).performClick();
		GoodsActivityActivity trip = next(GoodsActivityActivity.class);
		JsonObject travel = byId("travels", trip.getIntent().getIntExtra("id", 0));
		ListView goods = (ListView) trip.findViewById(R.id.listView);
		Waits.until("trip goods", () -> goods.getAdapter() != null);
		// The trip page lists exactly the goods of the catalogue travel entry whose id it was
		// opened with.
		assertEquals(travel.getAsJsonArray("goods").size(), goods.getAdapter().getCount());
		assertEquals(travel.get("brief").getAsString(), text(trip, R.id.tv_brief));
		// a guest has no trip: the message stands in for the countdown
		assertEquals(StubServer.state().cat.getAsJsonObject("countdown").get("beforeTravelMsg").getAsString(),
				text(trip, R.id.tv_travelMsg));
	}

	// in-page web actions

	private ActivityActivity campaign() {
		// Opens campaign 1 directly, without the home screen, and waits for its title.
		ActivityActivity campaign = (ActivityActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), ActivityActivity.class).putExtra("id", 1));
		Waits.until("campaign", () -> campaignShown(campaign, 1));
		return campaign;
	}

	@Test
	public void pageLinksOpenGoodsShareAndCall() {
		ActivityActivity campaign = campaign();
		// action=1 opens the goods detail for goodId, and action=3 opens the share screen with the
		// given title.
		link(campaign, "gouactivity://?action=1&goodId=103");
		assertEquals(103, started(campaign, GoodsDetailActivity.class).getIntExtra("id", 0));
		link(campaign, "gouactivity://?action=3&shareTitle=Spring%20sale&shareUrl=http://h5.shop.example/kr/activity/1");
		Intent share = started(campaign, ShareActivity.class);
		assertEquals("Spring sale", share.getStringExtra("shareTitle"));
		// a page of another site, followed from the campaign, runs no app action
		link(campaign, "http://elsewhere.example/page");
		link(campaign, "gouactivity://?action=1&goodId=103");
		// No screen is started for the action link that follows the foreign page.
		assertEquals(null, Phone.component(shadowOf(campaign).getNextStartedActivity()));
		// A tel: link first asks in a dialog showing the number; yes then starts ACTION_CALL with
		// the same tel URI.
		link(campaign, "tel:4001234567");
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(call.isShowing());
		assertEquals("4001234567", ((TextView) call.findViewById(R.id.tv_content)).getText().toString());
		call.findViewById(R.id.button_yes).performClick();
		Intent dial = shadowOf(campaign).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void pageAddsToTheGuestsCartThenTheUsersAndBuysNow() {
		ActivityActivity campaign = campaign();
		// As a guest, action=2 adds 104 to the local CartController only; after login the same
		// action adds 203 to the server cart.
		link(campaign, "gouactivity://?action=2&goodId=104&name=Cushion&smallImg=&promotePrice=219.0");
		Waits.until("added", () -> campaign.getString(R.string.add_goods_cart_success).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(CartController.getInstance().getCartGoods(104));

		State.User user = login("13705000001");
		ShadowToast.reset();
		link(campaign, "gouactivity://?action=2&goodId=203&name=Tea&smallImg=&promotePrice=39.0");
		Waits.until("added", () -> user.cart.containsKey(203));
		// action=4 also puts 202 into the server cart and then starts the confirmation, which the
		// wait peeks at before started() consumes it.
		link(campaign, "gouactivity://?action=4&goodId=202&name=Chips&smallImg=&promotePrice=19.0");
		Waits.until("buy now", () -> user.cart.containsKey(202));
		Waits.until("confirm", () -> new ComponentName(campaign, GoodsConfirmActivity.class).equals(Phone.component(shadowOf(campaign).peekNextStartedActivity())));
		started(campaign, GoodsConfirmActivity.class);
	}

	@Test
	public void pageCouponsNeedALoginFirst() {
		ActivityActivity campaign = campaign();
		// action=6 as a guest starts the login screen; once result 806 comes back after the login,
		// the page claims the coupons, and a second claim is refused with its own toast; action=7
		// opens MyCouponActivity.
		link(campaign, "gouactivity://?action=6");
		Intent login = started(campaign, LoginActivity.class);
		State.User user = login("13705000002");
		shadowOf(campaign).receiveResult(login, 806, null);
		Waits.until("coupons", () -> !user.coupons.isEmpty());
		Waits.until("told", () -> "coupons received".equals(ShadowToast.getTextOfLatestToast()));
		link(campaign, "gouactivity://?action=7");
		started(campaign, MyCouponActivity.class);
		link(campaign, "gouactivity://?action=6");
		Waits.until("refused", () -> "you already received these coupons".equals(ShadowToast.getTextOfLatestToast()));
	}

	// the guarantee page

	@Test
	public void guaranteePageFromHomeAndDetailShares() {
		installWechat();
		MainActivity main = home();
		main.findViewById(R.id.iv_promise).performClick();
		PromiseActivity promise = next(PromiseActivity.class);
		assertTrue(shadowOf((WebView) promise.findViewById(R.id.webview)).getLastLoadedUrl().contains("/pages/guarantee.html"));
		// The guarantee page handles the same action=1 link as campaigns do.
		link(promise, "gouactivity://?action=1&goodId=101");
		assertEquals(101, started(promise, GoodsDetailActivity.class).getIntExtra("id", 0));
		promise.findViewById(R.id.iv_meun).performClick();
		ShareActivity share = (ShareActivity) phone.open(started(promise, ShareActivity.class));
		// Here cell 1 of the share grid is chosen, where the campaign test used cell 0.
		click((GridView) share.findViewById(R.id.gridView), 1);
		Waits.until("shared", share::isFinishing);
		assertEquals(share.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());

		// The goods detail has its own guarantee entry, which leads to the same screen.
		GoodsDetailActivity detail = (GoodsDetailActivity) phone.open(new Intent(main, GoodsDetailActivity.class).putExtra("id", 103));
		Waits.until("detail", () -> detail.findViewById(R.id.iv_promise) != null && detail.findViewById(R.id.iv_promise).isShown());
		detail.findViewById(R.id.iv_promise).performClick();
		started(detail, PromiseActivity.class);
	}

	// tab 1

	private View tab1() {
		// Switches to tab 1 with its tab button and waits until the buy fragment shows.
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_tab_gotaiwan).performClick();
		View buy = main.findViewById(R.id.fragment_buy);
		Waits.until("tab 1", buy::isShown);
		return buy;
	}

	@Test
	public void categoryCellPagesItsGoodsAndTheTitleSwitchesToASibling() throws Exception {
		View buy = tab1();
		GridView grid = (GridView) buy.findViewById(R.id.gridView);
		Waits.until("categories", () -> Phone.withText(grid, "Skin care") != null);
		// the section header starts inside the grid, on its own row
		View header = Phone.find(grid, v -> v.getId() == R.id.tv_header && "Beauty".contentEquals(((TextView) v).getText()));
		int left = 0;
		// Sums each ancestor's left offset up to the grid to get the header's x inside the grid;
		// under a quarter of the width means it starts the row rather than sitting in a later
		// column.
		for (View v = header; v != grid; v = (View) v.getParent()) {
			left += v.getLeft();
		}
		assertTrue(left >= 0 && left < grid.getWidth() / 4);
		View cell = Phone.withText(grid, "Skin care");
		// Climbs from the text to the grid's direct child, so the click carries the cell and its
		// adapter position.
		while (cell.getParent() != grid) {
			cell = (View) cell.getParent();
		}
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		GoodsListActivity list = next(GoodsListActivity.class);
		assertEquals("Skin care", text(list, R.id.tv_title));
		GridView goods = grid(list);
		// Page 1 brings 10 goods, and the pull mode allows pulling at both ends.
		Waits.until("page 1", () -> goods.getAdapter().getCount() == 10);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// the user pulls up at the end of the grid: the library calls the screen's listener
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) f.get(pull)).onPullUpToRefresh(pull);
		// Page 2 adds only 2 goods, 12 in all; the mode then becomes PULL_FROM_START, so no
		// further pull-up is offered.
		Waits.until("page 2", () -> goods.getAdapter().getCount() == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

		// The title shows a popup of sibling categories; choosing "Make-up" retitles the screen
		// and reloads the same grid with that category's 2 goods, 103 among them.
		list.findViewById(R.id.tv_title).performClick();
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(drop.isShowing());
		GridView siblings = (GridView) drop.getContentView().findViewById(R.id.gv_category);
		siblings.performItemClick(null, position(siblings, "Make-up"), 0);
		assertEquals("Make-up", text(list, R.id.tv_title));
		Waits.until("sibling's goods", () -> goods.getAdapter().getCount() == 2);
		assertNotNull(Phone.withText(goods, byId("goods", 103).get("name").getAsString()));
		click(goods, 0);
		assertEquals(103, next(GoodsDetailActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void brandListsItsGoods() {
		View buy = tab1();
		ViewPager pages = (ViewPager) buy.findViewById(R.id.pager);
		pages.setCurrentItem(1);
		// A one-element array lets the lambda hand out the grid it finds, since a lambda can only
		// read effectively final locals.
		GridView[] brands = new GridView[1];
		Waits.until("brands", () -> {
			View b = Phone.withText(pages, "Han River Foods");
			brands[0] = b == null ? null : (GridView) Phone.find(pages, v -> v instanceof GridView && Phone.withText(v, "Han River Foods") != null);
			return brands[0] != null;
		});
		// Cell 1 of that brand grid leads to the brand's list of 4 goods.
		click(brands[0], 1);
		GoodsListActivity list = next(GoodsListActivity.class);
		assertEquals("Han River Foods", text(list, R.id.tv_title));
		GridView goods = grid(list);
		Waits.until("goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
	}

	// search

	private SearchActivity search() {
		View buy = tab1();
		// Reaches search through a brand list's menu button; the wait ensures one hot-key view per
		// catalogue hot key before tests rely on their order.
		ViewPager pages = (ViewPager) buy.findViewById(R.id.pager);
		pages.setCurrentItem(1);
		Waits.until("brands", () -> Phone.withText(pages, "Seoul Skin") != null);
		GridView brands = (GridView) Phone.find(pages, v -> v instanceof GridView && Phone.withText(v, "Seoul Skin") != null);
		click(brands, 0);
		next(GoodsListActivity.class).findViewById(R.id.iv_meun).performClick();
		SearchActivity search = next(SearchActivity.class);
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowlayout_hot);
		Waits.until("hot keys", () -> hot.getChildCount() == StubServer.state().cat.getAsJsonArray("hotKeys").size());
		return search;
	}

	private static void typeAndSearch(SearchActivity search, String q) {
		EditText input = (EditText) search.findViewById(R.id.search_et_input);
		input.setText(q);
		// Acts as the keyboard's search key, which submits the text.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchSuggestsThenPagesResultsAndKeepsHistory() throws Exception {
		SearchActivity search = search();
		((EditText) search.findViewById(R.id.search_et_input)).setText("gin");
		ListView tips = (ListView) search.findViewById(R.id.search_lv_tips);
		Waits.until("suggestions", () -> tips.getAdapter().getCount() > 0);
		int ginseng = position(tips, "ginseng");
		tips.performItemClick(null, ginseng, 0);
		assertEquals("ginseng", started(search, SearchGoodsActivity.class).getStringExtra("q"));

		typeAndSearch(search, "mask");
		SearchGoodsActivity results = next(SearchGoodsActivity.class);
		assertEquals("mask", results.getIntent().getStringExtra("q"));
		GridView goods = grid(results);
		// Results page like category lists: 10 at first, then 1 more for 11.
		Waits.until("page 1", () -> goods.getAdapter().getCount() == 10);
		PullToRefreshGridView pull = (PullToRefreshGridView) results.findViewById(R.id.pull_refresh_grid);
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) f.get(pull)).onPullUpToRefresh(pull);
		Waits.until("page 2", () -> goods.getAdapter().getCount() == 11);

		ViewGroup history = (ViewGroup) search.findViewById(R.id.flowlayout_history);
		// The submitted "mask" heads the history; a tapped hot key or history entry starts results
		// for its own text.
		assertEquals("mask", ((TextView) history.getChildAt(0)).getText().toString());
		((ViewGroup) search.findViewById(R.id.flowlayout_hot)).getChildAt(2).performClick();
		assertEquals(StubServer.state().cat.getAsJsonArray("hotKeys").get(2).getAsString(),
				started(search, SearchGoodsActivity.class).getStringExtra("q"));
		history.getChildAt(0).performClick();
		assertEquals("mask", started(search, SearchGoodsActivity.class).getStringExtra("q"));
	}

	@Test
	public void historyKeepsTenDropsBlanksAndLastsUntilCleared() {
		// Built with its own controller so it can be destroyed, showing that the history outlives
		// the screen.
		org.robolectric.android.controller.ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		// Eleven searches keep only the 10 newest, newest first: key11 leads, key2 is last and
		// key1 has dropped out; the blank search adds nothing.
		for (int i = 1; i <= 11; i++) {
			typeAndSearch(first.get(), "key" + i);
		}
		typeAndSearch(first.get(), " ");
		ViewGroup history = (ViewGroup) first.get().findViewById(R.id.flowlayout_history);
		assertEquals(10, history.getChildCount());
		assertEquals("key11", ((TextView) history.getChildAt(0)).getText().toString());
		assertEquals("key2", ((TextView) history.getChildAt(9)).getText().toString());
		first.pause().stop().destroy();
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup kept = (ViewGroup) again.findViewById(R.id.flowlayout_history);
		assertEquals(10, kept.getChildCount());
		// Clearing empties the shown list and the stored history, as a third fresh screen shows
		// none.
		again.findViewById(R.id.clear).performClick();
		assertEquals(0, kept.getChildCount());
		assertEquals(0, ((ViewGroup) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.flowlayout_history)).getChildCount());
	}

	// the goods detail, favourites and comments

	private GoodsDetailActivity detail(int id) {
		// Opens the detail directly and waits until the catalogue name for that id is shown.
		GoodsDetailActivity detail = (GoodsDetailActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id));
		String name = byId("goods", id).get("name").getAsString();
		Waits.until("detail", () -> name.equals(text(detail, R.id.tv_name)));
		return detail;
	}

	@Test
	public void detailShowsTheGoodsAndItsComparisonOpensTheBrowser() {
		MainActivity main = home();
		click((GridView) main.findViewById(R.id.gv_goodslist), 0);
		GoodsDetailActivity detail = next(GoodsDetailActivity.class);
		JsonObject g = byId("goods", detail.getIntent().getIntExtra("id", 0));
		Waits.until("detail", () -> g.get("name").getAsString().equals(text(detail, R.id.tv_name)));
		// Each shown field is checked against the catalogue entry of the goods the home grid
		// opened.
		assertTrue(text(detail, R.id.promote_price).contains(g.get("promotePrice").getAsString()));
		assertTrue(text(detail, R.id.tv_saleNum).contains(g.get("saleNum").getAsString()));
		assertEquals(g.get("deliveryMode").getAsString(), text(detail, R.id.tv_delivery_mode));
		assertEquals(activity(g.get("activityId").getAsInt()).get("name").getAsString(), text(detail, R.id.activity_name));
		assertTrue(detail.findViewById(R.id.layout_last).isShown());
		assertTrue(((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount() > 0);
		GridView related = (GridView) detail.findViewById(R.id.choose_goods);
		Waits.until("related", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		ListView comparisons = (ListView) detail.findViewById(R.id.listView);
		// The first comparison row opens the browser at that comparison's comparisonUrl.
		click(comparisons, 0);
		assertEquals(g.getAsJsonArray("comparisons").get(0).getAsJsonObject().get("comparisonUrl").getAsString(),
				started(detail, BrowserActivity.class).getStringExtra("url"));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_invalid).getVisibility());

		// Goods 302 shows the invalid notice and hides buy-now.
		GoodsDetailActivity off = detail(302);
		assertTrue(off.findViewById(R.id.tv_invalid).isShown());
		assertEquals(View.GONE, off.findViewById(R.id.btn_buy_now).getVisibility());
	}

	@Test
	public void inKoreaTheDetailAndTripCardCountDownToTheFlightHome() {
		State.User user = login("13705000003");
		// A trip that began yesterday and ends in two days puts the user in Korea now; the detail
		// then shows the back-home countdown, and the app's countdown status reads 3.
		user.trip.goDate = java.time.LocalDate.now().minusDays(1).toString();
		user.trip.backDate = java.time.LocalDate.now().plusDays(2).toString();
		GoodsDetailActivity detail = detail(101);
		Waits.until("countdown", () -> detail.findViewById(R.id.backCountdownView).isShown());
		assertEquals(3, TaiwanApplication.getInstance().getCountdown().getCountdownStatus());

		// the trip card now shows the trip in Korea, with its countdown
		home().findViewById(R.id.layout_travel).performClick();
		GoodsActivityActivity trip = next(GoodsActivityActivity.class);
		assertEquals(2, trip.getIntent().getIntExtra("id", 0));
		Waits.until("trip countdown", () -> trip.findViewById(R.id.countdownView).isShown());
	}

	@Test
	public void favouriteFollowsTheServerAndAGuestLogsInFirst() {
		GoodsDetailActivity guest = detail(103);
		ImageView guestHeart = (ImageView) guest.findViewById(R.id.iv_fav);
		// A guest's heart tap starts login; once result 806 comes back after the login, the
		// favourite is made on the server and the heart turns pressed.
		guestHeart.performClick();
		Intent login = started(guest, LoginActivity.class);
		State.User user = login("13705000004");
		shadowOf(guest).receiveResult(login, 806, null);
		Waits.until("favourite after login", () -> user.favorites.contains(103));
		Waits.until("heart", () -> pressed(guestHeart));
		assertEquals(guest.getString(R.string.favorite_goods_succeed), ShadowToast.getTextOfLatestToast());

		// A fresh detail of 103 opens with the heart already pressed, and tapping it removes the
		// favourite from the server.
		GoodsDetailActivity detail = detail(103);
		ImageView heart = (ImageView) detail.findViewById(R.id.iv_fav);
		assertTrue(pressed(heart));
		heart.performClick();
		Waits.until("unfavourite", () -> !user.favorites.contains(103));
		Waits.until("heart", () -> !pressed(heart));
		assertEquals(detail.getString(R.string.cancel_favorite_goods_succeed), ShadowToast.getTextOfLatestToast());
	}

	private static boolean pressed(ImageView heart) {
		// Compares the resource the current drawable was created from, read through its shadow.
		return heart.getDrawable() != null && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.icon_fav_pressed;
	}

	@Test
	public void commentsShowScoreCountAndPages() {
		// 16 comments on goods 102, alternating 5 and 4 stars: 8 × 5 + 8 × 4 = 72, and 72 / 16 =
		// 4.5 is the score shown.
		for (int i = 0; i < 16; i++) {
			State.Comment c = new State.Comment();
			c.category = 1;
			c.objectId = 102;
			c.star = i % 2 == 0 ? 5 : 4;
			c.nickName = "Reader" + i;
			c.content = "Comment " + i;
			c.date = "2015-10-01 10:00:00";
			StubServer.state().comments.add(c);
		}
		GoodsDetailActivity detail = detail(102);
		detail.findViewById(R.id.layout_comment).performClick();
		GoodsCommentListActivity comments = next(GoodsCommentListActivity.class);
		Waits.until("count", () -> text(comments, R.id.tv_title).contains("16"));
		assertTrue(text(comments, R.id.tv_comment).contains("4.5"));
		ListView list = (ListView) comments.findViewById(R.id.xListView);
		// Headers and footers are left out of the count: page 1 shows 15, and the footer tap loads
		// the last 1.
		Waits.until("page 1", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15);
		// the footer row under the list: tapping it loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Waits.until("page 2", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 16);
	}

	// tours, WiFi and welfare items

	private GoodsCombinDetailActivity combin(Activity from, int id) {
		// Opens what was last started, checks that it is the combined detail for that id and waits
		// for its catalogue name.
		GoodsCombinDetailActivity combin = next(GoodsCombinDetailActivity.class);
		assertEquals(id, combin.getIntent().getIntExtra("id", 0));
		String name = byId("goods", id).get("name").getAsString();
		Waits.until("combined detail", () -> name.equals(text(combin, R.id.tv_name)));
		return combin;
	}

	@Test
	public void tourWifiAndWelfareBuyNowLeadToTheirOrderScreens() {
		login("13705000005");
		MainActivity main = home();
		GridView trip = (GridView) main.findViewById(R.id.lv_travel);
		// In the home travel grid, cell 1 is tour 401, whose buy-now opens the tour order screen,
		// and cell 0 is WiFi 501, whose buy-now opens the WiFi details form.
		click(trip, 1);
		GoodsCombinDetailActivity tour = combin(main, 401);
		tour.findViewById(R.id.btn_buy_now).performClick();
		assertEquals(401, started(tour, TPOrderConfirmActivity.class).getIntExtra("id", 0));

		click(trip, 0);
		GoodsCombinDetailActivity wifi = combin(main, 501);
		wifi.findViewById(R.id.btn_buy_now).performClick();
		started(wifi, WifiInfoEditActivity.class);

		ActivityActivity campaign = campaign();
		// A campaign link with category=6 opens goods 601 in the combined detail; its buy-now
		// passes the catalogue promotePrice on to the order screen.
		link(campaign, "gouactivity://?action=1&goodId=601&category=6");
		GoodsCombinDetailActivity welfare = combin(campaign, 601);
		welfare.findViewById(R.id.btn_buy_now).performClick();
		Intent order = started(welfare, GoodsPreferentialConfirmOrderActivity.class);
		assertEquals(byId("goods", 601).get("promotePrice").getAsDouble(), order.getDoubleExtra("promotePrice", 0), 0.001);
	}

	@Test
	public void aGuestBuyingATourLogsInThenGoesOn() {
		// Opened directly as a guest with category 2; buy-now starts login first, and once result
		// 806 comes back after the login, the order screen for tour 402 starts.
		GoodsCombinDetailActivity tour = (GoodsCombinDetailActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(),
				GoodsCombinDetailActivity.class).putExtra("id", 402).putExtra("category", 2));
		Waits.until("tour", () -> byId("goods", 402).get("name").getAsString().equals(text(tour, R.id.tv_name)));
		tour.findViewById(R.id.btn_buy_now).performClick();
		Intent login = started(tour, LoginActivity.class);
		login("13705000006");
		shadowOf(tour).receiveResult(login, 806, null);
		assertEquals(402, started(tour, TPOrderConfirmActivity.class).getIntExtra("id", 0));
	}

	// images

	private static MotionEvent touch(int action, float... xy) {
		// xy holds one x, y pair per pointer, so n = xy.length / 2 and pointer i gets id i; down
		// time and event time are both the current uptime.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long t = android.os.SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private static float scale(ImageView image) {
		float[] m = new float[9];
		// Only the x scale of the image matrix is read.
		image.getImageMatrix().getValues(m);
		return m[android.graphics.Matrix.MSCALE_X];
	}

	/** Two fingers spread apart (wider than the platform's minimum scaling span): the image is shown larger. */
	private static void pinch(ImageView image) {
		// The fingers start 120 × 200 apart (a span of about 233) and end 280 × 400 apart (about
		// 488), so the span roughly doubles; the scale must grow by more than 20 %. The
		// pointer-down and pointer-up actions carry index 1 for the second finger.
		float before = scale(image);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 135));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 135, 220, 335));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 85, 260, 385));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 35, 300, 435));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 35, 300, 435));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 35));
		assertTrue(scale(image) > before * 1.2f);
	}

	@Test
	public void detailImageOpensTheBrowserAndAMapImageZooms() {
		GoodsDetailActivity detail = detail(101);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		pager.getChildAt(0).performClick();
		ImageBrowserActivity browser = next(ImageBrowserActivity.class);
		assertEquals(pager.getAdapter().getCount(), browser.getIntent().getStringArrayExtra("imgs").length);
		ViewPager gallery = (ViewPager) browser.findViewById(R.id.view_pager);
		assertEquals(pager.getAdapter().getCount(), gallery.getAdapter().getCount());
		ImageView shown = (ImageView) gallery.getChildAt(gallery.getCurrentItem()).findViewById(R.id.zoom_image_view);
		android.graphics.drawable.Drawable.ConstantState loading = browser.getDrawable(R.drawable.pic_loading).getConstantState();
		// The image counts as loaded once its drawable no longer shares the loading placeholder's
		// constant state.
		Waits.until("image", () -> shown.getDrawable() != null && shown.getDrawable().getConstantState() != loading);
		pinch(shown);
		// A single tap after the zoom closes the browser.
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 135));
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 135));
		Waits.until("closed", browser::isFinishing);

		// the airport map of an order, as the order screens open it
		GestureImageviewActivity map = (GestureImageviewActivity) phone.open(new Intent(detail, GestureImageviewActivity.class)
				.putExtra("imageUrl", "http://buy.shop.example/uploads/img/airport_map.png"));
		// The map screen loads its image from imageUrl; once the progress bar hides, a pinch zooms
		// it and a click finishes the screen.
		ImageView image = (ImageView) map.findViewById(R.id.image);
		Waits.until("map", () -> image.getDrawable() != null && !map.findViewById(R.id.progressBar).isShown());
		pinch(image);
		image.performClick();
		assertTrue(map.isFinishing());
	}
}
