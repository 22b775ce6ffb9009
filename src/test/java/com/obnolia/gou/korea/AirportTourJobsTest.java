/*
 * Robolectric tests drive the app's airport luggage delivery, tour and duty-free store screens the
 * way a user would, and then check both the views and the orders the stub server recorded. A test
 * signs a user in with login, moves between screens through the shared Phone helper (open starts
 * an intent, follow and next pick up the activity just launched), and uses Waits.until to poll for
 * asynchronous loads. Orders are read back from StubServer.state() through last, and airportOrder
 * places one directly through the app's controller. The form helpers type and pickDate, and the
 * dialog helper confirmDialog, idle the main looper so that posted callbacks have run before the
 * next assertion.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.adapter.TourCategoryAdapter;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.jpush.MyReceiver;
import com.obnolia.gou.korea.model.SubmitAirportSave;
import com.obnolia.gou.korea.model.TourProduct;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.GestureImageviewActivity;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.airport.AirportInfoEditActivity;
import com.obnolia.gou.korea.ui.airport.ConfirmOrderActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.offline.DFSActivity;
import com.obnolia.gou.korea.ui.offline.GestureImageViewActivity;
import com.obnolia.gou.korea.ui.offline.MerchantNavActivity;
import com.obnolia.gou.korea.ui.order.AirportSaveDetailActivity;
import com.obnolia.gou.korea.ui.order.AirportSaveListActivity;
import com.obnolia.gou.korea.ui.order.AllOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.ui.tour.TPOrderConfirmActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Airport delivery, tours, duty-free stores. */
@RunWith(RobolectricTestRunner.class)
public class AirportTourJobsTest {

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own Phone and
	 * no activity stack is carried over.
	 */
	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		// Runs before every test, so each test begins after Waits.server() has returned.
		Waits.server();
	}

	/** A later launch with a logged-in user of this mobile. */
	private static void login(String mobile) {
		// Sets the launch state before the signed-in user, so the MainActivity opened afterwards
		// starts already logged in with this mobile number.
		Phone.laterLaunch();
		Phone.signedIn(mobile);
	}

	private MainActivity main() {
		// Each call starts a new MainActivity from the application context, so helpers that call
		// main() twice get two separate home screens.
		return (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking the field is what opens the picker, so the latest dialog is that picker. updateDate
	 * takes a zero-based month: for 2024-03-05 it gets (2024, 2, 5).
	 */
	private static void pickDate(View field, LocalDate date) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted date-set callback, so the field shows the date before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the yes button of the most recently shown dialog and idles the looper so the
	 * confirmed action has started before the caller checks its effects.
	 */
	private static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Trip hub → airport delivery → form → confirm → order on the server → payment. */
	private ConfirmOrderActivity airportConfirm(String mobile, LocalDate back) {
		// The form expects a signed-in user, because it fills its mobile field from that user's
		// default address.
		login(mobile);
		main().findViewById(R.id.wifi_service).performClick();
		WifiTravelActivity hub = phone.follow(WifiTravelActivity.class);
		hub.findViewById(R.id.layout_save_service).performClick();
		AirportInfoEditActivity form = phone.follow(AirportInfoEditActivity.class);
		// Typing starts only after the loaded address has filled the mobile field with the login
		// number.
		Waits.until("default address", () -> text(form, R.id.et_mobile).equals(mobile));
		type(form, R.id.et_contact, "Li Lei");
		type(form, R.id.et_shop_name, "Lotte Duty Free");
		type(form, R.id.et_shop_phone, "02-759-6600");
		type(form, R.id.et_return_flightno, "KE851");
		pickDate(form.findViewById(R.id.tv_return_date), back);
		// The next button is found by its label, not by an id.
		Phone.withText(form.getWindow().getDecorView(), form.getString(R.string.next_hotel)).performClick();
		// The returned confirm screen belongs to the user and return date given; the form submit
		// itself does not create a server order.
		return phone.follow(ConfirmOrderActivity.class);
	}

	@Test
	public void j48AirportDeliveryFromTheTripHubPlacesTheOrder() {
		// A return three days ahead keeps the order valid. The quantity test uses yesterday to see
		// the refusal.
		LocalDate back = LocalDate.now().plusDays(3);
		ConfirmOrderActivity confirm = airportConfirm("13711000001", back);
		// The back site line puts the 19:00 return time in front of the airport name. That same
		// time is later stored with the date as returnTime.
		assertEquals("19:00 Incheon International Airport T1", text(confirm, R.id.tv_back_site).trim());
		Waits.until("delivery mode", () -> text(confirm, R.id.tv_delivery_method).contains("Airport counter"));
		// Raises the quantity from 1 to 2, so the price doubles: 2 × 135 = 270, the single-unit
		// price the coupon test sees.
		confirm.findViewById(R.id.cart_single_product_num_add).performClick();
		assertTrue(text(confirm, R.id.tv_price), text(confirm, R.id.tv_price).contains("270"));
		confirm.findViewById(R.id.btn_confirm).performClick();
		confirmDialog();
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		// The order is read only after the payment screen has opened, so the server has stored it
		// by then.
		State.Order o = last(StubServer.state().userByMobile("13711000001").id);
		assertEquals(pay.getIntent().getStringExtra("order_no"), o.orderNum);
		assertEquals(4, o.category);
		assertEquals(2, o.num);
		assertEquals(270.0, o.totalPrice, 0.001);
		assertEquals("Lotte Duty Free", o.info.get("shopName"));
		// returnTime is the ISO date from LocalDate.toString plus the fixed time, e.g. "2024-03-08
		// 19:00".
		assertEquals(back + " 19:00", o.info.get("returnTime"));
	}

	/** An unpaid airport order of the logged-in user, placed through the app's controller. */
	private static State.Order airportOrder(String mobile) {
		// Builds the request the form would send: one unit, return two days ahead at 12:30,
		// airport 2 and delivery 6.
		SubmitAirportSave save = new SubmitAirportSave();
		save.setContact("Han Meimei");
		save.setMobile(mobile);
		save.setShopName("Shinsegae");
		save.setShopPhone("02-310-1234");
		save.setReturnDate(LocalDate.now().plusDays(2).toString());
		save.setReturnTime("12:30");
		save.setReturnAirportId(2);
		save.setReturnFlightno("MU5042");
		save.setQuantity(1);
		save.setDeliveryId(6);
		// A one-element array lets the anonymous handler set a flag that the lambda in Waits.until
		// can read. Only onSuccess sets it, so a failed request leaves the wait without success.
		final boolean[] done = {false};
		new AirportServiceController(RuntimeEnvironment.getApplication()).onAddAirportSaveOrder(save, new ResponseHandlerImpl() {
			@Override
			public void onSuccess(String result) {
				done[0] = true;
			}
		});
		Waits.until("order placed", () -> done[0]);
		// The caller gets the server's own record object, so later status changes made through the
		// app show up in it without reloading.
		return last(StubServer.state().userByMobile(mobile).id);
	}

	@Test
	public void j48AirportOrderDetailPaysShowsTheMapCancelsAndDeletes() {
		login("13711000002");
		State.Order o = airportOrder("13711000002");
		MainActivity main = main();
		main.findViewById(R.id.main_tab_me).performClick();
		main.findViewById(R.id.layout_order).performClick();
		Activity all = phone.follow(AllOrderActivity.class);
		ListView list = (ListView) all.findViewById(R.id.xListView);
		// Waits until a row shows the name of the order's first line, which proves the list has
		// loaded this order.
		Waits.until("orders", () -> Phone.withText(list, o.lines.get(0).name) != null);
		// ListView positions count header views, so position getHeaderViewsCount() is the first
		// data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AirportSaveDetailActivity detail = phone.follow(AirportSaveDetailActivity.class);
		Waits.until("detail", () -> text(detail, R.id.shop_name).equals("Shinsegae"));
		// Return airport 2 from airportOrder is expected to show as Gimpo, and its map image name
		// ends with map_gmp.png.
		assertEquals("Gimpo International Airport", text(detail, R.id.giveback_terminal));
		assertEquals(detail.getString(R.string.waiting_payment), text(detail, R.id.order_status));

		detail.findViewById(R.id.btn_take_order_map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(GestureImageviewActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getStringExtra("imageUrl").endsWith("map_gmp.png"));
		// Opening the captured intent checks that the map screen itself starts with that extra.
		phone.open(map);

		detail.findViewById(R.id.btn_confirm).performClick();
		// The payment screen starts only after some work, so waitStarted polls for it instead of
		// reading the next intent at once.
		Intent pay = waitStarted(detail, PaymentOrderActivity.class);
		assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.orderNum, pay.getStringExtra("order_no"));
		assertEquals(o.totalPrice, pay.getDoubleExtra("total_fee", 0), 0.001);

		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		// The menu label turning into delete order marks a finished cancel. Only then is the
		// status on the shared record checked.
		Waits.until("cancelled", () -> text(detail, R.id.tv_meun).equals(detail.getString(R.string.delete_order)));
		assertEquals(4, o.status);
		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		// Deleting closes the detail screen with result code 813.
		Waits.until("deleted", detail::isFinishing);
		assertTrue(o.deleted);
		assertEquals(813, shadowOf(detail).getResultCode());
	}

	@Test
	public void j49ToursShowEachCategoryPageByPageAndBuyNowOpensTheOrder() {
		login("13711000003");
		main().findViewById(R.id.you_taiwan).performClick();
		TPListActivity tours = phone.follow(TPListActivity.class);
		ViewPager pager = (ViewPager) tours.findViewById(R.id.pager);
		// The tab count comes from the server, so the test waits until the adapter reports three
		// tabs.
		Waits.until("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertNotNull(Phone.withText(tours.findViewById(R.id.tabs), "Day tours"));
		XListView list = shownList(pager);
		// The adapter wraps the rows in one header and the load-more footer: five tours on page 1
		// give 5 + 2 = 7 rows.
		Waits.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		rows.getView(rows.getCount() - 1, null, list).performClick(); // the load-more footer
		// After the footer loads page 2, one more tour gives 8 rows. Row 6 minus the one header is
		// data index 5, the sixth tour and the first of page 2.
		Waits.until("page 2", () -> list.getAdapter().getCount() == 6 + 2);
		assertEquals("Seoul night food tour", ((TourProduct) list.getAdapter().getItem(6)).getName());

		// Row 2 is the second tour, which is expected to be product 402 with a promote price of
		// 359.
		list.performItemClick(null, 2, 0);
		GoodsCombinDetailActivity detail = phone.follow(GoodsCombinDetailActivity.class);
		assertEquals(402, detail.getIntent().getIntExtra("id", 0));
		View buy = detail.findViewById(R.id.btn_buy_now);
		// The buy button is fetched first, but clicked only after the detail has loaded its
		// product name.
		Waits.until("detail", () -> text(detail, R.id.tv_name).contains("Nami"));
		buy.performClick();
		TPOrderConfirmActivity confirm = phone.follow(TPOrderConfirmActivity.class);
		assertEquals(359.0, confirm.getIntent().getDoubleExtra("promotePrice", 0), 0.001);
	}

	@Test
	public void j49PushedTourMessageOpensTheToursFromTheMainScreen() {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":4001,\"title\":\"New day tours\"}");
		// Feeds the receiver a notification-opened intent whose extra carries the message type as
		// JSON. The receiver is expected to launch MainActivity, which then goes on to the tours.
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		phone.open(launch);
		TPListActivity tours = phone.follow(TPListActivity.class);
		ViewPager pager = (ViewPager) tours.findViewById(R.id.pager);
		Waits.until("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(2); // the WiFi tab (TC05) opens its product as WiFi
		XListView list = shownList(pager);
		// This tab holds one product, so the header and footer make 3 rows, and row 1 is that
		// product.
		Waits.until("wifi", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		list.performItemClick(null, 1, 0);
		Activity wifi = phone.follow(GoodsCombinDetailActivity.class);
		// A product from this tab opens its detail with category 4, the same category the airport
		// order carries.
		assertEquals(4, wifi.getIntent().getIntExtra("category", 0));
	}

	/** The campaign page of the home's first banner, as the user opens it. */
	private ActivityActivity campaign() {
		View home = main().findViewById(R.id.fragment_home);
		ViewPager banners = (ViewPager) home.findViewById(R.id.view_pager);
		// Waits for both the adapter and at least one page view, because the click goes to the
		// first child page.
		Waits.until("banners", () -> banners.getAdapter() != null && banners.getChildCount() > 0);
		banners.getChildAt(0).performClick();
		return phone.follow(ActivityActivity.class);
	}

	/** The user taps an app link in the page. */
	private static void tapLink(Activity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.webview);
		// shouldOverrideUrlLoading returning true means the page's client handled the app link
		// itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
	}

	@Test
	public void j49TourLinkOpensTheTabOfItsCategory() {
		ActivityActivity page = campaign();
		// The link asks for category 2 and is expected to select pager index 1.
		tapLink(page, "gouactivity://open?action=11&categoryId=2&name=Transport");
		TPListActivity tours = phone.follow(TPListActivity.class);
		ViewPager pager = (ViewPager) tours.findViewById(R.id.pager);
		Waits.until("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(1, pager.getCurrentItem());
		XListView list = shownList(pager);
		Waits.until("transport", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		// Index 1 skips the header, so it is the only transport product.
		assertEquals("Seoul subway pass", ((TourProduct) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void j50DutyFreeStoresCallMapAndZoomedImages() {
		ActivityActivity page = campaign();
		tapLink(page, "gouactivity://open?action=10");
		DFSActivity dfs = phone.follow(DFSActivity.class);
		ListView stores = (ListView) dfs.findViewById(R.id.listView);
		// The store list is expected to have its two stores right away, with no wait.
		assertEquals(2, stores.getAdapter().getCount());
		// getChildAt depends on the rows being laid out. Index 1 is the second visible row, the
		// second store.
		View second = stores.getChildAt(1);
		second.findViewById(R.id.btn_tel).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) call.findViewById(R.id.tv_content)).getText().toString().contains("00886-2-8792-3999"));
		call.findViewById(R.id.button_yes).performClick();
		Intent dial = shadowOf(dfs).getNextStartedActivity();
		// Confirming the call dialog starts a direct call to the number shown in the dialog, as a
		// tel: URI.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:00886-2-8792-3999", dial.getDataString());

		second.findViewById(R.id.layout_map).performClick();
		// The map screen gets the store's latitude as an extra and shows its name.
		MerchantNavActivity map = (MerchantNavActivity) phone.next();
		assertEquals(25.06439, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
		assertTrue(text(map, R.id.tv_name).contains("内湖"));

		// Each of the two images opens the zoom screen. The loop opens the intent and checks that
		// an image drawable was set.
		for (int image : new int[] {R.id.iv_dfs_coupon, R.id.iv_ever_shop}) {
			dfs.findViewById(image).performClick();
			Intent zoom = shadowOf(dfs).getNextStartedActivity();
			GestureImageViewActivity shown = (GestureImageViewActivity) phone.open(zoom);
			assertNotNull(((ImageView) shown.findViewById(R.id.image)).getDrawable());
		}
	}

	/** The list of the tour tab the pager shows. */
	private static XListView shownList(ViewPager pager) {
		// getItem on this adapter is taken to return the fragment the pager shows. Its view may
		// not exist yet, so the test waits for the list inside it.
		TourCategoryAdapter tabs = (TourCategoryAdapter) pager.getAdapter();
		Fragment shown = tabs.getItem(pager.getCurrentItem());
		Waits.until("tab page", () -> shown.getView() != null && shown.getView().findViewById(R.id.xListView) != null);
		return (XListView) shown.getView().findViewById(R.id.xListView);
	}

	@Test
	public void airportFormNeedsTheShopAndAFlightHomeFromKorea() {
		login("13711000004");
		// The form is opened directly with its price extras instead of through the trip hub, so
		// only its checks are exercised.
		AirportInfoEditActivity form = (AirportInfoEditActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(),
				AirportInfoEditActivity.class).putExtra("price", 60.0).putExtra("promotePrice", 45.0));
		Waits.until("default address", () -> text(form, R.id.et_mobile).equals("13711000004"));
		View next = Phone.withText(form.getWindow().getDecorView(), form.getString(R.string.next_hotel));
		next.performClick();
		// Checks run in order: an empty shop name is reported first and stops the submit, then the
		// shop phone is checked on the next press.
		assertEquals(form.getString(R.string.shop_name_empty), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_shop_name, "Lotte Duty Free");
		next.performClick();
		assertEquals(form.getString(R.string.shop_phone_empty), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_shop_phone, "02-759-6600");
		type(form, R.id.et_return_flightno, "KE852"); // flies to Korea, not home
		pickDate(form.findViewById(R.id.tv_return_date), LocalDate.now().plusDays(1));
		next.performClick();
		// Once the shop fields are filled, a flight that does not leave from Korea is refused with
		// a toast naming the flight number.
		Waits.until("refused", () -> "KE852 does not leave from Korea".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so a refused form never reaches the confirm screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void airportQuantityStaysAtLeastOneAndAPastReturnDateIsRefused() {
		ConfirmOrderActivity confirm = airportConfirm("13711000005", LocalDate.now().minusDays(1));
		Waits.until("delivery mode", () -> text(confirm, R.id.tv_delivery_method).length() > 0);
		// Pressing minus at quantity 1 leaves it at 1.
		confirm.findViewById(R.id.cart_single_product_num_reduce).performClick();
		assertEquals("1", text(confirm, R.id.cart_single_product_et_num));
		confirm.findViewById(R.id.btn_confirm).performClick();
		confirmDialog();
		// The past date is refused only on confirm, after the dialog, not by the form that
		// accepted it.
		Waits.until("refused", () -> "the return date has passed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// The server holds no order of this user, so the refusal happens before any order is
		// stored.
		for (State.Order o : StubServer.state().orders) {
			assertTrue(o.userId != StubServer.state().userByMobile("13711000005").id);
		}
	}

	@Test
	public void paidAirportOrderShowsUnderTheTripHubLuggageAndIsNotRefundedInTheApp() {
		login("13711000006");
		State.Order o = airportOrder("13711000006");
		// Marks the order paid directly on the stub server. pay returns true for a known order
		// number.
		assertTrue(StubServer.state().pay(o.orderNum));
		main().findViewById(R.id.wifi_service).performClick();
		WifiTravelActivity hub = phone.follow(WifiTravelActivity.class);
		hub.findViewById(R.id.layout_boutique).performClick();
		Activity pickup = phone.next();
		View luggage = pickup.findViewById(R.id.luggage);
		Waits.until("luggage entry", luggage::isShown);
		luggage.performClick();
		Activity orders = phone.follow(AirportSaveListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.xListView);
		// Waits for more rows than headers plus footers, i.e. at least one order row.
		Waits.until("orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AirportSaveDetailActivity detail = phone.follow(AirportSaveDetailActivity.class);
		// A paid order shows refund in the menu and hides the pay button.
		Waits.until("detail", () -> text(detail, R.id.tv_meun).equals(detail.getString(R.string.refund)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm).getVisibility());
		detail.findViewById(R.id.tv_meun).performClick();
		assertEquals(detail.getString(R.string.not_support_refund), ShadowToast.getTextOfLatestToast());
		// Status 2 stays on the server record after the tap, so the app sends no refund.
		assertEquals(2, o.status);
	}

	private static Intent waitStarted(Activity a, Class<? extends Activity> type) {
		// peekNextStartedActivity reads without removing, so polling does not use up the intent.
		// getNextStartedActivity then takes it once the component matches.
		Waits.until(type.getSimpleName(), () -> new ComponentName(a, type).equals(Phone.component(shadowOf(a).peekNextStartedActivity())));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void airportCouponLowersTheTotalAndTheServerTakesIt() {
		ConfirmOrderActivity confirm = airportConfirm("13711000007", LocalDate.now().plusDays(3));
		Map<String, String> code = new HashMap<>();
		// The coupon request uses the login token from the default shared preferences, or an empty
		// string if none is stored.
		code.put("token", PreferenceManager.getDefaultSharedPreferences(confirm).getString("token", ""));
		code.put("code", "KOREA20"); // 20 off from 100, any order
		boolean[] got = {false};
		// Redeems the coupon for this user before the coupon screen opens, so the list there has
		// it.
		HttpRequest.getInstance().post(API.EXCHANGE_COUPONS, code, new ResponseListener() {
			@Override
			public void onResponse(JSONObject reply) {
				got[0] = true;
			}
		});
		Waits.until("coupon", () -> got[0]);
		Waits.until("delivery mode", () -> text(confirm, R.id.tv_delivery_method).length() > 0);
		confirm.findViewById(R.id.layout_select_coupon).performClick();
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		// The coupon picker gets the single-unit order price, 135.
		assertEquals(135.0, pick.getDoubleExtra("price", 0), 0.001);
		CouponActivity coupons = (CouponActivity) phone.open(pick);
		ViewPager tabs = (ViewPager) coupons.findViewById(R.id.pager);
		// Waits for some list in the pager to hold exactly the one redeemed coupon. The next line
		// takes whichever list is shown.
		Waits.until("coupons", () -> tabs.getChildCount() > 0 && Phone.find(tabs, v -> v instanceof ListView
				&& ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() == 1) != null);
		ListView usable = (ListView) Phone.find(tabs, v -> v instanceof ListView && v.isShown());
		usable.performItemClick(usable.getChildAt(0), 0, 0);
		coupons.findViewById(R.id.tv_meun).performClick();
		// Robolectric does not deliver activity results by itself, so the coupon screen's result
		// code and intent are passed back to the confirm screen by hand.
		shadowOf(confirm).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// The 20 coupon lowers 135 to 115.
		assertTrue(text(confirm, R.id.tv_price), text(confirm, R.id.tv_price).contains("115"));
		confirm.findViewById(R.id.btn_confirm).performClick();
		confirmDialog();
		phone.follow(PaymentOrderActivity.class);
		State.Order o = last(StubServer.state().userByMobile("13711000007").id);
		assertEquals(20.0, o.coupon, 0.001);
		// The server keeps the coupon amount apart and stores the discounted total.
		assertEquals(115.0, o.totalPrice, 0.001);
	}

	/**
	 * Scans all orders and keeps the last match, so it returns the user's latest order. For owners
	 * [7, 9, 7] and userId 7 it returns the third. assertNotNull fails the test when the user has
	 * no order.
	 */
	private static State.Order last(int userId) {
		State.Order found = null;
		for (State.Order o : StubServer.state().orders) {
			found = o.userId == userId ? o : found;
		}
		assertNotNull(found);
		return found;
	}
}
