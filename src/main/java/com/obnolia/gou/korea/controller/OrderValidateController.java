/*
 * Sends order check requests: each posts the stored token and an order id to one endpoint. A
 * successful RequestResult is passed to the caller's listener, and a refusal shows the reply's
 * message. One dialog, created in the constructor, is shared by every method; each call shows it
 * before posting and its listener dismisses it in onFinish. onOrderValidate takes the endpoint as
 * an argument, while each other method fixes one API constant and otherwise behaves the same.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

public class OrderValidateController {

    /**
     * Created once and reused rather than replaced on each call, so every request from this
     * controller shows and dismisses this same instance.
     */
    private ProgressDialogView progressDialogView;

    /**
     * The context is used only to build the dialog and is not kept.
     */
    public OrderValidateController(Context context) {
        progressDialogView = new ProgressDialogView(context);
    }

    /**
     * 订单验证
     *
     * @param askURL           请求方法
     * @param orderId          订单Id
     * @param responseListener 回调
     */
    public void onOrderValidate(API askURL, int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        // An empty string is sent as the token when none is stored.
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        // Shown before the request is handed to HttpRequest and made non-cancelable, so the
        // listener's onFinish is what closes it.
        progressDialogView.show();
        progressDialogView.setCancelable(false);
        HttpRequest.getInstance().post(askURL, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // Only a successful result reaches the caller; on a refusal the caller gets no
                // callback and the message is toasted.
                if (result.isSuccess()) {
                    responseListener.onResponse(result);
                } else {
                    ToastUtil.getInstance().show(result.getMsg());
                }
            }
        });

    }

    /**
     * 商品订单验证
     *
     * @param orderId
     * @param responseListener
     *
     */
    public void onGoodsOrderValidate(int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        progressDialogView.show();
        progressDialogView.setCancelable(false);
        // This is the same flow as onOrderValidate with API.ORDER_VALIDATE fixed as the endpoint.
        HttpRequest.getInstance().post(API.ORDER_VALIDATE, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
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
     * 旅游,一日游订单验证
     *
     * @param orderId
     * @param responseListener
     */
    public void onTourOrderValidate(int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        progressDialogView.show();
        progressDialogView.setCancelable(false);
        // The same flow with ORDER_TOUR_VALIDATE fixed as the endpoint.
        HttpRequest.getInstance().post(API.ORDER_TOUR_VALIDATE, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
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
     * WiFi订单验证
     *
     * @param orderId
     * @param responseListener
     */
    public void onWiFiOrderValidate(int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        progressDialogView.show();
        progressDialogView.setCancelable(false);
        // The same flow with ORDER_WIFI_VALIDATE fixed as the endpoint.
        HttpRequest.getInstance().post(API.ORDER_WIFI_VALIDATE, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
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
     * 机场大巴订单验证
     *
     * @param orderId
     * @param responseListener
     */
    public void onAirportBusValidate(int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        progressDialogView.show();
        progressDialogView.setCancelable(false);
        // The same flow with ORDER_BUS_VALIDATE fixed as the endpoint.
        HttpRequest.getInstance().post(API.ORDER_BUS_VALIDATE, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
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
     * 机场接送订单验证
     *
     * @param orderId
     * @param responseListener
     */
    public void onAirportSaveValidate(int orderId, final ResponseListener responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token",""));
        params.put("orderId", String.valueOf(orderId));

        progressDialogView.show();
        progressDialogView.setCancelable(false);
        // The same flow with ORDER_AIRPORT_SAVE_VALIDATE fixed as the endpoint; success forwards
        // the whole RequestResult.
        HttpRequest.getInstance().post(API.ORDER_AIRPORT_SAVE_VALIDATE, params, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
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
}
