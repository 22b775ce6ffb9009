/*
 * Checks a JPush alias or tag against the allowed characters; null, empty, or any other character
 * fails, e.g. "a b" for its space.
 */
package com.obnolia.gou.korea.jpush;

import java.util.regex.Pattern;

/**
 * JPush 别名、标签格式校验
 */
public class JPushUtil {

	/**
	 * 别名、标签只能由字母、数字、下划线、汉字及 @!#$&*+=.| 组成
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
