package com.obnolia.gou.korea.controller;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's coupons: all of them, and those an order may use.
 */
public class CouponController {

	/**
	 * 我的优惠券: the result ({usedList, unUseList}) goes to onSuccess(String).
	 */
	public void onCouponsMine(final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		HttpRequest.getInstance().post(API.COUPONS_MINE, params, new CouponListener(responseHandler));
	}

	/**
	 * 订单可用的优惠券 for an order of the given category and price: the result
	 * ({canUseList, unUseList}) goes to onSuccess(String).
	 */
	public void onOrderCoupons(String category, String price, final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("category", category);
		params.put("price", price);
		HttpRequest.getInstance().post(API.ORDER_COUPONS, params, new CouponListener(responseHandler));
	}

	/**
	 * A refused request shows the server's message, a failed one a generic error; both end in
	 * onFailure, and onFinish follows every reply.
	 */
	private static class CouponListener extends ResponseListener {
		private final ResponseHandler responseHandler;

		CouponListener(ResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
		}

		@Override
		public void onResponse(RequestResult result) {
			super.onResponse(result);
			if (result.isSuccess()) {
				responseHandler.onSuccess(result.getResult());
			} else {
				ToastUtil.getInstance().show(result.getMsg());
				responseHandler.onFailure();
			}
		}

		@Override
		public void onErrorResponse() {
			super.onErrorResponse();
			ToastUtil.getInstance().show(R.string.get_content_error);
			responseHandler.onFailure();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			responseHandler.onFinish();
		}
	}
}
