/*
 * Lists a user's goods orders for the category passed in the launching intent, with paging handled
 * by the XListViewActivity base. A category of 4 selects the boutique title and empty text, and
 * any other value selects the goods ones. onCreate wires item clicks to the order detail screen
 * and calls onLoading, which creates the shared list and adapter once, sets the category parameter
 * and API, and calls onRefresh; the base class then hands the reply to parseResult.
 * onStartActivityForResult validates an order and opens payment, keeping that order in model so
 * onActivityResult can reuse its id.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsOrderAdapter;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.XListViewActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsOrderListActivity extends XListViewActivity {
	private int category;
	private GoodsOrderAdapter adapter;
	private List<GoodsOrder> list;
	private GoodsOrder model;

	/**
	 * The handler is given to GoodsOrderAdapter; a message with what 1 resets to page 1 and
	 * reloads, and any other message is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pageNo = 1;
				onRefresh();
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current field value, 0 at this point, is the default, so an intent without
		// "category" takes the goods branch below.
		category = getIntent().getIntExtra("category", category);
		if (category == 4) {
			setTitle(getResources().getString(R.string.boutique_order));
			setEmptyText(R.drawable.ic_empty_data,
					R.string.empty_boutique_order);
		} else {
			setTitle(getResources().getString(R.string.good_order));
			setEmptyText(R.drawable.ic_empty_data, R.string.empty_goods_order);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// ListView positions count header views, so they are subtracted; with one header,
				// position 1 maps to list index 0.
				int count = mListView.getHeaderViewsCount();
				GoodsOrder model = list.get(position - count);
				Intent intent = new Intent(activity,
						GoodsOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);

			}
		});
		onLoading();
	}

	private void onLoading() {
		// 加载列表数据
		if (adapter == null || list == null) {
			list = new ArrayList<GoodsOrder>();
			adapter = new GoodsOrderAdapter(this, list, handler);
			mListView.setAdapter(adapter);
		}
		params.put("category", String.valueOf(category));
		setApi(API.ORDER_LIST);
		onRefresh();
	}

	@Override
	public void parseResult(String result) {
		super.parseResult(result);
		try {
			Gson gson = new Gson();
			// The reply is parsed as a JSON array before the list is touched, so a
			// JsonSyntaxException leaves the orders already shown in place.
			List<GoodsOrder> goodsOrders = gson.fromJson(result,
					new TypeToken<List<GoodsOrder>>() {
					}.getType());

			// Page 1 replaces the list contents and later pages append; an empty or null page adds
			// nothing but still notifies the adapter.
			if (pageNo == 1) {
				list.clear();
			}
			if (goodsOrders != null && goodsOrders.size() > 0) {
				list.addAll(goodsOrders);
			}
			adapter.notifyDataSetChanged();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onStartActivityForResult(GoodsOrder goodsOrder) {
		// Kept in the field because onActivityResult reads this order's id after payment returns.
		model = goodsOrder;
		new OrderValidateController(this).onGoodsOrderValidate(
				model.getOrderId(), new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);

						List<GoodsList> goodsList = model.getGoodsList();
						// Payment opens only for orders with at least one goods entry; the body
						// joins the names with a trailing comma, e.g. "Tea,Cake,".
						if (goodsList != null && goodsList.size() > 0) {

							StringBuffer body = new StringBuffer();
							for (GoodsList goods : goodsList) {
								body.append(goods.getName() + ",");
							}
							Intent intent = new Intent();
							intent.setClass(context, PaymentOrderActivity.class);
							intent.putExtra("category", category);
							intent.putExtra("goodsNum", model.getGoodsNum());
							intent.putExtra("order_no", model.getOrderNum());
							intent.putExtra("subject", context.getResources()
									.getString(R.string.company));
							intent.putExtra("body", body.toString());
							intent.putExtra("total_fee", model.getTotalPrice());
							startActivityForResult(intent, 100);
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen here is started with request code 100. Results 802, 811 and 812
		// reload from page 1, and 802 also opens the success screen for model's order. Result 814
		// is passed up to the caller and closes this screen, and 815 reopens the detail of model's
		// order.
		if (requestCode == 100) {
			if (resultCode == 802) {

				// 刷新数据
				pageNo = 1;
				onRefresh();

				// 支付成功页面
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("category", 1);
				startActivityForResult(intent, 100);

			} else if (resultCode == 811) {
				// 刷新数据
				pageNo = 1;
				onRefresh();
			} else if (resultCode == 812) {
				// 刷新数据
				pageNo = 1;
				onRefresh();
			} else if (resultCode == 814) {
				setResult(814);
				finish();
			} else if (resultCode == 815) {
				Intent intent = new Intent(activity,
						GoodsOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
		}
	}
	
}
