/*
 * Loads one goods order, renders it, and offers the actions its status allows. onLoading requests
 * the detail. parseResult reads the reply twice, once into the GoodsOrder model and once as a raw
 * JSONObject for fields read by name, then resets and re-shows the views that depend on status.
 * The three action controls (footer pay button, operation button, top menu text) all read the
 * shared model and orderId, so they do nothing until a load has succeeded. Each successful change
 * reloads the screen. Results from the payment, success, refund and comment screens come back in
 * onActivityResult under request code 100.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsItemOrderAdapter;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.GestureImageviewActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品订单详情（商品 1、精品 6）
 * Status 1 pays or cancels, 2 confirms receipt (category 1) or asks a refund, 3 comments, and the
 * closed states delete. Changes are reported to the list with 812 (811 after a delete).
 */
public class GoodsOrderDetailActivity extends BaseRequestActivity {

	private OrderController orderController;
	/**
	 * Starts from the orderId extra (0 if absent) and is overwritten by the server's value on each
	 * load.
	 */
	private int orderId;
	/** The order as read by Gson; handed to the comment screen. */
	private GoodsOrder model;
	/**
	 * Empty until a load; the map button is hidden while it is blank.
	 */
	private String airportMapUrl = "";

	private TextView tvMuen;
	private TextView tvOrderStatus;
	private TextView tvOrderNo;
	private TextView tvOrderTime;
	private TextView tvPickupPeople;
	private TextView tvReturnTime;
	private TextView tvReturnAddress;
	private Button btnShowOrderMap;
	private ListViewForScrollView listView;
	private TextView tvOrderSum;
	private TextView tvWeight;
	private TextView tvOrderTotal;
	private TextView tvComments;
	private TextView tvOperateTime;
	private Button btnOperation;
	private LinearLayout layoutFootBuy;
	private Button btnPayment;
	private TextView tvPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_goods_order_detail, R.string.good_order_detail);

		orderController = new OrderController(this);
		orderId = getIntent().getIntExtra("orderId", 0);

		tvMuen = (TextView) findViewById(R.id.tv_meun);
		tvOrderStatus = (TextView) findViewById(R.id.order_status);
		tvOrderNo = (TextView) findViewById(R.id.order_no);
		tvOrderTime = (TextView) findViewById(R.id.order_time);
		tvPickupPeople = (TextView) findViewById(R.id.order_pickup_people_name);
		tvReturnTime = (TextView) findViewById(R.id.order_return_time);
		tvReturnAddress = (TextView) findViewById(R.id.order_return_address);
		btnShowOrderMap = (Button) findViewById(R.id.btn_show_order_map);
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setFocusable(false);
		tvOrderSum = (TextView) findViewById(R.id.order_sum);
		tvWeight = (TextView) findViewById(R.id.goods_weight);
		tvOrderTotal = (TextView) findViewById(R.id.order_total);
		tvComments = (TextView) findViewById(R.id.order_comments);
		tvOperateTime = (TextView) findViewById(R.id.order_confirm_time);
		btnOperation = (Button) findViewById(R.id.order_operation);
		layoutFootBuy = (LinearLayout) findViewById(R.id.layout_foot_buy);
		btnPayment = (Button) findViewById(R.id.btn_footer_confirm);
		btnPayment.setText(getResources().getString(R.string.payment));
		tvPrice = (TextView) findViewById(R.id.tv_footer_price);

		btnShowOrderMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsOrderDetailActivity.this, GestureImageviewActivity.class);
				// Passes the URL from the last load; the button is visible only when that URL is
				// non-blank.
				intent.putExtra("imageUrl", airportMapUrl);
				startActivity(intent);
			}
		});

		// 支付：先在服务器验证订单
		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an unpaid order (status 1) is paid; the check also ignores clicks before
				// the first load.
				if (model != null && model.getStatus() == 1) {
					new OrderValidateController(GoodsOrderDetailActivity.this).onGoodsOrderValidate(orderId,
							new ResponseListener() {
								@Override
								public void onResponse(RequestResult result) {
									super.onResponse(result);
									// onPayment is called from the validation reply, so the
									// payment screen opens only after the server has answered.
									onPayment();
								}
							});
				}
			}
		});

		// 确认收货 / 评价
		btnOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model == null) {
					return;
				}
				// Status 2 asks for confirmation, then tells the server the goods arrived and
				// reloads to show the new status.
				if (model.getStatus() == 2) {
					new CommonDialog(GoodsOrderDetailActivity.this, getResources().getString(R.string.confirm_to_receipted)) {
						@Override
						public void Ok() {
							orderController.onOrderConfirm(orderId, new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									ToastUtil.getInstance().show(R.string.receipted_succeed);
									// 812 tells the list screen to refresh; set now, it still
									// holds when the user leaves later.
									setResult(812);
									onLoading();
								}
							});
						}
					};
				} else if (model.getStatus() == 3) {
					Intent intent = new Intent();
					intent.setClass(GoodsOrderDetailActivity.this, OrderCommentActivity.class);
					// The whole model goes to the comment screen, whose result code is handled in
					// onActivityResult.
					intent.putExtra("GoodsOrder", model);
					startActivityForResult(intent, 100);
				}
			}
		});

		// 取消、退款或删除订单
		tvMuen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model == null) {
					return;
				}
				int status = model.getStatus();
				if (status == 1) {
					new CommonDialog(GoodsOrderDetailActivity.this, getResources().getString(R.string.confirm_to_cancel_the_order)) {
						@Override
						public void Ok() {
							orderController.onCancelOrder(orderId, new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									setResult(812);
									onLoading();
								}
							});
						}
					};
				} else if (status == 2) {
					// For status 2 the menu means refund: RefundActivity gets orderType 1, the
					// paid total and the id, and its result comes back under request code 100.
					Intent intent = new Intent();
					intent.putExtra("orderType", 1);
					intent.putExtra("payPrice", model.getTotalPrice());
					intent.putExtra("orderId", orderId);
					intent.setClass(GoodsOrderDetailActivity.this, RefundActivity.class);
					startActivityForResult(intent, 100);
				} else if (isDeletable(status)) {
					// Closed orders, as isDeletable defines them, are deleted only after the user
					// confirms.
					new CommonDialog(GoodsOrderDetailActivity.this, getResources().getString(R.string.confirm_to_delete_the_order)) {
						@Override
						public void Ok() {
							orderController.onOrderDelete(orderId, new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									// The order is gone, so the list reloads and this screen closes.
									setResult(811);
									finish();
								}
							});
						}
					};
				}
			}
		});
	}

	/** 已完成、已取消、已退款、已过期、已评价的订单可删除 */
	private boolean isDeletable(int status) {
		// Status 5 and any status not listed are not deletable; 3 is in both this list and the
		// comment branch, so a finished order can be commented on and also deleted.
		return status == 3 || status == 4 || status == 6 || status == 7 || status == 9;
	}

	private void onPayment() {
		List<GoodsList> goodsList = model.getGoodsList();
		// Joins the goods names with a trailing comma, e.g. goods A and B give "A,B,"; a null list
		// gives an empty body.
		StringBuffer body = new StringBuffer();
		if (goodsList != null) {
			for (GoodsList goods : goodsList) {
				body.append(goods.getName() + ",");
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, PaymentOrderActivity.class);
		// All payment fields come from the last loaded model; total_fee is the order's total
		// price.
		intent.putExtra("category", model.getCategory());
		intent.putExtra("goodsNum", model.getGoodsNum());
		intent.putExtra("order_no", model.getOrderNum());
		intent.putExtra("subject", getResources().getString(R.string.company));
		intent.putExtra("body", body.toString());
		intent.putExtra("total_fee", model.getTotalPrice());
		// A finished payment comes back as result 802 under this request code.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onLoading() {
		Map<String, String> params = new HashMap<String, String>();
		// An empty token is sent if none is saved.
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("orderId", String.valueOf(orderId));
		onRefresh(API.ORDER_DETAIL, params);
	}

	@Override
	public void parseResult(String result, Map<String, String> maps) {
		super.parseResult(result, maps);
		try {
			// For an empty reply Gson returns null, so the next model call throws; either way a
			// bad reply ends in the catch below and the error view.
			model = new Gson().fromJson(result, GoodsOrder.class);
			// Parsed again as plain JSON for the fields read with optString; a missing field gives
			// an empty string.
			JSONObject obj = new JSONObject(result);
			orderId = model.getOrderId();
			int status = model.getStatus();
			String formatBlank = getResources().getString(R.string.format_blank);
			String priceCnyFormat = getResources().getString(R.string.format_cny);

			tvOrderStatus.setText(OrderState.getInstace().getTextState(this, status));
			tvOrderNo.setText(String.format(getResources().getString(R.string.format_order_num), model.getOrderNum()));
			tvOrderTime.setText(String.format(getResources().getString(R.string.format_entry_date),
					obj.optString("entrydate")));

			// 取货信息
			tvPickupPeople.setText(String.format(formatBlank, obj.optString("contact"), obj.optString("mobile")));
			tvReturnTime.setText(String.format(formatBlank, obj.optString("returnDate"), obj.optString("returnFlightno")));
			tvReturnAddress.setText(String.format(formatBlank, obj.optString("returnTime"), obj.optString("returnAirport")));
			airportMapUrl = obj.optString("airportMap");
			// Hidden when the reply has no map URL.
			btnShowOrderMap.setVisibility(StringUtils.isBlank(airportMapUrl) ? View.GONE : View.VISIBLE);

			// 商品信息
			List<GoodsList> goodsList = model.getGoodsList();
			if (goodsList == null) {
				goodsList = new ArrayList<GoodsList>();
			}
			listView.setAdapter(new GoodsItemOrderAdapter(this, goodsList));
			tvOrderSum.setText(String.format(getResources().getString(R.string.format_sum_goods), model.getGoodsNum()));
			// A weight of 0 or less leaves the line blank.
			tvWeight.setText(model.getWeight() > 0
					? String.format(getResources().getString(R.string.format_weight_kg), model.getWeight()) : "");
			// Built as HTML so that only the amount is red; formatPrice supplies the number.
			String totalHtml = "实付：<font color=\"red\">¥" + ArithUtil.formatPrice(model.getTotalPrice()) + "</font>";
			tvOrderTotal.setText(Html.fromHtml(totalHtml));

			String comments = obj.optString("comments");
			tvComments.setText(comments);
			tvComments.setVisibility(StringUtils.isBlank(comments) ? View.GONE : View.VISIBLE);

			// Status-dependent views are reset first so a reload never keeps the old status's
			// actions.
			layoutFootBuy.setVisibility(View.GONE);
			btnOperation.setVisibility(View.GONE);
			tvOperateTime.setVisibility(View.GONE);
			tvMuen.setText("");
			String operateTime = obj.optString("operateTime");
			switch (status) {
			case 1:// 待付款
				layoutFootBuy.setVisibility(View.VISIBLE);
				tvPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(model.getTotalPrice())));
				tvMuen.setText(getResources().getString(R.string.cancel_order));
				tvMuen.setVisibility(View.VISIBLE);
				break;
			case 2:// 待收货
				// Only category 1 gets the confirm-receipt button; other categories at status 2
				// show just the refund entry.
				if (model.getCategory() == 1) {
					btnOperation.setText(OrderState.getInstace().getGoodsStateText(this, status));
					btnOperation.setVisibility(View.VISIBLE);
				}
				tvMuen.setText(getResources().getString(R.string.refund));
				tvMuen.setVisibility(View.VISIBLE);
				break;
			case 3:// 交易成功：评价
				// At status 3 this button leads to the comment screen through the operation click
				// handler.
				btnOperation.setText(OrderState.getInstace().getGoodsStateText(this, status));
				btnOperation.setVisibility(View.VISIBLE);
				break;
			case 5:// 退款中
				// The refund time is shown only when the server sends one.
				if (!StringUtils.isBlank(operateTime)) {
					tvOperateTime.setVisibility(View.VISIBLE);
					tvOperateTime.setText(String.format(getResources().getString(R.string.format_refund_time), operateTime));
				}
				break;
			default:
				break;
			}
			// Runs after the switch, so it overrides the menu text; e.g. status 3 ends with the
			// comment button from case 3 plus the delete entry.
			if (isDeletable(status)) {
				tvMuen.setText(getResources().getString(R.string.delete_order));
				tvMuen.setVisibility(View.VISIBLE);
				if (!StringUtils.isBlank(operateTime)) {
					tvOperateTime.setVisibility(View.VISIBLE);
					// Finished states 3 and 9 show the confirmation date; 4, 6 and 7 show the
					// cancel date.
					int format = (status == 3 || status == 9) ? R.string.format_confirm_date : R.string.format_cancel_date;
					tvOperateTime.setText(String.format(getResources().getString(format), operateTime));
				}
			}
		} catch (Exception e) {
			// Views already updated before the failure keep their new values.
			e.printStackTrace();
			onError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Paid: mark the list for refresh, reload this order, and open the success screen
			// under the same request code, so its later 200 closes this screen.
			if (resultCode == 802) {// 支付完成
				setResult(812);
				onLoading();
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", orderId);
				// Falls back to category 1 if no order was loaded.
				intent.putExtra("category", model != null ? model.getCategory() : 1);
				startActivityForResult(intent, 100);
			} else if (resultCode == 200) {
				// The success screen opened a fresh detail of this order.
				finish();
			} else if (resultCode == 815 || resultCode == 826 || resultCode == 814) {
				// 退款已申请、已评价
				setResult(812);
				onLoading();
			} else if (resultCode == 817) {
				// 817 reloads this screen without asking the list to refresh.
				onLoading();
			}
		}
	}
}
