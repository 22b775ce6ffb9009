/*
 * Builds and posts order requests: cart pricing, creating goods, tour, airport bus and
 * limited-item orders, and cancelling, refunding, deleting, confirming and rating orders. Most
 * requests carry the token read from MyPreferenceManager, which falls back to an empty string when
 * none is stored. Methods that post through HttpRequest receive a RequestResult and test
 * isSuccess. Methods that post through TaiwanRestClient parse the raw body themselves and treat a
 * code of 0 as success. Progress dialogs are created either before posting, into the shared field,
 * or in a handler's onStart, and a refused reply usually ends in a toast of the server's message
 * rather than a callback.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.SubmitAirportBus;
import com.obnolia.gou.korea.model.SubmitTour;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderController {

    /**
     * Used for string resources and to build dialogs; the anonymous handlers read it when their
     * callbacks run, not when the method is called.
     */
    private Context context;
    /**
     * Replaced by a fresh dialog on every request that shows one before posting; handlers that
     * show theirs in onStart keep it in their own field of this name.
     */
    private ProgressDialogView progressDialogView;

    /**
     * Keeps the context and creates an untitled dialog; every method here that uses the shared
     * field assigns a new dialog to it before showing it.
     */
    public OrderController(Context context) {
        this.context = context;
        progressDialogView = new ProgressDialogView(context);
    }

    /**
     * Asks the server to price a cart. The callback gets onResponse on success and onErrorResponse
     * on a transport error or a reply that is not a success.
     */
    public void getGoodsTotal(ArrayList<CartGoods> cartGoodses, final ResponseListener responseListener) {
        // Both strings are built by appending each value followed by a comma, so they stay aligned
        // by position. For example, ids 3 and 7 with quantities 2 and 1 give goodsId "3,7," and
        // quantity "2,1,", and an empty cart sends two empty strings.
        StringBuffer goodsId = new StringBuffer();              //商品id
        StringBuffer goodsQuantity = new StringBuffer();        //商品数量
        int length = cartGoodses.size();
        for (int i = 0; i < length; i++) {
            CartGoods cartGoods = cartGoodses.get(i);
            goodsId.append(cartGoods.getId() + ",");
            goodsQuantity.append(cartGoods.getQuantity() + ",");

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        // Category goes out as the fixed string "1" for every call.
        params.put("category", String.valueOf(1));
        params.put("goodsId", goodsId.toString());
        params.put("quantity", goodsQuantity.toString());
        // Each onResponse from the client becomes either onResponse or onErrorResponse for the
        // caller, and each client error becomes onErrorResponse, so the caller never has to check
        // isSuccess itself.
        HttpRequest.getInstance().post(API.ORDER_PRICE, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // Only successful results are forwarded; failures are reported as errors.
                if(result.isSuccess()){
                    responseListener.onResponse(result);
                } else {
                    responseListener.onErrorResponse();
                }
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                responseListener.onErrorResponse();
            }
        });
    }

    /**
     * Posts a goods order whose return trip comes from the address and whose goods and coupons are
     * passed as already-joined strings. The handler hears only a successful reply that carries a
     * result; every other outcome ends in a toast and no callback.
     */
    public void onSubmitGoodsOrder(Address address, String goodsId,
                                   String goodsQuantity, String couponsId, String couponsNum, String comments,
                                   int inPort, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("contact", address.getContact());
        params.put("mobile", address.getMobile());
        // The return date and time are joined with a single space into one value, so a date D and
        // a time T are sent as "D T".
        params.put("returnTime", address.getReturnDate() + " " + address.getReturnTime());
        params.put("returnAirportId", String.valueOf(address.getReturnAirportId()));
        params.put("returnFlightno", address.getReturnFlightno());

        params.put("goodsId", goodsId);
        params.put("quantity", goodsQuantity);
        params.put("couponsId", couponsId);
        params.put("couponsNum", couponsNum);
        params.put("comments", comments);
        // inPort is sent under the key "in".
        params.put("in", String.valueOf(inPort));

        // This posts through TaiwanRestClient with a raw AsyncHttpResponseHandler, so the dialog
        // lives in the handler's own field, is created in onStart and is closed in onFinish, and
        // the body is parsed here.
        TaiwanRestClient.getInstance().post(API.ORDER_ADD_GOODS_ORDER,
                params, new AsyncHttpResponseHandler() {
                    private ProgressDialogView progressDialogView;

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.submit_ordering));
                        progressDialogView.show();
                        // Made non-cancelable right after showing, so the user cannot close it
                        // while the order is being submitted; onFinish closes it.
                        progressDialogView.setCancelable(false);
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The field is null if onStart was never reached.
                        if (progressDialogView != null) {
                            progressDialogView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            // The body is parsed twice. The map supplies code, result and msg for
                            // the checks, and the JSONObject returns result through getString, so
                            // a nested object reaches the handler as its JSON text.
                            Map<String, Object> map = JsonUtil.jsonToMap(new String(bytes));
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            // Code must be present and numeric; the exceptions that toString or
                            // parseInt throw otherwise are not JSONException, so the catch below
                            // does not see them.
                            int code = Integer.parseInt(map.get("code").toString());
                            if (code == 0) {
                                Object object = map.get("result");
                                // A code of 0 with no result in the map is handled like a refusal
                                // and shows msg instead of calling the handler.
                                if (object != null) {
                                    responseHandler.onSuccess(jsonObject.getString("result"));
                                } else {
                                    ToastUtil.getInstance().show(map.get("msg").toString());
                                }
                            } else {
                                ToastUtil.getInstance().show(map.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show(context.getResources().getString(R.string.submit_order_error));
                        }


                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Transport and HTTP errors show the generic submit error, and the handler
                        // is not called.
                        ToastUtil.getInstance().show(context.getResources().getString(R.string.submit_order_error));

                    }
                });
    }

    /**
     * Sends a tour order as an object map through postObject, so values keep the types their
     * getters return instead of being converted to strings here. The dialog is shown before
     * posting and dismissed in onFinish; only a successful RequestResult reaches the caller, and a
     * refusal shows its message.
     */
    public void onSubmitTourOrder(SubmitTour submitTour, final ResponseListener responseListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("contact", submitTour.getContact());
        params.put("mobile", submitTour.getMobile());
        params.put("tourProductId", submitTour.getTourProductId());

        params.put("tourDate", submitTour.getTourDate());
        params.put("num", submitTour.getNum());
        params.put("comments", submitTour.getComments());
        params.put("couponsId", submitTour.getCouponsId());
        params.put("couponsNum", submitTour.getCouponsNum());

        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.submit_ordering));
        progressDialogView.show();
        progressDialogView.setCancelable(false);

        HttpRequest.getInstance().postObject(API.ORDER_TOUR_ADD, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialogView != null) {
                    progressDialogView.dismiss();
                }
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    responseListener.onResponse(result);
                } else {
                    ToastUtil.getInstance().show(result.getMsg());
                }
            }
        });
    }

    /**
     * Follows the same flow as the tour order, but the map holds strings, num is converted with
     * String.valueOf, and the handler receives result.getResult() rather than the whole
     * RequestResult.
     */
    public void onSubmitBusOrder(SubmitAirportBus submitAirportBus, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("contact", submitAirportBus.getContact());
        params.put("mobile", submitAirportBus.getMobile());

        params.put("tourDate", submitAirportBus.getTourDate());
        params.put("num", String.valueOf(submitAirportBus.getNum()));
        params.put("comments", submitAirportBus.getComments());
        params.put("couponsId", submitAirportBus.getCouponsId());
        params.put("couponsNum", submitAirportBus.getCouponsNum());

        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.submit_ordering));
        progressDialogView.show();
        progressDialogView.setCancelable(false);

        HttpRequest.getInstance().post(API.ORDER_BUS_ADD, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    responseHandler.onSuccess(result.getResult());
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

    /**
     * Posts a limited-item order with go date, flight number, delivery id and quantity as an
     * object map. Quantity is a boxed Integer and is put into the map as given, null included.
     * Only success reaches the listener; a refusal is toasted.
     */
    public void addLimitOrder(String contact, String mobile,
                              String goDate, String goFlightno, int goodsId, Integer quantity,
                              String comments, int deliveryId, final ResponseListener responseListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("contact", contact);
        params.put("mobile", mobile);
        params.put("goDate", goDate);
        params.put("goFlightno", goFlightno);

        params.put("goodsId", goodsId);
        params.put("quantity", quantity);
        params.put("comments", comments);
        params.put("deliveryId", deliveryId);

        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.submit_ordering));
        progressDialogView.show();
        progressDialogView.setCancelable(false);

        HttpRequest.getInstance().postObject(API.ADD_LIMIT_ORDER, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialogView != null) {
                    progressDialogView.dismiss();
                }
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    responseListener.onResponse(result);
                } else {
                    ToastUtil.getInstance().show(result.getMsg());
                }
            }
        });
    }

    /**
     * Asks the server to cancel an order. The handler's no-argument onSuccess runs only when the
     * reply's code is 0, and every other outcome shows a toast.
     */
    public void onCancelOrder(int orderId, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));
        TaiwanRestClient.getInstance().post(API.ORDER_CANCEL, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialogView progressDialogView;

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.order_canceling));
                        progressDialogView.show();
                        progressDialogView.setCancelable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialogView.dismiss();

                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    response));
                            // getInt throws JSONException when code is missing or cannot be read
                            // as an int; the catch below handles it and shows the cancel error.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                responseHandler.onSuccess();
                            } else {
                                ToastUtil.getInstance().show(
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show(
                                    context.getResources().getString(
                                            R.string.cancel_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
                        ToastUtil.getInstance().show(context.getResources().getString(R.string.cancel_error));
                    }
                });
    }

    /**
     * Requests a refund with a reason id and reuses the canceling text for the dialog. orderId and
     * reason go into an object map unconverted, and only success calls the handler.
     */
    public void onOrderRefund(int orderId, Integer reason, final ResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", orderId);
        params.put("reason", reason);
        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.order_canceling));
        progressDialogView.show();
        progressDialogView.setCancelable(false);
        HttpRequest.getInstance().postObject(API.ORDER_REFUND, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    responseHandler.onSuccess();
                } else {
                    ToastUtil.getInstance().show(result.getMsg());
                }
            }
        });
    }

    /**
     * Deletes an order with the same request and reply handling as onCancelOrder, but against the
     * delete endpoint and with the delete texts.
     */
    public void onOrderDelete(int orderId, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        TaiwanRestClient.getInstance().post(API.ORDER_DELETE, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialogView progressDialogView;

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.order_deleteing));
                        progressDialogView.show();
                        progressDialogView.setCancelable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialogView.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    response));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                responseHandler.onSuccess();
                            } else {
                                ToastUtil.getInstance().show(
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show(
                                    context.getResources().getString(
                                            R.string.delete_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
                        ToastUtil.getInstance().show(context.getResources().getString(R.string.delete_error));
                    }
                });
    }

    /**
     * Confirms an order with the same handling as onCancelOrder, using the request handling and
     * request error texts for the dialog and the toasts.
     */
    public void onOrderConfirm(int orderId, final ResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        TaiwanRestClient.getInstance().post(API.ORDER_CONFIRM, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialogView progressDialogView;

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
                        progressDialogView.show();
                        progressDialogView.setCancelable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialogView.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                responseHandler.onSuccess();
                            } else {
                                ToastUtil.getInstance().show(
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show(
                                    context.getResources().getString(
                                            R.string.request_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
                        ToastUtil.getInstance().show(
                                context.getResources().getString(
                                        R.string.request_error));
                    }
                });
    }

    /**
     * Sends no token and shows no dialog. The handler hears only a code 0 reply and gets result as
     * a string; a nonzero code, a parse error or a transport failure ends with no callback and no
     * message.
     */
    public void onOrderSuccess(int category, final ResponseHandler responseHandler){
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", String.valueOf(category));
        TaiwanRestClient.getInstance().post(API.ORDER_SUCCESS, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // getString also returns a nested object or array as its JSON
                                // text, so the handler receives a string in either case.
                                String result = jsonObject.getString("result");
                                responseHandler.onSuccess(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {

                    }
                });
    }

    /**
     * Fetches refund reasons for an order type with the same silent handling as onOrderSuccess: no
     * token, no dialog, and a callback only when code is 0.
     */
    public void GetRefundReason(int orderType, final ResponseHandler responseHandler){
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderType", String.valueOf(orderType));
        TaiwanRestClient.getInstance().post(API.GET_ORDER_REFUND_REASON, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                String result = jsonObject.getString("result");
                                responseHandler.onSuccess(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {

                    }
                });
    }


    /**
     * Posts a rating with three scores, goods ids and star values as strings, and the comment
     * text. The dialog is closed in onResponse and onErrorResponse rather than onFinish, and
     * success calls onSucceed, which carries no result.
     */
    public void AddOrderComment(int orderType, int orderId, String orderNum, int score1, int score2, int score3,
                                  String goodsIds , String star, String comments,final ResponseListener responseListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderType", orderType);
        params.put("orderId", orderId);
        params.put("orderNum", orderNum);
        params.put("score1", score1);
        params.put("score2", score2);
        params.put("score3", score3);
        params.put("goodsIds", goodsIds);
        params.put("star", star);
        params.put("comments", comments);
        progressDialogView = new ProgressDialogView(context, context.getResources().getString(R.string.request_handle));
        progressDialogView.show();
        progressDialogView.setCancelable(false);
        HttpRequest.getInstance().postObject(API.ADD_ORDER_COMMENT, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    responseListener.onSucceed();
                } else {
                    // This branch toasts through ToastUtils with the context, not through the
                    // ToastUtil singleton used elsewhere in this class.
                    ToastUtils.show(context, result.getMsg());
                }
                // Dismissed after both branches, so the dialog closes whether or not the comment
                // was accepted.
                progressDialogView.dismiss();
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                progressDialogView.dismiss();
            }
        });
    }
}
