/*
 * Requests goods related to a category and a related id, sending the stored token along with them.
 * A successful result's raw string goes to the caller's onResponse. The wrapping listener
 * overrides only onResponse, so the caller is not told about errors or completion.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;

import java.util.HashMap;
import java.util.Map;

public class GoodsController {
    /*
     * 获取相关商品
     */
    public void getRelatedGoods(int  category, Integer relatedId, final ResponseListener responseListener) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        maps.put("category", category);
        maps.put("relatedId", relatedId);
        HttpRequest.getInstance().postObject(API.GET_RELATED, maps, new ResponseListener() {

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if(result.isSuccess()){
                    // The result is passed on unparsed, so decoding it is left to the caller.
                    responseListener.onResponse(result.getResult());
                }


            }

        });
    }



}
