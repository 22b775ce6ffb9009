/*
 * Holds paging sizes, JSON field names, server response codes and request parameter keys and
 * values for the HTTP layer.
 */
package com.obnolia.gou.korea.common.constant;

public class HttpConstants {
	public static final int HOME_PAGE_SIZE = 5;

	public static final int DISCOVER_PAGE_SIZE = 5;

	public static final int PAGE_SIZE = 15;

	public static final int PAGE_NO = 1;

	/**
	 * 服务器交互json---返回code,0成功,-4token过期
	 */
	public static final String RESPONSE_CODE = "code";

	/**
	 * Code 0 means success and code -4 means an expired token; the JSON field carrying the code is
	 * named code.
	 */
	public static final int RESPONSE_CODE_TOKEN_EXPIRE = -4;

	public static final int RESPONSE_CODE_SUCCESS = 0;

	public static final int RESPONSE_CODE_TOKEN_FAIL = 10003;

	/**
	 * This value equals RETURN_TIME_INADEQUATE (10005), so a switch cannot use both as case
	 * labels, and a 10005 response matches either name.
	 */
	public static final int RESPONSE_CODE_PAYMENT_GOODS_TIME_ERROR = 10005;

	/**
	 * 返回时间余量不足
	 */
	public static final int RETURN_TIME_INADEQUATE = 10005;

	/**
	 * 返回result
	 */
	public static final String RESPONSE_RESULT = "result";
	/**
	 * id
	 */
	public static final String KEY_ID = "id";
	/**
	 * pageNo
	 */
	public static final String KEY_PAGE_NO = "pageNo";
	/**
	 * pageSize
	 */
	public static final String KEY_PAGE_SIZE = "pageSize";

	/**
	 * token
	 */
	public static final String KEY_TOKEN = "token";
	/**
	 * keyApi
	 */
	public static final String KEY_API = "keyApi";

	/**
	 * Category mifi
	 */
	public static final int VALUE_CATEGORY_MIFI = 2;

	/**
	 * Category 商品 旅游
	 */
	public static final int VALUE_CATEGORY_GOODS = 1;

	/**
	 * Address Category入参 手机(1)
	 */
	public static final int VALUE_ADDRESS_CATEGORY_GOODS = 1;

	/**
	 * Address Category入参 mifi(2)
	 */
	public static final int VALUE_ADDRESS_CATEGORY_MIFI = 2;
}
