/*
 * Stand-in for the ShareSDK WeChat moments platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String nickName) {
		// The profile is fixed (sex 1, empty head image URL), whereas WeChat answers with the
		// signed-in account's own details.
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", userId);
		res.put("nickname", nickName);
		res.put("sex", 1);
		res.put("headimgurl", "");
		return res;
	}
}
