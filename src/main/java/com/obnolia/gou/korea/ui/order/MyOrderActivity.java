/*
 * Shows the "my orders" menu and opens the order list for the tapped entry. ButterKnife.bind must
 * follow setContentCustomView so the bound ids exist when the listeners are attached. Every list
 * is started with request code 100, and a result of 814 from any of them closes this screen as
 * well, so a child ending with 814 returns past this menu.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseActivity;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_my_order, R.string.my_order);
		ButterKnife.bind(this);
	}

	@OnClick( {R.id.layout_good_order, R.id.layout_you_taiwan,R.id.layout_save_service
		, R.id.layout_airport_bus_order ,R.id.layout_wifi_order,R.id.layout_boutique})
	void OnClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		// Boutique and goods orders share GoodsOrderListActivity and differ only in the category
		// extra, 4 or 1; the other entries open their own list screens without extras.
		case R.id.layout_boutique:
			// 精品订单
			i.setClass(this, GoodsOrderListActivity.class);
			i.putExtra("category", 4);
			startActivityForResult(i, 100);
			break;
		case R.id.layout_good_order:
			// 下单爽购
			i.setClass(this, GoodsOrderListActivity.class);
			i.putExtra("category", 1);
			startActivityForResult(i, 100);
			break;
		case R.id.layout_you_taiwan:
			// 游台湾
			i.setClass(this, TourOrderListActivity.class);
			startActivityForResult(i, 100);
			break;
		case R.id.layout_save_service:
			// 机场拿送
			i.setClass(this, AirportSaveListActivity.class);
			startActivityForResult(i, 100);
			break;
		case R.id.layout_airport_bus_order:
			// 机场巴士
			i.setClass(this, AirportBusOrderListActivity.class);
			startActivityForResult(i, 100);
			break;
		case R.id.layout_wifi_order:
			// 租赁服务
			i.setClass(this, WiFiOrderListActivity.class);
			startActivityForResult(i, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100
				&& resultCode == 814) {
			finish();
		}
	}
}
