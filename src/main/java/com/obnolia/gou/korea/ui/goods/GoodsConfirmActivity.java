/*
 * Shows the order confirmation screen for cart goods passed in the launching intent: it loads the
 * default contact address and server-computed totals, lets the user pick a coupon or edit
 * return-flight contact details, and submits the order. initView reads the goods and starts both
 * requests, whose callbacks fill the bound views and store total and jsPrice for later price
 * recomputation. Every child screen is started with request code 100, and onActivityResult
 * dispatches on the result code to update address or coupon state, or to pass a result upward and
 * close. Submitting needs an address with a return flight number; otherwise the contact screen
 * opens instead.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsPaymentAdapter;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.ContactInfoActivity;
import com.obnolia.gou.korea.ui.order.GoodsOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商超-确认订单
 * 
 */
public class GoodsConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.tv_other_coupon)
	TextView tvOtherCoupon;// 赠送红包

	@Bind(R.id.tv_goodNum)
	TextView tvGoodnum;// 商品数量、重量

	@Bind(R.id.tv_good_total)
	TextView tvGoodsTotal;// 商品总计

	@Bind(R.id.gridView)
	GridView gvGoods;// 商品图片

	@Bind(R.id.tv_coupon)
	TextView tvCoupon;// 优惠券

	@Bind(R.id.layout_address)
	LinearLayout layoutAddress;// 接机的点击布局

	@Bind(R.id.tv_js)
	TextView tvJS;// 减免

	@Bind(R.id.tv_footer_price)
	TextView tvOrderPrice;// 总计

	@Bind(R.id.tv_add_address)
	TextView tvAddAddress;
	@Bind(R.id.progressBar)
	ProgressBar progressBar;
	@Bind(R.id.tv_freight)
	TextView tvFreight;// 运费

	private ProgressDialogView progressDialogView;// 进度条

	/**
	 * Null until the coupon result (822) arrives; then handed back to CouponActivity on the next
	 * coupon click.
	 */
	private ArrayList<String> canUseList;// 可使用优惠券列表
	private LinearLayout layoutReturnTrip;// 送机的点击布局

	private TextView tvContact;// 联系人
	private TextView tvMobile;

	private TextView tvTrip;
	private TextView tvBackDate;// 送机时间
	private TextView tvBackSite;// 送机机场
	private Button btnSubmit;// 提交
	private EditText etComments;// 备注

	private ArrayList<CartGoods> goods = null;// 商品list
	private Address address = null;
	private AddressController addressController;// 地址请求
	private OrderController orderController;// 订单请求
	private int orderId;// 订单id
	/**
	 * Replaced in initView by the "in" extra, defaulting to 1 when absent, and sent unchanged with
	 * the submitted order.
	 */
	private int in = 0;

	/**
	 * couponsId and couponsNum stay null until a coupon is chosen; submitOrder sends them as they
	 * are.
	 */
	private String couponsId;// 优惠券id
	private String couponsNum;// 优惠券编号
	private double couponPrice;// 优惠券价格
	/**
	 * Server total from getTotal before any coupon; the shown price is total minus couponPrice, so
	 * picking a new coupon replaces the old reduction rather than adding to it.
	 */
	private double total;// 总计
	private double oldTotal;// 原总计
	/**
	 * Holds the same "js" value shown in tvJS so the coupon result can show the combined reduction
	 * jsPrice plus couponPrice.
	 */
	private double jsPrice;// 折扣减免
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_order_confirm,
				R.string.order_confirm);
		// Controllers and the dialog are created before initView because initView starts both
		// requests.
		addressController = new AddressController();
		orderController = new OrderController(this);
		progressDialogView = new ProgressDialogView(this);
		progressDialogView.setCancelable(false);
		// Must follow setting the content view, since the binder looks views up in it, and precede
		// initView, which uses bound fields such as layoutAddress, tvCoupon and gvGoods.
		ButterKnife.bind(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		layoutReturnTrip = (LinearLayout) findViewById(R.id.layout_return_trip);
		layoutReturnTrip.setVisibility(View.VISIBLE);

		tvContact = (TextView) findViewById(R.id.tv_contact_name);
		tvMobile = (TextView) findViewById(R.id.tv_contact_mobile);
		tvTrip = (TextView) findViewById(R.id.tv_trip);
		tvBackDate = (TextView) findViewById(R.id.tv_back_date);
		tvBackSite = (TextView) findViewById(R.id.tv_back_site);
		etComments = (EditText) findViewById(R.id.et_comments);
		btnSubmit = (Button) findViewById(R.id.btn_footer_confirm);
		// The address block stays hidden until initAddressView finds a complete address.
		layoutAddress.setVisibility(View.GONE);
		tvCoupon.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvTrip.setText(getResources().getString(R.string.return_trip));
		// 设置默认优惠券
		String formatCoupon = getResources().getString(
				R.string.format_coupon_select);
		// Starts as zero coupons at zero price until result 822 replaces it.
		tvCoupon.setText(String.format(formatCoupon, 0, 0));

		Intent intent = getIntent();
		goods = (ArrayList<CartGoods>) getIntent().getSerializableExtra(
				"goods");
		in = intent.getIntExtra("in", 1);

		// A missing or empty goods list closes the screen with a toast, and no request is made.
		if (goods == null || goods.size() == 0) {
			ToastUtil.getInstance().show(
					getResources().getString(R.string.select_buy_goods));
			finish();
		} else {
			GoodsPaymentAdapter adapter = new GoodsPaymentAdapter(this, goods);
			gvGoods.setAdapter(adapter);
			// 商品 少于3个的时候 ，箭头不显示
			if (goods.size() < 3) {
				findViewById(R.id.iv_more).setVisibility(View.GONE);
			}
			getDefaultAddress();
			getTotal();
		}
	}

	/**
	 * 获取商品订单默认地址
	 */
	private void getDefaultAddress() {
		progressDialogView.show(R.string.loading);
		addressController.getAddressDefault(new ResponseListener() {
			@Override
			public void onResponse(Object object) {
				super.onResponse(object);
				// The cast expects an Address; a null or incomplete one ends in the empty-address
				// state through initAddressView.
				address = (Address) object;
				initAddressView();
			}

			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				setEmptyAddress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialogView.dismiss();
			}
		});

	}

	/**
	 * 获取商品总计
	 */
	private void getTotal() {
		// Opens no dialog of its own; its onFinish dismisses the one shown by getDefaultAddress,
		// as the address request's onFinish does too.
		orderController.getGoodsTotal(goods, new ResponseListener() {
			@Override
			public void onResponse(RequestResult requestResult) {
				super.onResponse(requestResult);
				// An unsuccessful result leaves the views as initView set them.
				if (requestResult.isSuccess()) {
					JSONObject result;
					try {
						int activityCount;
						int totalNum;// 商品数量
						double weight;// 商品重量
						double js;// 减免
						double expressPrice;// 运费
						result = new JSONObject(requestResult.getResult());
						activityCount = result.getInt("activityCount");
						oldTotal = result.getDouble("oldTotal");// 原总计
						total = result.getDouble("total");// 总计
						totalNum = result.getInt("totalNum");
						// jsPrice and the local js are read from the same key; only the field
						// outlives this callback.
						jsPrice=result.getDouble("js");
						weight = result.getDouble("weight");
						js = result.getDouble("js");// 减免
						expressPrice = result.getDouble("expressPrice");// 运费
						String cny = getResources().getString(
								R.string.format_cny);
						// 设置商品数量， 重量
						tvGoodnum.setText("共" + totalNum + "件 约" + weight + "kg");
						// 商品总计 保留两位小数
						tvGoodsTotal.setText(String.format(cny,
								ArithUtil.formatPrice(oldTotal)));
						// 减免 保留两位小数
						tvJS.setText(String.format(cny, ArithUtil.formatPrice(js)));
						tvFreight.setText(String.format(cny,
								ArithUtil.formatPrice(expressPrice)));
						String format_cny = getResources().getString(
								R.string.format_cny);
						tvOrderPrice.setText(String.format(format_cny,
								ArithUtil.formatPrice(total)));
						// For example activityCount 2 and js 5.0 fill the gift text with 2 and
						// 5.0; a js of 0 leaves tvOtherCoupon unchanged.
						if (activityCount > 0 && js > 0) {
							String other = getResources().getString(
									R.string.format_other_coupon);
							// 赠送红包
							tvOtherCoupon.setText(String.format(other,
									activityCount, js));
						}
						// goodsList is parsed into CartGoods for the goods list screen; the click
						// handler below is attached only if this parse succeeds.
						Gson gson = new Gson();
						final ArrayList<CartGoods> mList = gson
								.fromJson(
										result.getString("goodsList"),
										new TypeToken<List<CartGoods>>() {
										}.getType());
						findViewById(R.id.layout_goods).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(
												GoodsConfirmActivity.this,
												GoodsOrderListActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("goods", mList);
										intent.putExtras(mBundle);
										startActivity(intent);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
						btnSubmit.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialogView.dismiss();
			}
		});

	}

	@OnClick(R.id.layout_contact_address)
	void OnEditAddress() {
		editAddress();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only tvCoupon and btnSubmit register this listener, in initView.
		switch (v.getId()) {
		case R.id.tv_coupon:// 优惠券
			intent.setClass(this, CouponActivity.class);
			intent.putExtra("category", 1);
			// The coupon screen gets the pre-coupon total, and canUseList is null on the first
			// visit.
			intent.putExtra("price", total);
			intent.putStringArrayListExtra("canUseList", canUseList);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_footer_confirm:// 提交
			// A missing address or blank return flight number sends the user to the contact
			// screen, which reports a new address with result 800.
			if (address == null
					|| StringUtils.isBlank(address.getReturnFlightno())) {
				ToastUtil.getInstance().show(
						getResources().getString(R.string.input_contact_info));
				intent.setClass(this, ContactInfoActivity.class);
				intent.putExtra("FlightType", FlightType.FLIGHT_TYPE_BACK);
				intent.putExtra("category", 1);
				startActivityForResult(intent, 100);
			} else {
				submitOrder();
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		String comments = etComments.getText().toString().trim();
		// Ids and quantities are built from the same goods order, so the nth entries of both
		// strings belong together.
		String goodIds = goodIdsOrQuantitys(1);
		String quantitys = goodIdsOrQuantitys(2);

		orderController.onSubmitGoodsOrder(address, goodIds, quantitys,
				couponsId, couponsNum, comments, in,
				new ResponseHandlerImpl() {
					@Override
					public void onSuccess(String responseBody) {
						super.onSuccess(responseBody);
						try {
							JSONObject result = new JSONObject(new String(
									responseBody));
							orderId = result.getInt("orderId");
							String order_no = result.getString("orderNum");
							double total_fee = result.getDouble("totalPrice");
							int goodsNum = 0;
							// goodsNum sums quantities: two goods with quantities 2 and 1 give 3.
							int count = goods.size();
							for (int i = 0; i < count; i++) {
								CartGoods model = goods.get(i);
								goodsNum = goodsNum + model.getQuantity();
							}
							Intent intent = new Intent();
							intent.setClass(GoodsConfirmActivity.this,
									PaymentOrderActivity.class);
							intent.putExtra("category", 1);
							intent.putExtra("goodsNum", goodsNum);
							intent.putExtra("order_no", order_no);
							intent.putExtra("subject", getResources()
									.getString(R.string.company));
							// Type 3 yields the comma-joined goods names.
							intent.putExtra("body", goodIdsOrQuantitys(3));
							intent.putExtra("total_fee", total_fee);
							// Results come back with request code 100; codes 802 and 815 use the
							// orderId stored above.
							startActivityForResult(intent, 100);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil
									.getInstance()
									.show(getResources()
											.getString(
													R.string.submit_order_error));
						}
					}
				});

	}

	/**
	 * 订单状态发生改变
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen this activity starts uses request code 100, so only the result code tells
		// them apart.
		if (requestCode == 100) {
			if (resultCode == 800) {
				// Result 800 carries the address from the contact screen and redraws the address
				// block.
				address = (Address) data.getSerializableExtra("address");
				initAddressView();
			} else if (resultCode == 822) {
				couponsId = data.getStringExtra("couponsId");
				couponsNum = data.getStringExtra("couponsNum");
				int num = data.getIntExtra("num", 0);
				couponPrice = data.getDoubleExtra("price", 0);
				// 设置优惠券信息
				String formatCoupon = getResources().getString(
						R.string.format_coupon_select);
				tvCoupon.setText(String
						.format(formatCoupon, num, couponPrice));
				// 优惠后的总价
				double totalPrice = total - couponPrice;
				String format_cny = getResources().getString(
						R.string.format_cny);
				tvOrderPrice.setText(String.format(format_cny,
						ArithUtil.formatPrice(totalPrice)));
				// 折扣+优惠价/
				String cny = getResources().getString(R.string.format_cny);
				tvJS.setText(String.format(cny, ArithUtil.formatPrice(jsPrice
						+ couponPrice)));
				canUseList = data.getStringArrayListExtra("canUseList");

			} else if (resultCode == 801) {
				// Codes 801, 816, 817 and 200 are passed up unchanged before closing; 827 is
				// passed up as 816 and 814 as 825.
				setResult(801);
				finish();
			} else if (resultCode == 816) {
				setResult(816);
				finish();
			} else if (resultCode == 827) {
				setResult(816);
				finish();
			} else if (resultCode == 802) {
				// After payment the success screen opens with the stored orderId, and this screen
				// returns 801 and closes.
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("category", 1);
				startActivityForResult(intent, 100);
				setResult(801);
				finish();
			} else if (resultCode == 814) {
				setResult(825);
				finish();
			} else if (resultCode == 817) {
				setResult(817);
				finish();
			} else if (resultCode == 200) {
				setResult(200);
				finish();
			} else if (resultCode == 815) {
				// Opens the order detail for the stored orderId without awaiting a result, then
				// returns 200 and closes.
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.setClass(this, GoodsOrderDetailActivity.class);
				startActivity(intent);
				setResult(200);
				finish();
			}
		}
	}

	/**
	 * 初始化地址
	 */
	private void initAddressView() {
		// Contact, mobile and return flight number are all required; any blank one shows the
		// add-address state.
		if (address == null || StringUtils.isBlank(address.getContact())
				|| StringUtils.isBlank(address.getMobile())
				|| StringUtils.isBlank(address.getReturnFlightno())) {
			setEmptyAddress();
		} else {
			// format_blank combines two values: date with flight number, then time with airport.
			String format_blank = getResources().getString(
					R.string.format_blank);
			tvBackDate.setText(String.format(format_blank,
					address.getReturnDate(), address.getReturnFlightno()));
			tvBackSite.setText(String.format(format_blank,
					address.getReturnTime(), address.getReturnAirport()));
			tvContact.setText(address.getContact());
			tvMobile.setText(address.getMobile());
			setHaveAddress();
		}
	}

	/**
	 * Both address states hide the progress bar; they differ only in which of the add prompt and
	 * the address block is visible.
	 */
	private void setHaveAddress() {
		progressBar.setVisibility(View.GONE);
		tvAddAddress.setVisibility(View.GONE);
		layoutAddress.setVisibility(View.VISIBLE);
	}

	private void setEmptyAddress() {
		progressBar.setVisibility(View.GONE);
		tvAddAddress.setVisibility(View.VISIBLE);
		layoutAddress.setVisibility(View.GONE);
	}

	/**
	 * 修改地址
	 */
	private void editAddress() {
		// Passes the current address, which may be null, so the contact screen can prefill it; its
		// result returns as 800.
		Intent intent = new Intent();
		intent.setClass(this, ContactInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		intent.putExtra("FlightType", FlightType.FLIGHT_TYPE_BACK);
		intent.putExtra("category", 1);
		startActivityForResult(intent, 100);
	}

	/**
	 * 提交时拼出商品的id和数量 提交时拼出商品的名称
	 */
	private String goodIdsOrQuantitys(int type) {
		// All three strings are built on every call; type 1 returns ids, 2 quantities, any other
		// value names. Each entry is followed by a comma, so ids 7 and 9 give "7,9,". goods must
		// be non-null.
		StringBuffer goodsIds = new StringBuffer();
		StringBuffer quantitys = new StringBuffer();
		StringBuffer body = new StringBuffer();
		int count = goods.size();
		for (int i = 0; i < count; i++) {
			CartGoods model = goods.get(i);
			goodsIds.append(model.getId() + ",");
			quantitys.append(model.getQuantity() + ",");
			body.append(model.getName() + ",");
		}
		return type == 1 ? goodsIds.toString() : (type == 2 ? quantitys
				.toString() : body.toString());
	}
}
