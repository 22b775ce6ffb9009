/*
 * Shows the order summary for a WiFi service booking, lets the user change the quantity and pick
 * coupons, and submits the order before handing off to payment. onCreate reads the stock and
 * purchase limits and the WifiConfirmOrder from the intent and fills in the contact, flight and
 * hotel views. It then fetches the delivery mode. Every change to quantity, coupon or delivery
 * price goes back through initPrice, which recomputes goodsPrice and totalPrice from the shared
 * fields. Confirming goes through a dialog to submint, whose server reply opens either the payment
 * screen or, for a zero total, the success screen. Every screen started for a result uses request
 * code 100, so onActivityResult tells them apart only by result code.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.DeliverModeController;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.enums.DeliverMode;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.DeliverModel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.WifiConfirmOrder;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe Wifi服务确认订单界面
 */

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_add_address)
    TextView tvAddAddress;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.btn_footer_confirm)
    Button btnConfirm;

    @Bind(R.id.tv_delivery_method)
    TextView tvDeliveryMethod;

    @Bind(R.id.layout_address)
    LinearLayout layoutAddress;

    @Bind(R.id.tv_coupon)
    TextView tvCoupon;

    private LinearLayout layoutTravelSite, layoutReturnTrip, layoutHotel;
    // 联系人信息
    private TextView tvContactName, tvContactMobile, tvTravelDate, tvTravelSite,
            tvBackDate, tvBackSite;
    private TextView tvHotelName, tvHotelPhone, tvHotelAddress, tvLimitNum;
    // 价格
    private TextView tvGoodTotal, tvJS, tvFreight;

    private TextView tvUnitPrice;
    private TextView tvDayNum;
    private TextView tvNum;
    private ImageButton ibtnReduceNum;
    private ImageButton ibtnAddNum;
    private EditText etComments;
    private TextView tvPrice;
    // 配送费用
    private double deliveryPrice = 0;

    private WiFiServiceController wiFiServiceController;
    private WifiConfirmOrder wifiConfirmOrder;

    // 商品可购买量
    private int goodsNum;
    //商品总价钱
    private double goodsPrice ;
    // 商品限购量
    private int limitNum;
    // 天数
    private int days;
    // 总价钱
    private double totalPrice;

    /**
     * Set from the server's reply in submint, then passed to the success and order-detail screens.
     * It stays 0 until an order is submitted.
     */
    private int orderId;

    /**
     * Number of coupons chosen, taken from the coupon screen's 822 result. Together with
     * couponPrice it picks the coupon label in initPrice.
     */
    private int couponNum;

    /**
     * Discount amount from the coupon screen. initPrice subtracts it from the total.
     */
    private double couponPrice;

    /**
     * Sent to the coupon screen and replaced by its 822 result, so earlier choices carry over. It
     * is null until the first coupon result arrives.
     */
    private ArrayList<String > canUseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_wifiservice_confirm_order, R.string.confirm_order);
        // bind looks up the @Bind ids in the current view tree, so it has to follow the content
        // setup above.
        ButterKnife.bind(this);
        wiFiServiceController = new WiFiServiceController(this);

        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        layoutTravelSite = (LinearLayout) findViewById(R.id.layout_travel_site);
        layoutTravelSite.setVisibility(View.VISIBLE);
        layoutReturnTrip = (LinearLayout) findViewById(R.id.layout_return_trip);
        layoutReturnTrip.setVisibility(View.VISIBLE);

        // 联系人信息
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvContactMobile = (TextView) findViewById(R.id.tv_contact_mobile);
        tvTravelDate = (TextView) findViewById(R.id.tv_travel_date);
        tvTravelSite = (TextView) findViewById(R.id.tv_travel_site);
        tvBackDate = (TextView) findViewById(R.id.tv_back_date);
        tvBackSite = (TextView) findViewById(R.id.tv_back_site);

        layoutHotel = (LinearLayout) findViewById(R.id.layout_hotel);
        tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
        tvHotelPhone = (TextView) findViewById(R.id.tv_hotel_phone);
        tvHotelAddress = (TextView) findViewById(R.id.tv_hotel_address);

        tvLimitNum = (TextView) findViewById(R.id.tv_limitNum);
        // 价格
        tvGoodTotal = (TextView) findViewById(R.id.tv_good_total);
        tvJS = (TextView) findViewById(R.id.tv_js);
        tvFreight = (TextView) findViewById(R.id.tv_freight);

        tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
        tvDayNum = (TextView) findViewById(R.id.tv_day_num);
        tvNum = (TextView) findViewById(R.id.cart_single_product_et_num);
        ibtnReduceNum = (ImageButton) findViewById(R.id.cart_single_product_num_reduce);
        ibtnAddNum = (ImageButton) findViewById(R.id.cart_single_product_num_add);
        etComments = (EditText) findViewById(R.id.et_comment);
        tvPrice = (TextView) findViewById(R.id.tv_footer_price);

        ibtnReduceNum.setOnClickListener(this);
        ibtnAddNum.setOnClickListener(this);


        Intent intent = getIntent();
        if (intent != null) {
            goodsNum = intent.getIntExtra("goodsNum", 0);
            limitNum = intent.getIntExtra("limitNum", 0);

            // A limitNum of 0 means no purchase limit. The limit label is then left untouched, and
            // onClick skips the cap.
            if (limitNum > 0) {
                String formatLimitNum = getResources().getString(R.string.format_limit_num);
                tvLimitNum.setText(String.format(formatLimitNum, limitNum));
                tvLimitNum.setVisibility(View.VISIBLE);
            }
        }

        // init must run before getDeliveryMode, because the delivery callback writes the delivery
        // id into wifiConfirmOrder.
        init();
         getDeliveryMode();
    }


    private void init() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            wifiConfirmOrder = (WifiConfirmOrder) data.getSerializable("WifiConfirmOrder");
            // Resets the quantity to one, so the stepper and the first price both start from a
            // single unit whatever value was serialized.
            wifiConfirmOrder.setQuantity(1);
            String format_blank = getResources().getString(R.string.format_blank);
            tvContactName.setText(wifiConfirmOrder.getContact());
            tvContactMobile.setText(wifiConfirmOrder.getMobile());
            tvTravelDate.setText(String.format(format_blank, wifiConfirmOrder.getArriveDate(), wifiConfirmOrder.getArriveFlightno()));
            tvTravelSite.setText(String.format(format_blank, wifiConfirmOrder.getArriveTime(), wifiConfirmOrder.getArriveAirport()));
            tvBackDate.setText(String.format(format_blank, wifiConfirmOrder.getReturnDate(), wifiConfirmOrder.getReturnFlightno()));
            tvBackSite.setText(String.format(format_blank, wifiConfirmOrder.getReturnTime(), wifiConfirmOrder.getReturnAirport()));

            tvHotelName.setText(wifiConfirmOrder.getHotelName());
            tvHotelPhone.setText(wifiConfirmOrder.getHotelPhone());
            tvHotelAddress.setText(wifiConfirmOrder.getHotelAddress());
            setHaveAddress();
            // The hotel block is hidden when no hotel name was entered.
            if (StringUtils.isBlank(wifiConfirmOrder.getHotelName())) {
                layoutHotel.setVisibility(View.GONE);
            }
            // This first pass uses a deliveryPrice of 0. The delivery callback recomputes the
            // price once the mode arrives.
            initPrice();
        } else {
            // Without extras there is no order to show, so the screen closes and reports result
            // 200 to its caller.
            setResult(200);
            finish();
        }
    }

    /**
     * @describe 显示地址信息
     */
    private void setHaveAddress() {
            progressBar.setVisibility(View.GONE);
            tvAddAddress.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.layout_select_coupon)
    public void onSelectCoupon(){
        Intent intent = new Intent();
        intent.setClass(ConfirmOrderActivity.this, CouponActivity.class);
        intent.putExtra("category", 3);
        // Sends goodsPrice, the subtotal before delivery and coupon, so the coupon screen judges
        // coupons against the goods amount only.
        intent.putExtra("price" ,goodsPrice);
        intent.putStringArrayListExtra("canUseList",canUseList);
        startActivityForResult(intent, 100);
    }


    private void submint(){
        // The comment text is read only at submit time, so edits made up to that point are
        // included.
        String comments = etComments.getText().toString().trim();
        wifiConfirmOrder.setComments(comments);
        wiFiServiceController.addWifiOrder(wifiConfirmOrder, new ResponseListener(){
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result.getResult());
                    orderId = json.getInt("orderId");
                    String orderNum = json.getString("orderNum");
                    double totalPrice = json.getDouble("totalPrice");
                    // The server's own total decides the branch, not the local totalPrice. Only an
                    // exact 0 skips payment.
                    if (totalPrice == 0) {
                        // 不需要支付 直接支付成功
                        paymentSucceed();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmOrderActivity.this, PaymentOrderActivity.class);
                        intent.putExtra("category", 3);
                        // Quantity and days come from the last initPrice run, so they match what
                        // the user saw.
                        intent.putExtra("goodsNum" , wifiConfirmOrder.getQuantity());
                        intent.putExtra("dayNum",days);
                        intent.putExtra("order_no", orderNum);
                        intent.putExtra("subject", getResources().getString(R.string.company));
                        intent.putExtra("body", wifiConfirmOrder.getName());
                        intent.putExtra("total_fee", totalPrice);
                        startActivityForResult(intent, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show(getResources().getString(R.string.operation_error));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show(getResources().getString(R.string.operation_error));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // 816 and 827 both close this screen and report 816 upward.
            if (resultCode == 816 || resultCode == 827) {
                setResult(816);
                finish();
            } else if (resultCode == 802) {
                // Payment done: opens the success screen and closes this one with 200.
                paymentSucceed();
                setResult(200);
                finish();
            }else if(resultCode == 200){
                setResult(200);
                finish();
            }else if(resultCode == 815){
                // 跳转到订单详情页面
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.setClass(ConfirmOrderActivity.this, WiFiOrderDetailActivity.class);
                startActivity(intent);
                setResult(200);
                finish();
            }else if(resultCode == 822){
               // Result 822 comes from the coupon screen. It stores the chosen coupon ids and
               // counts on the order, then reprices.
               canUseList = data.getStringArrayListExtra("canUseList");
                wifiConfirmOrder.setCouponsId(data.getStringExtra("couponsId"));
                wifiConfirmOrder.setCouponsNum(data.getStringExtra("couponsNum"));
                couponNum = data.getIntExtra("num",0);
                couponPrice = data.getDoubleExtra("price" ,0.0);
                initPrice();
            }

        }
    }

    /**
     * Example: if promotePrice is 30, getDateSpace returns 2 and quantity is 2, then days = 3 and
     * goodsPrice = 30×3×2 = 180. With delivery 10 and coupon 20, the total is 170.
     */
    private void initPrice() {
        int quantity = wifiConfirmOrder.getQuantity();
        tvNum.setText(String.valueOf(quantity));
        // The +1 counts both the arrival and the return day.
        days = TimeUtils.getDateSpace(wifiConfirmOrder.getArriveDate(), wifiConfirmOrder.getReturnDate()) + 1;
        String dayFormat = getResources().getString(R.string.format_day);
        tvDayNum.setText(String.format(dayFormat, days));

        String unitFormat = getResources().getString(R.string.format_cny);
        tvUnitPrice.setText(String.format(unitFormat, wifiConfirmOrder.getPromotePrice()));
        String formatCNY = getResources().getString(R.string.format_cny);
        goodsPrice = wifiConfirmOrder.getPromotePrice()*days*quantity;
        totalPrice = goodsPrice+deliveryPrice-couponPrice;

        // The coupon summary is shown only when both a count and a positive discount are known.
        // Otherwise the select prompt shows.
        if(couponNum!=0 && couponPrice > 0){
            String formatCoupon = getResources().getString(R.string.format_coupon_select);
            tvCoupon.setText(String.format(formatCoupon,couponNum,couponPrice));
        }else{
            tvCoupon.setText(getResources().getString(R.string.select_use));
        }

        // A coupon larger than goods plus delivery would give a negative total. It is clamped to
        // 0, and the clamp comes after totalPrice is computed so the label never shows a negative
        // value.
        if (totalPrice < 0) {
            totalPrice = 0;
        }
        tvGoodTotal.setText(String.format(formatCNY, ArithUtil.formatPrice(goodsPrice)));
        tvJS.setText(String.format(formatCNY, ArithUtil.formatPrice(couponPrice)));
        tvFreight.setText(String.format(formatCNY,ArithUtil.formatPrice(deliveryPrice)));
        tvPrice.setText(String.format(formatCNY,ArithUtil.formatPrice(totalPrice)));
    }

    private void paymentSucceed() {
        Intent intent = new Intent();
        intent.setClass(ConfirmOrderActivity.this, PaymentSucceedActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("category", 3);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        // Reads the current quantity back from tvNum, which initPrice keeps in step with
        // wifiConfirmOrder.
        int quantity = Integer.parseInt(tvNum.getText().toString().trim());
        switch (v.getId()) {
            case R.id.cart_single_product_num_reduce:
                // Quantity never goes below 1 through the minus button.
                if (quantity > 1) {
                    quantity--;
                }
                wifiConfirmOrder.setQuantity(quantity);
                initPrice();
                break;
            case R.id.cart_single_product_num_add:
                // Capped first by the available stock, then by the purchase limit. Example: with
                // goodsNum 5, limitNum 3 and quantity 3, adding gives 4, which the limit check
                // resets to 3.
                if(quantity >= goodsNum){
                    quantity = goodsNum;
                }else{
                    quantity++;
                }

                if(limitNum > 0 && quantity >= limitNum){
                    quantity = limitNum;
                }
                wifiConfirmOrder.setQuantity(quantity);
                initPrice();
                break;
        }
    }

    /**
     * 确认提交订单
     */
    @OnClick(R.id.btn_footer_confirm)
    void onConfirm(){
       // submint runs only from the dialog's Ok callback, so the order is sent after an explicit
       // confirmation.
       new CommonDialog(ConfirmOrderActivity.this ,getResources().getString(R.string.wifi_sumbit_order)){
           @Override
           public void Ok() {
                submint();
           }
       };

    }


    private void getDeliveryMode(){
        // The reply arrives asynchronously. If mode is null, delivery stays at 0 and the label is
        // left unchanged.
        new DeliverModeController().getDeliverModel(DeliverMode.DELIVER_MODE_WIFI, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                DeliverModel mode  = (DeliverModel)object;
                if(mode!=null){
                    String name = mode.getName();
                    wifiConfirmOrder.setDeliveryId(mode.getId());
                    deliveryPrice = mode.getPrice();
                    // A zero or negative price uses the "free" format, which takes only the name.
                    // Otherwise the price is shown too.
                    if(deliveryPrice <= 0){
                        String format_delivery_mode  = getResources().getString(R.string.format_delivery_mode_free);
                        tvDeliveryMethod.setText(String.format(format_delivery_mode, name));
                    }else{
                        String format_delivery_mode  = getResources().getString(R.string.format_delivery_mode);
                        tvDeliveryMethod.setText(String.format(format_delivery_mode, name ,deliveryPrice));
                    }
                  // Reprices so that the new deliveryPrice enters totalPrice and the freight
                  // label.
                  initPrice();
                }
            }
        });
    }

}
