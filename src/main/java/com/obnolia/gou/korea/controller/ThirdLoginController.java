/*
 * Logs a user in through a third-party account (WeChat, QQ or Sina Weibo), then logs them into the
 * app's own server. onLogin shows a progress dialog, starts a location lookup that records the
 * city, initialises ShareSDK and asks the chosen platform for the user's profile. When the profile
 * arrives, the listener passes it to LoginTask, which maps each platform's fields to server
 * parameters and posts them on a background thread. On the UI thread the task then parses the
 * reply, stores the token and reports to the caller's ResponseHandler. Failures and cancellations
 * go through the Handler, which closes the dialog and shows a toast; onLogin must run first so the
 * dialog, location helper and response handler exist before any callback fires.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.ShareAuthorizeAdapter;
import com.obnolia.gou.korea.common.amap.ALocation;
import com.obnolia.gou.korea.common.amap.impl.ALocationImpl;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequester;
import com.obnolia.gou.korea.http.HttpRespons;
import com.obnolia.gou.korea.http.RequestParamUtils;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.model.TaiwanAppInfo;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权登陆（微信，QQ，新浪微博）
 */
public class ThirdLoginController {

    /**
     * Key under which onComplete adds the platform's user id to the profile map; LoginTask sends
     * it as "openid".
     */
    private static final String KEY_USER_ID = "userId";

    /**
     * Key under which onComplete adds the platform name; LoginTask compares it with QQ.NAME,
     * Wechat.NAME and SinaWeibo.NAME to pick the field mapping.
     */
    private static final String KEY_NAME = "name";

    /**
     * QQ reports gender as these text values; LoginTask maps them to sex 1 and 2.
     */
    private static final String MAN = "男";

    private static final String WOMAN = "女";

    /**
     * Platform object from the latest authorize call; its listener is platformActionListener.
     */
    private Platform plat = null;
    private ShareAuthorizeAdapter platformActionListener = new ShareAuthorizeAdapter() {
        @Override
        public boolean onFinish() {
            mProgressDialogView.dismiss();
            return super.onFinish();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Only the user-info action leads to the server login; any other completed action just
            // closes the dialog.
            if (action == Platform.ACTION_USER_INFOR) {
                // 从此处获取用户的openId，并且取到用户的昵称，和头像图片
                HashMap<String, Object> params = res;
                // params is the same map as res, so the two extra keys are written into the SDK's
                // result map that LoginTask later reads.
                params.put(KEY_USER_ID, platform.getDb().getUserId());
                params.put(KEY_NAME, platform.getName());
                new LoginTask().execute(params);
                // Drops the stored platform account once the profile is in hand; authorize does
                // the same for a still-valid account before asking again.
                platform.removeAccount();
            } else {
                mProgressDialogView.dismiss();
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if (action == Platform.ACTION_USER_INFOR) {
                // The Handler closes the dialog and shows the auth-error toast; for other actions
                // the dialog is closed directly.
                handler.sendEmptyMessage(MSG_AUTH_ERROR);
            } else {
                mProgressDialogView.dismiss();
            }
            platform.removeAccount();
            // No server login will follow, so the location lookup is stopped here rather than in
            // LoginTask.
            if (mALocationImpl != null) {
                mALocationImpl.onStopLocation();
            }
            t.printStackTrace();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (action == Platform.ACTION_USER_INFOR) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            } else {
                mProgressDialogView.dismiss();
            }

            platform.removeAccount();
            if (mALocationImpl != null) {
                mALocationImpl.onStopLocation();
            }
        }
    };


    /**
     * Values for the Handler's msg.what. MSG_USER_UNBOUND has no case in handleMessage, so sending
     * it only closes the dialog, with no toast.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_LOGIN_SUCCESS = 6;
    private static final int MSG_LOGIN_ERROR = 7;

    private static final int MSG_USER_UNBOUND = 8;// 没绑定手机号


    private Context context;

    private ResponseHandler mResponseHandler;

    private ProgressDialogView mProgressDialogView;

    /**
     * Set asynchronously by the location callback; it can still be null when LoginTask builds its
     * request, in which case it is left out.
     */
    private String loginCity;
    private ALocationImpl mALocationImpl;

