/*
 * Fills one row of an order list with a TravelOrder: status text, image, name, unit price,
 * quantity and paid total. The operation button shows only when the order's status is 1. Tapping
 * it asks OrderValidateController to validate the airport bus order by its id. When a response
 * arrives, the order is handed back to the hosting activity through IOrderList.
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
import com.obnolia.gou.korea.model.TravelOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

/**
 * 机场巴士订单适配器
 *
 */
public class AirportBusOrderAdapter extends OrderListBaseAdapter {
    private List<Object> list;
    private IOrderList listener;
    private Activity activity;
    public AirportBusOrderAdapter(Activity activity, List<Object> list) {
        super(activity, list);
        this.list = list;
        this.activity = activity;
        // The host activity must implement IOrderList, or this cast throws ClassCastException as
        // soon as the adapter is built.
        listener = (IOrderList) activity;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // Every element of the list must be a TravelOrder; any other type fails this cast when its
        // row is drawn.
        final TravelOrder model = (TravelOrder) list.get(position);

        String priceCnyFormat = activity.getResources().getString(
                R.string.format_cny);
        String sumFormat = activity.getResources().getString(
                R.string.format_sum_product);
        String payPriceFormat = activity.getResources().getString(
                R.string.format_payPrice);

        holder.status.setText(OrderState.getInstace().getTourState(activity, model.getStatus()));
        ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
        holder.tvProductName.setText(model.getName());
        double price = model.getPrice();
        holder.tvProductPrice.setText(String.format(priceCnyFormat, ArithUtil.formatPrice(price)));
        holder.tvProductCount.setText("x" + model.getNum());
        holder.good_sum.setText(String.format(sumFormat, model.getNum()));
        holder.tvOrderTotalPrice.setText(String.format(payPriceFormat, ArithUtil.formatPrice(model.getPayPrice())));
        // Rows are recycled, so the button is hidden first. Otherwise a view last used for a
        // status-1 order would keep a visible button for an order of another status.
        holder.operation.setVisibility(View.GONE);
        switch (model.getStatus()) {
            case 1:
                holder.operation.setVisibility(View.VISIBLE);
                holder.operation.setText(OrderState.getInstace().getGoodsStateText(activity, model.getStatus()));
                break;
            default:
                break;
        }
        // The listener is set again on each bind so that it captures this row's model. The status
        // is checked again at click time, so hidden buttons do nothing.
        holder.operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model.getStatus() == 1)
                {
                    OrderValidateController orderController =new OrderValidateController(activity);
                    orderController.onAirportBusValidate(model.getOrderId(),new ResponseListener(){

                        @Override
                        public void onResponse(RequestResult result) {
                            super.onResponse(result);
                            // The shown code does not inspect result before notifying the host; it
                            // only calls super.onResponse first.
                            listener.Operation(model);
                        }
                    });
                }

            }
        });

    }

}
