/*
 * Shows an order's summary and total, lets the user pick one of three payment methods and opens
 * the matching payment screen for a result. onCreate fills two label/value rows according to the
 * "category" extra, builds the option list in initData and preselects its first entry.
 * onConfirmPayment launches the screen for the adapter's selected id with request code 100.
 * onActivityResult then uses the returned code to decide whether to close and pass the code upward
 * or stay for another try. Back returns 816 to the caller.
 */
package com.obnolia.gou.korea.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.Payment;
import com.obnolia.gou.korea.adapter.PaymentAdapter;
import com.obnolia.gou.korea.common.util.AppUtils;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 【支付订单】
 */
public class PaymentOrderActivity extends BaseActivity {

    @Bind(R.id.tv_total) TextView tvTotal;
    @Bind(R.id.tv_part2_value) TextView tvPart2Value;
    @Bind(R.id.layout_part2) LinearLayout layoutPart2;
    @Bind(R.id.tv_part2_name) TextView tvPart2Name;
    @Bind(R.id.lv_payment) ListView lvPayment;
    @Bind(R.id.layout_part1) LinearLayout layoutPart1;
    @Bind(R.id.tv_part1_name) TextView tvPart1Name;
    @Bind(R.id.tv_part1_value) TextView tvPart1Value;
    private PaymentAdapter paymentAdapter;
    /**
     * Payment options in display order, filled by initData before the adapter is created. onCreate
     * and the click listener index into it by position.
     */
    private List<Payment> mList = null;
    private int category;
    private String order_no = "";
    private String body = "";
    /**
     * Order amount from the "total_fee" extra, 0 when absent. An amount of 0 skips every payment
     * screen in onConfirmPayment.
     */
    private double total_fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_payment_order, R.string.payment_order);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The field's initial value 0 is the default. A category of 0, or any other not listed
        // below, leaves both rows with the layout's own text.
        category = intent.getIntExtra("category", category);
        int goodsNum = intent.getIntExtra("goodsNum", 0);
        switch (category) {
            // Categories 2 and 5 show the "date" extra and the item count. Categories 1 and 6 show
            // only the count and hide the second row. Categories 4 and 3 show a count and the
            // "dayNum" extra, differing only in the first label.
            case 2:
            case 5:
                String date = intent.getStringExtra("date");
                tvPart1Name.setText(getResources().getString(R.string.travel_dates));
                tvPart1Value.setText(date);
                tvPart2Name.setText(getResources().getString(R.string.num));
                tvPart2Value.setText(String.valueOf(goodsNum));
                break;
            case 1:
            case 6:
                tvPart1Name.setText(getResources().getString(R.string.num));
                tvPart1Value.setText(String.valueOf(goodsNum));
                layoutPart2.setVisibility(View.GONE);
                break;
            case 4:
                tvPart1Name.setText(getResources().getString(R.string.goods_num));
                tvPart1Value.setText(String.valueOf(goodsNum));
                int dayNum = intent.getIntExtra("dayNum", 0);
                tvPart2Name.setText(getResources().getString(R.string.day_num));
                tvPart2Value.setText(String.valueOf(dayNum));
                break;
            case 3:                             // WIFI
                tvPart1Name.setText(getResources().getString(R.string.wifi_num));
                tvPart1Value.setText(String.valueOf(goodsNum));
                int wifiDayNum = intent.getIntExtra("dayNum", 0);
                tvPart2Name.setText(getResources().getString(R.string.day_num));
                tvPart2Value.setText(String.valueOf(wifiDayNum));
                break;
        }
        order_no = intent.getStringExtra("order_no");
        body = intent.getStringExtra("body");
        total_fee = intent.getDoubleExtra("total_fee", total_fee);
        String format = getResources().getString(R.string.format_cny);
        tvTotal.setText(String.format(format, ArithUtil.formatPrice(total_fee)));
        // initData must run before the adapter is built, because the adapter is given mList and
        // the preselection below reads mList.get(0).
        initData();
        paymentAdapter = new PaymentAdapter(this, mList);
        lvPayment.setAdapter(paymentAdapter);

        lvPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the option's id rather than its position, because the ids (1
                // for the Alipay app, 3 for WeChat, 2 for Alipay web) do not follow list order.
                Payment payment = mList.get(position);
                paymentAdapter.itemClick(payment.getId());
            }
        });
        // The first entry, the Alipay app option with id 1, goes through the same itemClick call a
        // tap makes, so it starts out selected.
        Payment payment = mList.get(0);
        paymentAdapter.itemClick(payment.getId());
    }

    @OnClick(R.id.btn_confirm_payment) void onConfirmPayment() {
        // A free order returns 802 at once, the same code a completed payment produces, without
        // opening any payment screen.
        if (total_fee == 0) {
            setResult(802);
            finish();
        } else {
            int id = paymentAdapter.getSelectedId();
            Intent intent = new Intent();
            // Every launch uses request code 100, the only code onActivityResult reacts to. Both
            // Alipay screens get the order number, a fixed company name as subject, the body and
            // the amount; the WeChat screen gets only the order number.
            if (id == 1) {
                intent.setClass(this, AliPayClientActivity.class);
                intent.putExtra("order_no", order_no);
                intent.putExtra("subject", getResources().getString(R.string.company));
                intent.putExtra("body", body);
                intent.putExtra("total_fee", total_fee);
                startActivityForResult(intent, 100);
            } else if (id == 2) {
                intent.setClass(this, AlipayWebActivity.class);
                intent.putExtra("order_no", order_no);
                intent.putExtra("subject", getResources().getString(R.string.company));
                intent.putExtra("body", body);
                intent.putExtra("total_fee", total_fee);
                startActivityForResult(intent, 100);
            } else if (id == 3) {
                // WeChat payment opens only when the package com.tencent.mm is installed.
                // Otherwise a toast is shown and this screen stays open.
                if(AppUtils.isInstallApp(this, "com.tencent.mm")){
                    intent.setClass(this, WechatPayActivity.class);
                    intent.putExtra("order_no", order_no);
                    startActivityForResult(intent, 100);
                }else{
                    ToastUtil.getInstance().show(R.string.wxappinstalled);
                }

            }
        }
    }

    // 初始化好的数据
    private void initData() {
        // Ids are 1 for the Alipay app, 3 for WeChat and 2 for Alipay web. onConfirmPayment routes
        // on these ids, so changing an id here changes which screen opens.
        mList = new ArrayList<>();
        Payment alipayClient = new Payment();
        alipayClient.setResid(R.drawable.icon_alipay_client);
        alipayClient.setDefault(true);
        alipayClient.setName(getResources().getString(R.string.alipay_client));
        alipayClient.setInfo(getResources().getString(R.string.alipay_client_info));
        alipayClient.setId(1);
        mList.add(alipayClient);

        // weChat
        Payment weChatPayment = new Payment();
        weChatPayment.setResid(R.drawable.icon_payment_wechat);
        weChatPayment.setDefault(true);
        weChatPayment.setName(getResources().getString(R.string.weixin_client));
        weChatPayment.setInfo(getResources().getString(R.string.weixin_client_info));
        weChatPayment.setId(3);
        mList.add(weChatPayment);

        Payment alipayWeb = new Payment();
        alipayWeb.setResid(R.drawable.icon_alipay_web);
        alipayWeb.setDefault(true);
        alipayWeb.setName(getResources().getString(R.string.alipay_wap_payment));
        alipayWeb.setInfo(getResources().getString(R.string.alipay_wap_payment_info));
        alipayWeb.setId(2);
        mList.add(alipayWeb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, 802 passes the code up and closes. 816 and 824 only toast, leaving
        // the user here to choose again. 825 opens MainActivity before passing up and closing. 815
        // and every other code, including 801 from a failed signature, pass up and close.
        if (requestCode == 100) {
            if (resultCode == 802) {
                this.setResult(resultCode, data);
                finish();
            } else if (resultCode == 816) {
                ToastUtil.getInstance().show(R.string.alipay_order_canceled);
            } else if (resultCode == 824) {
                ToastUtil.getInstance().show(R.string.alipay_order_error);
            } else if (resultCode == 825) {
                // MainActivity is started on currentItem 1 before this screen closes, so the
                // caller still receives 825.
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("currentItem", 1);
                startActivity(intent);
                this.setResult(resultCode, data);
                finish();
            } else if (resultCode == 815) {
            	this.setResult(resultCode, data);
                finish();
            } else {
                // 其它情况，都调用本页的回调函数,然后关闭本页面
                this.setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeated events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            cancelPayment();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 取消支付
    private void cancelPayment() {
        // Leaving by back reports 816, the same code AliPayClientActivity returns for status 6001
        // or 8000.
        this.setResult(816);
        finish();
    }

}
