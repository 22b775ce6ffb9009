/*
 * Fills TourOrderDetailActivity's hooks with the airport-bus choices: category 5, the bus detail
 * API, the bus validation call and the bus operate call.
 */
package com.obnolia.gou.korea.ui.order;

import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

/**
 * 机场大巴订单详情: the tour order screen and layout, with the bus endpoints and category 5.
 */
public class AirportBusOrderDetailActivity extends TourOrderDetailActivity {

	@Override
	protected int getCategory() {
		return 5;
	}

	@Override
	protected API getDetailApi() {
		return API.ORDER_BUS_DETAIL;
	}

	@Override
	protected void onValidate(int orderId, ResponseListener responseListener) {
		new OrderValidateController(this).onAirportBusValidate(orderId, responseListener);
	}

	@Override
	protected void onOperate(int orderId, String action, ResponseHandler responseHandler) {
		// tourController comes from the parent class; the action string is passed through
		// unchanged.
		tourController.onBusOperate(orderId, action, responseHandler);
	}
}
