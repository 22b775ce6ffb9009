/*
 * Sends the app's WiFi, flight, order, itinerary, hotel and question requests, one method per
 * request. Each method builds a parameter map, usually starting with the login token read from
 * MyPreferenceManager. It posts the map through either the loopj-based TaiwanRestClient or
 * HttpRequest, then turns the reply into calls on the caller's ResponseHandler or
 * ResponseListener. Server-reported errors are mostly shown as a toast rather than forwarded, so
 * callers often get no callback in that case. Several methods show a progress dialog before
 * posting and dismiss it in onFinish, most of them through the shared progressDialogView field.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.WifiConfirmOrder;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiServiceController {
	private Context context;
	/**
	 * Holds the dialog of the most recent call that uses this field. Each listener's onFinish
	 * dismisses whatever the field holds at that moment, so such calls should not overlap on one
	 * controller. onCancelOrder and onDeleteOrder keep their dialog in their own handler instead.
	 */
	private ProgressDialogView progressDialogView;

	public WiFiServiceController(Context context) {
		this.context = context;
	}

	/**
	 * 获取WiFiRent产品详情
	 * 
	 * @param responseHandler
	 *            返回的监听
	 */
	public void getWifiRentDetail(final ResponseHandler responseHandler) {
		// No parameters are sent. The reply goes to a raw loopj AsyncHttpResponseHandler, so the
		// code/msg/result envelope is parsed here by hand rather than through RequestResult.
		Map<String, String> params = new HashMap<String, String>();
		TaiwanRestClient.getInstance().post(API.WIFI_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					// Only code 0 counts as success, and then only the first element of the result
					// array reaches the caller. For example,
					// {"code":0,"msg":"ok","result":[{"id":1},{"id":2}]} yields {"id":1}. A
					// non-zero code shows msg as a toast and leaves responseHandler uncalled.
					if (code == 0) {
						JSONObject result = obj.getJSONArray("result")
								.getJSONObject(0);
						responseHandler.onSuccess(result);
					} else {
						ToastUtil.getInstance().show(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseHandler.onFailure();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// loopj calls this for network errors and non-2xx statuses. The caller gets a bare
				// onFailure without the status or body.
				responseHandler.onFailure();
			}
		});
	}

	/**
	 * 获取Flight来去的状态
	 * 
	 * @param goFlightno
	 * @param goDate
	 * @param backFlightno
	 * @param backDate
	 * @param responseHandler
	 */
	public void getFlightGoAndBack(String goFlightno, String goDate,
			String backFlightno, String backDate,
			final ResponseHandler responseHandler) {
		// Both flight legs are sent in one request. The four values go to the server exactly as
		// passed, with no checking or formatting here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("goFlightno", goFlightno);
		params.put("goDate", goDate);
		params.put("backFlightno", backFlightno);
		params.put("backDate", backDate);
		// Replaces the shared progressDialogView. onFinish below dismisses whatever the field
		// holds when this request ends.
		progressDialogView = new ProgressDialogView(context);
		progressDialogView.show();
		HttpRequest.getInstance().post(API.FLIGHT_GO_AND_BACK, params,
				new ResponseListener() {
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						// On failure the message is only toasted, and responseHandler gets neither
						// onSuccess nor onFailure. Callers should not rely on a callback to reset
						// their own state.
						if (result.isSuccess()) {
							responseHandler.onSuccess(result.getResult());
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					};

					public void onFinish() {
						super.onFinish();
						progressDialogView.dismiss();
					};
				});
	}

	/**
	 * 添加订单
	 * 
	 * @param model
	 * @param responseListener
	 */
	public void addWifiOrder(WifiConfirmOrder model,
			final ResponseListener responseListener) {
		// The date and time fields are joined with one space into a single value, so date D and
		// time T become "D T".
		String arriveTime = model.getArriveDate() + " " + model.getArriveTime();
		String returnTime = model.getReturnDate() + " " + model.getReturnTime();
		// Falls back to an empty token when none is stored; the request is still sent.
		String token = MyPreferenceManager.getInstance().getString(
				"token", "");
		// Uses an Object-valued map posted with postObject. Values such as quantity and the ids
		// are put in exactly as the model's getters return them, rather than turned into Strings
		// here as in the other methods.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("contact", model.getContact());
		params.put("mobile", model.getMobile());
		params.put("arriveTime", arriveTime);
		params.put("arriveAirportId", model.getArriveAirportId());
		params.put("arriveFlightno", model.getArriveFlightno());
		params.put("returnTime", returnTime);
		params.put("returnAirportId", model.getReturnAirportId());
		params.put("returnFlightno", model.getReturnFlightno());
		params.put("quantity", model.getQuantity());
		params.put("hotelName", model.getHotelName());
		params.put("hotelPhone", model.getHotelPhone());
		params.put("hotelAddress", model.getHotelAddress());
		params.put("couponsId", model.getCouponsId());
		params.put("couponsNum", model.getCouponsNum());
		params.put("deliveryId", model.getDeliveryId());
		params.put("comments", model.getComments());
		progressDialogView = new ProgressDialogView(context);
		progressDialogView.show();
		HttpRequest.getInstance().postObject(API.ORDER_WIFI_ADD, params,
				new ResponseListener() {
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							// Only successful results are forwarded. This wrapper never invokes
							// the caller's own onErrorResponse or onFinish, so failure handling
							// for the order stays here as toasts.
							responseListener.onResponse(result);
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

					// Request-level errors show the generic handle_error string, whereas
					// server-reported failures above show the server's msg.
					public void onErrorResponse() {
						super.onErrorResponse();
						ToastUtil.getInstance().show(
								context.getResources().getString(
										R.string.handle_error));
					};

					public void onFinish() {
						super.onFinish();
						progressDialogView.dismiss();
					};
				});
	}

	/**
	 * 取消订单
	 * 
	 * @param orderId
	 * @param responseHandler
	 */
	public void onCancelOrder(int orderId,
			final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		// orderId goes as its decimal string, so 42 becomes "42".
		params.put("orderId", String.valueOf(orderId));
		// The dialog is created in onStart, not before the request, so onFinish assumes onStart
		// ran first; the handler keeps it in its own field, so overlapping calls on this
		// controller each dismiss the dialog they showed.
		TaiwanRestClient.getInstance().post(API.ORDER_CANCEL, params, new AsyncHttpResponseHandler(){
			private ProgressDialogView progressDialogView;

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialogView.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.order_canceling));
				progressDialogView.show();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 0) {
						// Success is signalled through the no-argument onSuccess. Unlike
						// getWifiRentDetail, no part of the reply body is passed on.
						responseHandler.onSuccess();
					} else {
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					responseHandler.onFailure();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				responseHandler.onFailure();
			}
		});
	}

	/**
	 * 删除订单
	 * 
	 * @param orderId
	 * @param responseHandler
	 */
	public void onDeleteOrder(int orderId,
			final ResponseHandler responseHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("orderId", String.valueOf(orderId));
		// Follows the same flow as onCancelOrder against the delete endpoint. The handler again
		// holds its own dialog, created in onStart with the order_deleteing message.
		TaiwanRestClient.getInstance().post(API.ORDER_DELETE, params, new AsyncHttpResponseHandler(){
			private ProgressDialogView progressDialogView;

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialogView.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.order_deleteing));
				progressDialogView.show();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 0) {
						responseHandler.onSuccess();
					} else {
						ToastUtil.getInstance().show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					responseHandler.onFailure();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				responseHandler.onFailure();
			}
		});
	}

	/**
	 * 操作订单
	 * 
	 * @param orderId
	 * @param action
	 * @param reason
	 * @param responseHandler
	 */
	public void Operate(int orderId, String action, Integer reason,
			final ResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		// orderId is put as a boxed int rather than a string. reason is an Integer and may be
		// null; both are handed to postObject as given.
		params.put("orderId", orderId);
		params.put("action", action);
		params.put("reason", reason);
		// Uses the shared field like the other HttpRequest calls, with the order_operationing
		// message.
		progressDialogView = new ProgressDialogView(context, context
				.getResources().getString(R.string.order_operationing));
		progressDialogView.show();
		HttpRequest.getInstance().postObject(API.ORDER_WIFI_OPERATE, params,
				new ResponseListener() {

					public void onFinish() {
						super.onFinish();
						progressDialogView.dismiss();
					};

					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							// A successful operation is reported without the result body; a
							// failure only shows a toast.
							responseHandler.onSuccess();
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

				});
	}

	/**
	 * 获取行程列表
	 * 
	 * @param responseListener
	 */
	public void ItineraryList(final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		// No dialog and no success check here. Every RequestResult, including failed ones, goes
		// straight to the caller, which must test isSuccess itself.
		HttpRequest.getInstance().post(API.ITINERARY_LIST, params,
				new ResponseListener() {
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						responseListener.onResponse(result);
					}

					// Only calls super, so request errors stop here and the caller's listener
					// hears nothing.
					public void onErrorResponse() {
						super.onErrorResponse();
					};

				});
	}

	public void UpdateUserInfo(String contact,
			final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("contact", contact);
		progressDialogView = new ProgressDialogView(context);
		// Unlike getFlightGoAndBack, this dialog is set non-cancelable before it is shown, and it
		// is dismissed only from onFinish.
		progressDialogView.setCancelable(false);
		progressDialogView.show();
		HttpRequest.getInstance().post(API.ITINERARY_UPDATE_USERINFO, params,
				new ResponseListener() {
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							responseListener.onResponse(result);
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialogView.dismiss();
					}
				});
	}

	public void getWifiGoodsRelate(int category,
			final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		// category is sent as its decimal string, so 3 becomes "3". No dialog is shown for this
		// lookup.
		params.put("category", category + "");
		HttpRequest.getInstance().post(API.GET_RELATED, params,
				new ResponseListener() {

					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							responseListener.onResponse(result);
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

					// This override and the onErrorResponse one below only call super and add
					// nothing. Request errors do not reach responseListener.
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
					}

				});
	}

	public void getWifiGoodsDetail(int type,
			final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token",""));
		// Follows the same pattern as getWifiGoodsRelate, sending type as a decimal string to
		// WIFI_GOODS_DETAIL.
		params.put("type", type + "");
		HttpRequest.getInstance().post(API.WIFI_GOODS_DETAIL, params,
				new ResponseListener() {

					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							responseListener.onResponse(result);
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
					}

				});
	}

	/**
	 * 修改住宿信息
	 * 
	 * @param hotelName
	 * @param hotelPhone
	 * @param hotelAddress
	 * @param responseListener
	 */
	public void editHotel(String hotelName, String hotelPhone,
			String hotelAddress, final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("hotelName", hotelName);
		params.put("hotelPhone", hotelPhone);
		params.put("hotelAddress", hotelAddress);
		progressDialogView = new ProgressDialogView(context);
		progressDialogView.setCancelable(false);
		progressDialogView.show();
		HttpRequest.getInstance().post(API.EDIT_HOTEL, params,
				new ResponseListener() {
					// Uses the JSONObject overload of onResponse, so the raw reply is forwarded
					// with no success check and no toast. The caller receives it through its own
					// onResponse(JSONObject) and must read the code itself.
					@Override
					public void onResponse(JSONObject jsonObject) {
						super.onResponse(jsonObject);
						responseListener.onResponse(jsonObject);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the shared field. A call to another dialog-showing method made
						// before this finishes would have replaced it.
						progressDialogView.dismiss();
					}

				});
	}

	/**
	 * 获取常见问题
	 * 
	 * @param type
	 * @param responseListener
	 */
	public void getQuestion(int type, final ResponseListener responseListener) {
		Map<String, String> params = new HashMap<String, String>();
		// No token is sent, only the type as a decimal string, so this request does not depend on
		// a stored login.
		params.put("type", type + "");
		progressDialogView = new ProgressDialogView(context);
		progressDialogView.setCancelable(false);
		progressDialogView.show();
		HttpRequest.getInstance().post(API.GET_QUESTION, params,
				new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							responseListener.onResponse(result);
						} else {
							ToastUtil.getInstance().show(result.getMsg());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the non-cancelable dialog shown above, through the shared
						// field like the other HttpRequest calls.
						progressDialogView.dismiss();
					}

				});
	}
}
