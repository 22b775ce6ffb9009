/*
 * Robolectric tests of WiFi rental, the trip screen with its flight, hotel and contact, and
 * scanning a router's QR code, all run against the stub server. setUp waits for the server and
 * calls Phone.laterLaunch, and login() signs a user in and opens the main screen. Tests move
 * between screens with phone.follow, next and open, and use helpers to pick dates and confirm
 * dialogs. When one activity returns a result to another, the test passes it on by hand with
 * shadowOf(...).receiveResult. Assertions read the stub's State (orders, trips, tokens, scan
 * logs), which the app's requests change; showCode feeds a synthetic camera frame and wifiState
 * broadcasts Wi-Fi state changes.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.model.WifiConfirmOrder;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.WiFiActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.order.RefundActivity;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.scanner.CaptureActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.ui.wifiservice.ConfirmOrderActivity;
import com.obnolia.gou.korea.ui.wifiservice.FlightInfoActivity;
import com.obnolia.gou.korea.ui.wifiservice.FlightInfoEditActivity;
import com.obnolia.gou.korea.ui.wifiservice.GetWifiGoodsActivity;
import com.obnolia.gou.korea.ui.wifiservice.HotelActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiContactActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiInfoEditActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiServiceActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import java.time.LocalDate;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** WiFi rental, my trip, scanning the router's QR code. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

	/**
	 * ISO dates 10 and 13 days from the class's load, so they stay in the future; counting both
	 * ends, GO..BACK spans 4 days (10, 11, 12, 13), which is the day count the confirm screen is
	 * expected to show.
	 */
	private static final String GO = LocalDate.now().plusDays(10).toString(), BACK = LocalDate.now().plusDays(13).toString();

	/**
	 * A new Phone for each test, since JUnit makes a new instance for each test method.
	 */
	private final Phone phone = new Phone();

	@Before
	public void setUp() throws Exception {
		Waits.server();
		Phone.laterLaunch();
	}


	/** A logged-in user on the main screen. */
	private MainActivity login(String mobile) {
		// The user is signed in before MainActivity opens, so the screen starts logged in.
		Phone.signedIn(mobile);
		return (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		// Takes the most recent dialog; callers must have just caused a dialog with a button_yes,
		// or this throws.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button_yes).performClick();
	}

	/** Picks the date in the date picker the view opens. */
	private static void pickDate(View view, String date) {
		view.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.parse(date);
		// DatePicker months run from 0 to 11 while LocalDate's run from 1 to 12, so a March date
		// is set as month 2.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the positive button before the caller reads
		// the date view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private State.Order wifiOrder(String mobile) {
		State.User u = StubServer.state().userByMobile(mobile);
		State.Order last = null;
		for (State.Order o : StubServer.state().orders) {
			// Scans every order and keeps the last category-3 one of this user, so the newest
			// match wins; returns null if there is none.
			last = o.userId == u.id && o.category == 3 ? o : last;
		}
		return last;
	}

	@Test
	public void wifiIsRentedFromTheTripScreenThenCancelledAndDeleted() {
		MainActivity main = login("13710000001");
		main.findViewById(R.id.wifi_service).performClick();
		WifiTravelActivity trip = phone.follow(WifiTravelActivity.class);
		// This user has no order yet, so the trip screen must show its no-WiFi layout.
		Waits.until("no WiFi yet", () -> trip.findViewById(R.id.layout_nowifi).isShown());
		trip.findViewById(R.id.btn_order).performClick();
		GoodsCombinDetailActivity goods = phone.follow(GoodsCombinDetailActivity.class);
		Waits.until("the WiFi product", () -> Phone.withText(goods.getWindow().getDecorView(), "Korea pocket WiFi") != null);
		goods.findViewById(R.id.btn_buy_now).performClick();

		WifiInfoEditActivity edit = phone.follow(WifiInfoEditActivity.class);
		// The contact mobile is filled with the user's own number once the default address
		// arrives; the form is filled only after that, so the test's entries are not overwritten.
		Waits.until("the default address", () -> text(edit, R.id.et_contact_mobile).equals("13710000001"));
		((TextView) edit.findViewById(R.id.et_contact_name)).setText("Kim Minsu");
		pickDate(edit.findViewById(R.id.tv_go_date), GO);
		((TextView) edit.findViewById(R.id.et_go_flightno)).setText("KE852");
		pickDate(edit.findViewById(R.id.tv_back_date), BACK);
		((TextView) edit.findViewById(R.id.et_back_flightno)).setText("KE851");
		// Checks that the picker's value reached the text view in the same ISO form as BACK.
		assertEquals(BACK, text(edit, R.id.tv_back_date));
		edit.findViewById(R.id.btn_sumbit).performClick();

		ConfirmOrderActivity confirm = phone.follow(ConfirmOrderActivity.class);
		assertEquals("12:20 Incheon International Airport T1", text(confirm, R.id.tv_travel_site));
		assertEquals("19:00 Incheon International Airport T1", text(confirm, R.id.tv_back_site));
		// Non-digits are stripped, so only the count is compared: 4 days, as worked out at GO and
		// BACK.
		assertEquals("4", text(confirm, R.id.tv_day_num).replaceAll("\\D", ""));
		confirm.findViewById(R.id.cart_single_product_num_add).performClick();
		// One press on add takes the quantity from 1 to 2.
		assertEquals("2", text(confirm, R.id.cart_single_product_et_num));
		confirm.findViewById(R.id.btn_footer_confirm).performClick();
		confirmDialog();
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		// The order is looked up only after the dialog is confirmed; it must carry the order_no
		// handed to the payment screen, quantity 2, 4 days and status 1.
		State.Order o = wifiOrder("13710000001");
		assertEquals(pay.getIntent().getStringExtra("order_no"), o.orderNum);
		assertEquals(2, o.num);
		assertEquals(4, o.days);
		assertEquals(1, o.status);

		// the trip screen now shows the unpaid order; its detail cancels it, then deletes it
		WifiTravelActivity trip2 = (WifiTravelActivity) phone.open(new Intent(main, WifiTravelActivity.class));
		// A fresh trip screen is opened so it loads again and now finds the unpaid order.
		Waits.until("the WiFi order", () -> trip2.findViewById(R.id.layout_mifi).isShown());
		assertEquals("Korea pocket WiFi", text(trip2, R.id.tv_product_name));
		assertEquals(GO + " KE852", text(trip2, R.id.tv_go_date));
		trip2.findViewById(R.id.layout_mifi).performClick();
		WiFiOrderDetailActivity detail = phone.follow(WiFiOrderDetailActivity.class);
		Waits.until("the order", () -> text(detail, R.id.order_no).contains(o.orderNum));
		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		// o is the same State.Order object the server changes, so its status is read live; the
		// menu must turn into delete once the status is 4.
		Waits.until("cancelled", () -> o.status == 4 && text(detail, R.id.tv_meun).equals(detail.getString(R.string.delete_order)));
		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		Waits.until("deleted", detail::isFinishing);
		assertTrue(o.deleted);
		// Results are not passed between these activities on their own; detail's result code is
		// handed to trip2, which must then go back to the no-WiFi layout.
		shadowOf(trip2).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		Waits.until("no WiFi again", () -> trip2.findViewById(R.id.layout_nowifi).isShown());
	}

	@Test
	public void myTripShowsFlightWeatherAndChangesFlightHotelContact() {
		// soon is 2 days ahead, within the forecast, so the flight's day has weather.
		String mobile = "13710000002", soon = LocalDate.now().plusDays(2).toString();
		MainActivity main = login(mobile);
		State.Trip t = StubServer.state().userByMobile(mobile).trip;
		t.goFlightno = "KE852";
		t.goDate = soon;
		t.backFlightno = "KE851";
		t.backDate = BACK;
		// A second user on the same go flight and date makes one fellow passenger for the count
		// checked below.
		StubServer.state().signUp("13710000003", "secret1");
		StubServer.state().userByMobile("13710000003").trip.goFlightno = "KE852";
		StubServer.state().userByMobile("13710000003").trip.goDate = soon;
		main.findViewById(R.id.wifi_service).performClick();
		WifiTravelActivity trip = phone.follow(WifiTravelActivity.class);
		Waits.until("the itinerary", () -> text(trip, R.id.tv_go_date).equals(soon + " KE852"));

		// flight to Korea: fellow passengers and the weather of the flight's day (day 2 of the forecast)
		trip.findViewById(R.id.layout_go).performClick();
		FlightInfoActivity flight = phone.follow(FlightInfoActivity.class);
		Waits.until("the weather", () -> text(flight, R.id.weather_to).startsWith("Light rain"));
		assertEquals("有1位用户与您同一航班", text(flight, R.id.num));
		assertEquals("Overcast    7°～17°", text(flight, R.id.weather_from));
		flight.findViewById(R.id.btn_change).performClick();
		FlightInfoEditActivity edit = phone.follow(FlightInfoEditActivity.class);
		((TextView) edit.findViewById(R.id.et_go_flightno)).setText("MU5041");
		// Saving MU5041 must write it into the stub's trip record and finish the edit screen.
		edit.findViewById(R.id.btn_sumbit).performClick();
		Waits.until("flight saved", edit::isFinishing);
		assertEquals("MU5041", t.goFlightno);
		// The edit's result is handed back so the flight screen reloads and shows the new arrival
		// airport.
		shadowOf(flight).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		Waits.until("the new flight", () -> text(flight, R.id.airport_to).equals("Gimpo International Airport"));
		flight.findViewById(R.id.iv_back).performClick();
		// The flight screen's result goes on to the trip screen, which must reload its go time
		// from the changed flight.
		shadowOf(trip).receiveResult(flight.getIntent(), shadowOf(flight).getResultCode(), null);
		Waits.until("the trip reloaded", () -> text(trip, R.id.tv_goTime).contains("Gimpo International Airport 11:00"));

		// the hotel
		trip.findViewById(R.id.layout_hotel).performClick();
		HotelActivity hotel = (HotelActivity) phone.next();
		((TextView) hotel.findViewById(R.id.et_hotel_name)).setText("Lotte Hotel Seoul");
		((TextView) hotel.findViewById(R.id.et_hotel_tel)).setText("+82-2-771-1000");
		((TextView) hotel.findViewById(R.id.et_hotel_address)).setText("30 Eulji-ro, Jung-gu");
		// The hotel's next button is found by its text rather than by an id.
		Phone.withText(hotel.getWindow().getDecorView(), hotel.getString(R.string.next_hotel)).performClick();
		Waits.until("hotel saved", hotel::isFinishing);
		assertEquals("Lotte Hotel Seoul", t.hotelName);
		// The result intent is passed as well, and no wait follows, so the hotel name must be on
		// the trip screen as soon as receiveResult returns.
		shadowOf(trip).receiveResult(hotel.getIntent(), shadowOf(hotel).getResultCode(), shadowOf(hotel).getResultIntent());
		assertEquals("Lotte Hotel Seoul", text(trip, R.id.tv_hotel_name));

		// the contact
		trip.findViewById(R.id.layout_contact).performClick();
		WifiContactActivity contact = (WifiContactActivity) phone.next();
		// The contact screen opens with the user's own mobile already filled in.
		assertEquals(mobile, text(contact, R.id.et_mobile));
		((TextView) contact.findViewById(R.id.et_contact)).setText("Lee Jiwoo");
		contact.findViewById(R.id.tv_meun).performClick();
		Waits.until("contact saved", contact::isFinishing);
		assertEquals("Lee Jiwoo", t.contact);
		shadowOf(trip).receiveResult(contact.getIntent(), shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
		assertEquals("Lee Jiwoo", text(trip, R.id.tv_contact));

		// where to pick up the WiFi: the arrival airport of the flight to Korea
		trip.findViewById(R.id.tv_wifi).performClick();
		GetWifiGoodsActivity pickup = (GetWifiGoodsActivity) phone.next();
		// Pickup is at the arrival airport of the changed go flight, so it now starts with Gimpo
		// rather than Incheon.
		Waits.until("the pickup counter", () -> text(pickup, R.id.get_way).startsWith("Gimpo International Airport"));
		assertEquals("07:00-21:00", text(pickup, R.id.get_time));
		assertEquals("Bring your passport and order number.", text(pickup, R.id.warning));
		// where to return it: the departure airport of the flight home, with what to do before flying
		trip.findViewById(R.id.tv_back_site).performClick();
		GetWifiGoodsActivity giveBack = (GetWifiGoodsActivity) phone.next();
		Waits.until("the return counter", () -> text(giveBack, R.id.get_way).startsWith("Incheon International Airport T1"));
		ListView related = (ListView) giveBack.findViewById(R.id.listview);
		// The related list fills asynchronously; its first row is then clicked.
		Waits.until("related pages", () -> related.getChildCount() > 0);
		related.performItemClick(related.getChildAt(0), 0, 0);
		Intent tours = shadowOf(giveBack).getNextStartedActivity();
		assertEquals(TPListActivity.class.getName(), tours.getComponent().getClassName());
		// The click must start the tour list with categoryId 1; getIntExtra's default of 0 makes a
		// missing extra fail.
		assertEquals(1, tours.getIntExtra("categoryId", 0));
	}

	@Test
	public void scanningTheRoutersCodeJoinsItsNetworkAndLogsTheScan() throws Exception {
		MainActivity main = login("13710000004");
		main.findViewById(R.id.layout_scan).performClick();
		CaptureActivity capture = phone.follow(CaptureActivity.class);
		// Feeds the router's code to the capture screen, which must then start WiFiActivity.
		showCode(capture, "KR-WiFi_8Mq3xK5b");
		WiFiActivity wifi = phone.follow(WiFiActivity.class);
		WifiManager manager = (WifiManager) wifi.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// the device: Wi-Fi goes off, then on again, joins the network the app added
		Waits.until("Wi-Fi off", () -> !manager.isWifiEnabled());
		// The test waits for the app to turn Wi-Fi off, then sends the disabled broadcast a device
		// would.
		wifiState(wifi, WifiManager.WIFI_STATE_DISABLED);
		// Idling 4 seconds of looper time runs delayed tasks, after which Wi-Fi must be back on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(manager.isWifiEnabled());
		wifiState(wifi, WifiManager.WIFI_STATE_ENABLED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The app's network is taken to be the newest entry in the configured list.
		WifiConfiguration joined = manager.getConfiguredNetworks().get(manager.getConfiguredNetworks().size() - 1);
		// WifiConfiguration keeps ASCII names and keys wrapped in double quotes, hence the escaped
		// quotes.
		assertEquals("\"KR-WiFi\"", joined.SSID);
		assertEquals("\"I07Sg1aV\"", joined.preSharedKey);
		assertTrue(shadowOf(manager).isNetworkEnabled(joined.networkId));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("KR-WiFi-5G"); // first another saved network, whose name holds the router's
		shadowOf(manager).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) wifi.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		wifi.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idles the main looper every 20 ms for one real second, giving a scan-log reply time to
		// arrive; the activity must still be open, so a network whose name only contains the
		// router's is not taken as joined.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle(); // time for a reply, had the scan been logged
		}
		assertFalse(wifi.isFinishing());
		shadowOf(info).setSSID("KR-WiFi"); // the device reports it quoted
		wifi.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Waits.until("the scan logged", wifi::isFinishing);
		assertEquals(wifi.getString(R.string.wifi_connection_succeed), ShadowToast.getTextOfLatestToast());
		// The newest scan log must carry the SSID and this user's id, as a string.
		Map<String, String> log = StubServer.state().scanLogs.get(StubServer.state().scanLogs.size() - 1);
		assertEquals("KR-WiFi", log.get("ssid"));
		assertEquals(String.valueOf(StubServer.state().userByMobile("13710000004").id), log.get("userId"));
	}

	@Test
	public void aCodeThatIsNotTheRoutersGetsTheError() throws Exception {
		Phone.laterLaunch();
		// Neither a link nor this KR-WiFi-shaped text is accepted: for each, a new capture screen
		// ends in the error toast and WiFiActivity finishing.
		for (String code : new String[] {"http://shop.example/item/1", "KR-WiFi_12345"}) {
			CaptureActivity capture = (CaptureActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
			showCode(capture, code);
			WiFiActivity wifi = phone.follow(WiFiActivity.class);
			Waits.until("the error", wifi::isFinishing);
			assertEquals(wifi.getString(R.string.wifi_result_error), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Holds a QR code of the text before the camera: one NV21 preview frame. */
	private static void showCode(CaptureActivity capture, String text) throws Exception {
		// The activity's private camera is read by reflection to reach its preview callback.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded as a square whose side is the preview height, so it fits the frame's
		// rows.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame has width×height luma bytes followed by half as many chroma bytes; a
		// 640×480 preview gives 307200 + 153600 = 460800. Only the luma plane is drawn, and the
		// chroma stays zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become 0 and everything else 255; columns past the matrix's width
				// stay white.
				frame[y * size.width + x] = x < m.getWidth() && m.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static void wifiState(Activity a, int state) {
		// Broadcasts the Wi-Fi state change, then idles the main looper so the receivers run
		// before the caller goes on.
		a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aGuestGetsTheWifiMenuAndTheTripOnceLoggedIn() {
		// The user exists on the server but is not signed in on the phone, so the trip button
		// leads to the guest menu.
		StubServer.state().signUp("13710000005", "secret1");
		MainActivity main = (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.wifi_service).performClick();
		Intent menuIntent = shadowOf(main).getNextStartedActivity();
		// The menu is built with its own ActivityController so the test can pause and resume it
		// later.
		ActivityController<WifiServiceActivity> menu = Robolectric.buildActivity(WifiServiceActivity.class, menuIntent).setup();
		menu.get().findViewById(R.id.btn_login).performClick();
		phone.open(shadowOf(menu.get()).getNextStartedActivity());
		LoginActivity login = phone.follow(LoginActivity.class);
		((TextView) login.findViewById(R.id.et_mobile)).setText("13710000005");
		((TextView) login.findViewById(R.id.et_pwd1)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Waits.until("logged in", login::isFinishing);
		// After the login finishes, a pause and resume of the menu must finish it and start the
		// trip screen.
		menu.pause().resume();
		assertTrue(menu.get().isFinishing());
		assertEquals(WifiTravelActivity.class.getName(), shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void confirmingKeepsTheQuantityWithinStockAndLimit() {
		login("13710000006");
		// goodsNum 5 and limitNum 2: three adds stop at 2, priced 20 × 4 days × 2 = 160; three
		// reduces stop at 1, which is 80.
		ConfirmOrderActivity confirm = confirmOrder(5, 2);
		for (int k = 0; k < 3; k++) {
			confirm.findViewById(R.id.cart_single_product_num_add).performClick();
		}
		assertEquals("2", text(confirm, R.id.cart_single_product_et_num));
		assertTrue(text(confirm, R.id.tv_footer_price).contains("160"));
		for (int k = 0; k < 3; k++) {
			confirm.findViewById(R.id.cart_single_product_num_reduce).performClick();
		}
		assertEquals("1", text(confirm, R.id.cart_single_product_et_num));
		assertTrue(text(confirm, R.id.tv_footer_price).contains("80"));
	}

	@Test
	public void aPaidRentalOffersTheScanAtPickupAndIsRefunded() {
		MainActivity main = login("13710000007");
		ConfirmOrderActivity confirm = confirmOrder(5, 0);
		confirm.findViewById(R.id.btn_footer_confirm).performClick();
		confirmDialog();
		phone.follow(PaymentOrderActivity.class);
		State.Order o = wifiOrder("13710000007");
		// The stub marks the order paid directly; true shows it found the order.
		assertTrue(StubServer.state().pay(o.orderNum));

		WifiTravelActivity trip = (WifiTravelActivity) phone.open(new Intent(main, WifiTravelActivity.class));
		Waits.until("the paid order", () -> text(trip, R.id.tv_state).equals(trip.getString(R.string.no_receive)));
		trip.findViewById(R.id.tv_wifi).performClick();
		GetWifiGoodsActivity pickup = (GetWifiGoodsActivity) phone.next();
		// The pickup screen must show the quantity of 1 and offer the scan, which starts
		// CaptureActivity.
		Waits.until("the pickup", () -> text(pickup, R.id.number).equals("1台"));
		assertTrue(pickup.findViewById(R.id.rl_scan).isShown());
		pickup.findViewById(R.id.rl_scan).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(pickup).getNextStartedActivity().getComponent().getClassName());

		trip.findViewById(R.id.layout_mifi).performClick();
		WiFiOrderDetailActivity detail = (WiFiOrderDetailActivity) phone.next();
		// For a paid order the detail menu offers a refund rather than a cancel.
		Waits.until("refund offered", () -> text(detail, R.id.tv_meun).equals(detail.getString(R.string.refund)));
		detail.findViewById(R.id.tv_meun).performClick();
		RefundActivity refund = (RefundActivity) phone.next();
		ListView reasons = (ListView) refund.findViewById(R.id.listView);
		// The reasons arrive asynchronously; the first one is chosen before submitting.
		Waits.until("the reasons", () -> reasons.getAdapter() != null && reasons.getChildCount() > 0);
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		refund.findViewById(R.id.btn_submit).performClick();
		confirmDialog();
		// the server's state changes before its reply reaches the app: wait for the reply's toast
		Waits.until("refund asked", () -> refund.getString(R.string.refund_success_prompt).equals(ShadowToast.getTextOfLatestToast()));
		// Status 5 is what the stub's order holds after the refund request.
		assertEquals(5, o.status);
	}

	/** The confirm screen as WifiInfoEditActivity opens it: 20 a day, 4 days. */
	private ConfirmOrderActivity confirmOrder(int goodsNum, int limitNum) {
		// The order carries price 20, GO and BACK, the two flights and airport 1 for both ends;
		// goodsNum and limitNum travel as extras.
		WifiConfirmOrder order = new WifiConfirmOrder();
		order.setName("Korea pocket WiFi");
		order.setPromotePrice(20);
		order.setContact("Park Jisoo");
		order.setMobile("13710000000");
		order.setArriveDate(GO);
		order.setArriveTime("12:20");
		order.setArriveFlightno("KE852");
		order.setArriveAirportId(1);
		order.setReturnDate(BACK);
		order.setReturnTime("19:00");
		order.setReturnFlightno("KE851");
		order.setReturnAirportId(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("WifiConfirmOrder", order).putExtra("goodsNum", goodsNum).putExtra("limitNum", limitNum);
		ConfirmOrderActivity confirm = (ConfirmOrderActivity) phone.open(intent);
		// The delivery mode text is waited for so callers start from a loaded screen.
		Waits.until("the delivery mode", () -> text(confirm, R.id.tv_delivery_method).contains("Airport counter"));
		return confirm;
	}

	@Test
	public void flightFormsRefuseWhatTheyCheck() {
		login("13710000008");
		// promotePrice is put as a double, 20.0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiInfoEditActivity.class).putExtra("promotePrice", 20.0);
		WifiInfoEditActivity edit = (WifiInfoEditActivity) phone.open(intent);
		Waits.until("the default address", () -> text(edit, R.id.et_contact_mobile).equals("13710000008"));
		((TextView) edit.findViewById(R.id.et_contact_name)).setText("Kim Minsu");
		((TextView) edit.findViewById(R.id.tv_go_date)).setText(BACK);
		((TextView) edit.findViewById(R.id.et_go_flightno)).setText("KE852");
		((TextView) edit.findViewById(R.id.tv_back_date)).setText(GO);
		((TextView) edit.findViewById(R.id.et_back_flightno)).setText("KE851");
		edit.findViewById(R.id.btn_sumbit).performClick();
		// The go and back dates were set swapped straight on the text views, bypassing the picker;
		// the date error must come at once, before any request.
		assertEquals(edit.getString(R.string.godate_backdata_error), ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.tv_go_date)).setText(GO);
		((TextView) edit.findViewById(R.id.et_back_flightno)).setText("ZZ999");
		edit.findViewById(R.id.btn_sumbit).performClick();
		// The unknown flight is refused by the server's reply, and no next screen is started.
		Waits.until("the flight refused", () -> "no such flight: ZZ999".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(edit).getNextStartedActivity());

		// changing the flight home to one that does not leave Korea gets the server's word
		State.Trip t = StubServer.state().userByMobile("13710000008").trip;
		// The stub's trip is given a back flight so the change screen has one to replace.
		t.backFlightno = "KE851";
		t.backDate = BACK;
		FlightInfoEditActivity change = (FlightInfoEditActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), FlightInfoEditActivity.class)
				.putExtra("FlightType", FlightType.FLIGHT_TYPE_BACK).putExtra("backDate", BACK).putExtra("backFlightno", "KE851"));
		((TextView) change.findViewById(R.id.et_back_flightno)).setText("KE8");
		change.findViewById(R.id.btn_sumbit).performClick();
		// A three-character flight number is refused at once, with no server call.
		assertEquals(change.getString(R.string.error_flightno), ShadowToast.getTextOfLatestToast());
		((TextView) change.findViewById(R.id.et_back_flightno)).setText("KE852");
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
		change.findViewById(R.id.btn_sumbit).performClick();
		Waits.until("refused", () -> "KE852 does not leave from Korea".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses KE852, the stored back flight is unchanged.
		assertEquals("KE851", t.backFlightno);

		WifiContactActivity contact = (WifiContactActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), WifiContactActivity.class)
				.putExtra("contact", "Kim Minsu"));
		((TextView) contact.findViewById(R.id.et_contact)).setText("K");
		contact.findViewById(R.id.tv_meun).performClick();
		// A one-letter contact name gets the error toast and the screen stays open.
		assertEquals(contact.getString(R.string.input_contact_name_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!contact.isFinishing());
	}

	@Test
	public void aFlightBeyondTheForecastShowsNoWeatherAndAnExpiredLoginShowsTheLoginPrompt() {
		MainActivity main = login("13710000009");
		State.Trip t = StubServer.state().userByMobile("13710000009").trip;
		t.backFlightno = "KE851";
		// A back date 9 days ahead lies beyond the forecast, as the test's name says.
		t.backDate = LocalDate.now().plusDays(9).toString();
		// With type 2 the screen shows the back flight; the assertions expect KE851, zero fellow
		// passengers and the no-weather text.
		FlightInfoActivity flight = (FlightInfoActivity) phone.open(new Intent(main, FlightInfoActivity.class).putExtra("type", 2));
		Waits.until("the flight", () -> text(flight, R.id.airline_name).contains("KE851"));
		assertEquals("0", text(flight, R.id.num).replaceAll("\\D", ""));
		assertEquals("暂无天气数据", text(flight, R.id.weather_from));

		int id = StubServer.state().userByMobile("13710000009").id;
		// Every server token that maps to this user is removed, so the app's stored token no
		// longer works and the trip screen must show its login prompt.
		StubServer.state().tokens.values().removeIf(u -> u == id);
		WifiTravelActivity trip = (WifiTravelActivity) phone.open(new Intent(main, WifiTravelActivity.class));
		Waits.until("log in again", () -> Phone.find(trip.getWindow().getDecorView(), v -> v.getId() == R.id.token_layout && v.isShown()) != null);
	}
}
