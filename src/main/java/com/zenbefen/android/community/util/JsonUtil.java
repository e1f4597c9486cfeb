/*
 * Thin wrapper over JSONObject string lookup.
 */
package com.zenbefen.android.community.util;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 取key对应的文本, 没有时为""
	 */
	public static String parseJsonBykey(JSONObject json, String key) {
		// optString also turns non-string values into text, so 5 becomes "5".
		return json.optString(key);
	}
}
