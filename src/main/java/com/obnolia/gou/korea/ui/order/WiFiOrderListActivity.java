/*
 * Shows a paged list of the user's WiFi orders, with paging and refresh handled by
 * XListViewActivity. parseResult turns the JSON array into WiFiOrder objects with Gson; page 1
 * replaces the list and later pages append to it. Tapping a row opens the detail screen.
 * Operation, the adapter's action callback, opens payment, and onActivityResult routes the result
 * codes from those screens.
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
import com.obnolia.gou.korea.adapter.WiFiOrderAdapter;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.WiFiOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.base.XListViewActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * WIFI订单列表页面
 * 
 */
public class WiFiOrderListActivity	extends XListViewActivity implements OrderListBaseAdapter.IOrderList{

	private WiFiOrderAdapter adapter;
	/**
	 * Backing list handed to the adapter. It holds WiFiOrder objects typed as Object, so changes
	 * show after notifyDataSetChanged.
	 */
	private List<Object> list;
	/**
	 * The last order passed to Operation, read again when payment or detail screens return.
	 */
	private WiFiOrder model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.wifi_order));

		setEmptyText(R.drawable.ic_empty_data, R.string.empty_wifi_order);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position includes list headers, so they are subtracted; with one
				// header, position 1 maps to index 0.
				int count = mListView.getHeaderViewsCount();
				WiFiOrder model = (WiFiOrder) list.get(position - count);
				Intent intent = new Intent(WiFiOrderListActivity.this,
						WiFiOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		});
		onLoading();
	}

	private void onLoading() {
		// The adapter and list are built only on the first call. Later calls reuse them, so the
		// adapter keeps pointing at the same list.
		if(null==adapter||null==list){
			list = new ArrayList<Object>();
			adapter = new WiFiOrderAdapter(this,list);
			mListView.setAdapter(adapter);
		}
		setApi(API.ORDER_WIFI_LIST);
		onRefresh();
	}

	@Override
	public void parseResult(String result) {
		super.parseResult(result);
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<WiFiOrder>>(){}.getType();
			List<WiFiOrder> wiFiOrders = gson.fromJson(result, type);
			// Page 1 means a fresh load, so old rows are cleared before the new ones are added.
			if(pageNo==1){
				list.clear();
			}
			if(null!=wiFiOrders&&wiFiOrders.size()>0){
				list.addAll(wiFiOrders);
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
			if (resultCode == 802) {
				// Resets to page 1 so the reload replaces the list.
				pageNo = 1;
				onLoading();
				Intent intent = new Intent();
				intent.setClass(WiFiOrderListActivity.this,
						PaymentSucceedActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("category", 3);
				startActivityForResult(intent, 100);
			} else if (resultCode == 813) {
				pageNo = 1;
				onLoading();
			}else if(resultCode == 814){
				// Passes 814 up to the caller and closes this list.
				setResult(814);
				finish();
			}
			else if (resultCode == 815) {
				Intent intent = new Intent(activity,
						WiFiOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		}
	}


	@Override
	public void Operation(Object object) {
		// Stored so the 802 and 815 branches of onActivityResult know which order was paid.
		model = (WiFiOrder) object;
		Intent intent = new Intent();
		intent.setClass(activity, PaymentOrderActivity.class);
		intent.putExtra("category", 3);
		intent.putExtra("goodsNum", model.getNum());
		intent.putExtra("dayNum", model.getDays());
		intent.putExtra("order_no", model.getOrderNum());
		intent.putExtra("subject", activity.getResources()
				.getString(R.string.company));
		intent.putExtra("body", model.getName());
		intent.putExtra("total_fee", model.getPayPrice());
		startActivityForResult(intent, 100);
	}
}
