/*
 * Logs in as a no-op, while logout resets the local session state.
 */
package com.obnolia.gou.korea.ui.interfaces.impl;

import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.ui.interfaces.UserListener;

import de.greenrobot.event.EventBus;

public class UserImpl implements UserListener {

	@Override
	public void onLoginSucceed() {
	}

	/**
	 * Empties the user info, stores an empty token, resets goods_category_sum to 0, clears the
	 * local cart, clears the push alias and posts UPDATE_HOME on the default EventBus.
	 */
	@Override
	public void onLogout() {
		TaiwanApplication.getInstance().getUserInfo().setEmpty();
		MyPreferenceManager.getInstance().commitString("token", "");
		MyPreferenceManager.getInstance().commitInt("goods_category_sum", 0);
		CartController.getInstance().clearLocalShoppingCar();
		//用户退出删除别名
		PushSet.getInstace(TaiwanApplication.getInstance()).setEmptyAlias();
		EventBus.getDefault().post(EventAction.UPDATE_HOME);
	}

}
