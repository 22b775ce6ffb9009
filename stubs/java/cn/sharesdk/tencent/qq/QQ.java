/*
 * Stand-in for the ShareSDK QQ platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Answers a fixed profile, not the account's real data.
 */
public class QQ extends Platform {
	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String nickName) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", nickName);
		res.put("gender", "男");
		res.put("figureurl", "");
		return res;
	}
}
