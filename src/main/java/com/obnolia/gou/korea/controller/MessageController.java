/*
 * Keeps one lazily created controller that refreshes the user's unread message count.
 * GetMessageNum1 posts the token and reads the result as an int. It stores the count on the
 * UserInfo held by TaiwanApplication, then posts EventAction.NOTIFICATION on the default EventBus.
 * Subscribers can then read the new count from that UserInfo.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MessageController {

    private static MessageController instance;


    public static MessageController getInstance() {
        // The instance is created on the first call and returned again on every later call.
        if (instance == null) {
            instance = new MessageController();
        }
        return instance;
    }
    /**
     * 消息数量
     */
    public void  GetMessageNum1(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        HttpRequest.getInstance().post(API.GET_UNREAD_MESSAGE_NUMM, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if(result.isSuccess()){
                    try {
                        int totalNum = ValueUtils.toInt(result.getResult());
                        // If no UserInfo is set, the call below throws. The catch then swallows
                        // it, and no event is posted.
                        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
                        userInfo.setUnreadMessageNum(totalNum);
                        // Posted only after the count is stored, so subscribers reacting to
                        // NOTIFICATION already see the updated number.
                        EventBus.getDefault().post(EventAction.NOTIFICATION);

                    } catch (Exception e) {
                        // Parse failures and exceptions are logged only; the previous count stays.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
