/*
 * Handles JPush broadcasts by action: each recognised action is logged, and four of them
 * (registration, custom message, notification received and notification opened) also record their
 * own Umeng event. Only an opened notification does more. Its JSON extra becomes a Message, which
 * is stored on the application via setjPushMsg, and then MainActivity is launched in a new task
 * rather than the message's own target screen. Parse failures are printed and reported to Umeng,
 * and unknown actions are only logged.
 */
package com.obnolia.gou.korea.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.model.Message;
import com.obnolia.gou.korea.ui.MainActivity;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.getInstace().d(TAG, "onReceive - " + intent.getAction());
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Logger.getInstace().d(TAG, "JPush用户注册成功");
			MobclickAgent.onEvent(context, "10080");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Logger.getInstace().i(
					TAG,
					"收到了自定义消息。消息内容是："
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			MobclickAgent.onEvent(context, "10081");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Logger.getInstace().i(TAG, "收到了通知");
			MobclickAgent.onEvent(context, "10082");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Logger.getInstace().i(TAG, "用户点击打开了通知");
			Logger.getInstace().i(TAG, "通知内容：" + extra);

			MobclickAgent.onEvent(context, "10083");

			try {
				JSONObject jsonObject = new JSONObject(extra);
				// msgType is required: getInt throws when it is missing or not a number, which
				// skips both the save and the launch; id, title and url fall back to 0 or an empty
				// string.
				int msgType = jsonObject.getInt("msgType");
				int id = jsonObject.optInt("id");
				String title = jsonObject.optString("title");
				String url = jsonObject.optString("url");
				
				// 保存推送消息
				Message msg = new Message();
				msg.setMsgType(msgType);
				msg.setId(id);
				msg.setTitle(title);
				msg.setUrl(url);
				// The message is stored before the launch so that it is already in place when
				// MainActivity starts.
				TaiwanApplication.getInstance().setjPushMsg(msg);

				Intent launch = new Intent();
				// A receiver's context is not an Activity, so NEW_TASK is needed for startActivity
				// to succeed here.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launch.setClass(context, MainActivity.class);
				context.startActivity(launch);
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(context, e);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Logger.getInstace().d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Reads as false when the broadcast carries no connection extra.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.getInstace().w(TAG,
					"[MyReceiver]" + intent.getAction() + " connected state change to "
							+ connected);
		} else {
			Logger.getInstace().d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
