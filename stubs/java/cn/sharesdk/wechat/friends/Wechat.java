/*
 * Stand-in for the ShareSDK WeChat friends platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Answers a fixed profile, not the signed-in account's real data.
 */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String nickName) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", userId);
		res.put("nickname", nickName);
		res.put("sex", 1);
		res.put("headimgurl", "");
		return res;
	}
}
