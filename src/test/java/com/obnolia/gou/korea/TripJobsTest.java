package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.wifiservice.ConfirmOrderActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiInfoEditActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.State;
import stubserver.StubServer;

/** J45-J47: WiFi rental, my trip, scanning the router's QR code. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

	private static final String GO = LocalDate.now().plusDays(10).toString(), BACK = LocalDate.now().plusDays(13).toString();

	private final Phone phone = new Phone();

	@Before
	public void setUp() {
		Waits.server();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_first_in", false).commit();
	}

	/** A logged-in user on the main screen. */
	private MainActivity login(String mobile) {
		String token = StubServer.state().signUp(mobile, "secret1");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).commit();
		RuntimeEnvironment.getApplication().onCreate();
		String nickname = StubServer.state().userByMobile(mobile).nickname;
		Waits.until("profile", () -> nickname.equals(TaiwanApplication.getInstance().getUserInfo().getNickname()));
		return (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button_yes).performClick();
	}

	private State.Order wifiOrder(String mobile) {
		State.User u = StubServer.state().userByMobile(mobile);
		State.Order last = null;
		for (State.Order o : StubServer.state().orders) {
			last = o.userId == u.id && o.category == 3 ? o : last;
		}
		return last;
	}

	@Test
	public void wifiIsRentedFromTheTripScreenThenCancelledAndDeleted() {
		MainActivity main = login("13710000001");
		main.findViewById(R.id.wifi_service).performClick();
		WifiTravelActivity trip = phone.follow(WifiTravelActivity.class);
		Waits.until("no WiFi yet", () -> trip.findViewById(R.id.layout_nowifi).isShown());
		trip.findViewById(R.id.btn_order).performClick();
		GoodsCombinDetailActivity goods = phone.follow(GoodsCombinDetailActivity.class);
		Waits.until("the WiFi product", () -> Phone.withText(goods.getWindow().getDecorView(), "Korea pocket WiFi") != null);
		goods.findViewById(R.id.btn_buy_now).performClick();

		WifiInfoEditActivity edit = phone.follow(WifiInfoEditActivity.class);
		Waits.until("the default address", () -> text(edit, R.id.et_contact_mobile).equals("13710000001"));
		((TextView) edit.findViewById(R.id.et_contact_name)).setText("Kim Minsu");
		((TextView) edit.findViewById(R.id.tv_go_date)).setText(GO);
		((TextView) edit.findViewById(R.id.et_go_flightno)).setText("KE852");
		((TextView) edit.findViewById(R.id.tv_back_date)).setText(BACK);
		((TextView) edit.findViewById(R.id.et_back_flightno)).setText("KE851");
		edit.findViewById(R.id.btn_sumbit).performClick();

		ConfirmOrderActivity confirm = phone.follow(ConfirmOrderActivity.class);
		assertEquals("12:20 Incheon International Airport T1", text(confirm, R.id.tv_travel_site));
		assertEquals("19:00 Incheon International Airport T1", text(confirm, R.id.tv_back_site));
		assertEquals("4", text(confirm, R.id.tv_day_num).replaceAll("\\D", ""));
		confirm.findViewById(R.id.cart_single_product_num_add).performClick();
		assertEquals("2", text(confirm, R.id.cart_single_product_et_num));
		confirm.findViewById(R.id.btn_footer_confirm).performClick();
		confirmDialog();
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		State.Order o = wifiOrder("13710000001");
		assertEquals(pay.getIntent().getStringExtra("order_no"), o.orderNum);
		assertEquals(2, o.num);
		assertEquals(4, o.days);
		assertEquals(1, o.status);

		// the trip screen now shows the unpaid order; its detail cancels it, then deletes it
		WifiTravelActivity trip2 = (WifiTravelActivity) phone.open(new Intent(main, WifiTravelActivity.class));
		Waits.until("the WiFi order", () -> trip2.findViewById(R.id.layout_mifi).isShown());
		assertEquals("Korea pocket WiFi", text(trip2, R.id.tv_product_name));
		assertEquals(GO + " KE852", text(trip2, R.id.tv_go_date));
		trip2.findViewById(R.id.layout_mifi).performClick();
		WiFiOrderDetailActivity detail = phone.follow(WiFiOrderDetailActivity.class);
		Waits.until("the order", () -> text(detail, R.id.order_no).contains(o.orderNum));
		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		Waits.until("cancelled", () -> o.status == 4 && text(detail, R.id.tv_meun).equals(detail.getString(R.string.delete_order)));
		detail.findViewById(R.id.tv_meun).performClick();
		confirmDialog();
		Waits.until("deleted", detail::isFinishing);
		assertTrue(o.deleted);
	}
}
