/*
 * Shows one tour order loaded by id and offers the single action its status allows: pay, cancel,
 * refund or delete. onLoading requests the detail, and parseResult stores it in model, takes the
 * server's orderId, fills the views and sets the pay footer, the action label and the operate time
 * for that status. Paying validates on the server first and then opens the payment screen under
 * request 100, whose results (and the success screen's) come back to onActivityResult. The other
 * actions go through a confirm dialog to onOperate. getCategory, getDetailApi, onValidate and
 * onOperate are the hooks a subclass overrides to reuse the whole flow.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.controller.TourController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.TravelOrder;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 旅游产品订单详情
 * Status 1 pays or cancels, 2 asks a refund, and the closed states delete; each change is
 * reported to the list with 812 (811 after a delete). AirportBusOrderDetailActivity reuses this
 * screen with the bus endpoints.
 */
public class TourOrderDetailActivity extends BaseRequestActivity {

	protected TourController tourController;
	/**
	 * Starts as the "orderId" extra (0 when absent) and is overwritten by the server's id on every
	 * parse, so later actions use the loaded order's id.
	 */
	private int orderId;
	/**
	 * Null until the first successful parse; both click handlers do nothing while it is null.
	 */
	private TravelOrder model;

	/**
	 * A single text view carries the cancel, refund or delete label; its click handler re-reads
	 * the status, so the label and the action it triggers come from the same rules.
	 */
	private TextView tvMuen;
	private TextView tvOrderStatus;
	private TextView tvOrderNo;
	private TextView tvOrderTime;
	private ImageView ivProduct;
	private TextView tvProductName;
	private TextView tvProductPrice;
	private TextView tvProductCount;
	private TextView tvTravelDate;
	private TextView tvContact;
	private TextView tvComments;
	private TextView tvOrderSum;
	private TextView tvOrderTotal;
	private TextView tvOperateTime;
	private LinearLayout layoutFootBuy;
	private Button btnPayment;
	private TextView tvPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_tour_order_detail, R.string.order_detail);

		tourController = new TourController(this);
		orderId = getIntent().getIntExtra("orderId", 0);

		tvMuen = (TextView) findViewById(R.id.tv_meun);
		tvOrderStatus = (TextView) findViewById(R.id.order_status);
		tvOrderNo = (TextView) findViewById(R.id.order_no);
		tvOrderTime = (TextView) findViewById(R.id.order_time);
		ivProduct = (ImageView) findViewById(R.id.iv_product_image);
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
		tvProductCount = (TextView) findViewById(R.id.tv_product_count);
		tvTravelDate = (TextView) findViewById(R.id.tv_travel_date);
		tvContact = (TextView) findViewById(R.id.order_pickup_people_name);
		tvComments = (TextView) findViewById(R.id.order_comments);
		tvOrderSum = (TextView) findViewById(R.id.order_sum);
		tvOrderTotal = (TextView) findViewById(R.id.order_total);
		tvOperateTime = (TextView) findViewById(R.id.order_confirm_time);
		layoutFootBuy = (LinearLayout) findViewById(R.id.layout_foot_buy);
		btnPayment = (Button) findViewById(R.id.btn_footer_confirm);
		btnPayment.setText(getResources().getString(R.string.payment));
		tvPrice = (TextView) findViewById(R.id.tv_footer_price);

		// 支付：先在服务器验证订单
		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model != null && model.getStatus() == 1) {
					// The payment screen is opened from inside the validation callback, so it
					// waits for the server's answer on this order.
					onValidate(orderId, new ResponseListener() {
						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							Intent intent = new Intent();
							intent.setClass(TourOrderDetailActivity.this, PaymentOrderActivity.class);
							// These extra keys are what the payment screen reads; total_fee is the
							// pay price, not the unit price.
							intent.putExtra("category", getCategory());
							intent.putExtra("goodsNum", model.getNum());
							intent.putExtra("date", model.getTourDate());
							intent.putExtra("order_no", model.getOrderNum());
							intent.putExtra("subject", getResources().getString(R.string.company));
							intent.putExtra("body", model.getName());
							intent.putExtra("total_fee", model.getPayPrice());
							// Request 100 is matched in onActivityResult, which also receives the
							// success screen's result because that is started with the same code.
							startActivityForResult(intent, 100);
						}
					});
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
				// Status 5 and any status not listed fall through with no action.
				int status = model.getStatus();
				if (status == 1) {
					confirmOperate(R.string.confirm_to_cancel_the_order, "cancel");
				} else if (status == 2) {
					confirmOperate(R.string.confirm_to_refund_the_order, "refund");
				} else if (isDeletable(status)) {
					confirmOperate(R.string.confirm_to_delete_the_order, "delete");
				}
			}
		});
	}

	/** 订单类别，传给支付页与支付成功页（2 旅游） */
	protected int getCategory() {
		// Subclasses return their own category; the value is passed to both the payment and the
		// success screen.
		return 2;
	}

	protected API getDetailApi() {
		return API.ORDER_TOUR_DETAIL;
	}

	protected void onValidate(int orderId, ResponseListener responseListener) {
		new OrderValidateController(this).onTourOrderValidate(orderId, responseListener);
	}

	protected void onOperate(int orderId, String action, ResponseHandler responseHandler) {
		tourController.onTourOperate(orderId, action, responseHandler);
	}

	/**
	 * Shared by the click handler and parseResult, so the delete label only appears when delete is
	 * the action that runs; status 5 is left out.
	 */
	private boolean isDeletable(int status) {
		return status == 3 || status == 4 || status == 6 || status == 7;
	}

	private void confirmOperate(int promptResId, final String action) {
		new CommonDialog(this, getResources().getString(promptResId)) {
			@Override
			public void Ok() {
				// Runs from the dialog's Ok override, with the action string chosen by status.
				onOperate(orderId, action, new ResponseHandlerImpl() {
					@Override
					public void onSuccess() {
						if ("delete".equals(action)) {
							// The order is gone, so the list reloads and this screen closes.
							setResult(811);
							finish();
						} else {
							// 812 asks the calling list to refresh; the detail reloads so the new
							// status, label and footer show without leaving the screen.
							setResult(812);
							onLoading();
						}
					}
				});
			}
		};
	}

	@Override
	public void onLoading() {
		Map<String, String> params = new HashMap<String, String>();
		// An empty token is sent when none is stored.
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("orderId", String.valueOf(orderId));
		onRefresh(getDetailApi(), params);
	}

	@Override
	public void parseResult(String result, Map<String, String> maps) {
		super.parseResult(result, maps);
		try {
			// Gson fills the typed fields, and a second JSONObject pass reads entrydate, contact,
			// mobile, comments and operateTime directly; optString yields an empty string for a
			// missing key.
			model = new Gson().fromJson(result, TravelOrder.class);
			JSONObject obj = new JSONObject(result);
			orderId = model.getOrderId();
			int status = model.getStatus();
			String formatBlank = getResources().getString(R.string.format_blank);
			String priceCnyFormat = getResources().getString(R.string.format_cny);

			tvOrderStatus.setText(OrderState.getInstace().getTourState(this, status));
			tvOrderNo.setText(String.format(getResources().getString(R.string.format_order_num), model.getOrderNum()));
			tvOrderTime.setText(String.format(getResources().getString(R.string.format_entry_date),
					obj.optString("entrydate")));

			tvProductName.setText(model.getName());
			tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(model.getPrice())));
			tvProductCount.setText("x" + model.getNum());
			if (!StringUtils.isBlank(model.getImg())) {
				ImageLoader.getInstance().displayImage(model.getImg(), ivProduct);
			}
			tvTravelDate.setText(model.getTourDate());
			// format_blank joins contact and mobile into one line.
			tvContact.setText(String.format(formatBlank, obj.optString("contact"), obj.optString("mobile")));
			String comments = obj.optString("comments");
			tvComments.setText(comments);
			// Blank comments hide the view instead of leaving an empty gap.
			tvComments.setVisibility(StringUtils.isBlank(comments) ? View.GONE : View.VISIBLE);

			tvOrderSum.setText(String.format(getResources().getString(R.string.format_sum_product), model.getNum()));
			// Built as HTML so that only the amount is red.
			String totalHtml = "实付：<font color=\"red\">¥" + ArithUtil.formatPrice(model.getPayPrice()) + "</font>";
			tvOrderTotal.setText(Html.fromHtml(totalHtml));

			// Every status-dependent view is reset first because parseResult runs again after each
			// action; the action label's text is cleared rather than hidden.
			layoutFootBuy.setVisibility(View.GONE);
			tvOperateTime.setVisibility(View.GONE);
			tvMuen.setText("");
			String operateTime = obj.optString("operateTime");
			if (status == 1) {// 待付款
				layoutFootBuy.setVisibility(View.VISIBLE);
				tvPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(model.getPayPrice())));
				tvMuen.setText(getResources().getString(R.string.cancel_order));
				tvMuen.setVisibility(View.VISIBLE);
			} else if (status == 2) {// 进行中：可退款
				tvMuen.setText(getResources().getString(R.string.refund));
				tvMuen.setVisibility(View.VISIBLE);
			} else if (status == 5) {// 退款中
				if (!StringUtils.isBlank(operateTime)) {
					tvOperateTime.setVisibility(View.VISIBLE);
					tvOperateTime.setText(String.format(getResources().getString(R.string.format_refund_time), operateTime));
				}
			} else if (isDeletable(status)) {
				tvMuen.setText(getResources().getString(R.string.delete_order));
				tvMuen.setVisibility(View.VISIBLE);
				if (!StringUtils.isBlank(operateTime)) {
					tvOperateTime.setVisibility(View.VISIBLE);
					// Status 3 shows a confirm date, and 4, 6 and 7 show a cancel date.
					int format = status == 3 ? R.string.format_confirm_date : R.string.format_cancel_date;
					tvOperateTime.setText(String.format(getResources().getString(format), operateTime));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while parsing or filling views shows the error state.
			onError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Payment done: the list is told to refresh, the detail reloads, and the success
			// screen opens under request 100 so its own result returns here.
			if (resultCode == 802) {// 支付完成
				setResult(812);
				onLoading();
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("category", getCategory());
				startActivityForResult(intent, 100);
			} else if (resultCode == 200) {
				// The success screen opened a fresh detail of this order.
				finish();
			} else if (resultCode == 814 || resultCode == 815) {
				// 814 and 815 mark the list for refresh and reload the detail; 817 below only
				// reloads.
				setResult(812);
				onLoading();
			} else if (resultCode == 817) {
				onLoading();
			}
		}
	}
}
