/*
 * Runs end-to-end order flows under Robolectric against the stub server: cart checkout, buy-now
 * for welfare and tour items, payment through Alipay and WeChat, and the order list and detail
 * actions. Each test logs in through Phone, seeds data with server posts or by setting State
 * fields directly, then drives screens by clicking. started and Phone.follow open the next
 * screens, and result hands a finished screen's result back to its caller. Asynchronous loads are
 * awaited with Waits.until, and assertions compare the UI with StubServer.state(). The @After
 * method resets the static payment answers so no test inherits another's.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.goods.GoodsPreferentialConfirmOrderActivity;
import com.obnolia.gou.korea.ui.tour.TPOrderConfirmActivity;
import com.obnolia.gou.korea.ui.order.AirportSaveDetailActivity;
import com.obnolia.gou.korea.ui.order.AllOrderActivity;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;
import com.obnolia.gou.korea.ui.order.ContactInfoActivity;
import com.obnolia.gou.korea.ui.order.OrderCommentActivity;
import com.obnolia.gou.korea.ui.order.OrderState;
import com.obnolia.gou.korea.ui.order.RefundActivity;
import com.obnolia.gou.korea.ui.order.TourOrderDetailActivity;
import com.obnolia.gou.korea.ui.order.GoodsOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.AliPayClientActivity;
import com.obnolia.gou.korea.ui.payment.AlipayWebActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;
import com.obnolia.gou.korea.ui.payment.WechatPayActivity;
import com.alipay.sdk.app.PayTask;
import com.obnolia.gou.korea.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;
import stubserver.StubServer;

/** Checkout, buy-now, payment, after payment, order lists, details and actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Opens activities from intents and follows the screens they start.
	 */
	private final Phone phone = new Phone();
	/**
	 * Set by login. post sends it with every request.
	 */
	private String token;
	/**
	 * Set by checkout, so the paid-order test can return the payment result to the confirm screen
	 * that started payment.
	 */
	private GoodsConfirmActivity confirm;

	@After
	public void unpaid() {
		// Drains tasks still queued on the main looper so this test's posted work finishes before
		// the statics are reset.
		shadowOf(Looper.getMainLooper()).idle();
		// Static answer read during Alipay payment. Tests that expect a paid order set a success
		// string, and this puts the unpaid answer back.
		PayTask.answer = PayTask.UNPAID;
		WXAPIFactory.wxAppInstalled = false;
	}

	@Before
	public void setUp() throws ReflectiveOperationException {
		Waits.server();
		// ButterKnife takes one click a frame through a static flag that the frame's end sets again;
		// a test that ends right after a click leaves it unset for the next one in this class loader
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		// The field is static, so setBoolean takes a null target.
		enabled.setBoolean(null, true);
	}

	/** A later launch with a logged-in new user. */
	private State.User login(String mobile) {
		// The token is read from default shared preferences and is empty when none is stored.
		Phone.laterLaunch();
		State.User u = Phone.signedIn(mobile);
		token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
		return u;
	}

	/**
	 * kv alternates keys and values. For example, post(API.CART_ADD, "goodsId", "101", "quantity",
	 * "2") sends {token, goodsId=101, quantity=2}. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a "token" key would replace the stored one.
	 */
	private RequestResult post(API api, String... kv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		for (int k = 0; k < kv.length; k += 2) {
			params.put(kv[k], kv[k + 1]);
		}
		final AtomicReference<RequestResult> reply = new AtomicReference<RequestResult>();
		HttpRequest.getInstance().post(api, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				reply.set(result);
			}
		});
		// Only onResponse is overridden, and the reply must report success, so this suits setup
		// calls that are expected to succeed.
		Waits.until(api.getUrl(), () -> reply.get() != null);
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
		return reply.get();
	}

	/**
	 * Each call opens a new MainActivity through phone.
	 */
	private MainActivity main() {
		return (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Opens what the activity started, for its result. */
	private <T extends Activity> T started(Activity from, Class<T> type) {
		// Peeking leaves the intent queued. The class name is checked before the intent is opened
		// and cast.
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return type.cast(phone.open(next));
	}

	/** The shown list that has rows. */
	private static ListView list(Activity a) {
		// Callers test the result for null while waiting, since the list may not be shown or may
		// have no adapter yet.
		return (ListView) Phone.find(a.getWindow().getDecorView(), v -> v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null);
	}

	/** Picks a day in the date picker the view opens. */
	private static void pick(Activity a, int id, LocalDate day) {
		// The click opens the dialog, which is then read as the latest dialog.
		click(a, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0 and LocalDate months at 1, so May (5) is passed as 4.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener's posted work update the screen before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void result(Activity caller, Activity child) {
		// Delivers the child's result code and intent to the caller's onActivityResult, with the
		// child's own intent as the request.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A user whose trip has a return flight checks out one goods from the cart: the payment screen. */
	private PaymentOrderActivity checkout(String mobile, String goodsId) {
		// The contact and return flight are set on the server's user, because the confirm screen
		// asks for contact info without them (see the first cart test).
		State.User u = login(mobile);
		u.trip.contact = "Lee";
		u.trip.backFlightno = "KE851";
		u.trip.backDate = LocalDate.now().plusDays(3).toString();
		post(API.CART_ADD, "goodsId", goodsId, "quantity", "1");
		MainActivity main = main();
		main.findViewById(R.id.main_tab_shoppingcar).performClick();
		View settle = main.findViewById(R.id.fragment_cart).findViewById(R.id.btn_settle);
		// The settle button is enabled only once the cart has loaded.
		Waits.until("cart", settle::isEnabled);
		settle.performClick();
		confirm = phone.follow(GoodsConfirmActivity.class);
		// Confirming before the address and price load would act on an empty form.
		Waits.until("address and price", () -> confirm.findViewById(R.id.layout_address).isShown()
				&& text(confirm, R.id.tv_footer_price).length() > 0);
		click(confirm, R.id.btn_footer_confirm);
		return phone.follow(PaymentOrderActivity.class);
	}

	private static State.Order order(Activity pay) {
		// Looks up the order by the order_no extra the payment screen was opened with.
		return StubServer.state().order(pay.getIntent().getStringExtra("order_no"));
	}

	/** Chooses the payment at the row given and confirms. */
	private static void choose(PaymentOrderActivity pay, int row) {
		ListView methods = (ListView) pay.findViewById(R.id.lv_payment);
		// In these tests row 0 starts Alipay's client, row 1 WeChat and row 2 Alipay's web page.
		methods.performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
		click(pay, R.id.btn_confirm_payment);
	}

	@Test
	public void cartCheckoutWithContactAndCouponPlacesTheOrder() {
		// Adds 101 x2 and 202 x1 to the cart and redeems KOREA20 before opening the cart.
		State.User u = login("13709000001");
		post(API.CART_ADD, "goodsId", "101", "quantity", "2");
		post(API.CART_ADD, "goodsId", "202", "quantity", "1");
		post(API.EXCHANGE_COUPONS, "code", "KOREA20");
		MainActivity main = main();
		main.findViewById(R.id.main_tab_shoppingcar).performClick();
		View settle = main.findViewById(R.id.fragment_cart).findViewById(R.id.btn_settle);
		Waits.until("cart", settle::isEnabled);
		assertTrue(settle.performClick());
		GoodsConfirmActivity confirm = phone.follow(GoodsConfirmActivity.class);
		// 2 x 99 + 19.9 = 217.9, free delivery over 199
		Waits.until("price", () -> text(confirm, R.id.tv_footer_price).contains("¥217.90"));
		assertEquals("¥0.00", text(confirm, R.id.tv_freight));

		click(confirm, R.id.btn_footer_confirm); // no return flight yet
		// The same click shows the contact toast and starts ContactInfoActivity, which the next
		// line opens.
		assertEquals(confirm.getString(R.string.input_contact_info), ShadowToast.getTextOfLatestToast());
		ContactInfoActivity contact = started(confirm, ContactInfoActivity.class);
		// The contact form is prefilled with the account's mobile.
		Waits.until("default contact", () -> text(contact, R.id.et_contact_mobile).equals("13709000001"));
		((EditText) contact.findViewById(R.id.et_contact_name)).setText("Kim");
		pick(contact, R.id.tv_back_date, LocalDate.now().plusDays(5));
		((EditText) contact.findViewById(R.id.et_back_flightno)).setText("KE851");
		// tv_meun saves the form, and the screen then finishes.
		click(contact, R.id.tv_meun);
		Waits.until("flight", contact::isFinishing);
		// Once the result is delivered, the confirm screen shows the name and the return site.
		result(confirm, contact);
		assertEquals("Kim", text(confirm, R.id.tv_contact_name));
		assertTrue(text(confirm, R.id.tv_back_site).contains("Incheon"));

		click(confirm, R.id.tv_coupon);
		CouponActivity coupons = started(confirm, CouponActivity.class);
		Waits.until("coupons", () -> list(coupons) != null && list(coupons).getAdapter().getCount() == 1);
		list(coupons).performItemClick(null, 0, 0);
		click(coupons, R.id.tv_meun);
		result(confirm, coupons);
		// Picking the only coupon: ¥217.90 − ¥20.00 = ¥197.90.
		assertEquals("¥197.90", text(confirm, R.id.tv_footer_price));

		click(confirm, R.id.btn_footer_confirm);
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		// The newest order is the last one in the server's list.
		State.Order o = StubServer.state().orders.get(StubServer.state().orders.size() - 1);
		assertEquals(u.id, o.userId);
		assertEquals(197.9, o.totalPrice, 0.001);
		assertEquals(o.orderNum, pay.getIntent().getStringExtra("order_no"));
		assertTrue(text(pay, R.id.tv_total).contains("¥197.90"));
		// Placing the order empties the user's cart on the server.
		assertTrue(u.cart.isEmpty());
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
		PaymentOrderActivity pay = checkout("13709000002", "201");
		assertEquals("¥44.00", text(pay, R.id.tv_total)); // 29 and 15 delivery
		choose(pay, 0);
		AliPayClientActivity ali = started(pay, AliPayClientActivity.class);
		Waits.until("alipay", ali::isFinishing);
		result(pay, ali);
		assertEquals(pay.getString(R.string.alipay_order_canceled), ShadowToast.getTextOfLatestToast());
		// Status 1 is unpaid, so canceling Alipay leaves the order as it was.
		assertEquals(1, order(pay).status);
	}

	@Test
	public void wechatPaysOnlyWhereInstalledAndAnswersUnpaid() {
		PaymentOrderActivity pay = checkout("13709000003", "201");
		// WeChat not installed: a toast is shown and no screen is started.
		choose(pay, 1);
		assertEquals(pay.getString(R.string.wxappinstalled), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).peekNextStartedActivity());

		// Both the package in the shadow PackageManager and the static flag are set before trying
		// again.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		shadowOf(pay.getPackageManager()).installPackage(wechat);
		WXAPIFactory.wxAppInstalled = true;
		choose(pay, 1);
		WechatPayActivity wx = started(pay, WechatPayActivity.class);
		AtomicReference<Intent> answer = new AtomicReference<Intent>();
		// getNextStartedActivity consumes each intent, so other starts are skipped until
		// WXPayEntryActivity appears. Opening it delivers WeChat's answer, and the pay screen then
		// finishes.
		Waits.until("WeChat's answer", () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
				answer.set(next);
			}
			return answer.get() != null;
		});
		phone.open(answer.get());
		Waits.until("wechat", wx::isFinishing);
		result(pay, wx);
		assertEquals(pay.getString(R.string.alipay_order_canceled), ShadowToast.getTextOfLatestToast());
		assertEquals(1, order(pay).status);
	}

	@Test
	public void alipayWebOpensThePayPageOfTheOrder() {
		PaymentOrderActivity pay = checkout("13709000004", "201");
		choose(pay, 2);
		AlipayWebActivity web = started(pay, AlipayWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// A double's total is concatenated as Java prints it, e.g. 44.0 gives "total_fee=44.0".
		assertTrue(url, url.contains("out_trade_no=" + order(pay).orderNum) && url.contains("total_fee=" + order(pay).totalPrice));
	}

	@Test
	public void paidOrderShowsRelatedGoodsAndOpensItsDetail() {
		PaymentOrderActivity pay = checkout("13709000005", "101");
		// With this answer the client flow counts as paid, and the payment screen finishes.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		choose(pay, 0);
		AliPayClientActivity ali = started(pay, AliPayClientActivity.class);
		Waits.until("alipay", ali::isFinishing);
		// pay must return true, meaning the server marked the order paid before the result returns
		// to the app.
		assertTrue(StubServer.state().pay(order(pay).orderNum)); // the payment service's notice
		result(pay, ali);
		assertTrue(pay.isFinishing());
		// The payment result goes to the confirm screen kept by checkout, which then starts
		// PaymentSucceedActivity.
		result(confirm, pay);
		PaymentSucceedActivity done = started(confirm, PaymentSucceedActivity.class);
		GridView related = (GridView) done.findViewById(R.id.gv_goodslist);
		Waits.until("related goods", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		assertNotNull(Phone.withText(related, "Green tea toner"));
		click(done, R.id.btn_order);
		GoodsOrderDetailActivity detail = started(done, GoodsOrderDetailActivity.class);
		assertEquals(order(pay).id, detail.getIntent().getIntExtra("orderId", 0));
	}

	/** The detail screen of a welfare item or tour, as the app opens it, with its buy-now button loaded. */
	private Activity detail(int id, int category, String name) {
		// Category 6 opens a welfare item and 2 a tour. The name must appear before the buy-now
		// click counts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCombinDetailActivity.class);
		Activity detail = phone.open(intent.putExtra("id", id).putExtra("category", category));
		Waits.until("detail", () -> detail.findViewById(R.id.btn_buy_now).isShown() && Phone.withText(detail.getWindow().getDecorView(), name) != null);
		click(detail, R.id.btn_buy_now);
		return detail;
	}

	@Test
	public void welfareBuyNowIsCappedByTheLimitAndPlacesTheOrder() {
		State.User u = login("13709000006");
		// The go flight and date set here show up in the buy screen's travel date.
		u.trip.contact = "Choi";
		u.trip.goFlightno = "KE852";
		u.trip.goDate = LocalDate.now().plusDays(2).toString();
		detail(601, 6, "Welfare trial mask");
		GoodsPreferentialConfirmOrderActivity buy = phone.follow(GoodsPreferentialConfirmOrderActivity.class);
		Waits.until("address and delivery", () -> buy.findViewById(R.id.layout_address).isShown()
				&& text(buy, R.id.tv_freight).equals("¥5.00"));
		assertTrue(text(buy, R.id.tv_travel_date).contains("KE852"));
		click(buy, R.id.cart_single_product_num_add);
		assertEquals("1", text(buy, R.id.cart_single_product_et_num)); // one per person
		assertEquals("¥6.00", text(buy, R.id.tv_footer_price));
		// Clears ButterKnife's one-click-per-frame guard before the confirm click.
		shadowOf(Looper.getMainLooper()).idle();
		click(buy, R.id.btn_footer_confirm);
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		State.Order o = order(pay);
		assertEquals(6, o.category);
		assertEquals(u.id, o.userId);
		assertEquals(6.0, o.totalPrice, 0.001);
		// The trip's go flight is stored in the order's info map.
		assertEquals("KE852", o.info.get("goFlightno"));
		assertEquals("¥6.00", text(pay, R.id.tv_total));
	}

	@Test
	public void tourBuyNowWithDateCouponAndContactPlacesTheOrder() {
		login("13709000007");
		post(API.EXCHANGE_COUPONS, "code", "TOUR50");
		detail(401, 2, "Seoul palace day tour");
		TPOrderConfirmActivity buy = phone.follow(TPOrderConfirmActivity.class);
		Waits.until("contact", () -> text(buy, R.id.et_mobile).equals("13709000007"));
		// A confirm without a date is refused with the select_trip_date toast.
		click(buy, R.id.btn_footer_confirm);
		assertEquals(buy.getString(R.string.select_trip_date), ShadowToast.getTextOfLatestToast());
		LocalDate day = LocalDate.now().plusDays(40);
		pick(buy, R.id.layout_date, day);
		click(buy, R.id.cart_single_product_num_add);
		// Two people at ¥299 each = ¥598.00, and the order later stores num 2.
		assertEquals("¥598.00", text(buy, R.id.tv_footer_price));
		click(buy, R.id.layout_select_coupon);
		CouponActivity coupons = started(buy, CouponActivity.class);
		Waits.until("coupons", () -> list(coupons) != null && list(coupons).getAdapter().getCount() == 1);
		list(coupons).performItemClick(null, 0, 0);
		click(coupons, R.id.tv_meun);
		result(buy, coupons);
		// TOUR50 takes off ¥50: ¥598.00 − ¥50.00 = ¥548.00.
		assertEquals("¥548.00", text(buy, R.id.tv_footer_price));
		((EditText) buy.findViewById(R.id.et_contact)).setText("Park Jisoo");
		click(buy, R.id.btn_footer_confirm);
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		State.Order o = order(pay);
		assertEquals(2, o.category);
		assertEquals(2, o.num);
		assertEquals(548.0, o.totalPrice, 0.001);
		assertEquals("Park Jisoo", o.info.get("contact"));
		// LocalDate getters return ints, so the date has no zero padding, e.g. month 3 prints as
		// "3", not "03".
		assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), text(pay, R.id.tv_part1_value));
		assertEquals(text(pay, R.id.tv_part1_value), o.info.get("tourDate"));
	}

	/** An unpaid goods order placed through the server: its number. */
	private String goodsOrder(String goodsIds, String quantities) {
		// goodsIds and quantities are comma-terminated lists paired by position, such as
		// "201,202," with "1,1,". The regex keeps only the orderNum value; if the result has no
		// orderNum field, the text comes back unchanged.
		String back = LocalDate.now().plusDays(3) + " 19:00";
		return post(API.ORDER_ADD_GOODS_ORDER, "contact", "Han", "mobile", "13709000000", "returnTime", back, "returnAirportId", "1",
				"returnFlightno", "KE851", "goodsId", goodsIds, "quantity", quantities, "comments", "", "in", "1").getResult()
				.replaceAll(".*\"orderNum\":\"([^\"]+)\".*", "$1");
	}

	/**
	 * Books one place on tour 403, nine days ahead, and returns its order number the same way
	 * goodsOrder does.
	 */
	private String tourOrder() {
		return post(API.ORDER_TOUR_ADD, "contact", "Han", "mobile", "13709000000", "tourProductId", "403",
				"tourDate", LocalDate.now().plusDays(9).toString(), "num", "1", "comments", "").getResult()
				.replaceAll(".*\"orderNum\":\"([^\"]+)\".*", "$1");
	}

	/** The me tab's row opens the order list, loaded. */
	private AllOrderActivity orders(int row) {
		// row is a view id on the me tab. rows ≥ 0 means the adapter is set, and the activity must
		// not be finishing.
		MainActivity main = main();
		main.findViewById(R.id.main_tab_me).performClick();
		click(main, row);
		AllOrderActivity list = phone.follow(AllOrderActivity.class);
		Waits.until("orders", () -> list(list) != null && !list.isFinishing() && rows(list) >= 0);
		return list;
	}

	/** The order rows the list shows once loaded (the list's header and footer aside). */
	private static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.xListView);
		// Example: an adapter of 17 with one header and one footer gives 15 orders. It returns −1
		// while no adapter is set.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void openRow(Activity a, int row) {
		ListView l = (ListView) a.findViewById(R.id.xListView);
		// Offsetting by the header count makes row 0 the first order.
		l.performItemClick(null, row + l.getHeaderViewsCount(), 0);
	}

	@Test
	public void myOrdersByStatusAndCategoryOpenTheirDetails() {
		login("13709000008");
		String goods = goodsOrder("201,", "2,");
		String tour = tourOrder();
		// The paid tour leaves the goods order as the only unpaid one.
		assertTrue(StubServer.state().pay(tour));

		AllOrderActivity unpaid = orders(R.id.layout_wait_pay);
		Waits.until("unpaid orders", () -> rows(unpaid) == 1);
		assertNotNull(Phone.withText(unpaid.getWindow().getDecorView(), "Roasted seaweed snack"));
		openRow(unpaid, 0);
		GoodsOrderDetailActivity detail = started(unpaid, GoodsOrderDetailActivity.class);
		Waits.until("detail", () -> text(detail, R.id.order_no).contains(goods));
		assertTrue(text(detail, R.id.order_return_time).contains("KE851"));
		assertTrue(detail.findViewById(R.id.layout_foot_buy).isShown());

		AllOrderActivity all = orders(R.id.layout_order);
		Waits.until("all orders", () -> rows(all) == 2);
		// Clicking the title opens the category popup, which is read as the application's latest
		// popup window.
		all.findViewById(R.id.tv_title).performClick();
		PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) categories.getContentView().findViewById(R.id.listView);
		choices.performItemClick(null, 2, 0); // tour goods
		Waits.until("tour orders", () -> rows(all) == 1 && Phone.withText(all.getWindow().getDecorView(), "Seoul subway pass") != null);
		openRow(all, 0);
		TourOrderDetailActivity tourDetail = started(all, TourOrderDetailActivity.class);
		Waits.until("tour detail", () -> text(tourDetail, R.id.order_no).contains(tour));
		assertEquals("Seoul subway pass", text(tourDetail, R.id.tv_product_name));
	}

	/** The shown view of the list's first row with the given id. */
	private static View inRow(Activity list, int id) {
		return Phone.find(list.findViewById(R.id.xListView), v -> v.getId() == id && v.isShown());
	}

	/** Confirms the common dialog the app shows. */
	private static void yes() {
		// Clicks button_yes on the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
	}

	@Test
	public void goodsOrderIsPaidReceivedRatedAndDeletedFromTheList() {
		login("13709000009");
		String num = goodsOrder("201,202,", "1,1,");
		State.Order o = StubServer.state().order(num);
		AllOrderActivity all = orders(R.id.layout_order);
		Waits.until("order", () -> rows(all) == 1);
		// A new order shows status 1's text in its row.
		assertEquals(OrderState.getInstace().getTextState(all, 1), ((TextView) inRow(all, R.id.status)).getText().toString());
		inRow(all, R.id.operation).performClick(); // pay: validated, then the payment screen
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		assertEquals(num, pay.getIntent().getStringExtra("order_no"));
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		choose(pay, 0);
		AliPayClientActivity ali = started(pay, AliPayClientActivity.class);
		Waits.until("alipay", ali::isFinishing);
		assertTrue(StubServer.state().pay(num));
		result(pay, ali);
		// The payment screen's result reaches the list, which starts PaymentSucceedActivity.
		result(all, pay);
		PaymentSucceedActivity done = started(all, PaymentSucceedActivity.class);
		click(done, R.id.btn_home);
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Going home asks MainActivity for tab 1 through currentItem.
		assertEquals(1, home.getIntExtra("currentItem", 0));
		// The list reloads and the row shows status 2's text.
		Waits.until("paid status", () -> OrderState.getInstace().getTextState(all, 2).equals(((TextView) inRow(all, R.id.status)).getText().toString()));

		inRow(all, R.id.operation).performClick(); // confirm receipt
		yes();
		// The list finishes after receipt, and the server order moves to status 3.
		Waits.until("received", all::isFinishing);
		assertEquals(all.getString(R.string.receipted_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(3, o.status);

		AllOrderActivity toRate = orders(R.id.layout_evaluated);
		Waits.until("to rate", () -> rows(toRate) == 1);
		inRow(toRate, R.id.operation).performClick();
		OrderCommentActivity rate = started(toRate, OrderCommentActivity.class);
		// Submitting with nothing rated is refused with service_comment_empty.
		click(rate, R.id.btn_submit);
		assertEquals(rate.getString(R.string.service_comment_empty), ShadowToast.getTextOfLatestToast());
		for (int bar : new int[] {R.id.rb_pickup_way, R.id.rb_service_attitude, R.id.rb_shopping_experience}) {
			((RatingBar) rate.findViewById(bar)).setRating(4);
		}
		// Child 0 is goods 201 and child 1 is goods 202, as the comment checks below show.
		ListView goods = (ListView) rate.findViewById(R.id.listView);
		((RatingBar) goods.getChildAt(1).findViewById(R.id.rb_star)).setRating(3);
		((EditText) goods.getChildAt(0).findViewById(R.id.et_comment)).setText("Crispy");
		shadowOf(Looper.getMainLooper()).idle();
		click(rate, R.id.btn_submit);
		Waits.until("rated", rate::isFinishing);
		// Status 9 is rated. A goods row left unrated is stored with 5 stars and empty content.
		assertEquals(9, o.status);
		State.Comment first = comment(num, 201), second = comment(num, 202);
		assertEquals("Crispy", first.content);
		assertEquals(5, first.star);
		assertEquals("", second.content);
		assertEquals(3, second.star);

		AllOrderActivity rated = orders(R.id.layout_order);
		Waits.until("rated status", () -> OrderState.getInstace().getTextState(rated, 9).equals(((TextView) inRow(rated, R.id.status)).getText().toString()));
		openRow(rated, 0);
		GoodsOrderDetailActivity detail = started(rated, GoodsOrderDetailActivity.class);
		// For a rated order the menu offers delete_order.
		Waits.until("delete", () -> text(detail, R.id.tv_meun).equals(detail.getString(R.string.delete_order)));
		click(detail, R.id.tv_meun);
		yes();
		Waits.until("deleted", detail::isFinishing);
		assertTrue(o.deleted);
		result(rated, detail);
		// The list finishes once it gets the detail's result from the deletion.
		assertTrue(rated.isFinishing());
	}

	/**
	 * Returns the comment that matches both order number and goods id, or fails the test.
	 */
	private static State.Comment comment(String orderNum, int goodsId) {
		for (State.Comment c : StubServer.state().comments) {
			if (orderNum.equals(c.orderNum) && c.objectId == goodsId) {
				return c;
			}
		}
		throw new AssertionError("no comment on " + goodsId);
	}

	@Test
	public void detailsRefundAPaidOrderAndPayOrCancelUnpaidOnes() {
		login("13709000010");
		String paid = goodsOrder("101,", "1,");
		assertTrue(StubServer.state().pay(paid));
		String unpaid = goodsOrder("103,", "1,");
		String tour = tourOrder();

		AllOrderActivity all = orders(R.id.layout_order);
		Waits.until("orders", () -> rows(all) == 3);
		// The list shows newest first: row 0 is the tour, row 1 the unpaid order and row 2 the
		// paid one.
		openRow(all, 2);
		GoodsOrderDetailActivity detail = started(all, GoodsOrderDetailActivity.class);
		Waits.until("refund", () -> text(detail, R.id.tv_meun).equals(detail.getString(R.string.refund)));
		click(detail, R.id.tv_meun);
		RefundActivity refund = started(detail, RefundActivity.class);
		ListView reasons = (ListView) refund.findViewById(R.id.listView);
		Waits.until("reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
		// Reason row 1 is stored on the server as reason 2, and the order moves to status 5.
		reasons.performItemClick(null, 1, 0);
		click(refund, R.id.btn_submit);
		yes();
		Waits.until("refunded", refund::isFinishing);
		assertEquals(5, StubServer.state().order(paid).status);
		assertEquals(Integer.valueOf(2), StubServer.state().order(paid).reason);
		result(detail, refund);
		// After the refund result the detail reloads and shows status 5's text.
		Waits.until("refunding", () -> text(detail, R.id.order_status).equals(OrderState.getInstace().getTextState(detail, 5)));

		openRow(all, 1);
		GoodsOrderDetailActivity goods = started(all, GoodsOrderDetailActivity.class);
		Waits.until("cancel", () -> text(goods, R.id.tv_meun).equals(goods.getString(R.string.cancel_order)));
		click(goods, R.id.btn_footer_confirm); // pay: validated, then the payment screen
		// Validation runs before the payment screen starts, so the test waits for that intent to
		// be queued.
		Waits.until("payment", () -> PaymentOrderActivity.class.getName().equals(
				shadowOf(goods).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals(unpaid, started(goods, PaymentOrderActivity.class).getIntent().getStringExtra("order_no"));
		click(goods, R.id.tv_meun);
		yes();
		Waits.until("cancelled", () -> text(goods, R.id.tv_meun).equals(goods.getString(R.string.delete_order)));
		// Cancelling gives status 4 and switches the menu to delete_order.
		assertEquals(4, StubServer.state().order(unpaid).status);

		openRow(all, 0);
		TourOrderDetailActivity trip = started(all, TourOrderDetailActivity.class);
		Waits.until("tour cancel", () -> text(trip, R.id.tv_meun).equals(trip.getString(R.string.cancel_order)));
		click(trip, R.id.tv_meun);
		yes();
		// The tour cancel is checked only on the server's state.
		Waits.until("tour cancelled", () -> StubServer.state().order(tour).status == 4);
	}

	@Test
	public void payingAnOrderNoLongerUnpaidShowsTheServersRefusal() {
		login("13709000011");
		String num = goodsOrder("201,", "1,");
		AllOrderActivity all = orders(R.id.layout_wait_pay);
		Waits.until("order", () -> rows(all) == 1);
		assertTrue(StubServer.state().pay(num)); // paid meanwhile
		inRow(all, R.id.operation).performClick();
		// The server's refusal message reaches the user as a toast, and no payment screen is
		// started.
		Waits.until("refusal", () -> "this order can not be paid".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(all).peekNextStartedActivity());
	}

	@Test
	public void zeroTotalGoesStraightOnWithoutPaying() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOrderActivity.class);
		// Opened directly with a total of 0. Confirming finishes with result code 802 and starts
		// no payment app.
		PaymentOrderActivity pay = (PaymentOrderActivity) phone.open(intent.putExtra("category", 1).putExtra("goodsNum", 1)
				.putExtra("order_no", "KR0").putExtra("total_fee", 0d));
		click(pay, R.id.btn_confirm_payment);
		assertTrue(pay.isFinishing());
		assertEquals(802, shadowOf(pay).getResultCode());
		assertNull(shadowOf(pay).peekNextStartedActivity());
	}

	@Test
	public void wifiAndLuggageOrdersOpenTheirDetailsAndADeletedOneLeavesTheList() {
		login("13709000012");
		String day = LocalDate.now().plusDays(4).toString(), back = LocalDate.now().plusDays(8).toString();
		// Both orders are posted straight to the server, and their numbers are taken from the
		// results.
		String wifi = post(API.ORDER_WIFI_ADD, "contact", "Han", "mobile", "13709000012", "arriveTime", day + " 12:20", "arriveAirportId", "1",
				"arriveFlightno", "KE852", "returnTime", back + " 19:00", "returnAirportId", "1", "returnFlightno", "KE851", "quantity", "1",
				"deliveryId", "2", "comments", "").getResult().replaceAll(".*\"orderNum\":\"([^\"]+)\".*", "$1");
		String luggage = post(API.ORDER_AIRPORT_SAVE_ORDER_ADD, "contact", "Han", "mobile", "13709000012", "returnTime", back + " 19:00",
				"returnAirportId", "1", "returnFlightno", "KE851", "shopName", "Myeongdong shop", "shopPhone", "0212345678", "quantity", "2",
				"deliveryId", "6", "comments", "").getResult().replaceAll(".*\"orderNum\":\"([^\"]+)\".*", "$1");
		AllOrderActivity all = orders(R.id.layout_order);
		Waits.until("orders", () -> rows(all) == 2);
		// Newest first again: row 1 is the older WiFi order and row 0 the luggage order.
		openRow(all, 1);
		WiFiOrderDetailActivity wifiDetail = started(all, WiFiOrderDetailActivity.class);
		Waits.until("wifi detail", () -> text(wifiDetail, R.id.order_no).contains(wifi));
		openRow(all, 0);
		AirportSaveDetailActivity luggageDetail = started(all, AirportSaveDetailActivity.class);
		Waits.until("luggage detail", () -> text(luggageDetail, R.id.order_no).contains(luggage));
		// The first menu click and confirm cancel the order, and its label turns into
		// delete_order. The second click and confirm delete it.
		click(luggageDetail, R.id.tv_meun);
		yes();
		Waits.until("cancelled", () -> text(luggageDetail, R.id.tv_meun).equals(luggageDetail.getString(R.string.delete_order)));
		click(luggageDetail, R.id.tv_meun);
		yes();
		Waits.until("deleted", luggageDetail::isFinishing);
		result(all, luggageDetail);
		// After the result the list reloads with one order left.
		Waits.until("gone from the list", () -> rows(all) == 1);
	}

	@Test
	public void theListLoadsTheNextPageFromItsFooter() {
		login("13709000013");
		// Sixteen orders: the first page shows 15 and the footer loads the 16th.
		for (int k = 0; k < 16; k++) {
			goodsOrder("202,", "1,");
		}
		AllOrderActivity all = orders(R.id.layout_wait_pay);
		Waits.until("first page", () -> rows(all) == 15);
		ListView list = (ListView) all.findViewById(R.id.xListView);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the list's own footer
		assertTrue(footer.performClick());
		Waits.until("second page", () -> rows(all) == 16);
	}
}
