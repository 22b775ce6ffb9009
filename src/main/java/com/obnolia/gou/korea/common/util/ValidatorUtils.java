package com.obnolia.gou.korea.common.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type before it is sent.
 */
public class ValidatorUtils {

	/** A mainland mobile number: 11 digits starting with 1. */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 6 to 16 characters without spaces. */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
	/** The SMS code: 4 to 6 digits. */
	private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isSmsCode(String code) {
		return code != null && SMS_CODE.matcher(code).matches();
	}

	/** True for null, "" and text made only of whitespace. */
	public static boolean isEmptyIgnoreBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
