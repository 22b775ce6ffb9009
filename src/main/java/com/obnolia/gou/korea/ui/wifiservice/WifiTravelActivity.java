/*
 * Shows the signed-in user's trip and WiFi order, and opens the screens that edit them. onLoading
 * asks WiFiServiceController for the itinerary list, and parseItinerary resets itinerary and
 * wifiOrder, fills them from the JSON and redraws both sections. A single click listener routes
 * every tappable row by view id. onActivityResult either patches itinerary in place and redraws
 * (hotel, contact) or reloads everything (flights, WiFi order changes).
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.FlightModel;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.WiFiOrder;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.airport.AirportInfoEditActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.OrderState;
import com.obnolia.gou.korea.ui.order.WiFiOrderDetailActivity;

import org.json.JSONObject;

/**
 * WiFi与行程: the logged-in user's trip (go and back flights, hotel, contact), the WiFi order and
 * the pickup / return entries, loaded from the itinerary list.
 */
public class WifiTravelActivity extends BaseRequestActivity {

	/**
	 * Request codes tell onActivityResult which child screen answered; they only need to be
	 * distinct from one another.
	 */
	private static final int REQUEST_FLIGHT = 101;
	private static final int REQUEST_HOTEL = 102;
	private static final int REQUEST_CONTACT = 103;
	private static final int REQUEST_WIFI_ORDER = 104;

	private WiFiServiceController wiFiServiceController;
	/** 行程：航班、酒店、联系人; empty until the itinerary is loaded or when there is none */
	private FlightModel itinerary = new FlightModel();
	/**
	 * Null when the user has no WiFi order; showWifiOrder swaps in the no-WiFi layout and taps on
	 * the order row are ignored.
	 */
	private WiFiOrder wifiOrder;

