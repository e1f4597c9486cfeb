/*
 * Writes each begun event as one info log line, with event and id joined by a space.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.util.Log;

/**
 * 统计: 记录事件日志
 */
public class DDStatisticsUtils {

    public static final String TAG = "DDStatistics";

    public static void begin(Context context, String event, String id) {
        Log.i(TAG, event + " " + id);
    }
}
