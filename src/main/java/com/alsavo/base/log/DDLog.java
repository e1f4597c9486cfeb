/*
 * Joins each part with StringBuilder.append before logging, so a null part prints as "null" and no
 * parts give an empty message.
 */
package com.alsavo.base.log;

import android.util.Log;

/**
 * 日志工具
 */
public class DDLog {

    /**
     * 拼接各部分后输出debug日志
     */
    public static void d(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        Log.d(tag, builder.toString());
    }
}