	/**
	 * Each flight shows a date-and-flight-number line and a route line.
	 */
	private TextView tvGoDate, tvGoRoute;
	private TextView tvBackDate, tvBackRoute;
	private TextView tvHotelName, tvHotelPhone, tvHotelAddress;
	private TextView tvContact, tvMobile;
	private LinearLayout layoutMifi, layoutNowifi;
	private TextView tvWifiName, tvWifiCount, tvWifiDays, tvWifiState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_wifitravel, R.string.wifi_travel);
		wiFiServiceController = new WiFiServiceController(this);
		initView();
	}

	@Override
	public void initView() {
		tvGoDate = (TextView) findViewById(R.id.tv_go_date);
		tvGoRoute = (TextView) findViewById(R.id.tv_goTime);
		tvBackDate = (TextView) findViewById(R.id.tv_back_date);
		tvBackRoute = (TextView) findViewById(R.id.tv_arrTime);
		tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
		tvHotelPhone = (TextView) findViewById(R.id.tv_hotel_phone);
		tvHotelAddress = (TextView) findViewById(R.id.tv_hotel_address);
		tvContact = (TextView) findViewById(R.id.tv_contact);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		layoutMifi = (LinearLayout) findViewById(R.id.layout_mifi);
		layoutNowifi = (LinearLayout) findViewById(R.id.layout_nowifi);
		tvWifiName = (TextView) findViewById(R.id.tv_product_name);
		tvWifiCount = (TextView) findViewById(R.id.tv_product_count);
		tvWifiDays = (TextView) findViewById(R.id.tv_product_days);
		tvWifiState = (TextView) findViewById(R.id.tv_state);

		// Every row shares one listener that switches on the view id, so a new clickable row needs
		// both a registration here and a case below.
		findViewById(R.id.layout_go).setOnClickListener(listener);
		findViewById(R.id.layout_back).setOnClickListener(listener);
		findViewById(R.id.layout_hotel).setOnClickListener(listener);
		findViewById(R.id.layout_contact).setOnClickListener(listener);
		layoutMifi.setOnClickListener(listener);
		findViewById(R.id.btn_order).setOnClickListener(listener);
		findViewById(R.id.tv_wifi).setOnClickListener(listener);
		findViewById(R.id.layout_boutique).setOnClickListener(listener);
		findViewById(R.id.tv_back_site).setOnClickListener(listener);
		findViewById(R.id.layout_goods).setOnClickListener(listener);
		findViewById(R.id.layout_save_service).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.layout_go:// 去程航班
				intent.setClass(WifiTravelActivity.this, FlightInfoActivity.class);
				// Type 1 is the outbound flight and 2 the return; both use REQUEST_FLIGHT, and a
				// 200 result reloads the whole list.
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQUEST_FLIGHT);
				break;
			case R.id.layout_back:// 回程航班
				intent.setClass(WifiTravelActivity.this, FlightInfoActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, REQUEST_FLIGHT);
				break;
			case R.id.layout_hotel:// 修改酒店
				// The current hotel values are copied into a new Hotel so the edit screen opens
				// pre-filled, with editable set to true.
				Hotel hotel = new Hotel();
				hotel.setHotelName(itinerary.getHotelName());
				hotel.setHotelPhone(itinerary.getHotelPhone());
				hotel.setHotelAddress(itinerary.getHotelAddress());
				Bundle bundle = new Bundle();
				bundle.putSerializable("Hotel", hotel);
				intent.putExtras(bundle);
				intent.putExtra("editable", true);
				intent.setClass(WifiTravelActivity.this, HotelActivity.class);
				startActivityForResult(intent, REQUEST_HOTEL);
				break;
			case R.id.layout_contact:// 联系人
				// The contact screen opens with the current name and mobile.
				intent.putExtra("mobile", itinerary.getMobile());
				intent.putExtra("contact", itinerary.getContact());
				intent.setClass(WifiTravelActivity.this, WifiContactActivity.class);
				startActivityForResult(intent, REQUEST_CONTACT);
				break;
			case R.id.layout_mifi:// WiFi订单
				if (wifiOrder != null) {
					intent.putExtra("orderId", wifiOrder.getOrderId());
					intent.setClass(WifiTravelActivity.this, WiFiOrderDetailActivity.class);
					startActivityForResult(intent, REQUEST_WIFI_ORDER);
				}
				break;
			case R.id.btn_order:// 预订WiFi
				ActivityUtils.openCategoryActivity(WifiTravelActivity.this, 4);
				break;
			case R.id.tv_wifi:// WiFi领取
				openGetWifiGoods(1);
				break;
			case R.id.layout_boutique:// 精品商品领取
				openGetWifiGoods(2);
				break;
			case R.id.tv_back_site:// WiFi归还
				openGetWifiGoods(3);
				break;
			case R.id.layout_goods:// 商品领取
				openGetWifiGoods(4);
				break;
			case R.id.layout_save_service:// 行李送机场: 价格来自 airportSave/info
				// The price and promote price are fetched before the edit screen opens; optDouble
				// gives NaN when a key is missing.
				new AirportServiceController(WifiTravelActivity.this).onAirportSaveInfo(new ResponseHandlerImpl() {
					@Override
					public void onSuccess(Object result) {
						JSONObject info = (JSONObject) result;
						startActivity(new Intent(WifiTravelActivity.this, AirportInfoEditActivity.class)
								.putExtra("price", info.optDouble("price")).putExtra("promotePrice", info.optDouble("promotePrice")));
					}
				});
				break;
			}
		}
	};

	/**
	 * The four pickup and return entries differ only in type; no result is awaited, so this screen
	 * does not reload afterwards.
	 */
	private void openGetWifiGoods(int type) {
		Intent intent = new Intent(this, GetWifiGoodsActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onLoading() {
		wiFiServiceController.ItineraryList(new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// A parse failure inside a successful response also shows the error view.
				if (result.isSuccess()) {
					try {
						parseItinerary(result.getResult());
						showSuccessView();
					} catch (Exception e) {
						e.printStackTrace();
						onError();
					}
				} else if (result.getCode() == 10003 || result.getCode() == -4) {
					// Codes 10003 and -4 go to onToken rather than to the error view.
					onToken();
				} else {
					onError();
				}
			}
		});
	}

	/**
	 * result: {itinerary: FlightModel or null, wifiOrder: WiFiOrder or null}
	 */
	private void parseItinerary(String result) throws Exception {
		// Both are reset first, so a response without an itinerary or an order clears data from an
		// earlier load; a blank result leaves an empty itinerary and the no-WiFi layout.
		itinerary = new FlightModel();
		wifiOrder = null;
		if (!StringUtils.isBlank(result)) {
			JSONObject obj = new JSONObject(result);
			Gson gson = new Gson();
			// isNull is true for a missing key as well as a JSON null; getString returns the
			// nested object's JSON text, which Gson then parses.
			if (!obj.isNull("itinerary")) {
				itinerary = gson.fromJson(obj.getString("itinerary"), FlightModel.class);
			}
			if (!obj.isNull("wifiOrder")) {
				wifiOrder = gson.fromJson(obj.getString("wifiOrder"), WiFiOrder.class);
			}
		}
		// Both sections redraw even when the result is blank, so stale values are replaced.
		showItinerary();
		showWifiOrder();
	}

	private void showItinerary() {
		tvGoDate.setText(join(itinerary.getGoDate(), itinerary.getGoFlightno()));
		tvGoRoute.setText(route(itinerary.getGoDptAirport(), itinerary.getGoDptTime(),
				itinerary.getGoArrAirport(), itinerary.getGoArrTime()));
		tvBackDate.setText(join(itinerary.getBackDate(), itinerary.getBackFlightno()));
		tvBackRoute.setText(route(itinerary.getBackDptAirport(), itinerary.getBackDptTime(),
				itinerary.getBackArrAirport(), itinerary.getBackArrTime()));
		tvHotelName.setText(itinerary.getHotelName());
		tvHotelPhone.setText(itinerary.getHotelPhone());
		tvHotelAddress.setText(itinerary.getHotelAddress());
		tvContact.setText(itinerary.getContact());
		tvMobile.setText(itinerary.getMobile());
	}

	private void showWifiOrder() {
		if (wifiOrder == null) {
			layoutMifi.setVisibility(View.GONE);
			layoutNowifi.setVisibility(View.VISIBLE);
			return;
		}
		layoutNowifi.setVisibility(View.GONE);
		layoutMifi.setVisibility(View.VISIBLE);
		tvWifiName.setText(wifiOrder.getName());
		// Count and days use the same "x" prefix, for example "x2".
		tvWifiCount.setText("x" + wifiOrder.getNum());
		tvWifiDays.setText("x" + wifiOrder.getDays());
		tvWifiState.setText(OrderState.getInstace().getWifiState(this, wifiOrder.getStatus()));
	}

	/** Joins the non-blank parts with a space: "2016-05-01" and "CI160" give "2016-05-01 CI160". */
	private String join(String... parts) {
		// A blank first part adds no separator: null and "CI160" give "CI160"; all blank gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!StringUtils.isBlank(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/** 出发机场 时间 → 到达机场 时间; empty when the flight has no airports yet */
	private String route(String dptAirport, String dptTime, String arrAirport, String arrTime) {
		String from = join(dptAirport, dptTime);
		String to = join(arrAirport, arrTime);
		// The arrow appears as soon as one side has data: departure "TPE 08:00" with no arrival
		// gives "TPE 08:00 → ".
		if (from.length() == 0 && to.length() == 0) {
			return "";
		}
		return from + " → " + to;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flight screen returns no data here, so the whole list reloads.
		if (requestCode == REQUEST_FLIGHT && resultCode == 200) {
			// 航班已修改
			onLoading();
		} else if (requestCode == REQUEST_HOTEL && resultCode == 821) {
			// A returned hotel is patched into itinerary locally without a request; a missing
			// extra falls back to a full reload.
			Hotel hotel = data == null ? null : (Hotel) data.getSerializableExtra("Hotel");
			if (hotel != null) {
				itinerary.setHotelName(hotel.getHotelName());
				itinerary.setHotelPhone(hotel.getHotelPhone());
				itinerary.setHotelAddress(hotel.getHotelAddress());
				showItinerary();
			} else {
				onLoading();
			}
		} else if (requestCode == REQUEST_CONTACT && resultCode == 200 && data != null) {
			// Only the contact name is taken from the result; the mobile text stays as loaded.
			itinerary.setContact(data.getStringExtra("contact"));
			showItinerary();
		} else if (requestCode == REQUEST_WIFI_ORDER && (resultCode == 812 || resultCode == 813)) {
			// WiFi订单状态已变
			onLoading();
		}
	}
}
