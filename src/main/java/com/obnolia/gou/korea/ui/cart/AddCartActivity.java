/*
 * Shows a quantity picker for one CartGoods item passed in the launching Intent, then either adds
 * it to the cart or opens an order-confirmation screen. onCreate reads the goods, action type,
 * category, stock and limit from extras and fills the labels. onClick changes the quantity stored
 * in goods and the total shown, within stock and limit. doBuy acts on that stored quantity, and
 * onActivityResult decides whether to close and which result code to pass up.
 */
package com.obnolia.gou.korea.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.goods.GoodsPreferentialConfirmOrderActivity;

import java.util.ArrayList;

/**
 * 加入购物车或立即购买Activity
 */
public class AddCartActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "AddCartActivity";
	/**
	 * 点击加入购物车
	 */
	public static final int ACTION_ADD_CART = 100;
	/**
	 * 点击立即购买
	 */
	public static final int ACTION_NOW_BUY = 101;

	/**
	 * Extra keys; the type extra must be ACTION_ADD_CART or ACTION_NOW_BUY or the screen closes at
	 * once, and the category extra defaults to 1.
	 */
	public static final String ACTION_TYPE_PARAM = "action_type";
	public static final String ACTION_CATEGORY_PARAM = "action_category";

	private TextView tvNum;
	private TextView tvPrice;
	private TextView tvGoodsNum;
	private TextView tvLimitNum;
	private LinearLayout layoutMain;

	private Button btnAddCart;
	private Button btnCancel;
	private int type = 0;

	private int category = 0;

	/**
	 * Stock count from the "goodsnum" extra; the add button cannot raise the quantity above it.
	 */
	private int goodsNum;

	/**
	 * Per-purchase limit from the "limitNum" extra; it defaults to -1, and zero or below means no
	 * limit is applied.
	 */
	private int limitNum;
	private CartGoods goods;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_cart);
		initView();
		Intent intent = getIntent();
		// A missing "cart" extra leaves goods null; its first use inside the try below then
		// throws, and the screen closes with a toast.
		goods = (CartGoods) intent.getSerializableExtra("cart");
		type = intent.getIntExtra(ACTION_TYPE_PARAM, 0);
		category = intent.getIntExtra(ACTION_CATEGORY_PARAM, 1);
		goodsNum = intent.getIntExtra("goodsnum", 0);
		limitNum = intent.getIntExtra("limitNum", -1);
		switch (type) {
		case ACTION_ADD_CART:
			btnAddCart
					.setText(getResources().getString(R.string.add_cart));
			break;
		case ACTION_NOW_BUY:
			btnAddCart.setText(getResources().getString(R.string.buy_now));
			break;
		default:
			ToastUtils.show(this,
					getResources().getString(R.string.info_not_exist));
			finish();
			return;
		}
		try {

			String format = getResources().getString(R.string.format_cny);
			tvPrice.setText(String.format(format,
					ArithUtil.formatPrice(goods.getPrice())));
			// 库存
			format = getResources().getString(R.string.format_inventory);
			tvGoodsNum.setText(String.format(format, goodsNum));
			// With no stock the button is disabled, and negative stock is shown as 0.
			if (goodsNum <= 0) {
				btnAddCart.setEnabled(false);
				tvGoodsNum.setText(String.format(format, 0));
			}
			if (limitNum > 0) {
				format = getResources().getString(R.string.format_limit_num);
				tvLimitNum.setText(String.format(format, limitNum));
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this,
					getResources().getString(R.string.info_not_exist));
			finish();
		}
	}

	private void initView() {
		tvNum = (TextView) findViewById(R.id.cart_single_product_et_num);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvGoodsNum = (TextView) findViewById(R.id.tv_goodsNum);
		tvLimitNum = (TextView) findViewById(R.id.tv_limit_num);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		btnAddCart = (Button) findViewById(R.id.btn_buy);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnAddCart.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.cart_single_product_num_reduce)
				.setOnClickListener(this);
		findViewById(R.id.cart_single_product_num_add).setOnClickListener(this);
	}

	/**
	 * A touch whose y lies above the top of layoutMain closes the screen; every touch is consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		if (layoutMain.getTop() > y) {
			finish();
		}
		return true;
	};

	@Override
	public void onClick(View v) {
		double price = 0;
		String format = getResources().getString(R.string.format_cny);
		// The current quantity is read back from tvNum, so that view must hold a plain integer
		// before any button is pressed.
		int quantity = Integer.parseInt(tvNum.getText().toString().trim());
		switch (v.getId()) {
		case R.id.cart_single_product_num_reduce:

			// Quantity never drops below 1; at 1 the total is still recomputed for one unit.
			if (quantity > 1) {
				quantity--;
			}
			tvNum.setText(String.valueOf(quantity));
			// 修改价格显示
			goods.setQuantity(quantity);
			// The total is unit price times quantity, e.g. 12.5 × 3 = 37.5 before formatting.
			price = goods.getPrice() * goods.getQuantity();
			tvPrice.setText(String.format(format, ArithUtil
					.formatPrice(price)));
			break;
		case R.id.cart_single_product_num_add:
			// The raised value is tested before it is shown: with stock 3 and 3 displayed, 4 > 3
			// returns and nothing changes; a positive limit of 2 stops the step from 2 to 3 the
			// same way.
			quantity++;
			if (quantity > goodsNum) {
				return;
			}
			if (limitNum > 0) {
				if (quantity > limitNum) {
					return;
				}
			}
			tvNum.setText(String.valueOf(quantity));
			// 修改价格显示
			goods.setQuantity(quantity);
			price = goods.getPrice() * goods.getQuantity();
			tvPrice.setText(String.format(format, ArithUtil
					.formatPrice(price)));
			break;

		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_buy:
			doBuy();
			break;
		}
	}

	private void doBuy() {
		if (type == ACTION_NOW_BUY) {
			// 立即购买
			if (category == 1) {
				// Category 1 sends the item wrapped in a one-element list, category 2 sends the
				// bare object, and any other category does nothing.
				ArrayList<CartGoods> mList = new ArrayList<CartGoods>();
				mList.add(goods);
				Intent intent = new Intent();
				intent.setClass(AddCartActivity.this,
						GoodsConfirmActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("goods", mList);
				intent.putExtras(mBundle);
				// Both confirmation screens use request code 100, which equals ACTION_ADD_CART, so
				// onActivityResult handles the result from either.
				startActivityForResult(intent, 100);
			} else if (category == 2) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("goods", goods);
				intent.putExtras(mBundle);
				intent.setClass(AddCartActivity.this,
						GoodsPreferentialConfirmOrderActivity.class);
				startActivityForResult(intent, ACTION_ADD_CART);
			}

		} else {
			// 加入购物车
			goods.setChecked(1);
			CartController.getInstance().addGoodsShoppingCar(goods,
					new ResponseListener() {

						@Override
						public void onErrorResponse() {
							super.onErrorResponse();
							ToastUtil.getInstance()
									.show(getResources().getString(
											R.string.handle_error));
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							// Only a successful result closes the screen, returning 820 to the
							// caller; an unsuccessful one leaves it open with no message.
							if (result.isSuccess()) {
								setResult(820);
								finish();
							}

						}
					});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 814 and 817 are passed up before closing; 816, 200 and 801 close without setting a
		// result; any other code keeps this screen open.
		if (requestCode == ACTION_ADD_CART) {
			if (resultCode == 814) {
				setResult(814);
				finish();
			} else if (resultCode == 816) {
				finish();
			} else if (resultCode == 817) {
				setResult(817);
				finish();
			} else if (resultCode == 200) {
				finish();
			} else if (resultCode == 801) {
				finish();
			}
		}
	}
}
