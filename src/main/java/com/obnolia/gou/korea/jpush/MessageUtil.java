/*
 * Turns a push Message into navigation: openActivity reads its msgType, picks a target screen and
 * extras, and starts it from the context stored at construction. Most types fill one Intent with a
 * screen class and an optional id, status, url or currentItem extra. Types 12 and 14 hand off to
 * ActivityUtils.openCategoryActivity instead. A msgType that matches no branch opens nothing and
 * raises no error.
 */
package com.obnolia.gou.korea.jpush;

import android.content.Context;
import android.content.Intent;

import com.obnolia.gou.korea.model.Message;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.browser.BrowserActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.order.AllOrderActivity;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;

/**
 * 消息推送工具类， 根据消息类型跳转相应页面
 *
 */
public class MessageUtil {

	/**
	 * Holder for the context passed to getInstance; each call uses its own argument.
	 */
	private Context ctx;

	/**
	 * Returns an instance bound to the caller's context; no context is kept in a static field.
	 */
	public static MessageUtil getInstance(Context ctx) {
		return new MessageUtil(ctx);
	}

	public MessageUtil(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 消息跳转页面
	 *
	 */
	public void openActivity(Message msg) {
		// One Intent is prepared up front and filled by whichever branch matches; the two
		// ActivityUtils branches leave it unused.
		Intent it = new Intent();
		int msgType = msg.getMsgType();

		if (msgType == 1) {
			// 商品详情
			int id = msg.getId();
			it.setClass(ctx, GoodsDetailActivity.class);
			// The id travels as an int extra under the key id; a push whose JSON lacks id arrives
			// here as 0, because MyReceiver reads it with optInt.
			it.putExtra("id", id);
			ctx.startActivity(it);
		} else if (msgType == 4) {
			// 活动详情
			it.setClass(ctx, ActivityActivity.class);
			it.putExtra("id", msg.getId());
			ctx.startActivity(it);
		} else if (msgType == 12) {
			// 分类页（类型 2）
			ActivityUtils.openCategoryActivity(ctx, 2, msg.getId());

		} else if (msgType == 14) {
			// 分类页（类型 4）
			ActivityUtils.openCategoryActivity(ctx, 4);

		} else if (msgType == 15) {
			// WiFi 租赁
			it.setClass(ctx, WifiTravelActivity.class);
			ctx.startActivity(it);

		} else if (msgType == 17) {
			// 订单列表（状态 3）
			it.setClass(ctx, AllOrderActivity.class);
			// The status extra selects which order list opens: 3 here, 1 for type 3001, 2 for type
			// 3002, and none at all for type 18.
			it.putExtra("status", 3);
			ctx.startActivity(it);

		} else if (msgType == 18) {
			// 全部订单
			it.setClass(ctx, AllOrderActivity.class);
			ctx.startActivity(it);

		} else if (msgType == 19) {
			// 主页
			it.setClass(ctx, MainActivity.class);
			ctx.startActivity(it);

		}else if (msgType == 1001) {
			// 优惠券列表
			it.setClass(ctx, MyCouponActivity.class);
			ctx.startActivity(it);

		} else if (msgType == 1002) {
			// 活动详情
			it.setClass(ctx, ActivityActivity.class);
			it.putExtra("id", msg.getId());
			ctx.startActivity(it);

		} else if (msgType == 2001) {
			// 主页第二个标签
			it.setClass(ctx, MainActivity.class);
			// currentItem holds a tab index from zero, so 1 opens the second tab and type 6001
			// passes 2 for the third.
			it.putExtra("currentItem", 1);
			// NEW_TASK lets this start succeed even when ctx is not an Activity, such as an
			// application context.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);

		} else if (msgType == 3001) {
			// 订单列表（状态 1）
			it.setClass(ctx, AllOrderActivity.class);
			it.putExtra("status", 1);
			ctx.startActivity(it);

		} else if (msgType == 3002) {
			// 订单列表（状态 2）
			it.setClass(ctx, AllOrderActivity.class);
			it.putExtra("status", 2);
			ctx.startActivity(it);

		} else if (msgType == 4001) {
			// 旅行列表
			it.setClass(ctx, TPListActivity.class);
			ctx.startActivity(it);

		} else if (msgType == 5001) {
			// 打开链接
			it.setClass(ctx, BrowserActivity.class);
			// The url is passed on unchanged; a push whose JSON lacks url arrives as an empty
			// string, because MyReceiver reads it with optString.
			it.putExtra("url", msg.getUrl());
			ctx.startActivity(it);

		} else if (msgType == 6001) {
			// 主页第三个标签
			it.setClass(ctx, MainActivity.class);
			it.putExtra("currentItem", 2);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);

		}
	}

}
