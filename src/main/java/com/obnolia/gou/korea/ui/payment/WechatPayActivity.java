/*
 * Starts a WeChat payment for the order number passed in as "order_no". doPayment posts it to the
 * server, reads the signed payment fields from the reply and sends them to the WeChat app through
 * IWXAPI. The outcome comes back as a broadcast with action "we.chat.pay", which payStatus turns
 * into a result code for the caller before finishing. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.obnolia.gou.korea.ui.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付页面
 */
public class WechatPayActivity extends BaseActivity {

	private String order_no = "";

	// 微信接口
	IWXAPI msgApi;

	private payStatus pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_dialog);

		pay = new payStatus();
		IntentFilter f = new IntentFilter("we.chat.pay");

		// Registering first means every exit path, even the early finish below, has a receiver for
		// onDestroy to unregister.
		registerReceiver(pay, f);

		Intent intent = getIntent();
		if (intent == null) {
			ToastUtil.getInstance().show(this, getResources().getString(R.string.operation_error));
			finish();
			return;
		}

		// 获取上个页面传递过来的订单号
		order_no = intent.getStringExtra("order_no");
		doPayment(order_no);

	}

	class payStatus extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// A missing errCode reads as 0 and takes the success path; codes other than 0, -1 and
			// -2 set no result but still finish.
			int errCode = intent.getIntExtra("errCode", 0);
			switch (errCode) {
				case 0:
					ToastUtil.getInstance().show(getResources().getString(R.string.alipay_succeed));
					WechatPayActivity.this.setResult(802);
					break;
				case -1:
					WechatPayActivity.this.setResult(824);
					break;
				case -2:
					WechatPayActivity.this.setResult(816);
					break;
			}

			WechatPayActivity.this.finish();
		}

	}

	private void doPayment(String order) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNum", order);
		params.put("payType", "2");
		HttpRequest.getInstance().post(API.ORDER_WECHAT_PAY, params, new ResponseListener() {
			@Override
			public void onResponse(final JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONObject obj = jsonObject.getJSONObject("result");

						// 首先验证当前用户的手机有没有微信
						String appid = obj.getString("appid");
						msgApi = WXAPIFactory.createWXAPI(WechatPayActivity.this, appid);

						// When WeChat is missing or does not support the API, the caller gets 824,
						// the same code as a server error.
						if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
							msgApi.registerApp(appid);

							// 构造微信支付参数
							PayReq request = new PayReq();
							// Every field comes from the server's result object as given, so the
							// server, not this class, supplies the sign value.
							request.appId = appid;
							request.partnerId = obj.getString("partnerid");
							request.prepayId = obj.getString("prepayid");
							request.packageValue = obj.getString("package");
							request.nonceStr = obj.getString("noncestr");
							request.timeStamp = obj.getString("timestamp");
							request.sign = obj.getString("sign");
							msgApi.sendReq(request);

						} else {

							ToastUtil.getInstance().show(R.string.wxappinstalled);
							WechatPayActivity.this.setResult(824);
							WechatPayActivity.this.finish();

						}
					} else {
						ToastUtil.getInstance().show(R.string.operation_error);
						WechatPayActivity.this.setResult(824);
						WechatPayActivity.this.finish();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed; no result is set and the activity stays
					// open.
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pay);
	}

}
