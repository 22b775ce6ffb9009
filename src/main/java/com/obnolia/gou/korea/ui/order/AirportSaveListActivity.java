/*
 * Lists the user's orders page by page and opens the detail screen when a row is tapped. onCreate
 * installs the item click handler and triggers the first load. onLoading creates the backing list
 * and adapter on first use, then asks the base class to refresh from the order-list API, and
 * parseResult merges each page into that list. Operation receives an order through the IOrderList
 * interface and opens the payment screen for it, and onActivityResult reacts to the result codes
 * returned by the payment and detail screens.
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
import com.obnolia.gou.korea.adapter.AirportOrderAdapter;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.AirportSaveOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.base.XListViewActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.List;

public class AirportSaveListActivity extends XListViewActivity implements OrderListBaseAdapter.IOrderList{
	/**
	 * Set only in Operation; the 802 and 815 branches of onActivityResult read it to find the
	 * order that was paid.
	 */
	private AirportSaveOrder model;
	private List<Object> list;
	private AirportOrderAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.airport_save_order));
		setEmptyText(R.drawable.ic_empty_data, R.string.empty_airport_save_order);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts header rows, so the header count is subtracted to
				// index the data list.
				int count = mListView.getHeaderViewsCount();
				AirportSaveOrder model = (AirportSaveOrder) list.get(position
						- count);
				Intent intent = new Intent(AirportSaveListActivity.this,
						AirportSaveDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		});
		onLoading();
	}
	
	private void onLoading(){
		// The list and adapter are created only once; later calls only set the API again and
		// refresh.
		if (adapter == null || list == null) {
            list = new ArrayList<Object>();
            adapter = new AirportOrderAdapter(this, list);
            mListView.setAdapter(adapter);
        }
        setApi(API.ORDER_AIRPORT_SAVE_ORDER_LIST);
        onRefresh();
	}
	
	@Override
	public void parseResult(String result) {
		super.parseResult(result);
		try {
			Gson gson = new Gson();
			List<AirportSaveOrder> airportOrders = gson.fromJson(result,
					new TypeToken<List<AirportSaveOrder>>() {
					}.getType());
			// Page 1 replaces the contents, and later pages append. For example, loading page 2
			// adds its orders after the 10 rows already loaded from page 1.
			if (pageNo == 1) {
				list.clear();
			}
			if (airportOrders != null && airportOrders.size() > 0) {
				list.addAll(airportOrders);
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
			// 813 comes back from the detail screen after a delete or a payment, and the list is
			// reloaded from page 1.
			if (resultCode == 813) {
				pageNo = 1;
				onRefresh();
			} else if (resultCode == 802) {
				pageNo = 1;
				onLoading();
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("category", 4);
				startActivityForResult(intent, 100);
			}else if (resultCode == 815) {
				Intent intent = new Intent(this, AirportSaveDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		}
	}
	
	@Override
	public void Operation(Object object) {
		model = (AirportSaveOrder)object;
		Intent intent = new Intent();
		intent.setClass(activity, PaymentOrderActivity.class);
		intent.putExtra("category", 4);
		intent.putExtra("goodsNum", model.getNum());
		intent.putExtra("dayNum", model.getDays());
		intent.putExtra("order_no",model.getOrderNum());
		intent.putExtra("subject", activity.getResources().getString(R.string.company));
		intent.putExtra("body", model.getName());
		intent.putExtra("total_fee", model.getPayPrice());
		startActivityForResult(intent, 100);
	}
	
}
