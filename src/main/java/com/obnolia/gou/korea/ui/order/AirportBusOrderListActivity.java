/*
 * Lists the user's airport-bus orders in a paged list, opening a detail screen on an item tap and
 * a payment screen through the adapter's Operation callback. onLoading creates the list and
 * adapter once, sets the endpoint and calls onRefresh; the base class then hands the response to
 * parseResult, which replaces rows on page 1 and appends on later pages. All screens started here
 * use request code 100, and onActivityResult branches on the result code to reload, show the
 * payment-success screen, pass 814 up to the caller or reopen the detail. The model field holds
 * the order last tapped or sent to payment, and those branches read it.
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
import com.obnolia.gou.korea.adapter.AirportBusOrderAdapter;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.TravelOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.base.XListViewActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.List;

public class AirportBusOrderListActivity extends XListViewActivity implements OrderListBaseAdapter.IOrderList{

	private List<Object> list;
	private AirportBusOrderAdapter adapter;
	private TravelOrder model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.airport_bus_order));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take list positions too, so subtracting them gives the index into
				// list; with one header, position 3 is index 2.
				int count = mListView.getHeaderViewsCount();
				model = (TravelOrder) list.get(position - count);
				Intent intent = new Intent(activity, AirportBusOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		});
		mListView.setDividerHeight(12);
		mListView.setDivider(getResources().getDrawable(R.drawable.activity_bg));

		onLoading();
	}
	
	private void onLoading() {
		
		// Repeated calls reuse the same list and adapter instead of giving the ListView a new
		// backing list.
		if (adapter == null || list == null) {
			list = new ArrayList<Object>();

			adapter = new AirportBusOrderAdapter(this, list);

			mListView.setAdapter(adapter);
			
		}
		
		// The endpoint is set before onRefresh asks for data.
		setApi(API.ORDER_BUS_LIST);
		onRefresh();
	}

	@Override
	public void parseResult(String result) {
		super.parseResult(result);
		try {
			Gson gson = new Gson();
			// The body is read as a JSON array of TravelOrder; malformed JSON throws before the
			// clear below, so the old rows stay, and a null result adds nothing.
			List<TravelOrder> travelOrder = gson.fromJson(result, new TypeToken<List<TravelOrder>>(){}.getType());
			// Page 1 is a fresh load, so old rows are dropped; any later page only appends.
			if (pageNo == 1) {
				list.clear();
			}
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
			// Result 802 means payment succeeded; this relies on model having been set by
			// Operation or an item click before the payment screen opened.
			if (resultCode == 802) {
				// Going back to page 1 makes parseResult clear stale rows before the reloaded ones
				// are added.
				pageNo = 1;
				onRefresh();

				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				// model is null if the result did not come from a flow started by Operation or an
				// item click.
				intent.putExtra("orderId", model.getOrderId());
				// Category 5 is the same value Operation sends to the payment screen.
				intent.putExtra("category", 5);
				startActivityForResult(intent, 100);
			} else if (resultCode == 811) {//删除订单
				pageNo = 1;
				onRefresh();
			} else if (resultCode == 812) {//关闭订单
				pageNo = 1;
				onRefresh();
			} else if (resultCode == 814) {//返回首页
				// Hands 814 on to whichever activity opened this list, then closes it.
				setResult(814);
				finish();
			} else if (resultCode == 815) {//立即预定
				// Reopens the detail of model with request code 100, so its result returns to this
				// method.
				Intent intent = new Intent(activity, AirportBusOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	public void Operation(Object object) {
		// The adapter has to pass a TravelOrder; keeping it in model lets onActivityResult name
		// the order after payment.
		model = (TravelOrder) object;
		Intent intent = new Intent();
		intent.setClass(activity, PaymentOrderActivity.class);
		intent.putExtra("category", 5);
		intent.putExtra("goodsNum", model.getNum());
		intent.putExtra("date", model.getTourDate());
		intent.putExtra("order_no", model.getOrderNum());
		// Subject is a fixed string resource, while body and total_fee come from the order's name
		// and pay price.
		intent.putExtra("subject", activity.getResources().getString(R.string.company));
		intent.putExtra("body", model.getName());
		intent.putExtra("total_fee", model.getPayPrice());
		startActivityForResult(intent, 100);
	}
}
