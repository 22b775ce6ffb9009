/*
 * A single shared instance that makes requests with the token stored in preferences and sends
 * nothing when that token is empty. GetMineIndex fetches the account summary and copies every
 * field into the application's shared UserInfo. It then notifies the optional caller and posts
 * EventAction.NOTIFICATION on the default EventBus. A reply code of 10003 or -4 clears the stored
 * token and marks the user logged out. changeAvatar posts the token and passes the raw result
 * string to the caller, or shows the server message as a toast.
 */
package com.obnolia.gou.korea.controller;

import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ProfileController {
	
	/**
	 * Created on the first getInstance call and reused on every later call.
	 */
	private static ProfileController instance;
	
	public static ProfileController getInstance(){
		if(instance==null){
			instance = new ProfileController();
		}
		return instance;
	}
	
	public void GetMineIndex(final ResponseHandler responseHandler){
		// An empty default means no token is stored; the method then returns without a request,
		// and no callback or event fires.
		final String token = MyPreferenceManager.getInstance().getString("token","");
		if(!StringUtils.isEmpty(token)){
			Map<String, String> params = new HashMap<String,String>();
			params.put("token", token);
			HttpRequest.getInstance().post(API.MINE_INDEX, params, new ResponseListener(){
				@Override
				public void onResponse(RequestResult result) {
					super.onResponse(result);
					// Success also needs a non-blank result body; a successful reply with a blank
					// body matches neither branch, so nothing is updated and the token is kept.
					if(result.isSuccess() && !StringUtils.isBlank(result.getResult())){
							Map<String, Object> resultMap = JsonUtil.jsonToMap(result.getResult());
							String nickname = ValueUtils.toString(resultMap.get("nickname"));
							int unreadMessageNum = ValueUtils.toInt(resultMap.get("unreadMessageNum"));
							String avatar = ValueUtils.toString(resultMap.get("avatar"));
							int  favoriteNum =  ValueUtils.toInt(resultMap.get("favoriteNum"));
							int  uncommentNum = ValueUtils.toInt(resultMap.get("uncommentNum"));
							String  realname = ValueUtils.toString(resultMap.get("realname"));
							int  gender = ValueUtils.toInt(resultMap.get("gender"));  
							String  birthday = ValueUtils.toString(resultMap.get("birthday"));  
							String  mobile = ValueUtils.toString(resultMap.get("mobile"));
							int orderNotPayNum = ValueUtils.toInt(resultMap.get("orderNotPayNum"));  
							int orderPayNum = ValueUtils.toInt(resultMap.get("orderPayNum")); 
							int orderConfirmedNum = ValueUtils.toInt(resultMap.get("orderConfirmedNum"));  
							int orderCommentedNum = ValueUtils.toInt(resultMap.get("orderCommentedNum"));  
							int orderNum = ValueUtils.toInt(resultMap.get("orderNum"));  
							int category = ValueUtils.toInt(resultMap.get("category"));  
							int bind = ValueUtils.toInt(resultMap.get("bind"));
							// The object held by the application is changed in place; the
							// setUserInfo call below stores that same object again.
							UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
							userInfo.setToken(token);
							userInfo.setBirthday(ValueUtils.toString(resultMap.get("birthday")));
							userInfo.setOrderCommentedNum(orderCommentedNum);
							userInfo.setOrderConfirmedNum(orderConfirmedNum);
							userInfo.setNickname(nickname);
							userInfo.setOrderNum(orderNum);
							userInfo.setOrderNotPayNum(orderNotPayNum);
							userInfo.setAvatar(avatar);
							userInfo.setRealname(realname);
							userInfo.setGender(gender);
							userInfo.setBirthday(birthday);
							userInfo.setUncommentNum(uncommentNum);
							userInfo.setCategory(category);
							userInfo.setUnreadMessageNum(unreadMessageNum);
							userInfo.setOrderPayNum(orderPayNum);
							userInfo.setBind(bind);
							userInfo.setFavoriteNum(favoriteNum);
							userInfo.setMobile(mobile);
							TaiwanApplication.getInstance().setUserInfo(userInfo);
							// The handler is optional, and the notification event is posted
							// whether or not a handler was given.
							if(responseHandler!=null){
								responseHandler.onSuccess();
							}
							EventBus.getDefault().post(EventAction.NOTIFICATION);
					}
					else if(result.getCode()==10003||result.getCode()==-4)
					{
						MyPreferenceManager.getInstance().commitString("token", "");
						TaiwanApplication.getInstance().getUserInfo().setLogin(false);
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Sends only the token. On success, result.getResult() is handed to the caller unchanged.
	 */
	public void changeAvatar(final ResponseHandler responseHandler){
		final String token = MyPreferenceManager.getInstance().getString("token","");
		if(!StringUtils.isEmpty(token)){
			Map<String, String> params = new HashMap<String,String>();
			params.put("token", token);
			HttpRequest.getInstance().post(API.MINE_AVATAR, params, new ResponseListener(){
				@Override
				public void onResponse(RequestResult result) {
					super.onResponse(result);
					if(result.isSuccess()){
						if(responseHandler!=null){
							responseHandler.onSuccess(result.getResult());
						}
					}else{
						// Failures show the server's message, and the caller's handler is not
						// called.
						ToastUtil.getInstance().show(result.getMsg());
					}
				}
			});
		}
	}
		

}
