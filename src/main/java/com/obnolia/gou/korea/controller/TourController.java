/*
 * Sends an action for a tour order or a bus order to the server with the saved login token, and
 * shows a non-cancelable progress dialog while each request runs. Tour operations go through
 * TaiwanRestClient with an AsyncHttpResponseHandler that parses the JSON reply itself. Bus
 * operations go through HttpRequest with a ResponseListener that receives a parsed RequestResult.
 * In both paths the caller's onSuccess runs only when the server reports success; otherwise a
 * toast shows the server's message or a generic request error.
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
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅行团
 */
public class TourController {

    private Context context;

    /**
     * The constructor creates a dialog here, but each onBusOperate call replaces it with a new
     * one; onTourOperate uses a dialog held by its own handler instead.
     */
    private ProgressDialogView progressDialogView;

    public TourController(Context context) {
        this.context = context;
        progressDialogView = new ProgressDialogView(context);
    }

    /**
     * 旅行团订单操作
     */
    public void onTourOperate(int orderId, String action, final ResponseHandler responseHandler) {
        Map<String, String> requestParams = new HashMap<String, String>();
        // An empty token is sent when none is stored, and the server then decides how to treat the
        // request.
        requestParams.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        requestParams.put("orderId", String.valueOf(orderId));

        requestParams.put("action", action);
        TaiwanRestClient.getInstance().post(API.ORDER_TOUR_OPERATE, requestParams, new AsyncHttpResponseHandler() {
            private ProgressDialogView progressDialogView;

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the dialog closes in both
                // cases.
                progressDialogView.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created in onStart rather than before the post and kept in this
                // handler's own field, so overlapping calls each close the one they showed.
                progressDialogView = new ProgressDialogView(context,
                        context.getResources().getString(R.string.request_handle));
                progressDialogView.show();
                progressDialogView.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int code = jsonObject.getInt("code");
                    // Code 0 is success; for any other code the server's "msg" text is shown as a
                    // toast.
                    if (code == 0) {
                        responseHandler.onSuccess();
                    } else {
                        ToastUtil.getInstance().show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or has no "code", gets the generic
                    // request-error toast.
                    e.printStackTrace();
                    ToastUtil.getInstance().show(context.getResources().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.getInstance().show(context.getResources().getString(R.string.request_error));
            }
        });
    }


    public void onBusOperate(int orderId, String action, final ResponseHandler responseHandler) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        requestParams.put("orderId", String.valueOf(orderId));

        requestParams.put("action", action);
        // Unlike the tour path, the dialog is shown before the request is queued and kept in the
        // controller's field, which onFinish then dismisses.
        progressDialogView = new ProgressDialogView(context,
                context.getResources().getString(R.string.request_handle));
        progressDialogView.show();
        progressDialogView.setCancelable(false);
        HttpRequest.getInstance().post(API.ORDER_BUS_OPERATE, requestParams, new ResponseListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialogView.dismiss();
            }

            @Override
            public void onResponse(RequestResult requestResult) {
                super.onResponse(requestResult);
                // RequestResult decides success; on failure its message is shown and the caller's
                // handler is not called.
                if (requestResult.isSuccess()) {
                    responseHandler.onSuccess();
                } else {
                    ToastUtil.getInstance().show(requestResult.getMsg());
                }
            }
        });
    }

}
