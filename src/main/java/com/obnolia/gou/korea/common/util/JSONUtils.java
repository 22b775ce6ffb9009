package com.obnolia.gou.korea.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * False for a missing or JSON-null value, blank text, and an empty object or array.
	 */
	public static boolean isNotNull(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return false;
		}
		if (value instanceof JSONObject) {
			return ((JSONObject) value).length() > 0;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).length() > 0;
		}
		String text = value.toString().trim();
		return text.length() > 0 && !"null".equalsIgnoreCase(text);
	}
}
