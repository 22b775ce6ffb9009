package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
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
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.order.ContactInfoActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;
import stubserver.StubServer;

/** J38-J44: checkout, buy-now, payment, after payment, order lists, details and actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private final Phone phone = new Phone();
	private String token;

	@Before
	public void setUp() {
		Waits.server();
	}

	/** A later launch with a logged-in new user. */
	private State.User login(String mobile) {
		token = StubServer.state().signUp(mobile, "secret1");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).putBoolean("is_first_in", false).commit();
		RuntimeEnvironment.getApplication().onCreate();
		State.User u = StubServer.state().userByMobile(mobile);
		Waits.until("profile", () -> u.nickname.equals(TaiwanApplication.getInstance().getUserInfo().getNickname()));
		return u;
	}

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
		Waits.until(api.getUrl(), () -> reply.get() != null);
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
		return reply.get();
	}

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
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return type.cast(phone.open(next));
	}

	/** The shown list that has rows. */
	private static ListView list(Activity a) {
		return (ListView) Phone.find(a.getWindow().getDecorView(), v -> v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null);
	}

	private void result(Activity caller, Activity child) {
		Intent sent = shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(sent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void cartCheckoutWithContactAndCouponPlacesTheOrder() {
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
		Waits.until("price", () -> text(confirm, R.id.tv_footer_price).contains("¥217.9"));
		assertTrue(text(confirm, R.id.tv_freight).equals("¥0.0"));

		click(confirm, R.id.btn_footer_confirm); // no return flight yet
		assertEquals(confirm.getString(R.string.input_contact_info), ShadowToast.getTextOfLatestToast());
		ContactInfoActivity contact = started(confirm, ContactInfoActivity.class);
		((EditText) contact.findViewById(R.id.et_contact_name)).setText("Kim");
		((EditText) contact.findViewById(R.id.et_contact_mobile)).setText("13709000001");
		String back = LocalDate.now().plusDays(5).toString();
		((TextView) contact.findViewById(R.id.tv_back_date)).setText(back);
		((EditText) contact.findViewById(R.id.et_back_flightno)).setText("KE851");
		click(contact, R.id.tv_meun);
		Waits.until("flight", contact::isFinishing);
		result(confirm, contact);
		assertEquals("Kim", text(confirm, R.id.tv_contact_name));
		assertTrue(text(confirm, R.id.tv_back_site).contains("Incheon"));

		click(confirm, R.id.tv_coupon);
		CouponActivity coupons = started(confirm, CouponActivity.class);
		Waits.until("coupons", () -> list(coupons) != null && list(coupons).getAdapter().getCount() == 1);
		list(coupons).performItemClick(null, 0, 0);
		click(coupons, R.id.tv_meun);
		result(confirm, coupons);
		assertEquals("¥197.9", text(confirm, R.id.tv_footer_price));

		click(confirm, R.id.btn_footer_confirm);
		PaymentOrderActivity pay = phone.follow(PaymentOrderActivity.class);
		State.Order o = StubServer.state().orders.get(StubServer.state().orders.size() - 1);
		assertEquals(u.id, o.userId);
		assertEquals(197.9, o.totalPrice, 0.001);
		assertEquals(o.orderNum, pay.getIntent().getStringExtra("order_no"));
		assertTrue(text(pay, R.id.tv_total).contains("¥197.9"));
		assertTrue(u.cart.isEmpty());
	}
}
