package com.obnolia.gou.korea.common.util;

/**
 * Price arithmetic for the screens.
 */
public class ArithUtil {

	/**
	 * A price rounded to two decimals, as MathExtend formats it: 46.5251 gives "46.53".
	 */
	public static String formatPrice(Object price) {
		return MathExtend.formatPrice(price);
	}
}
