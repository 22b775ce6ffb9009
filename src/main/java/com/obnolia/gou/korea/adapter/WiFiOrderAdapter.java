/*
 * Binds one WiFiOrder into an order-list row: status text, image, name, unit price, quantity, days
 * and paid amount. The action button appears only for status 1. Tapping it sends a validation
 * request for the order id and, when the response arrives, passes the same order to the hosting
 * activity through IOrderList. initView reads rows by position from the list given to the
 * constructor, which the base adapter also receives.
 */
package com.obnolia.gou.korea.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.WiFiOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

public class WiFiOrderAdapter extends OrderListBaseAdapter {

    private List<Object> list;

    private Activity activity;

    private IOrderList listener;


    /**
     * The activity must implement IOrderList, or this cast throws ClassCastException while the
     * adapter is being built.
     */
    public WiFiOrderAdapter(Activity activity, List<Object> list) {
        super(activity, list);
        this.list = list;
        this.activity = activity;
        listener = (IOrderList) activity;
    }


    @Override
    public void initView(ViewHolder holder, int position) {
        // Every element of the list must be a WiFiOrder, or this cast fails when that row is
        // bound.
        final WiFiOrder model = (WiFiOrder) list.get(position);
        String priceCnyFormat = activity.getResources().getString(R.string.format_cny);
        String sumFormat = activity.getResources().getString(R.string.format_sum_wifi_product);
        String payPriceFormat = activity.getResources().getString(R.string.format_payPrice);
        holder.status.setText(OrderState.getInstace().getTextState(activity, model.getStatus()));
        ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
        holder.tvProductName.setText(model.getName());
        double price = model.getPrice();
        model.getTotalPrice();
        int num = model.getNum();
        int days = model.getDays();
        holder.tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(price)));
        // For num 2 and days 3 the row shows x2 and x3, and sumFormat is filled with 2 then 3.
        holder.tvProductCount.setText("x" + num);
        holder.tvProductDays.setText("x" + days);
        holder.good_sum.setText(String.format(sumFormat, num, days));
        holder.tvOrderTotalPrice.setText(String.format(payPriceFormat, ArithUtil.formatPrice(model.getPayPrice())));
        // The button is hidden first on each bind so that a reused holder from a status-1 order
        // does not keep showing it.
        holder.operation.setVisibility(View.GONE);
        switch (model.getStatus()) {
            case 1:
                holder.operation.setVisibility(View.VISIBLE);
                holder.operation.setText(OrderState.getInstace().getGoodsStateText(activity, model.getStatus()));
                break;
        }
        holder.operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached on every bind, so this test keeps a tap from doing
                // anything unless the order is in status 1.
                if (model.getStatus() == 1) {
                    new OrderValidateController(activity).onWiFiOrderValidate(model.getOrderId(), new ResponseListener() {
                        @Override
                        public void onResponse(RequestResult result) {
                            super.onResponse(result);
                            // Runs after the base onResponse handling, whatever the result holds.
                            listener.Operation(model);
                        }
                    });
                }
            }
        });
    }

}
