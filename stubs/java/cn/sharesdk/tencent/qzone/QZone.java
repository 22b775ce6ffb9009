/*
 * Stand-in for the ShareSDK QZone platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Answers a fixed profile instead of the account's real data.
 */
public class QZone extends Platform {
	public static final String NAME = "QZone";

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
