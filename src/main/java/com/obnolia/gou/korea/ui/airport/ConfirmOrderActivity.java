/*
 * Shows the airport delivery order received from the form screen, lets the user change the
 * quantity and pick coupons, and submits the order. onCreate binds the views, reads the
 * SubmitAirportSave extra in init and requests the delivery mode. Each change of quantity,
 * delivery price or coupon goes through initPrice, which recomputes goodsPrice and totalPrice from
 * the shared fields. onConfirm asks for confirmation; submint then posts the order and, depending
 * on the server's total, opens payment or the success screen. Results from those screens and from
 * the coupon picker all arrive on request code 100 and are told apart by result code.
 */
package com.obnolia.gou.korea.ui.airport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.SubmitAirportSave;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.AirportSaveDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/*** 配送方式 **/
	@Bind(R.id.tv_delivery_method)
	TextView deliveryMethod;

	/*** 优惠券 **/
	@Bind(R.id.tv_coupon)
	TextView tvCoupon;

	/*** 提交订单 **/
	@Bind(R.id.btn_confirm)
	Button btnConfirm;

	private TextView tvContacts;// 联系人、手机号码

	private TextView tvShopName;// 购买店铺

	private TextView tvShopPhone;// 购买店铺电话

	private TextView tvBackDate;// 返程航班

	private TextView tvBackSite;// 返回目的地

	private TextView tvRemark;// 备注

	private TextView tvPrice;// 价格、币种

	private TextView tvUnitPrice;// 单价

	private TextView tvDayNum;// 天数

	private TextView tvNum;// 数量

	private ImageButton ibtnReduceNum;// 减数量

	private ImageButton ibtnAddNum;// 加数量

	private SubmitAirportSave submitAirportSave;// 送全球机场

	/**
	 * Stays 0 until getDeliveryMode succeeds, so the first price shown by init excludes delivery.
	 */
	private double deliveryPrice = 0;// 配送方式价格

	private AirportServiceController airportServiceController;

	private int days;// 天数

	private double goodsPrice;// 产品价格（单价*天数*数量）

	private double totalPrice;// 总的价格

	private int couponNum;// 选择优惠券数量

	private double couponPrice;// 选择优惠券金额

	/**
	 * Set from the submit response and reused by paymentSucceed and by the 815 result branch; it
	 * is 0 before any order is submitted.
	 */
	private int orderId;

	/**
	 * Coupon selection state that the coupon picker hands back and is given again on the next
	 * pick; it is null until the first pick.
	 */
	private ArrayList<String> canUseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_airport_confirm_order,
				R.string.confirm_order);
		// 默认隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ButterKnife.bind(this);
		// 初始化
		airportServiceController = new AirportServiceController(this);

		tvContacts = (TextView) findViewById(R.id.tv_contacts);
		tvShopName = (TextView) findViewById(R.id.tv_shop_name);
		tvShopPhone = (TextView) findViewById(R.id.tv_shop_phone);
		tvBackDate = (TextView) findViewById(R.id.tv_back_date);
		tvBackSite = (TextView) findViewById(R.id.tv_back_site);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		tvPrice = (TextView) findViewById(R.id.tv_price);

		tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
		tvDayNum = (TextView) findViewById(R.id.tv_day_num);

		tvNum = (TextView) findViewById(R.id.cart_single_product_et_num);
		ibtnReduceNum = (ImageButton) findViewById(R.id.cart_single_product_num_reduce);
		ibtnAddNum = (ImageButton) findViewById(R.id.cart_single_product_num_add);
		ibtnReduceNum.setOnClickListener(this);
		ibtnAddNum.setOnClickListener(this);

		init();

		// 获取配送方式
		getDeliveryMode();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// The submit button stays hidden until getDeliveryMode gets a successful result.
		btnConfirm.setVisibility(View.GONE);
		if (bundle != null) {
			submitAirportSave = (SubmitAirportSave) bundle
					.getSerializable("AirportConfirmOrder");
			// Quantity starts at 1; onClick changes it afterwards.
			submitAirportSave.setQuantity(1);

			String format_blank = getResources().getString(
					R.string.format_blank);

			tvContacts.setText(String.format(format_blank,
					submitAirportSave.getContact(),
					submitAirportSave.getMobile()));
			tvShopName.setText(submitAirportSave.getShopName());
			tvShopPhone.setText(submitAirportSave.getShopPhone());
			tvBackDate.setText(String.format(format_blank,
					submitAirportSave.getReturnDate(),
					submitAirportSave.getReturnFlightno()));
			tvBackSite.setText(String.format(format_blank,
					submitAirportSave.getReturnTime(),
					submitAirportSave.getReturnAirport()));
			tvRemark.setText(submitAirportSave.getComments());
			initPrice();
		} else {
			// Without extras there is no order to show, so the screen closes with result 200,
			// which AirportInfoEditActivity handles by closing as well.
			setResult(200);
			finish();
		}
	}

	/**
	 * 获取配送方式
	 */
	private void getDeliveryMode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", "5");// 5送全球机场
		HttpRequest.getInstance().post(API.DELIVER_MODE, params,
				new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						boolean success = result.isSuccess();
						try {
							if (success) {
								if (!StringUtils.isBlank(result.getResult())) {
									JSONArray array = new JSONArray(
											result.getResult());
									// Only the first delivery mode in the array is used: its id
									// goes into the order and its price feeds initPrice. A price
									// of 0 or less uses the free format, which shows just the
									// name.
									if (array.length() > 0) {
										JSONObject object = array
												.getJSONObject(0);
										String name = object.getString("name");
										deliveryPrice = object
												.getDouble("price");
										submitAirportSave.setDeliveryId(object
												.getInt("id"));
										if (deliveryPrice <= 0) {
											String format_delivery_mode = getResources()
													.getString(
															R.string.format_delivery_mode_free);
											deliveryMethod
													.setText(String
															.format(format_delivery_mode,
																	name));
										} else {
											String format_delivery_mode = getResources()
													.getString(
															R.string.format_delivery_mode);
											deliveryMethod
													.setText(String
															.format(format_delivery_mode,
																	name,
																	deliveryPrice));
										}
										initPrice();
									}
								}
								// Reached on any successful result, even a blank string or an
								// empty array; a JSONException while parsing skips this line and
								// leaves the button hidden.
								btnConfirm.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@OnClick(R.id.layout_select_coupon)
	public void onSelectCoupon() {
		Intent intent = new Intent();
		intent.setClass(this, CouponActivity.class);
		intent.putExtra("category", 4);
		// The picker receives category 4 and goodsPrice, which excludes delivery and any coupon.
		intent.putExtra("price", goodsPrice);
		intent.putStringArrayListExtra("canUseList", canUseList);
		startActivityForResult(intent, 100);
	}

	/**
	 * 提交订单
	 */
	private void submint() {
		airportServiceController.onAddAirportSaveOrder(submitAirportSave,
				new ResponseHandlerImpl() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							orderId = object.getInt("orderId");
							final String orderNum = object.getString("orderNum");
							// This local variable shadows the field, so the server's total, not
							// the one computed in initPrice, decides the route. A total of exactly
							// 0 goes straight to paymentSucceed; otherwise the payment screen
							// receives the order number, quantity, days and total, with request
							// code 100.
							double totalPrice = object.getDouble("totalPrice");
							if (totalPrice == 0) {
								paymentSucceed();
							} else {
								Intent intent = new Intent();
								intent.setClass(
										ConfirmOrderActivity.this,
										PaymentOrderActivity.class);
								intent.putExtra("category", 4);// 机场服务类型
								intent.putExtra("goodsNum",
										submitAirportSave.getQuantity());
								intent.putExtra("dayNum", days);
								intent.putExtra("order_no", orderNum);
								intent.putExtra(
										"subject",
										getResources().getString(
												R.string.company));
								intent.putExtra("body",
										submitAirportSave.getName());
								intent.putExtra("total_fee", totalPrice);
								startActivityForResult(intent, 100);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						ToastUtil.getInstance().show(
								getResources().getString(
										R.string.submit_order_error));// 提交订单错误
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// 816 and 200 are passed up and close this screen. 802, marked as payment success,
			// opens the success screen. 815 opens the order detail for the stored orderId and then
			// closes with 200. 822 is the coupon picker's reply.
			if (resultCode == 816) {
				setResult(816);
				finish();
			} else if (resultCode == 802) {// 支付成功
				paymentSucceed();
			} else if (resultCode == 200) {
				setResult(200);
				finish();
			} else if (resultCode == 815) {
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.setClass(ConfirmOrderActivity.this,
						AirportSaveDetailActivity.class);
				startActivity(intent);
				setResult(200);
				finish();
			} else if (resultCode == 822) {
				// Coupon ids and counts go into the order as strings, while num and price drive
				// the coupon label and the price sum.
				canUseList = data.getStringArrayListExtra("canUseList");
				submitAirportSave.setCouponsId(data.getStringExtra("couponsId"));
				submitAirportSave
						.setCouponsNum(data.getStringExtra("couponsNum"));
				couponNum = data.getIntExtra("num", 0);
				couponPrice = data.getDoubleExtra("price", 0);
				initPrice();
			}
		}
	}

	private void initPrice() {
		int num = submitAirportSave.getQuantity();
		tvNum.setText(String.valueOf(num));// 数量
		days = TimeUtils.getDateSpace(submitAirportSave.getReturnDate());
		String dayFormat = getResources().getString(R.string.format_day);
		tvDayNum.setText(String.format(dayFormat, days));// 天数

		String unitFormat = getResources().getString(
				R.string.format_unit_price_num);
		tvUnitPrice.setText(String.format(unitFormat,
				submitAirportSave.getPromotePrice()));// 价格

		String format_cny = getResources().getString(R.string.format_cny);
		// Only the promote price is used. For example, a promote price of 50, 3 days and quantity
		// 2 give goodsPrice 300. With delivery 20 and a coupon of 30 the total is 290; a coupon of
		// 400 would give -80, which is clamped to 0 below.
		goodsPrice = submitAirportSave.getPromotePrice() * days * num;

		totalPrice = goodsPrice;
		totalPrice = totalPrice + deliveryPrice - couponPrice;// 优惠券减免

		// The coupon line shows the count and amount only when both are positive; otherwise it
		// offers a coupon selection.
		if (couponNum == 0 || couponPrice <= 0) {
			tvCoupon.setText("" + getResources().getString(R.string.select_use));
		} else {
			String formatCoupon = getResources().getString(
					R.string.format_coupon_select);
			tvCoupon.setText(String.format(formatCoupon, couponNum, couponPrice));
		}

		if (totalPrice < 0) {
			totalPrice = 0;
		}

		tvPrice.setText(String.format(format_cny,
				ArithUtil.formatPrice(totalPrice)));// 总的价钱
	}

	/**
	 * 支付成功
	 */
	private void paymentSucceed() {
		// Request code 100 is used, but this screen finishes right away with result 200, which
		// makes AirportInfoEditActivity close as well.
		Intent intent = new Intent();
		intent.setClass(this, PaymentSucceedActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("category", 4);
		startActivityForResult(intent, 100);
		setResult(200);
		finish();
	}

	@Override
	public void onClick(View view) {
		// The quantity is read back from tvNum, which initPrice fills with the current quantity,
		// and is then updated and the price recomputed.
		String productNum = tvNum.getText().toString().trim();
		int numInt = Integer.parseInt(productNum);

		switch (view.getId()) {
		case R.id.cart_single_product_num_reduce:
			// Reduce never goes below 1; add has no upper limit.
			if (numInt > 1) {
				numInt = numInt - 1;
			}
			submitAirportSave.setQuantity(numInt);
			initPrice();
			break;
		case R.id.cart_single_product_num_add:
			numInt = numInt + 1;
			submitAirportSave.setQuantity(numInt);
			initPrice();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	@OnClick(R.id.btn_confirm)
	void onConfirm() {
		// The order is submitted only from the dialog's Ok callback.
		new CommonDialog(this, getResources().getString(
				R.string.wifi_sumbit_order)) {
			@Override
			public void Ok() {
				submint();
			}
		};
	}
}
