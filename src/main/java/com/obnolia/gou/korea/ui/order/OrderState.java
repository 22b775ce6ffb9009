/*
 * Holds the integer codes for order states and payment methods, and turns state codes into display
 * strings for each kind of order. getInstace creates one shared instance on its first call and
 * returns it afterwards. The mapping methods read no fields, so the instance only gives access to
 * them. Each mapper resolves a string resource through the caller's Context and returns the empty
 * string for any code it does not list. The same number means different things in different
 * mappers, so callers must pick the mapper that matches the order kind.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Context;

import com.obnolia.gou.korea.R;

public class OrderState {
	// 订单状态信息
	public static final int ORDER_STATE_WAIT_PAYMENT = 1;
	public static final int ORDER_STATE_IN_PROGRESS = 2;
	public static final int ORDER_STATE_SUCCEED = 3;
	public static final int ORDER_STATE_CANCEL = 4;
	public static final int ORDER_STATE_REFUND = 5;
	public static final int ORDER_STATE_REFUNDED = 6;
	public static final int ORDER_STATE_EXPIRED = 7;

	// 机场订单状态信息
	public static final int AIRPORT_ORDER_STATE_IN_PROGRESS = 1;
	public static final int AIRPORT_ORDER_STATE_SUCCEED = 2;
	public static final int AIRPORT_ORDER_STATE_CANCELED = 3;

	// 支付方式
	public static final int PAYMENT_METHOD_ALIPAY_CLIENT = 1;
	public static final int PAYMENT_METHOD_ALIPAY_WEB = 2;
	public static final int PAYMENT_METHOD_WECHAT = 3;

	private static OrderState orderState;

	public static OrderState getInstace() {
		if (orderState == null) {
			orderState = new OrderState();
		}
		return orderState;
	}

	/**
	 * 获取机场订单状态信息
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public String getAirportState(Context context, int state) {
		// Code 1 gives in progress, 2 completed and 3 canceled; anything else gives "".
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(R.string.in_progress);
			break;
		case 2:
			_orderState = context.getResources().getString(R.string.completed);
			break;
		case 3:
			_orderState = context.getResources().getString(R.string.canceled);
			break;
		default:
			break;

		}
		return _orderState;
	}

	/**
	 * 获取商品订单状态信息
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public String getGoodsState(Context context, int state) {
		// Follows the ORDER_STATE constants, from 1 (waiting payment) to 7 (expired); for example,
		// 5 gives the refund string.
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(
					R.string.waiting_payment);
			break;
		case 2:
			_orderState = context.getResources().getString(
					R.string.waiting_receipted);
			break;
		case 3:
			_orderState = context.getResources().getString(
					R.string.successful_deal);
			break;
		case 4:
			_orderState = context.getResources()
					.getString(R.string.order_canceled);
			break;
		case 5:
			_orderState = context.getResources().getString(R.string.refund);
			break;
		case 6:
			_orderState = context.getResources().getString(
					R.string.refund_succeed);
			break;
		case 7:
			_orderState = context.getResources()
					.getString(R.string.order_expired);
			break;
		default:
			break;
		}
		return _orderState;
	}

	/**
	 * 获取WiFi服务订单状态
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public String getWifiState(Context context, int state) {
		// Matches getGoodsState for 1, 3, 6 and 7, but 2 maps to no_receive, 4 to canceled and 5
		// to refunding, and it adds 8 for order_receive. There is no default branch, yet any other
		// code still returns "".
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(
					R.string.waiting_payment);
			break;
		case 2:
			_orderState = context.getResources().getString(
					R.string.no_receive);
			break;
		case 3:
			_orderState = context.getResources().getString(
					R.string.successful_deal);
			break;
		case 4:
			_orderState = context.getResources().getString(
					R.string.canceled);
			break;
		case 5:
			_orderState = context.getResources().getString(
					R.string.refunding);
			break;
		case 6:
			_orderState = context.getResources().getString(
					R.string.refund_succeed);
			break;
		case 7:
			_orderState = context.getResources().getString(
					R.string.order_expired);
			break;
		case 8:
			_orderState = context.getResources().getString(
					R.string.order_receive);
			break;
		}
		return _orderState;
	}

	/**
	 * 获取游台湾的订单状态
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public String getTourState(Context context, int state) {
		// Matches getGoodsState except that 2 gives in_progress and 5 gives refunding.
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(
					R.string.waiting_payment);
			break;
		case 2:
			_orderState = context.getResources().getString(
					R.string.in_progress);
			break;
		case 3:
			_orderState = context.getResources().getString(
					R.string.successful_deal);
			break;
		case 4:
			_orderState = context.getResources()
					.getString(R.string.order_canceled);
			break;
		case 5:
			_orderState = context.getResources().getString(
					R.string.refunding);
			break;
		case 6:
			_orderState = context.getResources().getString(
					R.string.refund_succeed);
			break;
		case 7:
			_orderState = context.getResources()
					.getString(R.string.order_expired);
			break;
		default:
			break;
		}
		return _orderState;
	}

	/**
	 * 获取文字状态
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public String getTextState(Context context, int state) {
		// Same as getWifiState for 1 to 8, and adds 9 for order_commented.
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(
					R.string.waiting_payment);
			break;
		case 2:
			_orderState = context.getResources().getString(
					R.string.no_receive);
			break;
		case 3:
			_orderState = context.getResources().getString(
					R.string.successful_deal);
			break;
		case 4:
			_orderState = context.getResources().getString(
					R.string.canceled);
			break;
		case 5:
			_orderState = context.getResources().getString(
					R.string.refunding);
			break;
		case 6:
			_orderState = context.getResources().getString(
					R.string.refund_succeed);
			break;
		case 7:
			_orderState = context.getResources().getString(
					R.string.order_expired);
			break;
		case 8:
			_orderState = context.getResources().getString(
					R.string.order_receive);
			break;
		case 9:
			_orderState = context.getResources().getString(
					R.string.order_commented);
			break;
		default:
			break;
		}
		return _orderState;
	}

	/**
	 * Maps only 1, 2 and 3, to the payment, receipted and comment strings.
	 */
	public String getGoodsStateText(Context context, int state) {
		String _orderState = "";
		switch (state) {
		case 1:
			_orderState = context.getResources().getString(
					R.string.payment);
			break;
		case 2:
			_orderState = context.getResources().getString(
					R.string.receipted);
			break;
		case 3:
			_orderState = context.getResources().getString(
					R.string.comment);
			break;
		default:
			break;
		}
		return _orderState;
	}

	/**
	 * Static, unlike the other mappers, so it needs no instance; 4 and any other unlisted code
	 * yield "".
	 */
	public static String getAllOrderTitle(Context cxt, int _status) {
		String status = "";
		switch (_status) {
		case 1:
			status = cxt.getResources().getString(R.string.wait_pay);
			break;
		case 2:
			status = cxt.getResources().getString(R.string.processi);
			break;
		case 3:
			status = cxt.getResources().getString(R.string.evaluated);
			break;
		case 5:
			status = cxt.getResources().getString(R.string.aftermarket);
			break;
		}
		return status;
	}
}
