/*
 * Fills one row of an order list with an AirportSaveOrder: status text, image, name, unit price,
 * item count, day count and paid total. The operation button shows only when the order's status is
 * 1. Tapping it asks OrderValidateController to validate the airport storage order by its id. On
 * response, the order is passed back to the host activity through IOrderList.
 */
package com.obnolia.gou.korea.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.AirportSaveOrder;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

/**
 * 机场寄存订单适配器
 *
 */
public class AirportOrderAdapter extends OrderListBaseAdapter {
    private List<Object> list;
    private IOrderList listener;
    private Activity activity;
    public AirportOrderAdapter(Activity activity, List<Object> list) {
        super(activity, list);
        this.list = list;
        this.activity = activity;
        // Building this adapter with an activity that does not implement IOrderList throws
        // ClassCastException here.
        listener = (IOrderList) activity;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // The list must hold only AirportSaveOrder items; each row casts its element.
        final AirportSaveOrder model = (AirportSaveOrder) list.get(position);

        String priceCnyFormat = activity.getResources().getString(
                R.string.format_cny);
        String sumFormat = activity.getResources().getString(
                R.string.format_sum_wifi_product);
        String payPriceFormat = activity.getResources().getString(
                R.string.format_payPrice);

        // Status text comes from getTextState here, not getTourState as in the bus order rows.
        holder.status.setText(OrderState.getInstace().getTextState(activity, model.getStatus()));
        ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
        holder.tvProductName.setText(model.getName());
        double price = model.getPrice();
        double payPrice = model.getPayPrice();
        int num = model.getNum();
        int days = model.getDays();
        holder.tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(price)));
        holder.tvProductCount.setText("x" + num);
        holder.tvProductDays.setText("x" + days);
        // The summary format takes two arguments in this order: count, then days. With num 2 and
        // days 3, 2 fills the first placeholder and 3 the second.
        holder.good_sum.setText(String.format(sumFormat, num, days));
        holder.tvOrderTotalPrice.setText(String.format(payPriceFormat, ArithUtil.formatPrice(payPrice)));
        // The button is reset to hidden on every bind because row views are reused. Only status 1
        // turns it back on.
        holder.operation.setVisibility(View.GONE);
        switch (model.getStatus()) {
            case 1:
                holder.operation.setVisibility(View.VISIBLE);
                holder.operation.setText(OrderState.getInstace().getGoodsStateText(activity, model.getStatus()));
                break;
            default:
                break;
        }
        holder.operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model.getStatus() == 1)
                {
                    OrderValidateController orderController = new OrderValidateController(activity);
                    // On response the host receives the same model object this row was bound with,
                    // not a reloaded copy.
                    orderController.onAirportSaveValidate(model.getOrderId(), new ResponseListener() {

                        @Override
                        public void onResponse(RequestResult result) {
                            super.onResponse(result);
                            listener.Operation(model);
                        }
                    });
                }

            }
        });

    }

}
