/*
 * Stand-in for the WeChat SDK: a request sent to the WeChat client.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The command, as the answer's BaseResp.getType() reports it. */
	public abstract int getType();
}
