/*
 * Holds the body of one reply from HttpRequester, set once in the constructor.
 */
package com.obnolia.gou.korea.http;

/**
 * HttpRequester 同步请求的应答。
 */
public class HttpRespons {

	/** 应答正文 **/
	private String content;

	public HttpRespons(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
