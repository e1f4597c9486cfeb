/*
 * Parses text to int with a fallback value.
 */
package com.zenbefen.android.community.util;

public class ConvertUtils {

	/**
	 * 文本转int, 不是数字时返回def
	 */
	public static int toInt(String text, int def) {
		try {
			// Null also returns def, since parseInt throws NumberFormatException for it.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
