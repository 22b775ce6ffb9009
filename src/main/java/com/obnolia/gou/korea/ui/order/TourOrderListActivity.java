/*
 * Shows a paged list of tour orders from API.ORDER_TOUR_LIST and sends the user on to detail and
 * payment screens. onCreate wires item taps to TourOrderDetailActivity and calls onLoading.
 * onLoading creates the shared list and adapter once, then starts the base-class refresh.
 * parseResult fills that list, replacing it on page 1 and appending later pages. Operation, the
 * IOrderList callback, stores the chosen order in model and opens PaymentOrderActivity.
 * onActivityResult handles result codes from screens started with request 100 and reuses model for
 * follow-up screens.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.TourOrderAdapter;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.TravelOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.base.XListViewActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 你台湾订单
 */
public class TourOrderListActivity extends XListViewActivity implements OrderListBaseAdapter.IOrderList {
    private TourOrderAdapter adapter;
    /**
     * Holds TravelOrder objects; parseResult changes this list in place, so the adapter built over
     * it sees the new rows.
     */
    private List<Object> list;
    /**
     * Set only by Operation; onActivityResult reads its order id on the 802 and 815 paths.
     */
    private TravelOrder model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.you_taiwan_order));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted first; with one
                // header, position 1 maps to list index 0.
                int count = mListView.getHeaderViewsCount();
                TravelOrder model = (TravelOrder) list.get(position - count);
                Intent intent = new Intent(activity, TourOrderDetailActivity.class);
                intent.putExtra("orderId", model.getOrderId());
                startActivityForResult(intent, 100);
            }
        });
        mListView.setDividerHeight(12);
        mListView.setDivider(getResources().getDrawable(R.drawable.activity_bg));
        onLoading();
    }

    private void onLoading() {
        // Repeat calls reuse the existing list and adapter, so only the data is reloaded.
        if (adapter == null || list == null) {
            list = new ArrayList<Object>();
            adapter = new TourOrderAdapter(this, list);
            mListView.setAdapter(adapter);
        }
        setApi(API.ORDER_TOUR_LIST);
        onRefresh();
    }

    @Override
    public void parseResult(String result) {
        super.parseResult(result);
        try {
            Gson gson = new Gson();
            List<TravelOrder> travelOrder = gson.fromJson(result, new TypeToken<List<TravelOrder>>() {
            }.getType());
            // pageNo comes from the base class; page 1 is a fresh load, so old rows are dropped
            // before new ones are added.
            if (pageNo == 1) {
                list.clear();
            }
            // A null or empty page adds nothing, but the adapter is still notified.
            if (travelOrder != null && travelOrder.size() > 0) {
                list.addAll(travelOrder);
            }
            adapter.notifyDataSetChanged();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // 802 reloads from page 1, then opens PaymentSucceedActivity for the stored order with
            // category 2.
            if (resultCode == 802) {
                pageNo = 1;
                onRefresh();
                Intent intent = new Intent();
                intent.setClass(this, PaymentSucceedActivity.class);
                intent.putExtra("orderId", model.getOrderId());
                intent.putExtra("category", 2);
                startActivityForResult(intent, 100);

            } else if (resultCode == 811) {
                pageNo = 1;
                onRefresh();

            } else if (resultCode == 812) {
                pageNo = 1;
                onRefresh();

            } else if (resultCode == 814) {
                // 814 is passed up to this screen's own caller, and the screen closes.
                setResult(814);
                this.finish();
            } else if (resultCode == 815) {
                // 815 reopens the detail screen for the stored order.
                Intent intent = new Intent(activity, TourOrderDetailActivity.class);
                intent.putExtra("orderId", model.getOrderId());
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void Operation(Object object) {
        model = (TravelOrder) object;
        Intent intent = new Intent();
        intent.setClass(activity, PaymentOrderActivity.class);
        // Category 2 is the same value later sent to PaymentSucceedActivity after a payment.
        intent.putExtra("category", 2);
        intent.putExtra("goodsNum", model.getNum());
        intent.putExtra("date", model.getTourDate());
        intent.putExtra("order_no", model.getOrderNum());
        intent.putExtra("subject", activity.getResources().getString(R.string.company));
        intent.putExtra("body", model.getName());
        intent.putExtra("total_fee", model.getPayPrice());
        // Request code 100 brings the payment result back into onActivityResult.
        startActivityForResult(intent, 100);
    }

}
