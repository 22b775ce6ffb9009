/*
 * Shows the screen after a successful payment. It reads the order id and category from the
 * launching intent, builds share text for that category, and asks GoodsController for related
 * goods to fill a grid. Tapping a grid item opens that item's own category page through
 * ActivityUtils. The order button opens the detail screen matching the category, passing the order
 * id, and the home button returns to MainActivity. The category field drives the share text, the
 * related-goods request and the order routing, so it must be set before initView runs.
 */
package com.obnolia.gou.korea.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.controller.GoodsController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.model.Share;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.order.AirportBusOrderDetailActivity;
import com.obnolia.gou.korea.ui.order.AirportSaveDetailActivity;
import com.obnolia.gou.korea.ui.order.GoodsOrderDetailActivity;
import com.obnolia.gou.korea.ui.order.TourOrderDetailActivity;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;
import com.obnolia.gou.korea.widget.GridViewForScrollView;

import java.util.List;

import org.json.JSONObject;

public class PaymentSucceedActivity extends BaseActivity {

	@Bind(R.id.gv_goodslist)
	GridViewForScrollView gridView;
	@Bind(R.id.tvChooseName)
	TextView tvChooseName;

	private TextView btnOrder, btnHome;
	private Share mShare;
	private GoodsController goodsController;

	private int orderId;
	private int category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentDrawableView(R.layout.activity_payment_succeed, R.string.alipay_succeed, R.drawable.selector_white_share);

		ButterKnife.bind(this);

		goodsController = new GoodsController();

		Intent intent = getIntent();
		// Both extras fall back to the fields' initial 0 when absent; category 0 then gives empty
		// share text and sends the order button to the goods detail screen by default.
		orderId = intent.getIntExtra("orderId", orderId);
		category = intent.getIntExtra("category", category);
		// initView must come after the reads above, since getRelatedProduct sends the category at
		// once.
		initView();

		mShare = new Share();
		mShare.setTitle(getResources().getString(R.string.app_name));
		mShare.setImgUrl("http://static.example/uploads/img/logo.png");
		mShare.setUrl(AppConfig.SHARE_APP_PATH);

		String formatShare = getResources().getString(R.string.format_payment_succeed_share);
		String shareText = "";
		// Categories 1 and 6 share the goods wording, and any other value leaves shareText empty;
		// for example, category 3 fills the format with the WiFi string.
		switch (category) {
		case 1: // Goods
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_goods));
			break;
		case 2: // Tour
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_tour));
			break;
		case 3: // WiFi
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_wifi));
			break;
		case 4: // User save bag
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_save));
			break;
		case 5: // Airport bus
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_bus));
			break;
		case 6: // Goods
			shareText = String.format(formatShare, getResources().getString(R.string.order_share_goods));
			break;
		}
		mShare.setText(shareText);

		findViewById(R.id.iv_meun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	private void initView() {
		btnOrder = (TextView) findViewById(R.id.btn_order);
		btnHome = (TextView) findViewById(R.id.btn_home);
		btnOrder.setOnClickListener(listener);
		btnHome.setOnClickListener(listener);
		getRelatedProduct();
	}

	private void getRelatedProduct() {

		// The response is parsed as JSON with a "list" array of goods and an optional "title";
		// Gson turns the list into GoodsItem objects for GoodsAdapter.
		goodsController.getRelatedGoods(category, null, new ResponseListener() {
			@Override public void onResponse(Object object) {
				super.onResponse(object);
				try {
					JSONObject result = new JSONObject(object.toString());

					Gson gson = new Gson();
					final List<GoodsItem> list = gson.fromJson(result.getString("list"), new TypeToken<List<GoodsItem>>() {
					}.getType());
					GoodsAdapter adapter = new GoodsAdapter(PaymentSucceedActivity.this, list);
					gridView.setAdapter(adapter);

					Object title = result.opt("title");
					// isNull is true both for a missing key and for JSON null, so the header text
					// keeps its layout value in either case.
					if (!result.isNull("title")) {
						tvChooseName.setText(title.toString());
					}
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The list captured here is the same one given to the adapter, so the
							// clicked position indexes the item shown.
							GoodsItem model = list.get(position);
							if (model != null) {
								int category = model.getCategory();
								int Id = model.getId();
								String name = model.getName();

								ActivityUtils.openCategoryActivity(PaymentSucceedActivity.this, category, Id, name);

							}
						}
					});
				} catch (Exception e) {
					// Any failure, such as a missing "list" key, is only printed, and the steps
					// after the failing one are skipped.
					e.printStackTrace();
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.btn_order:
				intent.putExtra("orderId", orderId);
				// Picks the detail screen by category, for example 5 opens
				// AirportBusOrderDetailActivity; 1, 6 and any unknown value all open
				// GoodsOrderDetailActivity.
				switch (category) {
				case 1: // Goods
					intent.setClass(PaymentSucceedActivity.this, GoodsOrderDetailActivity.class);
					break;
				case 2: // Tour
					intent.setClass(PaymentSucceedActivity.this, TourOrderDetailActivity.class);
					break;
				case 3: // WiFi
					intent.setClass(PaymentSucceedActivity.this, WiFiOrderDetailActivity.class);
					break;
				case 4: // User save bag
					intent.setClass(PaymentSucceedActivity.this, AirportSaveDetailActivity.class);
					break;
				case 5: // Airport bus
					intent.setClass(PaymentSucceedActivity.this, AirportBusOrderDetailActivity.class);
					break;
				case 6: // Goods
					intent.setClass(PaymentSucceedActivity.this, GoodsOrderDetailActivity.class);
					break;
				default:
					intent.setClass(PaymentSucceedActivity.this, GoodsOrderDetailActivity.class);
					break;
				}

				startActivity(intent);
				// Result 200 is set before finish so the activity that started this one receives
				// it; the home path sets no result.
				setResult(200);
				finish();
				break;
			case R.id.btn_home:
				intent.setClass(PaymentSucceedActivity.this, MainActivity.class);
				intent.putExtra("currentItem", 1);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	private void showShare() {
		// mShare is built in onCreate before the share icon gets its listener, so it is already
		// set whenever this runs.
		if (mShare != null) {
			Intent sintent = new Intent();
			sintent.setClass(this, ShareActivity.class);
			sintent.putExtra("shareTitle", mShare.getTitle());
			sintent.putExtra("shareText", mShare.getText());
			sintent.putExtra("shareUrl", mShare.getUrl());
			sintent.putExtra("shareImageUrl", mShare.getImgUrl());
			// The share fields travel as four string extras plus pageType 6, and request code 101
			// identifies the reply.
			sintent.putExtra("pageType", 6);
			startActivityForResult(sintent, 101);
		}
	}
}
