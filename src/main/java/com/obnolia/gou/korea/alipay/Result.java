/*
 * Reads only the resultStatus entry from the pay result string. Every other entry is ignored, and
 * code stays empty when that entry is missing.
 */
package com.obnolia.gou.korea.alipay;

/**
 * 解析支付宝 PayTask.pay 返回的结果串，
 * 形如 resultStatus={9000};memo={...};result={...}。
 */
public class Result {

	private static final String KEY_RESULT_STATUS = "resultStatus";

	/** 结果码，如 9000 成功、6001 用户取消；未能解析时为空串 **/
	private String code = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith(KEY_RESULT_STATUS)) {
				code = getValue(item, KEY_RESULT_STATUS);
				break;
			}
		}
	}

	/**
	 * 取出 key={value} 中的 value。
	 */
	private String getValue(String content, String key) {
		// For "resultStatus={9000}" the prefix ends at index 14 and the last brace sits at 18,
		// giving "9000". A missing prefix or brace yields an empty string.
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getCode() {
		return code;
	}
}
