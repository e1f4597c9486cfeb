/*
 * Lenient integer parsing: " 12 " gives 12, while "12px", "" or null give 0.
 */
package com.alsavo.base.utils;

public class DDUtil {

    /**
     * 字符串转int,不是数字时返回0
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
