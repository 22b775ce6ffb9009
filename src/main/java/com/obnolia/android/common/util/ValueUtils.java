/*
 * Each reader first treats Java null and JSON null alike through isNull, then takes Number values
 * directly and parses any other value from its trimmed text.
 */
package com.obnolia.android.common.util;

import org.json.JSONObject;

/**
 * Reads loosely typed values (from maps and JSON) as int, double or String, with 0 or "" when a
 * value is missing or unreadable.
 */
public class ValueUtils {

    public static int toInt(Object value) {
        if (isNull(value)) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Parsing as a double first lets text such as "12.7" or "1e3" become 12 or 1000; the
            // cast drops the fraction toward zero.
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double toDouble(Object value) {
        if (isNull(value)) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toString(Object value) {
        if (isNull(value)) {
            return "";
        }
        return value.toString();
    }

    private static boolean isNull(Object value) {
        // JSONObject.NULL is the marker org.json uses for a JSON null, so it must count as missing
        // here just like a Java null.
        return value == null || value == JSONObject.NULL;
    }
}
