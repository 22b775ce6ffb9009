package com.obnolia.gou.korea.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnolia.gou.korea.common.constant.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: the WeChat app starts it with the payment's answer, handed on to
 * WechatPayActivity as the "we.chat.pay" broadcast with errCode.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("we.chat.pay");
		intent.putExtra("errCode", resp.errCode);
		sendBroadcast(intent);
	}
}
