/*
 * Runs the order confirmation screen for one promoted product. It reads the product id, the
 * prices, the stock and the purchase limit from the launching intent. It then loads the user's
 * default address and the delivery mode asynchronously; each callback updates shared fields and
 * redraws. initPrice is the one place that recomputes goods total, saving, freight and payable
 * amount from those fields, and every change to quantity, delivery or coupon calls it again. The
 * address and coupon screens all use request code 100, and onActivityResult tells their replies
 * apart by result code.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.DeliverModeController;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.enums.DeliverMode;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DeliverModel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.coupon.CouponActivity;
import com.obnolia.gou.korea.ui.order.ContactInfoActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单确认
 *
 */
public class GoodsPreferentialConfirmOrderActivity extends BaseActivity {

    /**
     * The views below are assigned by the matching view binder when ButterKnife.bind runs in
     * onCreate. They are null before that call and after unbind in onDestroy.
     */
    @Bind(R.id.tv_travel_site)
    TextView tvTravelSite;

    /**
     * Shows the total saving computed in initPrice: the coupon value plus the gap between the
     * original and the promoted goods price.
     */
    @Bind(R.id.tv_js)
    TextView tvJS;
    @Bind(R.id.tv_limitNum)
    TextView tvLimitNum;
    @Bind(R.id.layout_address)
    LinearLayout layoutAddress;
    @Bind(R.id.tv_contact_mobile)
    TextView tvMobile;
    @Bind(R.id.tv_contact_name)
    TextView tvContact;
    @Bind(R.id.tv_good_total)
    TextView tvGoodTotal;
    @Bind(R.id.layout_travel_site)
    LinearLayout layoutTravelSite;
    /**
     * Shows the current quantity. It is declared as a TextView, so the binder casts this id to
     * TextView.
     */
    @Bind(R.id.cart_single_product_et_num)
    TextView tvNum;
    @Bind(R.id.tv_delivery_method)
    TextView tvDeliveryMethod;
    @Bind(R.id.tv_coupon)
    TextView tvCoupon;
    @Bind(R.id.tv_trip)
    TextView tvTrip;
    @Bind(R.id.tv_travel_date)
    TextView tvTravelDate;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tv_freight)
    TextView tvFreight;
    /**
     * Footer label for the payable total, clamped at zero by initPrice.
     */
    @Bind(R.id.tv_footer_price)
    TextView tvPrice;
    @Bind(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @Bind(R.id.tv_add_address)
    TextView tvAddAddress;
    @Bind(R.id.et_comment)
    EditText etComment;
    private ProgressDialogView progressDialogView;
    /**
     * 商品id
     */
    private int productId;
    /**
     * 原价
     */
    private double originalPrice;
    /**
     * 单价
     */
    private double unitPrice;
    /**
     * 购买数量
     */
    private int quantity = 1;
    /**
     * Stock cap applied by the add button. It is read from the intent and defaults to 0 when the
     * extra is missing.
     */
    private int goodsNum;
    /**
     * 限购数量
     */
    private int limitNum;
    /**
     * 地址
     */
    private Address address = null;
    /**
     * The delivery controller's reply fills deliveryId and deliveryPrice. Both stay 0 until that
     * reply arrives, so early totals carry no freight.
     */
    private DeliverModeController deliverModeController;
    private int deliveryId;
    private double deliveryPrice = 0.0d;
    private OrderController orderController;
    /**
     * Payable amount from the last initPrice run, never below 0. It is also passed to the coupon
     * screen as the price.
     */
    private double totalPrice;
    private AddressController addressController;
    /**
     * Coupon list returned by the coupon screen and handed back to it on the next open. It is null
     * until the first coupon result.
     */
    private ArrayList<String> canUseList;
    private int couponNum;
    /**
     * Value of the chosen coupons, subtracted from the payable amount in initPrice. A value of 0
     * or less shows the unselected coupon label.
     */
    private double couponPrice;
    private double goodsPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_boutique_confirm, R.string.order_confirm);
        ButterKnife.bind(this);
        deliverModeController = new DeliverModeController();
        addressController = new AddressController();
        orderController = new OrderController(GoodsPreferentialConfirmOrderActivity.this);
        progressDialogView = new ProgressDialogView(GoodsPreferentialConfirmOrderActivity.this);
        // The progress dialog cannot be dismissed by the user.
        progressDialogView.setCancelable(false);
        tvTrip.setText(getResources().getString(R.string.travel_site));
        Intent intent = getIntent();
        // Without an intent the method returns early: no address or delivery request is made and
        // no totals are drawn.
        if (intent == null) {
            ToastUtils.show(GoodsPreferentialConfirmOrderActivity.this, getResources().getString(R.string.get_date_failure));
            return;
        }
        // Each extra falls back to the field's current value or 0. A missing id therefore leaves
        // productId at 0, which submitOrder rejects.
        productId = intent.getIntExtra("id", productId);
        originalPrice = intent.getDoubleExtra("price", originalPrice);
        unitPrice = intent.getDoubleExtra("promotePrice", unitPrice);
        goodsNum = intent.getIntExtra("goodsNum", 0);
        limitNum = intent.getIntExtra("limitNum", 0);
        // Both requests are asynchronous. initPrice here draws first totals with no freight and no
        // coupon, and the delivery reply calls it again.
        getDefaultAddress();
        getDeliveryMode();
        initPrice();
        tvUnitPrice.setText("￥" + ArithUtil.formatPrice(unitPrice));
        // The limit hint appears only for a positive limit. 0 means no limit, the same rule the
        // add button uses.
        if (limitNum > 0) {
            String formatLimitNum = getResources().getString(R.string.format_limit_num);
            tvLimitNum.setText(String.format(formatLimitNum, limitNum));
            tvLimitNum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: original 100, promoted 80, quantity 2, coupon 30, freight 10 gives goods 200,
     * saving 30+(200−160)=70 and payable 10+160−30=140.
     */
    private void initPrice() {
        tvNum.setText(String.valueOf(quantity));
        goodsPrice = originalPrice * quantity;
        double goodsPromotePrice = unitPrice * quantity;
        double promotePriceSum = couponPrice + (goodsPrice - goodsPromotePrice);
        totalPrice = deliveryPrice + goodsPromotePrice - couponPrice;
        // A coupon larger than goods plus freight would make the total negative, so it is clamped
        // to 0.
        if (totalPrice < 0) {
            totalPrice = 0.0d;
        }
        if (couponNum == 0 || couponPrice <= 0) {
            tvCoupon.setText(getResources().getString(R.string.select_use));
        } else {
            String formatCoupon = getResources().getString(R.string.format_coupon_select);
            tvCoupon.setText(String.format(formatCoupon, couponNum, couponPrice));
        }
        String formatCNY = getResources().getString(R.string.format_cny);
        tvPrice.setText(String.format(formatCNY, ArithUtil.formatPrice(totalPrice)));
        tvGoodTotal.setText(String.format(formatCNY, ArithUtil.formatPrice(goodsPrice)));
        tvJS.setText(String.format(formatCNY, ArithUtil.formatPrice(promotePriceSum)));
        tvFreight.setText(String.format(formatCNY, ArithUtil.formatPrice(deliveryPrice)));

    }

    @OnClick({R.id.cart_single_product_num_reduce, R.id.cart_single_product_num_add, R.id.layout_address,
            R.id.btn_footer_confirm, R.id.tv_add_address})
    public void onCliceEvent(View view) {
        switch (view.getId()) {
            case R.id.cart_single_product_num_reduce:
                // This button never takes the quantity below 1; it still redraws at 1.
                if (quantity > 1) {
                    --quantity;
                }
                initPrice();
                break;
            case R.id.cart_single_product_num_add:
                // The add button is capped by stock first, then by the limit. Example: goodsNum 5,
                // limit 3, quantity 3 becomes 4 and then back to 3. If quantity is already at or
                // above goodsNum, it is set to goodsNum.
                quantity = quantity >= goodsNum ? goodsNum : (quantity + 1);
                if (limitNum > 0) {
                    quantity = quantity < limitNum ? quantity : limitNum;
                }
                initPrice();
                break;
            case R.id.btn_footer_confirm:
                submitOrder();
                break;
            case R.id.layout_address:
            case R.id.tv_add_address:
                editAddress();
                break;
        }
    }

    private void submitOrder() {
        // The checks run in order, so a missing address is reported before a bad product id.
        if (address == null) {
            ToastUtils.show(GoodsPreferentialConfirmOrderActivity.this, getResources().getString(R.string.input_contact_info));
        } else if (productId <= 0) {
            ToastUtils.show(GoodsPreferentialConfirmOrderActivity.this, getResources().getString(R.string.handle_error));
        } else {
            String comments = etComment.getText().toString().trim();
            // The contact, mobile, arrival date and flight number come from the current address.
            // The quantity, comment and delivery id are taken at the moment of submitting.
            orderController.addLimitOrder(address.getContact(), address.getMobile(), address.getArriveDate(),
                    address.getArriveFlightno(), productId, quantity, comments, deliveryId, new ResponseListener() {
                        @Override
                        public void onResponse(RequestResult result) {
                            super.onResponse(result);
                            try {
                                JSONObject obj = new JSONObject(result.getResult());
                                String orderNum = obj.getString("orderNum");
                                // The amount sent to payment is the server's totalPrice from the
                                // reply. This local variable shadows the field of the same name.
                                double totalPrice = obj.getDouble("totalPrice");
                                Intent intent = new Intent();
                                intent.setClass(GoodsPreferentialConfirmOrderActivity.this, PaymentOrderActivity.class);
                                intent.putExtra("category", 6);
                                intent.putExtra("goodsNum", quantity);
                                intent.putExtra("order_no", orderNum);
                                intent.putExtra("subject", getResources().getString(R.string.company));
                                intent.putExtra("body", "");
                                intent.putExtra("total_fee", totalPrice);
                                // The payment screen is started, and this activity then sets
                                // result 801 for its own caller and finishes.
                                startActivityForResult(intent, 100);
                                setResult(801);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.getInstance().show(getResources().getString(R.string.submit_order_error));
                            }
                        }
                    });
        }
    }

    /**
     * Opens the contact screen with the current address, which may be null. Result code 800
     * carries the edited address back.
     */
    private void editAddress() {
        Intent intent = new Intent();
        intent.putExtra("FlightType", FlightType.FLIGHT_TYPE_GO);
        intent.putExtra("category", 2);
        intent.setClass(GoodsPreferentialConfirmOrderActivity.this, ContactInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * 获得用户默认地址
     */
    private void getDefaultAddress() {
        // On success the returned object becomes the address and the view is redrawn. On error the
        // add prompt is shown. Either path hides the progress bar.
        addressController.getAddressDefault(new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                if (layoutAddress == null) {
                    return;
                }
                address = (Address) object;
                initAddressView();
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                if (layoutAddress == null) {
                    return;
                }
                setEmptyAddress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references that bind assigned in onCreate.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three child screens use request code 100. Result 800 carries an address, 822 carries
        // a coupon choice, and other codes are ignored.
        if (requestCode == 100) {
            if (resultCode == 800) {
                address = (Address) data.getSerializableExtra("address");
                initAddressView();
            }
            if (resultCode == 822) {
                canUseList = data.getStringArrayListExtra("canUseList");
                couponNum = data.getIntExtra("num", 0);
                // The price defaults to 0 when absent, and initPrice then shows the unselected
                // coupon label.
                couponPrice = data.getDoubleExtra("price", 0);
                initPrice();
            }

        }
    }

    private void getDeliveryMode() {
        // Only the success handler is overridden here. On failure the delivery fields keep their
        // previous values.
        deliverModeController.getDeliverModel(DeliverMode.DELIVER_MODE_BOUTIQUE, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                if (tvDeliveryMethod == null) {
                    return;
                }
                DeliverModel mode = (DeliverModel) object;
                // The plain name is set first and then replaced below by a formatted label.
                tvDeliveryMethod.setText(ValueUtils.toString(mode.getName()));
                deliveryId = mode.getId();
                String name = mode.getName();
                deliveryPrice = mode.getPrice();
                // A price of 0 or less uses the free-delivery format with only the name; otherwise
                // the price is formatted in as well.
                if (deliveryPrice <= 0) {
                    String format_delivery_mode = getResources().getString(R.string.format_delivery_mode_free);
                    tvDeliveryMethod.setText(String.format(format_delivery_mode, name));
                } else {
                    String format_delivery_mode = getResources().getString(R.string.format_delivery_mode);
                    tvDeliveryMethod.setText(String.format(format_delivery_mode, name, deliveryPrice));
                }
                // Redraws so the new freight reaches the totals.
                initPrice();
            }
        });
    }

    /**
     * Passes the promoted goods price, without delivery or any coupon already applied, and the
     * last returned list. The reply arrives as result 822.
     */
    @OnClick(R.id.layout_select_coupon)
    public void onSelectCoupon() {
        Intent intent = new Intent();
        intent.setClass(GoodsPreferentialConfirmOrderActivity.this, CouponActivity.class);
        intent.putExtra("category", 2);
        intent.putExtra("price", unitPrice * quantity);
        intent.putStringArrayListExtra("canUseList", canUseList);
        startActivityForResult(intent, 100);
    }

    private void initAddressView() {
        // An address with a blank flight number is shown as empty, but the address field itself
        // stays set.
        if (address == null || StringUtils.isBlank(address.getArriveFlightno())) {
                setEmptyAddress();
        } else {
            layoutTravelSite.setVisibility(View.VISIBLE);
            String format_blank = getResources().getString(R.string.format_blank);
            // Date with flight and arrival time with airport each go through the format_blank
            // resource.
            tvTravelDate.setText(String.format(format_blank, address.getArriveDate(), address.getArriveFlightno()));
            tvTravelSite.setText(String.format(format_blank, address.getArriveTime(), address.getArriveAirport()));
            tvContact.setText(address.getContact());
            tvMobile.setText(address.getMobile());
            setHaveAddress();
        }
    }

    /**
     * Ends the loading state and shows the filled address block instead of the add prompt.
     */
    private void setHaveAddress(){
        progressBar.setVisibility(View.GONE);
        tvAddAddress.setVisibility(View.GONE);
        layoutAddress.setVisibility(View.VISIBLE);
    }
    /**
     * Ends the loading state and shows the add prompt instead of the address block. This is used
     * both for the error path and for an address without a flight number.
     */
    private void setEmptyAddress(){
        progressBar.setVisibility(View.GONE);
        tvAddAddress.setVisibility(View.VISIBLE);
        layoutAddress.setVisibility(View.GONE);
    }
}