    public void onLogin(String shareName, ResponseHandler responseHandler) {
        mProgressDialogView = new ProgressDialogView(context,
                context.getResources().getString(R.string.logining));
        mProgressDialogView.show();

        // Stops the helper from an earlier login before replacing it, so repeated logins do not
        // leave an old lookup running.
        if (mALocationImpl != null) {
            mALocationImpl.onStopLocation();
        }
        mALocationImpl = new ALocationImpl(context, new ALocation() {

            @Override
            public void onLocation(AMapLocation aMapLocation) {
                // Each location fix overwrites the city, so the request uses the latest fix
                // received before LoginTask reads it.
                loginCity = aMapLocation.getCity();
            }
        });
        mALocationImpl.onStartLocation();

        this.mResponseHandler = responseHandler;

        // ShareSDK must be initialised before authorize calls ShareSDK.getPlatform.
        ShareSDK.initSDK(context);

        authorize(shareName);
    }

    /**
     * 授权
     */
    public void authorize(String shareName) {
        plat = ShareSDK.getPlatform(context, shareName);

        // A still-valid cached session is removed so the user goes through authorisation again
        // instead of reusing the old account.
        if (plat.isValid()) {
            plat.removeAccount();
        }

        plat.setPlatformActionListener(platformActionListener);
        plat.SSOSetting(false);
        // Requests the current user's profile; the result reaches platformActionListener with
        // action ACTION_USER_INFOR.
        plat.showUser(null);
    }

    // 服务器登陆
    private class LoginTask extends AsyncTask<HashMap<String, Object>, Void, HttpRespons> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpRespons doInBackground(HashMap<String, Object>... params) {
            // Runs on a background thread. Fields are read with toString, so a profile missing an
            // expected key throws here.
            HashMap<String, Object> mHashMap = params[0];
            int sourceType = 0;// "1:微信 2：qq 3：微博4：手机",
            int sex = 0;// "用户性别，1=男，2=女, 0=保密",
            String nickName = "";
            String userHeadUrl = "";

            // Platform name chooses the field mapping. For example, QQ gender "男" gives sex 1;
            // Weibo "m" gives 1 and "w" gives 2. An unmatched platform name keeps source 0, sex 0
            // and empty strings.
            String name = mHashMap.get(KEY_NAME).toString();

            if (name.equals(QQ.NAME)) {
                sourceType = 2;
                String gender = mHashMap.get("gender").toString();
                if (gender.equals(MAN))
                    sex = 1;
                else if (gender.equals(WOMAN))
                    sex = 2;

                nickName = mHashMap.get("nickname").toString();
                userHeadUrl = mHashMap.get("figureurl").toString();

            } else if (name.equals(Wechat.NAME)) {
                sourceType = 1;
                // WeChat already reports sex as a number, so it is parsed directly; a non-numeric
                // value throws NumberFormatException.
                sex = Integer.parseInt(mHashMap.get("sex").toString());
                nickName = mHashMap.get("nickname").toString();
                userHeadUrl = mHashMap.get("headimgurl").toString();
            } else if (name.equals(SinaWeibo.NAME)) {
                sourceType = 3;
                String gender = mHashMap.get("gender").toString();
                if (gender.equals("m"))
                    sex = 1;
                else if (gender.equals("w"))
                    sex = 2;

                nickName = mHashMap.get("screen_name").toString();
                userHeadUrl = mHashMap.get("profile_image_url").toString();
            }

            Map<String, String> requestParam = new HashMap<String, String>();
            TaiwanAppInfo mTaiwanAppInfo = TaiwanApplication.getInstance().getAppInfo();
            requestParam.put("openid", mHashMap.get(KEY_USER_ID).toString());
            requestParam.put("nickname", nickName);
            requestParam.put("gender", String.valueOf(sex));
            requestParam.put("avatar", userHeadUrl);
            requestParam.put("source", String.valueOf(sourceType));
            requestParam.put("channel", mTaiwanAppInfo.getUmengChannel());
            requestParam.put("appVersion", mTaiwanAppInfo.getAppVersion());
            requestParam.put("osInfo", mTaiwanAppInfo.getOsInfo());

