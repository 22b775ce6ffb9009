/*
 * Drives the tour order form: the launching Intent supplies the product name, id, original and
 * promoted unit price, stock and purchase limit, and the user sets quantity, trip date, contact,
 * mobile, comment and a coupon. Each change to quantity, coupon or the asynchronously fetched
 * delivery fee is stored in fields or in the single SubmitTour, then initPrice recomputes and
 * redraws every price label. submitOrder validates the form, sends the SubmitTour through
 * OrderController and opens the payment screen with the returned order number and total. The
 * coupon, payment and payment-success screens are all started with request code 100, and
 * onActivityResult routes their result codes.
 */
package com.obnolia.gou.korea.ui.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.DeliverModeController;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.enums.DeliverMode;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.DeliverModel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.SubmitTour;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;
import com.obnolia.gou.korea.ui.order.TourOrderDetailActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TPOrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout layoutDate;
    private TextView tvDate;
    private TextView tvNum;
    private TextView tvUnitPrice;
    private EditText etContact;
    private EditText etMobile;
    private TextView tvPrice;
    private TextView tvLimitNum;
    private TextView tvGoodTotal;
    private TextView tvJS;
    private TextView tvFreight;

    private Button btnConfirm;

    /**
     * Added to the total; stays 0 until getDeliveryMode's response supplies a price.
     */
    private double deliveryPrice = 0;

    /**
     * Last date picked; null until the first pick, and handed to each new picker dialog.
     */
    private DateTimeModel model;

    /**
     * originalPrice and unitPrice are per-item prices from the Intent; goodsPrice and totalPrice
     * are recomputed by initPrice; couponPrice is the amount last returned by the coupon screen, 0
     * until then.
     */
    private double originalPrice;
    private double unitPrice;
    private double goodsPrice;
    private double totalPrice;
    private double couponPrice;

    /**
     * A limitNum of 0 or less applies no purchase limit, while goodsNum always caps the quantity
     * in onClick.
     */
    private int limitNum;
    private int goodsNum;
    /**
     * Count returned by the coupon screen; only used to choose the coupon label text.
     */
    private int couponNum;

    private int productId;

    private String name;

    /**
     * Set from the submit response and later passed to the success or detail screen after the
     * payment screen returns.
     */
    private int orderId;

    private AddressController addressController;
    private OrderController orderController;
    private SubmitTour submitTour;

    private EditText etComment;

    /**
     * Sent to the coupon screen and replaced by what it returns; null until it first returns
     * coupon data.
     */
    private ArrayList<String> canUseList;

    @Bind(R.id.tv_coupon)
    TextView tvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentCustomView(R.layout.activity_tp_order_confirm, R.string.order_input);

        context = this;

        // Must run before initPrice, which writes tvCoupon.
        ButterKnife.bind(this);

        addressController = new AddressController();
        orderController = new OrderController(this);
        submitTour = new SubmitTour();
        // Quantity starts at 1; initPrice reads it from submitTour and copies it into tvNum.
        submitTour.setNum(1);

        layoutDate = (LinearLayout) findViewById(R.id.layout_date);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvNum = (TextView) findViewById(R.id.cart_single_product_et_num);
        tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
        etContact = (EditText) findViewById(R.id.et_contact);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etComment = (EditText) findViewById(R.id.et_comment);
        // footer
        tvPrice = (TextView) findViewById(R.id.tv_footer_price);
        btnConfirm = (Button) findViewById(R.id.btn_footer_confirm);
        btnConfirm.setText(getResources().getString(R.string.submit_order));
        tvLimitNum = (TextView) findViewById(R.id.tv_limitNum);

        tvGoodTotal = (TextView) findViewById(R.id.tv_good_total);
        tvJS = (TextView) findViewById(R.id.tv_js);
        tvFreight = (TextView) findViewById(R.id.tv_freight);

        // listener
        findViewById(R.id.cart_single_product_num_reduce).setOnClickListener(this);
        findViewById(R.id.cart_single_product_num_add).setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            // Missing extras fall back to the fields' current values, which are 0 at this point,
            // as goodsNum and limitNum do.
            productId = intent.getIntExtra("id", productId);
            originalPrice = intent.getDoubleExtra("price", originalPrice);
            unitPrice = intent.getDoubleExtra("promotePrice", unitPrice);
            goodsNum = intent.getIntExtra("goodsNum", 0);
            limitNum = intent.getIntExtra("limitNum", 0);

            String format = getResources().getString(R.string.format_cny);
            tvUnitPrice.setText(String.format(format, ArithUtil.formatPrice(unitPrice)));

            // The limit label is only shown for a positive limit; otherwise its layout visibility
            // is kept.
            if (limitNum > 0) {
                format = getResources().getString(R.string.format_limit_num);
                tvLimitNum.setText(String.format(format, limitNum));
                tvLimitNum.setVisibility(View.VISIBLE);
            }

            // Both requests answer asynchronously, so initPrice below first draws prices with a
            // delivery fee of 0 and the delivery callback redraws them once the fee arrives.
            getDeliveryMode();
            getDefaultAddress();

            initPrice();
        }
    }

    @Override
    public void onClick(View v) {
        // The quantity is read back from tvNum on every click, and initPrice keeps it equal to
        // submitTour's number.
        int et_num = Integer.parseInt(tvNum.getText().toString().trim());
        switch (v.getId()) {
            case R.id.cart_single_product_num_reduce:
                // The count never drops below 1; at 1 the same value is written back.
                if (et_num > 1) {
                    et_num--;
                }
                submitTour.setNum(et_num);
                initPrice();
                break;
            case R.id.cart_single_product_num_add:
                // The stock cap applies first, then the purchase limit: with goodsNum 5, limitNum
                // 3 and a current count of 3, the count rises to 4 and is clamped back to 3.
                if (et_num >= goodsNum) {
                    et_num = goodsNum;
                } else {
                    et_num++;
                }
                if (limitNum > 0) {
                    if (et_num >= limitNum) {
                        et_num = limitNum;
                    }
                }
                submitTour.setNum(et_num);
                initPrice();
                break;
            case R.id.layout_date:
                // The Ok callback stores the picked model and writes year, month and day joined by
                // hyphens without zero padding; that text is what submitOrder sends as the tour
                // date.
                new DatePickerCustomDialog(this, model) {
                    @Override
                    public void Ok(DateTimeModel _model) {
                        TPOrderConfirmActivity.this.model = _model;
                        tvDate.setText(new StringBuilder().append(TPOrderConfirmActivity.this.model.getYear()).append("-")
                                .append(TPOrderConfirmActivity.this.model.getMonth())
                                .append("-").append(TPOrderConfirmActivity.this.model.getDay()).toString());
                    }
                };
                break;
            case R.id.btn_footer_confirm:
                submitOrder();
                break;
        }
    }

    /**
     * Started with request code 100 like the payment screens, so a coupon reply with result code
     * 822 reaches the coupon branch of onActivityResult.
     */
    @OnClick(R.id.layout_select_coupon)
    public void onSelectCoupon() {
        Intent intent = new Intent();
        intent.setClass(context, CouponActivity.class);
        intent.putExtra("category", 2);
        // The coupon screen gets the promoted goods price, without delivery or any coupon already
        // applied.
        intent.putExtra("price", unitPrice * submitTour.getNum());
        intent.putStringArrayListExtra("canUseList", canUseList);
        startActivityForResult(intent, 100);
    }

    private void submitOrder() {
        final String contact = etContact.getText().toString();
        final String mobile = etMobile.getText().toString();
        final String tourDate = tvDate.getText().toString();
        // Parsed again for the payment screen; submitTour already holds the same count.
        final int num = Integer.parseInt(tvNum.getText().toString());
        final String comments = etComment.getText().toString();

        // Checks run in the order date, contact presence, contact length 2 to 20, then mobile
        // length 9 to 13; the first failure shows its toast and stops, and an empty mobile fails
        // as length 0.
        if (StringUtils.isBlank(tourDate)) {
            ToastUtils.show(context, R.string.select_trip_date);
            return;
        }

        if (StringUtils.isBlank(contact)) {
            ToastUtils.show(context, R.string.input_tour_contact_name);
            return;
        }
        if (contact.length() < 2 || contact.length() > 20) {
            ToastUtils.show(context, R.string.input_contact_error);
            return;
        }

        submitTour.setTourDate(tourDate);
        submitTour.setContact(contact);
        submitTour.setMobile(mobile);
        submitTour.setTourProductId(productId);
        submitTour.setComments(comments);

        if (mobile.length() < 9 || mobile.length() > 13) {
            ToastUtils.show(context, R.string.input_phone_error);
            return;
        }

        // The response JSON must hold orderId, orderNum and totalPrice, and the payment screen
        // receives the server's totalPrice rather than the locally computed total. A missing key
        // throws JSONException, which shows an error toast and opens no screen.
        orderController.onSubmitTourOrder(submitTour, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result.getResult());
                    // Kept in the field because onActivityResult needs it after payment.
                    orderId = jsonObject.getInt("orderId");
                    String order_no = jsonObject.getString("orderNum");
                    double total_fee = jsonObject.getDouble("totalPrice");

                    Intent intent = new Intent();
                    intent.setClass(TPOrderConfirmActivity.this, PaymentOrderActivity.class);
                    intent.putExtra("category", 2);
                    intent.putExtra("goodsNum", num);
                    intent.putExtra("date", tourDate);
                    intent.putExtra("order_no", order_no);
                    intent.putExtra("subject", getResources().getString(R.string.company));
                    intent.putExtra("body", name);
                    intent.putExtra("total_fee", total_fee);
                    startActivityForResult(intent, 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show(getResources().getString(R.string.submit_order_error));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 816 and any code not listed below leave the screen unchanged.
        if (requestCode == 100 && resultCode != 816) {
            // 802 opens the success screen; 200 hands 200 to this screen's caller and closes; 815
            // opens the order detail for orderId and then does the same.
            if (resultCode == 802) {
                paymentSucceed();
            } else if (resultCode == 200) {
                setResult(200);
                finish();
            } else if (resultCode == 815) {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.setClass(context, TourOrderDetailActivity.class);
                startActivity(intent);
                setResult(200);
                finish();
            } else if (resultCode == 822) {
                canUseList = data.getStringArrayListExtra("canUseList");
                submitTour.setCouponsId(data.getStringExtra("couponsId"));
                submitTour.setCouponsNum(data.getStringExtra("couponsNum"));
                couponNum = data.getIntExtra("num", 0);
                couponPrice = data.getDoubleExtra("price", 0);
                initPrice();
            }
        }
    }

    /**
     * Example: originalPrice 100, unitPrice 80, quantity 2, couponPrice 30 and deliveryPrice 10
     * give goodsPrice 200, a promoted price of 160, a tvJS value of (200 − 160) + 30 = 70, and a
     * total of 10 + 160 − 30 = 140.
     */
    private void initPrice() {
        int num = submitTour.getNum();
        tvNum.setText(String.valueOf(num));

        goodsPrice = originalPrice * num;
        double promotePrice = unitPrice * num;
        double jsPrice = goodsPrice - promotePrice;
        jsPrice = jsPrice + couponPrice;
        totalPrice = deliveryPrice + promotePrice - couponPrice;
        // A coupon of 200 against a fee plus goods of 170 would give −30, so the total is floored
        // at 0.
        if (totalPrice < 0) {
            totalPrice = 0;
        }

        // The label shows count and amount only when both are set; otherwise it shows the default
        // selection prompt.
        if (couponNum != 0 && couponPrice > 0) {
            String couponFormat = getResources().getString(R.string.format_coupon_select);
            tvCoupon.setText(String.format(couponFormat, couponNum, couponPrice));
        } else {
            tvCoupon.setText(getResources().getString(R.string.select_use));
        }

        String format = getResources().getString(R.string.format_cny);
        tvPrice.setText(String.format(format, ArithUtil.formatPrice(totalPrice)));
        tvGoodTotal.setText(String.format(format, ArithUtil.formatPrice(goodsPrice)));
        tvJS.setText(String.format(format, ArithUtil.formatPrice(jsPrice)));
        tvFreight.setText(String.format(format, ArithUtil.formatPrice(deliveryPrice)));
    }

    /**
     * Passes orderId and category 2 to the success screen, then sets result 200 for this screen's
     * caller and finishes straight away.
     */
    private void paymentSucceed() {
        Intent intent = new Intent();
        intent.setClass(this, PaymentSucceedActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("category", 2);
        startActivityForResult(intent, 100);
        setResult(200);
        finish();
    }

    /**
     * Fills contact and mobile from the default address when the response arrives, replacing
     * anything typed before then.
     */
    private void getDefaultAddress() {
        addressController.getAddressDefault(new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                Address address = (Address) object;
                etContact.setText(address.getContact());
                etMobile.setText(address.getMobile());
            }
        });
    }

    /**
     * Requests the tour delivery mode; a null model keeps deliveryPrice at 0 and skips the redraw.
     */
    private void getDeliveryMode() {
        DeliverModeController deliverModeController = new DeliverModeController();
        deliverModeController.getDeliverModel(DeliverMode.DELIVER_MODE_TOUR, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                DeliverModel deliverModel = (DeliverModel) object;
                if (deliverModel != null) {
                    deliveryPrice = deliverModel.getPrice();
                    initPrice();
                }
            }
        });
    }
}
