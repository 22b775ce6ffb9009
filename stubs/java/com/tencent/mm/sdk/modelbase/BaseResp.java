/*
 * Stand-in for the WeChat SDK: the WeChat client's answer to a request (errCode 0 done, -1
 * failed, -2 cancelled by the user).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
