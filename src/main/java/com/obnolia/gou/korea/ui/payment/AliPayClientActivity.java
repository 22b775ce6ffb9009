/*
 * Runs one Alipay app payment for the order passed in the launching Intent and reports the outcome
 * to the caller as a result code. onCreate reads the amount and order fields. doPayment then
 * builds the unsigned order string with getOrderInfo, posts it with the stored token to the server
 * for a signature, and on success starts the SDK's PayTask on a worker thread. The SDK's reply
 * comes back to the main thread through mHandler, which picks a toast and a result code and
 * finishes. Failures of the signing request go through payFailed, which returns 801.
 */
package com.obnolia.gou.korea.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.alipay.Result;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝客户端支付
 */
public class AliPayClientActivity extends Activity {

    /**
     * Message.what tag that the worker thread uses when it hands the SDK's result string to
     * mHandler.
     */
    private static final int RQF_PAY = 1;
    /**
     * Amount from the "total_fee" extra. It defaults to 0 when absent, and 0 skips payment
     * entirely.
     */
    private double total_fee;
    private String order_no = "";
    private String subject = "";
    private String body = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
        setContentView(R.layout.activity_pay_dialog);
        Intent intent = getIntent();
        // Without an Intent there is nothing to pay, so it toasts and closes without setting a
        // result code, leaving the activity's default result.
        if (intent == null) {
            ToastUtil.getInstance().show(this, getResources().getString(R.string.operation_error));
            finish();
        } else {
            total_fee = intent.getDoubleExtra("total_fee", 0);
            order_no = intent.getStringExtra("order_no");
            subject = intent.getStringExtra("subject");
            body = intent.getStringExtra("body");
            // A zero amount is reported as 802, the same code a successful payment returns, so the
            // caller treats a free order as paid without contacting Alipay.
            if (total_fee == 0) {
                setResult(802);
                finish();
            } else {
                // The amount goes out as Double text: 12.5 becomes "12.5" and 100 becomes "100.0".
                // This text fills total_fee in the order string.
                doPayment(order_no, subject, body, String.valueOf(total_fee));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 802 for request code 100 is passed back to the caller before closing; any
        // other result is ignored and this activity stays open.
        if (requestCode == 100 && resultCode == 802) {
            this.setResult(resultCode, data);
            finish();
        }
    }

    // 打开支付选择框
    private void doPayment(String order_no, String subject, String body, String price) {

        // 生成订单信息
        final String orderInfo = getOrderInfo(order_no, subject, body, price);
        // The same orderInfo string is sent to the server for signing and later passed to PayTask
        // with the signature appended, so it must not change between the two steps.
        Map<String, String> params = new HashMap<>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("info", orderInfo);
        // The signing endpoint receives the saved login token; an empty string is sent when no
        // token is stored.
        TaiwanRestClient.getInstance().post(API.ORDER_GET_ALISIGN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    JSONObject json = new JSONObject(new String(response));
                    // Only code 0 means a signature is in "result". Any other code, a non-JSON
                    // body or a missing field ends in payFailed.
                    int code = json.getInt("code");
                    if (code == 0) {
                        try {
                            // The signature is URL-encoded as UTF-8 before it is wrapped in quotes
                            // and appended after the order fields.
                            String sign = URLEncoder.encode(json.getString("result"), "UTF-8");
                            // 完整的符合支付宝参数规范的订单信息
                            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(AliPayClientActivity.this);
                                    // 调用支付接口
                                    String result = alipay.pay(payInfo);
                                    // The result is wrapped in a Message instead of being handled
                                    // here because this runs off the main thread; the toasts and
                                    // finish in mHandler must run on the main thread.
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            payFailed();
                        }
                    } else {
                        payFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network or HTTP errors from the signing request end the same way as a rejected
                // signature.
                payFailed();

            }
        });

    }

    /**
     * Appended after the signature so the pay string declares RSA as its signature type.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Shared failure exit for the signing request: it shows a generic remote-call error and
     * returns 801 to the caller.
     */
    private void payFailed() {
        ToastUtil.getInstance().show(R.string.remote_call_failed);
        setResult(801);
        finish();
    }

    /**
     * Builds the unsigned order string as key="value" pairs joined by &, for example
     * out_trade_no="A1"&subject="..."&total_fee="12.5". Only notify_url is URL-encoded; subject,
     * body and the order number are inserted as given. The service, payment_type, charset,
     * it_b_pay and return_url values are fixed.
     */
    private String getOrderInfo(String order_no, String subject, String body, String price) {
        StringBuffer orderInfo = new StringBuffer();
        orderInfo.append("partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
        orderInfo.append("&seller_id=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
        orderInfo.append("&out_trade_no=" + "\"" + order_no + "\"");
        orderInfo.append("&subject=" + "\"" + subject + "\"");
        orderInfo.append("&body=" + "\"" + body + "\"");
        orderInfo.append("&total_fee=" + "\"" + price + "\"");
        // notify_url comes from the application's alipayPath and is URL-encoded, so its own : / ?
        // characters stay inside the quoted value.
        orderInfo.append("&notify_url=" + "\"" + URLEncoder.encode(TaiwanApplication.alipayPath) + "\"");
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&it_b_pay=\"30m\"");
        orderInfo.append("&return_url=\"m.alipay.com\"");
        return orderInfo.toString();
    }


    /**
     * Created on the main thread together with the activity, so handleMessage runs there and can
     * show toasts and finish. It receives the PayTask result from the worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null result string means the SDK returned nothing. It toasts a system error
            // without setting a result code.
            if (msg.obj != null) {
                Result mResult = new Result((String) msg.obj);
                String result = mResult.getCode();
                // 801 is set first as the default. It is then replaced for 9000 (802), 6001 and
                // 8000 (816) and 7001 (824); every other status keeps 801. PaymentOrderActivity
                // closes on 802 and 801 but stays open on 816 and 824 to show its own message.
                AliPayClientActivity.this.setResult(801);
                if (result.equals("9000")) {
                    // 支付成功
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_succeed));
                    AliPayClientActivity.this.setResult(802);
                } else if (result.equals("4000")) {
                    // 订单支付失败
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
                } else if (result.equals("4001")) {
                    // 系统异常
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
                } else if (result.equals("4003")) {
                    // 该用户绑定的支付宝账户被冻结或不允许支付
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_account_exception));
                } else if (result.equals("4004")) {
                    // 该用户已解除绑定
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_has_unbound));
                } else if (result.equals("4005")) {
                    // 绑定失败或没有绑定
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
                } else if (result.equals("4006")) {
                    // 订单支付失败
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_order_error));
                } else if (result.equals("4010")) {
                    // 重新绑定账户
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
                } else if (result.equals("6000")) {
                    // 支付服务正在进行升级操作
                    ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
                } else if (result.equals("6001")) {
                    // 用户中途取消
                    AliPayClientActivity.this.setResult(816);
                } else if (result.equals("7001")) {
                    // 网页支付失败
                    AliPayClientActivity.this.setResult(824);
                } else if (result.equals("8000")) {
                    // 正在处理中
                    AliPayClientActivity.this.setResult(816);
                } else {
                    // 其它支付错误
                    ToastUtil.getInstance().show(getResources().getString(R.string.pay_error));
                }
            } else {
                // 系统异常
                ToastUtil.getInstance().show(getResources().getString(R.string.alipay_system_exception));
            }
            // Every path, including a null result, closes this screen so the caller's
            // onActivityResult runs.
            AliPayClientActivity.this.finish();
        }
    };

}
