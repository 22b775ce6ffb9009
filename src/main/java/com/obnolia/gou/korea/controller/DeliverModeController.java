/*
 * Asks the server for the delivery options of a product type and passes only the first option to
 * the caller. getDeliverModel sends the product type taken from the DeliverMode. It decodes the
 * JSON array into DeliverModel objects with Gson and forwards element 0 to the caller's listener.
 * Error and finish callbacks are relayed unchanged.
 */
package com.obnolia.gou.korea.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.enums.DeliverMode;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.DeliverModel;
import com.obnolia.gou.korea.model.RequestResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverModeController  {
    /**
     * 获取交付方式
     */
    public void getDeliverModel(DeliverMode deliverMode, final ResponseListener responseListener) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("productType", deliverMode.getProductType());
        HttpRequest.getInstance().postObject(API.DELIVER_MODE, maps, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                // The caller's onResponse runs only when the result is successful, non-blank and
                // decodes to a non-empty list. In every other case the caller hears nothing
                // through onResponse.
                if (result.isSuccess()) {
                    if (!StringUtils.isBlank(result.getResult())) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<DeliverModel>
                        // type, which a plain class literal cannot express because of erasure.
                        List<DeliverModel> datas = gson.fromJson(result.getResult(), new TypeToken<List<DeliverModel>>() {
                        }.getType());
                        if(datas != null && datas.size() > 0){
                            // Any entries after the first are dropped.
                            responseListener.onResponse(datas.get(0));
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                responseListener.onErrorResponse();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                responseListener.onFinish();
            }
        });
    }



}
