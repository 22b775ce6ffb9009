/*
 * Shows one WiFi rental order fetched from the server and offers the action that fits its status:
 * pay, cancel, refund or delete. onCreate reads the order id from the launching Intent, binds the
 * views and installs click handlers. onLoading sends that id and the stored token to the WiFi
 * order detail API. parseResult is given the JSON reply; it fills the fields and views and sets
 * orderStatus, which the click handlers read later. onActivityResult handles result codes from the
 * payment, success and refund screens by reloading and passing codes back to the caller.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.GestureImageviewActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WIFI订单详情
 *
 */
public class WiFiOrderDetailActivity extends BaseRequestActivity {

    private TextView tvMuen;
    private TextView tvOrderStatus;
    private TextView tvOrderNo;
    private TextView tvOrderTime;

    //预约信息
    private TextView tvOrderPickupTime;
    private TextView tvGivebackTime;
    private TextView tvGivebackPhone;
    private TextView tvGivebackAddress;
    private TextView tvOrderPickupPhone;
    private TextView tvOrderPickupAddress;
    private TextView tvOrderPickupPeopleName;

    private TextView tvArriveTime;
    private TextView tvArriveAddress;

    private TextView tvOrderReturnTime;
    private TextView tvOrderReturnAddress;
    private Button btnReturnOrderMap;//地图

    //商品信息
    private TextView tvOrderSum;
    private TextView tvOrderTotal;
    private Button btnTakeOrderMap;//地图

    private TextView tvOperateTime;
    private LinearLayout layoutFootBuy;
    private Button btnPayment;
    private TextView tvPrice;
    /**
     * Set only from the "status" field, so it stays 0 until a reply is parsed. In the switch, 1 is
     * unpaid, 2 is refundable, 5 is refund complete, and 3, 4, 6 and 7 can be deleted. Both click
     * handlers branch on this value.
     */
    private int orderStatus;//状态

    /**
     * The order number the server returns; it is passed to the payment screen as "order_no".
     */
    private String orderNum = "";

    /**
     * Filled from "arriveAirportMap" and "returnAirportMap" in parseResult, and passed as
     * "imageUrl" by the two map buttons.
     */
    private String arriveAirportMapUrl = "";//取机场网址
    private String returnAirportMapUrl = "";//还机场网址

    /**
     * Quantity and rental days from the reply. They are shown in the product rows and forwarded to
     * the payment screen as "goodsNum" and "dayNum".
     */
    private int goodsNum, days;
    /**
     * The amount actually paid. It is shown in the footer and the total line, and sent as
     * "total_fee" to payment and as "payPrice" to the refund screen.
     */
    private double payPrice;
    private String name; //商品名称

    //#region Product
    private ImageView ivProduct;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvProductCount;
    private TextView tvProductDays;
    //#endregion

    private String pickupPhone = "";//取机电话
    private String givebackPhone = "";//还机电话
    private String pickupTime = "";//取机时间
    private String pickupAddress = "";//取机地点
    private String givebackTime = "";//还机时间
    private String givebackAddress = "";//还机地点

