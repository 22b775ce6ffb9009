/*
 * Stand-in for the ShareSDK Sina Weibo platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Answers a fixed profile, not the signed-in account's real data.
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String nickName) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("screen_name", nickName);
		res.put("gender", "m");
		res.put("profile_image_url", "");
		return res;
	}
}
