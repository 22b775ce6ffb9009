/*
 * Drives the cart flows end to end under Robolectric against the stub server. Screens are opened
 * through a shared Phone, taps are made on real views, and Waits.until polls until the app's
 * asynchronous work shows. A guest's cart lives in the default shared preferences under "cart",
 * while a logged-in user's cart is the stub server's State.User.cart map, so each test checks
 * whichever side its flow should change. Helpers chain: detail() reaches goods 101 from the home
 * grid, then addToCart() and logIn() open their screen with next(), which records the intent in
 * request so the result can later be handed back to the caller.
 */
package com.obnolia.gou.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.cart.AddCartActivity;
import com.obnolia.gou.korea.ui.cart.CartEditNumDialogFragment;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Add to cart, the cart tab, check out, a guest's cart merged at login. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	private final Phone phone = new Phone();
	/**
	 * Kept from detail() so a test can later run the detail screen through pause and resume.
	 */
	private ActivityController<GoodsDetailActivity> detailController;
	/** The intent of the screen last opened by next(). */
	private Intent request;

	@Before
	public void setUp() {
		Waits.server();
		Phone.laterLaunch();
	}

	/** A user logged in at the app's start; returns the server's user. */
	private static State.User loggedIn(String mobile) {
		return Phone.signedIn(mobile);
	}

	private MainActivity main() {
		return (MainActivity) phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** From the home page's goods grid, the detail screen of its first goods (101), loaded. */
	private GoodsDetailActivity detail() {
		int position = 0;
		MainActivity main = main();
		GridView goods = (GridView) main.findViewById(R.id.fragment_home).findViewById(R.id.gv_goodslist);
		Waits.until("home goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > position);
		// The item click only queues the started intent; the detail screen is then built from it
		// through its own controller, not through phone, so its lifecycle stays under the test's
		// control.
		goods.performItemClick(goods.getAdapter().getView(position, null, goods), position, position);
		detailController = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		GoodsDetailActivity detail = detailController.get();
		// Both must hold: the add button enabled and 101's catalogue name shown somewhere in the
		// window.
		Waits.until("goods detail", () -> detail.findViewById(R.id.btn_add_cart).isEnabled()
				&& Phone.withText(detail.getWindow().getDecorView(), name(101)) != null);
		return detail;
	}

	private static String name(int goodsId) {
		// Linear scan of the stub catalogue's goods array; null when no entry has that id.
		for (com.google.gson.JsonElement e : StubServer.state().cat.getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("id").getAsInt() == goodsId) {
				return e.getAsJsonObject().get("name").getAsString();
			}
		}
		return null;
	}

	/** Adds the goods shown on the detail screen: + pressed (quantity-1) times, then the add button. */
	private void addToCart(GoodsDetailActivity detail, int quantity) {
		detail.findViewById(R.id.btn_add_cart).performClick();
		AddCartActivity add = (AddCartActivity) next(detail);
		for (int i = 1; i < quantity; i++) {
			add.findViewById(R.id.cart_single_product_num_add).performClick();
		}
		add.findViewById(R.id.btn_buy).performClick();
		// The picker finishes itself once the add succeeds; Robolectric does not carry results
		// between activities, so its result code is handed to the detail screen by hand, keyed by
		// the recorded request.
		Waits.until("added", add::isFinishing);
		shadowOf(detail).receiveResult(request, shadowOf(add).getResultCode(), null);
	}

	/** Opens the screen the caller started, its intent passed through a parcel as on a phone. */
	private Activity next(Activity caller) {
		// Taking the intent removes it from the caller's queue of started activities. Writing it
		// to a parcel and reading it back puts the extras through the same serialisation as on a
		// device, so an extra that cannot be parcelled fails here.
		request = shadowOf(caller).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		request.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return phone.open(copy);
	}

	private static String badge(Activity detail) {
		return ((TextView) detail.findViewById(R.id.goods_num)).getText().toString();
	}

	@Test
	public void guestAddsTheChosenQuantityToTheLocalCart() {
		GoodsDetailActivity detail = detail();
		addToCart(detail, 3);
		assertEquals(detail.getString(R.string.add_goods_cart_success), ShadowToast.getTextOfLatestToast());
		// 3 and then 2 more of the same goods: the badge sums them to 5, and the stored cart holds
		// 101 with quantity 5.
		assertEquals("3", badge(detail));
		addToCart(detail, 2);
		assertEquals("5", badge(detail));
		String stored = PreferenceManager.getDefaultSharedPreferences(detail).getString("cart", "");
		assertTrue(stored, stored.contains("\"id\":101") && stored.contains("\"quantity\":5"));

		detail.findViewById(R.id.layout_cart).performClick();
		Activity cartScreen = next(detail);
		View cart = cartScreen.findViewById(R.id.fragment_container);
		// Five of 101 at ¥99 each (the unit price pickerStopsAtTheStock implies, 50 × 99 = 4950)
		// make ¥495; the group's ¥20 off at ¥200 brings it to ¥475.
		waitTotal(cart, "¥475.00");
		assertEquals("×5", text(line(cart, 101), R.id.tv_goods_num));
		cart.findViewById(R.id.iv_back).performClick();
		assertTrue(cartScreen.isFinishing());
	}

	@Test
	public void pickerStopsAtTheStock() {
		GoodsDetailActivity detail = detail();
		detail.findViewById(R.id.btn_add_cart).performClick();
		AddCartActivity add = (AddCartActivity) next(detail);
		// 55 presses are more than the stock of 50, so the count stops at 50 and the price is 50 ×
		// ¥99 = ¥4950.
		for (int i = 0; i < 55; i++) {
			add.findViewById(R.id.cart_single_product_num_add).performClick();
		}
		assertEquals("50", text(add.getWindow().getDecorView(), R.id.cart_single_product_et_num));
		assertEquals("¥4950.00", text(add.getWindow().getDecorView(), R.id.tv_price));
	}

	@Test
	public void expiredLoginOnAddLogsOutWithTheErrorToast() {
		State.User u = loggedIn("13706000008");
		GoodsDetailActivity detail = detail();
		// Removes the server's token entry for this user, so the token the app still holds is no
		// longer accepted.
		StubServer.state().tokens.values().remove(u.id);
		detail.findViewById(R.id.btn_add_cart).performClick();
		AddCartActivity add = (AddCartActivity) next(detail);
		add.findViewById(R.id.btn_buy).performClick();
		Waits.until("error toast", () -> add.getString(R.string.handle_error).equals(ShadowToast.getTextOfLatestToast()));
		// The failed add logs the user out and blanks the stored token, while the server cart
		// stays empty and the picker stays open.
		assertFalse(TaiwanApplication.getInstance().getUserInfo().isLogin());
		assertEquals("", MyPreferenceManager.getInstance().getString("token", null));
		assertTrue(u.cart.isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void loggedInUserAddsToTheServerCart() {
		State.User u = loggedIn("13706000001");
		GoodsDetailActivity detail = detail();
		addToCart(detail, 2);
		assertEquals(2, u.cart.get(101).quantity);
		assertEquals("2", badge(detail));
	}

	/** A guest's cart from an earlier launch, as the app keeps it: lines "id:quantity:checked". */
	private static void guestCart(String... lines) {
		// Each line becomes its own activityGoods group with one goods, so "101:2:1" yields
		// {"goods":[{"id":101,"quantity":2,"checked":1}]}; commit() writes synchronously, so the
		// value is stored before any screen reads it.
		StringBuilder goods = new StringBuilder();
		for (String line : lines) {
			String[] f = line.split(":");
			goods.append(goods.length() == 0 ? "" : ",").append("{\"goods\":[{\"id\":").append(f[0])
					.append(",\"quantity\":").append(f[1]).append(",\"checked\":").append(f[2]).append("}]}");
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cart", "{\"activityGoods\":[" + goods + "]}").commit();
	}

	/** The main screen's cart tab, opened and loaded. */
	private View cartTab() {
		MainActivity main = main();
		main.findViewById(R.id.main_tab_shoppingcar).performClick();
		View cart = main.findViewById(R.id.fragment_cart);
		// The tab counts as loaded once its progress layout is no longer shown.
		Waits.until("cart", () -> !cart.findViewById(R.id.progress_layout).isShown());
		return cart;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown line of a goods in the cart. */
	private static View line(View cart, int goodsId) {
		String name = name(goodsId);
		// Only a shown layout_goods whose tv_name equals the catalogue name counts, so a line that
		// has been removed is no longer found.
		return Phone.find(cart, v -> v.getId() == R.id.layout_goods && v.isShown() && name.equals(text(v, R.id.tv_name)));
	}

	/** A tap, then the main looper idles as between a user's taps (ButterKnife drops a click until then). */
	private static void tap(View view) {
		assertTrue(view.isShown());
		view.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void waitTotal(View cart, String total) {
		try {
			Waits.until("total " + total, () -> total.equals(text(cart, R.id.tv_total)));
		} catch (AssertionError e) {
			// On timeout the error carries the total actually shown and a dump of the cart's view
			// tree.
			throw new AssertionError(text(cart, R.id.tv_total) + "\n" + Phone.tree(cart), e);
		}
	}

	@Test
	public void cartTabShowsGroupsTotalsSelectionAndNewQuantities() {
		State.User u = loggedIn("13706000002");
		u.cart.put(101, new State.CartLine(1, 1));
		u.cart.put(103, new State.CartLine(1, 1));
		u.cart.put(102, new State.CartLine(1, 1));
		View cart = cartTab();
		// At one each, 101 (¥99), 103 (¥219) and 102 (¥150) make the ¥468 amount; less ¥20 the
		// total is ¥448.
		waitTotal(cart, "¥448.00");
		// 103 on its own, 101 and 102 in their activity's group, whose 200 reached takes 20 off
		assertEquals(2, ((ListView) cart.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("总额：¥468.00", text(cart, R.id.tv_amount));
		assertEquals("优惠：¥20.00", text(cart, R.id.tv_js));

		// Unchecking 103 leaves 99 + 150 = 249, still at least 200, so 249 − 20 = 229, and the
		// server line gets checked = 0.
		line(cart, 103).findViewById(R.id.cb_selected).performClick();
		waitTotal(cart, "¥229.00");
		assertEquals(0, u.cart.get(103).checked);
		assertFalse(((CheckBox) cart.findViewById(R.id.cb_all)).isChecked());
		// Select-all goes through tap() so the click is not dropped; it checks 103 again on the
		// server.
		tap(cart.findViewById(R.id.cb_all));
		waitTotal(cart, "¥448.00");
		assertEquals(1, u.cart.get(103).checked);

		// The quantity opens the edit dialog; + then OK sets 102 to 2: 99 + 219 + 300 = 618, less
		// 20 = 598.
		line(cart, 102).findViewById(R.id.tv_goods_num).performClick();
		Waits.until("quantity dialog", () -> dialog(cart) != null);
		View dialog = dialog(cart).getView();
		dialog.findViewById(R.id.cart_single_product_num_add).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		waitTotal(cart, "¥598.00");
		assertEquals(2, u.cart.get(102).quantity);
		assertEquals("×2", text(line(cart, 102), R.id.tv_goods_num));
	}

	private static CartEditNumDialogFragment dialog(View cart) {
		// Finds the dialog on the main screen's support fragment manager by its tag; null until it
		// has been added.
		return (CartEditNumDialogFragment) ((MainActivity) cart.getContext()).getSupportFragmentManager()
				.findFragmentByTag("CartEditNumDialogFragment");
	}

	@Test
	public void quantityDialogKeepsOneToTwoHundred() {
		guestCart("103:1:1");
		View cart = cartTab();
		line(cart, 103).findViewById(R.id.tv_goods_num).performClick();
		Waits.until("quantity dialog", () -> dialog(cart) != null);
		View dialog = dialog(cart).getView();
		EditText quantity = (EditText) dialog.findViewById(R.id.et_quantity);
		// At 1 the minus button leaves 1, and typed values are clamped as they are set: 250
		// becomes 200 and 0 becomes 1.
		dialog.findViewById(R.id.cart_single_product_num_reduce).performClick();
		assertEquals("1", quantity.getText().toString());
		quantity.setText("250");
		assertEquals("200", quantity.getText().toString());
		quantity.setText("0");
		assertEquals("1", quantity.getText().toString());
	}

	@Test
	public void guestDeletesOneLineByLongPressThenTheRestInEditModeAndTheEmptyCartLeadsToTab1() {
		guestCart("101:1:1", "103:1:1", "102:2:1");
		View cart = cartTab();
		// 99 + 219 + 2 × 150 = 618, less 20 = 598; once 101 is gone, 219 + 300 = 519, less 20 =
		// 499.
		waitTotal(cart, "¥598.00");
		line(cart, 101).performLongClick();
		// The long press's dialog is posted, so the looper is idled before item 0 of the latest
		// alert dialog is chosen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Waits.until("101 deleted", () -> line(cart, 101) == null);
		waitTotal(cart, "¥499.00");
		String stored = PreferenceManager.getDefaultSharedPreferences(cart.getContext()).getString("cart", "");
		assertFalse(stored, stored.contains("\"id\":101"));

		// Edit mode shows the delete bar; checking both remaining lines turns on delete-all by
		// itself.
		tap(cart.findViewById(R.id.tv_edit));
		assertTrue(cart.findViewById(R.id.layout_delete).isShown());
		tap(line(cart, 103).findViewById(R.id.cb_edit));
		tap(line(cart, 102).findViewById(R.id.cb_edit));
		assertTrue(((CheckBox) cart.findViewById(R.id.cb_delete_all)).isChecked());
		tap(cart.findViewById(R.id.btn_delete));
		confirm();
		Waits.until("empty cart", () -> cart.findViewById(R.id.cart_empty).isShown());

		// From the empty cart, btn_go switches the main screen to tab 1.
		cart.findViewById(R.id.btn_go).performClick();
		MainActivity main = (MainActivity) cart.getContext();
		Waits.until("tab 1", main.findViewById(R.id.fragment_buy)::isShown);
	}

	/** Answers yes in the confirmation dialog shown. */
	private static void confirm() {
		// Takes the first dialog that is still showing and has a yes button, and fails when there
		// is none.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.button_yes) != null) {
				d.findViewById(R.id.button_yes).performClick();
				return;
			}
		}
		throw new AssertionError("no confirmation");
	}

	@Test
	public void loggedInEditModeDeletesOnTheServer() {
		State.User u = loggedIn("13706000003");
		u.cart.put(101, new State.CartLine(1, 1));
		u.cart.put(103, new State.CartLine(1, 1));
		View cart = cartTab();
		Waits.until("lines", () -> line(cart, 103) != null);
		tap(cart.findViewById(R.id.tv_edit));
		// Delete-all selects both lines, and the deletion reaches the server cart.
		tap(cart.findViewById(R.id.cb_delete_all));
		tap(cart.findViewById(R.id.btn_delete));
		confirm();
		Waits.until("server cart emptied", u.cart::isEmpty);
		Waits.until("empty cart", () -> cart.findViewById(R.id.cart_empty).isShown());
	}

	@Test
	public void settleOpensTheConfirmationWithTheCheckedLines() {
		State.User u = loggedIn("13706000004");
		u.cart.put(103, new State.CartLine(2, 1));
		u.cart.put(104, new State.CartLine(1, 0));
		View cart = cartTab();
		// 103 ×2 is checked (2 × 219 = 438) and 104 is unchecked, so only one line goes into the
		// "goods" extra.
		waitTotal(cart, "¥438.00");
		cart.findViewById(R.id.btn_settle).performClick();
		Intent confirm = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
		assertEquals(GoodsConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(2, confirm.getIntExtra("in", 0));
		assertEquals(1, ((List<?>) confirm.getSerializableExtra("goods")).size());
		// The confirmation screen, opened from that intent, prices the order at the same ¥438.
		View order = phone.open(confirm).getWindow().getDecorView();
		Waits.until("order priced", () -> "¥438.00".equals(text(order, R.id.tv_good_total)));
	}

	@Test
	public void settleRightAfterUncheckingTheLastLineGivesTheToastThenIsDisabled() {
		State.User u = loggedIn("13706000005");
		u.cart.put(103, new State.CartLine(1, 1));
		View cart = cartTab();
		waitTotal(cart, "¥219.00");
		line(cart, 103).findViewById(R.id.cb_selected).performClick();
		// Settle is pressed right after the uncheck, before the button is disabled; it must still
		// refuse with the toast and start nothing.
		cart.findViewById(R.id.btn_settle).performClick();
		assertEquals(cart.getContext().getString(R.string.select_buy_goods), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) cart.getContext()).getNextStartedActivity());
		Waits.until("settle disabled", () -> !cart.findViewById(R.id.btn_settle).isEnabled());
		assertEquals(0, u.cart.get(103).checked);
	}

	/** Logs in on the login screen the caller started, and hands its result back to the caller. */
	private void logIn(Activity caller, String mobile) {
		LoginActivity login = (LoginActivity) next(caller);
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd1)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes on success; its result code goes back to the caller with the
		// request that next() recorded.
		Waits.until("logged in", login::isFinishing);
		shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), null);
	}

	/** An account the guest has not logged in with on this phone. */
	private static State.User account(String mobile) {
		// Signs up on the stub server only, so the phone holds no login for the account.
		StubServer.state().signUp(mobile, "secret1");
		return StubServer.state().userByMobile(mobile);
	}

	@Test
	public void guestLogsInToSettleAndTheirCartIsMergedIntoTheAccount() {
		State.User u = account("13706000006");
		u.cart.put(101, new State.CartLine(1, 1));
		guestCart("101:2:1", "103:1:1");
		View cart = cartTab();
		// The guest cart: 2 × 99 + 219 = 417; 101's group is under 200, so no discount.
		waitTotal(cart, "¥417.00");
		cart.findViewById(R.id.btn_settle).performClick();
		logIn((Activity) cart.getContext(), "13706000006");
		Intent confirm = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
		assertEquals(GoodsConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(2, ((List<?>) confirm.getSerializableExtra("goods")).size());
		// After the login the guest's lines are merged into the account, which ends with 101 at 2
		// and 103 at 1, and the confirmation gets both checked lines.
		Waits.until("merged", () -> u.cart.size() == 2);
		assertEquals(2, u.cart.get(101).quantity);
		assertEquals(1, u.cart.get(103).quantity);
	}

	@Test
	public void guestCartMergedAtLoginShowsOnTheBadge() {
		State.User u = account("13706000007");
		u.cart.put(103, new State.CartLine(1, 1));
		GoodsDetailActivity detail = detail();
		addToCart(detail, 2);
		detail.findViewById(R.id.btn_buy_now).performClick();
		logIn(detail, "13706000007");
		// goods_category_sum reaches 3: 103 ×1 from the server plus 101 ×2 from the guest cart.
		Waits.until("merged", () -> u.cart.size() == 2 && MyPreferenceManager.getInstance().getInt("goods_category_sum", 0) == 3);
		assertEquals(2, u.cart.get(101).quantity);
		// back on the detail screen from the buy-now picker it opened
		assertTrue(next(detail) instanceof AddCartActivity);
		// The badge is read only after a pause and resume of the detail screen, as when the user
		// comes back to it.
		detailController.pause().resume();
		assertEquals("3", badge(detail));
	}
}