            // loginCity is sent only if a location fix arrived before this point.
            if (!StringUtils.isEmpty(loginCity)) {
                requestParam.put("loginCity", loginCity);
            }

            // The city is no longer needed once the request is built, so location updates stop
            // whether or not a fix arrived.
            mALocationImpl.onStopLocation();

            // The avatar and nickname are written to the shared UserInfo before the request, so
            // they stay set even if the server login fails.
            UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
            userInfo.setAvatar(userHeadUrl);
            userInfo.setNickname(nickName);

            HttpRespons respons = null;
            try {
                String api = TaiwanApplication.apiPath + API.USER_THIRD_LOGIN.getUrl();
                // An IOException leaves respons null, which onPostExecute reports as
                // MSG_LOGIN_ERROR.
                respons = HttpRequester.getInstance().sendPost(api, RequestParamUtils.getRequestMap(requestParam));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respons;
        }

        @Override
        protected void onPostExecute(HttpRespons respons) {
            if (null == respons) {
                handler.sendEmptyMessage(MSG_LOGIN_ERROR);
                return;
            }

            String json = respons.getContent();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                // Code 0 means the server accepted the login; any other code shows the login-error
                // toast.
                if (code == 0) {
                    JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                    String token = jsonObjectResult.getString("token");
                    // The token is persisted for later requests, such as the order operations in
                    // TourController, which read it by this key.
                    MyPreferenceManager.getInstance().commitString("token", token);
                    String mobile = jsonObjectResult.getString("mobile");
                    int userId = jsonObjectResult.getInt("userId");
                    // Registers the server user id as the push alias so notifications can target
                    // this user.
                    PushSet.getInstace(context).setAlias(String.valueOf(userId));
                    // An account with no bound mobile gets onSuccess(1) and stays not logged in;
                    // otherwise profile and cart sync run, login is marked true and the caller
                    // gets onSuccess(2).
                    if (ValidatorUtils.isEmptyIgnoreBlank(mobile)) {    //没有绑定手机号
                        handler.sendEmptyMessage(MSG_USER_UNBOUND);
                        mResponseHandler.onSuccess(1);
                    } else {
                        ProfileController.getInstance().GetMineIndex(null);
                        TaiwanApplication.getInstance().getUserInfo().setLogin(true);
                        SyncController.getInstance().UpdateShoppingCar(context);
                        handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        mResponseHandler.onSuccess(2);
                    }
                    UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
                    // The mobile is stored in both branches, possibly as an empty value.
                    userInfo.setMobile(mobile);
                } else {
                    handler.sendEmptyMessage(MSG_LOGIN_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_LOGIN_ERROR);
            }
            mProgressDialogView.dismiss();
        }
    }

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs the
     * controller, so messages sent from callbacks are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog, including codes with no toast case.
            mProgressDialogView.dismiss();
            switch (msg.what) {
                case MSG_USERID_FOUND:
                    ToastUtil.getInstance().show(R.string.userid_found);
                    break;
                case MSG_AUTH_CANCEL:
                    ToastUtil.getInstance().show(R.string.auth_cancel);
                    break;
                case MSG_AUTH_ERROR:
                    ToastUtil.getInstance().show(R.string.auth_error);
                    break;
                case MSG_AUTH_COMPLETE:
                    ToastUtil.getInstance().show(R.string.auth_complete);
                    break;
                case MSG_LOGIN_SUCCESS:
                    ToastUtil.getInstance().show(R.string.login_success);
                    break;
                case MSG_LOGIN_ERROR:
                    ToastUtil.getInstance().show(R.string.login_error);
                    break;
            }
        }
    };

    public ThirdLoginController(Context context) {
        this.context = context;
    }
}
