/*
 * Shows the details of a single order fetched by its id and lets the user pay for it, cancel it or
 * delete it, depending on its status. onCreate reads the "orderId" extra, binds the views and
 * installs the click handlers. onLoading sends that id together with the saved token to the
 * order-detail API. parseResult turns the response JSON into the shared model field, fills every
 * view and decides by status which footer and menu controls are visible. The click handlers and
 * onActivityResult rely on that model and on the num, days and payPrice fields, and they report
 * outcomes to the calling screen through result codes 812 and 813.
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
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.AirportSaveOrderDetail;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.GestureImageviewActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.HashMap;
import java.util.Map;

public class AirportSaveDetailActivity extends BaseRequestActivity {
	/**
	 * Assigned in parseResult from the server response, so it stays null until the first response
	 * has been parsed; all three click handlers read it.
	 */
	private AirportSaveOrderDetail model;
	
	private AirportServiceController airportServiceController;
	/**
	 * Taken from the "orderId" intent extra, defaulting to 0 when absent; used for the detail
	 * request, for the cancel and delete operations, and for the payment-success screen.
	 */
	private int orderId;
	private TextView tvMuen;
	private TextView tvOrderStatus;
	private TextView tvOrderNo;
	private TextView tvOrderTime;
	
	private TextView tvOrderPickupTime;
	private TextView tvOrderPickupPhone;
	private TextView tvOrderPickupAddress;
	private TextView tvOrderPickupPeopleName;
	
	private TextView tvGivebackTime;
	private TextView tvGivebackTerminal;
	private TextView tvGivebackFltNo;
	
	private TextView tvShopName;
	private TextView tvShopPhone;
	
	private TextView tvOrderSum;
	private TextView tvOrderTotal;
	private Button btnTakeOrderMap;
	private TextView tvOperateTime;
	private LinearLayout layoutFootBuy;
	private Button btnPayment;
	private TextView tvPayPrice;
	
	private ImageView ivProduct;
	private TextView tvProductName;
	private TextView tvProductPrice;
	private TextView tvProductCount;
	private TextView tvProductDays;
	
	/**
	 * payPrice, num and days are copied from the model in parseResult and later forwarded to the
	 * payment screen as total_fee, goodsNum and dayNum.
	 */
	private double payPrice; 
	private int num;
	private int days;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_airport_order_detail, R.string.order_detail);
		
		airportServiceController = new AirportServiceController(this);
		orderId = getIntent().getIntExtra("orderId", 0);
		tvMuen = (TextView) findViewById(R.id.tv_meun);
		tvOrderStatus = (TextView) findViewById(R.id.order_status);
		tvOrderNo = (TextView) findViewById(R.id.order_no);
		tvOrderTime = (TextView) findViewById(R.id.order_time);
		
		tvOrderPickupTime = (TextView) findViewById(R.id.order_pickup_time);
		tvOrderPickupPhone = (TextView) findViewById(R.id.order_pickup_phone);
		tvOrderPickupAddress = (TextView) findViewById(R.id.order_pickup_address);
		tvOrderPickupPeopleName = (TextView) findViewById(R.id.order_pickup_people_name);
		
		tvGivebackTime = (TextView) findViewById(R.id.giveback_time);
		tvGivebackTerminal = (TextView) findViewById(R.id.giveback_terminal);
		tvGivebackFltNo = (TextView)findViewById(R.id.giveback_flt_no);
		
		tvShopName = (TextView) findViewById(R.id.shop_name);
		tvShopPhone = (TextView) findViewById(R.id.shop_phone);
		
		
		tvOrderSum = (TextView) findViewById(R.id.order_sum);
		tvOrderTotal = (TextView) findViewById(R.id.order_total);
		btnTakeOrderMap = (Button) findViewById(R.id.btn_take_order_map);
		tvOperateTime = (TextView) findViewById(R.id.order_confirm_time);
		layoutFootBuy = (LinearLayout)findViewById(R.id.layout_foot_buy);
		btnPayment = (Button) findViewById(R.id.btn_confirm);
		// The shared confirm button in the layout is relabelled and used as the payment button.
		btnPayment.setText(getResources().getString(R.string.payment));
		tvPayPrice = (TextView) findViewById(R.id.tv_price);
		
		ivProduct = (ImageView) findViewById(R.id.iv_product_image);
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
		tvProductCount = (TextView) findViewById(R.id.tv_product_count);
		tvProductDays = (TextView)findViewById(R.id.tv_product_days);
		
		btnTakeOrderMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map button does nothing until the detail has loaded; it then passes the
				// airport map URL to the image viewer as "imageUrl".
				if (model != null) {
					Intent intent = new Intent(AirportSaveDetailActivity.this, GestureImageviewActivity.class);
					intent.putExtra("imageUrl", model.getAirportMap());
					startActivity(intent);
				}
			}
		});
		
		btnPayment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Payment is offered only for status 1, the same status for which parseResult
				// shows the footer. The order is validated first, and the payment screen opens
				// only from the validation callback.
				if(model.getStatus() == 1){
					OrderValidateController validateController = new OrderValidateController(AirportSaveDetailActivity.this);
					validateController.onAirportSaveValidate(model.getOrderId(),new ResponseListener() {
						
						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							Intent intent = new Intent();
							intent.setClass(AirportSaveDetailActivity.this, PaymentOrderActivity.class);
							// Category 4 is the same value that the list screen and the
							// payment-success screen receive for this kind of order.
							intent.putExtra("category", 4);
							intent.putExtra("goodsNum", num);
							intent.putExtra("dayNum", days);
							intent.putExtra("order_no",model.getOrderNum());
							intent.putExtra("subject", getResources().getString(R.string.company));
							intent.putExtra("body", model.getName());
							intent.putExtra("total_fee", payPrice);
							// Request code 100 is the code that onActivityResult checks for
							// payment outcomes.
							startActivityForResult(intent, 100);
						}
					});
					
				}
			}
		});
		tvMuen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu's action follows the status: 1 cancels after confirmation, 2 only shows
				// a no-refund toast, and 3 to 7 delete after confirmation. Any other status does
				// nothing, and parseResult leaves the menu text empty in that case.
				if (model.getStatus() == 1) {
					new CommonDialog(AirportSaveDetailActivity.this, getResources().getString(R.string.confirm_to_cancel_the_order)){
						@Override
						public void Ok() {
							airportServiceController.Operate(orderId,
									"cancel", new ResponseHandlerImpl(){
								
								@Override
								public void onSuccess() {
									// After a successful cancel the screen stays open: it reports
									// 812 to the caller and reloads so that the new status and
									// controls are shown.
									setResult(812);
									onLoading();
								};
							});
						};
					};
				} else if (model.getStatus() == 2){
					ToastUtils.show(AirportSaveDetailActivity.this, getResources().getString(R.string.not_support_refund));
				}else if (model.getStatus() == 3 || model.getStatus() == 4 
						|| model.getStatus() == 5 || model.getStatus() == 6 || model.getStatus() == 7) {
					new CommonDialog(AirportSaveDetailActivity.this, getResources().getString(R.string.confirm_to_delete_the_order)){
						@Override
						public void Ok() {
							airportServiceController.Operate(orderId,
									"delete", new ResponseHandlerImpl(){
								
								@Override
								public void onSuccess() {
									super.onSuccess();
									// After a successful delete there is nothing left to show, so
									// the screen reports 813 and closes; the list screen answers
									// 813 by refreshing from page 1.
									setResult(813);
									finish();
								};
								
								@Override
								public void onFailure() {
									super.onFailure();
									ToastUtil.getInstance().show(getResources().getString(R.string.delete_error));
								}
							});
						};
					};
				}
			}
		});
		
	}
	
	@Override
	public void onLoading() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", String.valueOf(orderId));
		// Falls back to an empty token when none is stored in preferences.
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		onRefresh(API.ORDER_AIRPORT_SAVE_DETAIL, params);
	}
	
	@Override
	public void parseResult(String result, Map<String, String> maps) {
		// The base implementation runs before the model is replaced.
		super.parseResult(result, maps);
		try {
			String format_blank = getResources().getString(R.string.format_blank);
			Gson gson = new Gson();
			// A malformed response or a missing field makes this or a later line throw; the catch
			// at the end prints the error and calls onError.
			model = gson.fromJson(result,
					new TypeToken<AirportSaveOrderDetail>() {
					}.getType());
			tvOrderStatus.setText(OrderState.getInstace().getWifiState(this, model.getStatus()));
			tvOrderPickupTime.setText(model.getPickupTime());
			tvOrderPickupPhone.setText(model.getPhone());
			tvOrderPickupAddress.setText(model.getPickupAddress());
			// format_blank joins two values, here the return date and time, and below the contact
			// name and mobile number.
			tvGivebackTime.setText(String.format(format_blank, model.getReturnDate(), model.getReturnTime()));
			tvGivebackTerminal.setText(model.getReturnAirport());
			tvGivebackFltNo.setText(model.getReturnFlightno());
			tvOrderPickupPeopleName.setText(String.format(format_blank, model.getContact(), model.getMobile()));
			tvShopName.setText(model.getShopName());
			tvShopPhone.setText(model.getShopPhone());
			
			final int status = model.getStatus();
			num = model.getNum();
			days = model.getDays();
			double price = model.getPrice();
			final String operateTime = model.getOperateTime();
			payPrice = model.getPayPrice();
			
			String priceCnyFormat = getResources().getString(R.string.format_cny);
			tvProductName.setText(model.getName());
			tvProductCount.setText("x"+num);
			tvProductDays.setText("x"+days);
			tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(price)));
			String img = model.getImg();
			if(!StringUtils.isBlank(img)){
				ImageLoader.getInstance().displayImage(img,ivProduct);
			}
			
			String formatSumProduct = getResources().getString(
					R.string.format_sum_wifi_product);
			tvOrderSum.setText(String.format(formatSumProduct, num, days));
			// The total is built as HTML so that the amount can be shown in red through
			// Html.fromHtml.
			String totalHtml = "实付：<font color=\"red\">¥"
					+ ArithUtil.formatPrice(payPrice) + "</font>";
			tvOrderTotal.setText(Html.fromHtml(totalHtml));
			String formatOrderNum = getResources().getString(
					R.string.format_order_num);
			tvOrderNo.setText(String.format(formatOrderNum,
					model.getOrderNum()));
			String formatEntry = getResources().getString(
					R.string.format_entry_date);
			tvOrderTime.setText(String.format(formatEntry, model.getEntrydate()));
			// Controls are reset before the status switch so that a reload does not keep controls
			// from an earlier status. For example, after a cancel the reloaded status is no longer
			// 1, so the footer and payment button stay hidden.
			layoutFootBuy.setVisibility(View.GONE);
			tvMuen.setText("");
			btnPayment.setVisibility(View.GONE);
			switch (status) {
			case 1:
				btnPayment.setVisibility(View.VISIBLE);
				layoutFootBuy.setVisibility(View.VISIBLE);
				tvPayPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(model.getPayPrice())));
				tvMuen.setText(getResources().getString(R.string.cancel_order));
				tvMuen.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvMuen.setText(getResources().getString(R.string.refund));
				tvMuen.setVisibility(View.VISIBLE);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				tvMuen.setText(getResources().getString(R.string.delete_order));
				tvMuen.setVisibility(View.VISIBLE);
				// The operate time is shown only when the server sends one: status 3 uses the
				// confirm-date format, and statuses 4 to 7 use the cancel-date format.
				if (!StringUtils.isEmpty(operateTime)) {
					tvOperateTime.setVisibility(View.VISIBLE);
					if(status == 3){
						String formatConfirmDate = getResources().getString(R.string.format_confirm_date);
						tvOperateTime.setText(String.format(formatConfirmDate, operateTime));
					}else{
						String formatCancelDate = getResources().getString(R.string.format_cancel_date);
						tvOperateTime.setText(String.format(formatCancelDate, operateTime));
					}
				}
				break;
			default:
				tvOperateTime.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from both the payment screen and the payment-success screen arrive here, because
		// both are started with request code 100.
		if (requestCode == 100) {
			// 802 reports 813 to the caller, reloads the detail and opens the success screen for
			// this order. 814 reports 812 and reloads. 817 and 815 only reload.
			if (resultCode == 802) {
				setResult(813);
				onLoading();
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("category", 4);
				startActivityForResult(intent, 100);
			}else if(resultCode == 814){
				setResult(812);
				onLoading();
			}else if(resultCode == 817){
				onLoading();
			}else if(resultCode == 815){
				onLoading();
			}
		}
	}
	
	
}
