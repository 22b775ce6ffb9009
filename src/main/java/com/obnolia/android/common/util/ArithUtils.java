package com.obnolia.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for doubles.
 */
public class ArithUtils {

    /**
     * Rounds half up to the given number of decimal places, e.g. round(30.299999999999997, 2) = 30.3.
     */
    public static double round(double v, int scale) {
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
