/*
 * Formats epoch milliseconds with a caller's pattern; a new formatter per call avoids sharing a
 * SimpleDateFormat between threads.
 */
package com.zenbefen.android.community.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataConvertUtil {

	/**
	 * 毫秒时间按format格式化
	 */
	public static String getRefrshTime(long ms, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(ms));
	}
}