    /**
     * Starts as the "orderId" Intent extra and is overwritten by the "orderId" in each parsed
     * reply.
     */
    private int orderId;
    private WiFiServiceController wiFiServiceController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_wifi_order_detail, R.string.order_detail);

        wiFiServiceController = new WiFiServiceController(this);
        // Falls back to 0 when the launching Intent has no "orderId" extra.
        orderId = getIntent().getIntExtra("orderId", 0);

        tvMuen = (TextView) findViewById(R.id.tv_meun);
        tvOrderStatus = (TextView) findViewById(R.id.order_status);
        tvOrderNo = (TextView) findViewById(R.id.order_no);
        tvOrderTime = (TextView) findViewById(R.id.order_time);
        tvOrderPickupTime = (TextView) findViewById(R.id.order_pickup_time);
        tvGivebackTime = (TextView) findViewById(R.id.giveback_time);
        tvGivebackPhone = (TextView) findViewById(R.id.giveback_phone);
        tvGivebackAddress = (TextView) findViewById(R.id.giveback_address);
        tvOrderPickupPhone = (TextView) findViewById(R.id.order_pickup_phone);
        tvOrderPickupAddress = (TextView) findViewById(R.id.order_pickup_address);
        tvOrderPickupPeopleName = (TextView) findViewById(R.id.order_pickup_people_name);
        tvOrderReturnTime = (TextView) findViewById(R.id.order_return_time);
        tvOrderReturnAddress = (TextView) findViewById(R.id.order_return_address);
        btnReturnOrderMap = (Button) findViewById(R.id.btn_return_order_map);
        tvOrderSum = (TextView) findViewById(R.id.order_sum);
        tvOrderTotal = (TextView) findViewById(R.id.order_total);
        btnTakeOrderMap = (Button) findViewById(R.id.btn_take_order_map);
        tvOperateTime = (TextView) findViewById(R.id.order_confirm_time);
        tvArriveTime = (TextView) findViewById(R.id.arrive_time);
        tvArriveAddress = (TextView) findViewById(R.id.arrive_address);

        layoutFootBuy = (LinearLayout) findViewById(R.id.layout_foot_buy);
        btnPayment = (Button) findViewById(R.id.btn_footer_confirm);
        // The shared footer confirm button is relabelled here so it acts as the pay button.
        btnPayment.setText(getResources().getString(R.string.payment));
        tvPrice = (TextView) findViewById(R.id.tv_footer_price);

        ivProduct = (ImageView) findViewById(R.id.iv_product_image);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvProductCount = (TextView) findViewById(R.id.tv_product_count);
        tvProductDays = (TextView) findViewById(R.id.tv_product_days);

        // Opens the arrival airport map image in GestureImageviewActivity; btnReturnOrderMap below
        // does the same with the return airport map.
        btnTakeOrderMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WiFiOrderDetailActivity.this, GestureImageviewActivity.class);
                intent.putExtra("imageUrl", arriveAirportMapUrl);
                startActivity(intent);
            }
        });
        btnReturnOrderMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WiFiOrderDetailActivity.this, GestureImageviewActivity.class);
                intent.putExtra("imageUrl", returnAirportMapUrl);
                startActivity(intent);
            }
        });
        //支付点击事件
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only for unpaid orders. parseResult also hides this button for every other
                // status.
                if (orderStatus == 1) {
                    OrderValidateController orderController = new OrderValidateController(WiFiOrderDetailActivity.this);
                    // The server validates the order first. The payment screen opens only from
                    // onResponse, so a failed validation never reaches payment.
                    orderController.onWiFiOrderValidate(orderId, new ResponseListener() {
                        @Override
                        public void onResponse(RequestResult response) {
                            super.onResponse(response);
                            Intent intent = new Intent();
                            intent.setClass(WiFiOrderDetailActivity.this, PaymentOrderActivity.class);
                            // Category 3 is the value both activities here send with WiFi orders
                            // to the payment screens.
                            intent.putExtra("category", 3);
                            intent.putExtra("goodsNum", goodsNum);
                            intent.putExtra("dayNum", days);
                            intent.putExtra("order_no", orderNum);
                            intent.putExtra("subject", WiFiOrderDetailActivity.this.getResources()
                                    .getString(R.string.company));
                            intent.putExtra("body", name);
                            intent.putExtra("total_fee", payPrice);
                            // Request code 100 routes the payment result to onActivityResult,
                            // where 802 means payment finished.
                            WiFiOrderDetailActivity.this.startActivityForResult(intent, 100);
                        }

                    });
                }

            }
        });
        //取消、退款或删除订单
        tvMuen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch matches the label parseResult gave tvMuen for the same status:
                // cancel for 1, refund for 2, delete for 3, 4, 6 and 7.
                if (orderStatus == 1) {//待付款取消
                    new CommonDialog(WiFiOrderDetailActivity.this, getResources().getString(R.string.confirm_to_cancel_the_order)) {

                        @Override
                        public void Ok() {
                            wiFiServiceController.Operate(orderId, "cancel", null, new ResponseHandlerImpl() {

                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    // Result code 813 tells the caller the order changed; the list
                                    // activity reloads from page 1 on 813.
                                    WiFiOrderDetailActivity.this.setResult(813);
                                    // Reloads instead of finishing, so the cancelled order stays
                                    // on screen with its new status.
                                    WiFiOrderDetailActivity.this.onLoading();
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    ToastUtil.getInstance().show(WiFiOrderDetailActivity.this.getResources().getString(R.string.cancel_error));
                                }
                            });

                        }
                    };
                } else if (orderStatus == 2) {//退款
                    // Opens the refund screen with order type 3, the paid amount and the order id.
                    // Request code 100 sends its result back through onActivityResult.
                    Intent intent = new Intent();
                    intent.putExtra("orderType", 3);
                    intent.putExtra("payPrice", payPrice);
                    intent.putExtra("orderId", orderId);
                    intent.setClass(WiFiOrderDetailActivity.this, RefundActivity.class);
                    WiFiOrderDetailActivity.this.startActivityForResult(intent, 100);
                } else if (orderStatus == 3 || orderStatus == 4 || orderStatus == 6 || orderStatus == 7) {
                    new CommonDialog(WiFiOrderDetailActivity.this, getResources().getString(R.string.confirm_to_delete_the_order)) {

                        @Override
                        public void Ok() {
                            wiFiServiceController.Operate(orderId, "delete", null, new ResponseHandlerImpl() {

                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    WiFiOrderDetailActivity.this.setResult(813);
                                    // Closes the screen after a delete, because the order no
                                    // longer exists to reload.
                                    WiFiOrderDetailActivity.this.finish();
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    ToastUtil.getInstance().show(WiFiOrderDetailActivity.this.getResources().getString(R.string.delete_error));
                                }
                            });

                        }
                    };
                }

            }
        });
    }

    @Override
    public void onLoading() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderId));
        // The token comes from preferences and is an empty string if none has been saved.
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        onRefresh(API.ORDER_WIFI_DETAIL, params);
    }

    @Override
    public void parseResult(String result, Map<String, String> params) {
        super.parseResult(result, params);
        try {
            // format_blank joins two values on one line, such as the arrival date with the flight
            // number, or the time with the airport.
            String format_blank = getResources().getString(R.string.format_blank);

            // Every getString, getInt and getDouble call throws when its key is missing. The catch
            // at the end then skips the remaining steps, leaving later views as they were.
            JSONObject resultObj = new JSONObject(result);

            String contact = resultObj.getString("contact");
            String entrydate = resultObj.getString("entrydate");
            givebackAddress = resultObj.getString("givebackAddress");
            givebackPhone = resultObj.getString("givebackPhone");
            givebackTime = resultObj.getString("givebackTime");
            goodsNum = resultObj.getInt("num");
            days = resultObj.getInt("days");
            String mobile = resultObj.getString("mobile");
            orderId = resultObj.getInt("orderId");
            orderNum = resultObj.getString("orderNum");
            pickupAddress = resultObj.getString("pickupAddress");
            pickupPhone = resultObj.getString("pickupPhone");
            pickupTime = resultObj.getString("pickupTime");
            String operateTime = resultObj.getString("operateTime");
            orderStatus = resultObj.getInt("status");

            resultObj.getDouble("totalPrice");
            payPrice = resultObj.getDouble("payPrice");
            double price = resultObj.getDouble("price");
            String img = resultObj.getString("img");
            name = resultObj.getString("name");
            arriveAirportMapUrl = resultObj.getString("arriveAirportMap");
            returnAirportMapUrl = resultObj.getString("returnAirportMap");

            // The plain fields are assigned to views only after all of the reads above have
            // succeeded.
            tvOrderPickupPhone.setText(pickupPhone);
            tvGivebackPhone.setText(givebackPhone);

            tvOrderStatus.setText(OrderState.getInstace().getWifiState(this, orderStatus));
            tvOrderPickupTime.setText(pickupTime);
            tvGivebackTime.setText(givebackTime);


            String arriveDate = resultObj.getString("arriveDate");
            String arriveTime = resultObj.getString("arriveTime");
            String arriveFlightno = resultObj.getString("arriveFlightno");
            String arriveAirport = resultObj.getString("arriveAirport");
            // Arrival details take two lines: date plus flight number, then time plus airport. The
            // return lines below use the same pattern.
            tvArriveTime.setText(String.format(format_blank, arriveDate, arriveFlightno));
            tvArriveAddress.setText(String.format(format_blank, arriveTime, arriveAirport));

            tvOrderPickupAddress.setText(pickupAddress);
            tvGivebackAddress.setText(givebackAddress);

            //联系人
            tvOrderPickupPeopleName.setText(String.format(format_blank, contact, mobile));

            String returnDate = resultObj.getString("returnDate");
            String returnTime = resultObj.getString("returnTime");
            String returnFlightNo = resultObj.getString("returnFlightno");
            String returnAirport = resultObj.getString("returnAirport");

            tvOrderReturnTime.setText(String.format(format_blank, returnDate, returnFlightNo));
            tvOrderReturnAddress.setText(String.format(format_blank, returnTime, returnAirport));

            String priceCnyFormat = getResources().getString(R.string.format_cny);

            tvProductName.setText(name);
            // Count and days show with an "x" prefix; for example, goodsNum 2 becomes "x2".
            tvProductCount.setText("x" + goodsNum);
            tvProductDays.setText("x" + days);
            tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(price)));
            // The image loads only for a non-blank URL; otherwise ivProduct keeps whatever it
            // showed before.
            if (!StringUtils.isBlank(img)) {
                ImageLoader.getInstance().displayImage(img, ivProduct);
            }

            //数量与天数
            String formatSumProduct = getResources().getString(R.string.format_sum_wifi_product);
            tvOrderSum.setText(String.format(formatSumProduct, goodsNum, days));
            //实付
            String totalHtml = "实付：<font color=\"red\">¥" + ArithUtil.formatPrice(payPrice) + "</font>";
            tvOrderTotal.setText(Html.fromHtml(totalHtml));
            //订单号
            String formatOrderNum = getResources().getString(R.string.format_order_num);
            tvOrderNo.setText(String.format(formatOrderNum, orderNum));
            //下单时间
            String formatEntry = getResources().getString(R.string.format_entry_date);
            tvOrderTime.setText(String.format(formatEntry, entrydate));

            // Hides the footer and pay button and clears the menu text before the switch. A reload
            // after a status change therefore drops controls from the old status. A status outside
            // the switch is left with no footer and empty menu text.
            layoutFootBuy.setVisibility(View.GONE);
            tvMuen.setText("");
            btnPayment.setVisibility(View.GONE);

            switch (orderStatus) {
                case 1://待付款
                    btnPayment.setVisibility(View.VISIBLE);
                    layoutFootBuy.setVisibility(View.VISIBLE);
                    tvPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(payPrice)));
                    tvMuen.setText(getResources().getString(R.string.cancel_order));
                    tvMuen.setVisibility(View.VISIBLE);
                    break;
                case 2://可退款
                    tvMuen.setText(getResources().getString(R.string.refund));
                    tvMuen.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //删除订单
                case 4:
                case 6:
                case 7:
                    tvMuen.setText(getResources().getString(R.string.delete_order));
                    tvMuen.setVisibility(View.VISIBLE);
                    // The operate time appears only when the reply has one. Status 3 labels it as
                    // a confirmation date, and 4, 6 and 7 label it as a cancellation date.
                    if (!StringUtils.isEmpty(operateTime)) {
                        tvOperateTime.setVisibility(View.VISIBLE);
                        if (orderStatus == 3) {//3
                            String formatConfirmDate = getResources().getString(R.string.format_confirm_date);
                            tvOperateTime.setText(String.format(formatConfirmDate, operateTime));
                        } else {//4 6 7
                            String formatCancelDate = getResources().getString(R.string.format_cancel_date);
                            tvOperateTime.setText(String.format(formatCancelDate, operateTime));
                        }
                    }

                    break;
                // Status 5 sets no menu text, so the menu click handler has no branch for it. The
                // refund time is shown even when empty.
                case 5://退款完成
                    tvOperateTime.setVisibility(View.VISIBLE);
                    String formatRefundDate = getResources().getString(R.string.format_refund_time);
                    tvOperateTime.setText(String.format(formatRefundDate, operateTime));
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started here uses request code 100, so no other request code is expected.
        if (requestCode == 100) {
            // Payment finished: the caller gets 813 so it reloads, this screen reloads, and the
            // success screen opens with request code 100 so its result also comes back here.
            if (resultCode == 802) {//支付完成
                setResult(813);
                onLoading();
                Intent intent = new Intent();
                intent.setClass(WiFiOrderDetailActivity.this, PaymentSucceedActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("category", 3);
                startActivityForResult(intent, 100);
            } else if (resultCode == 814) {//刷新
                // A refresh request from a child screen reaches the caller as 812 while this
                // screen reloads.
                setResult(812);
                onLoading();
            } else if (resultCode == 817) {
                onLoading();

            } else if (resultCode == 815) {
                onLoading();

            }
        }
    }
}
