/*
 * URL-encodes text as UTF-8, so spaces become '+'; null text throws because nothing checks it.
 */
package com.alsavo.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DDStringUtils {

    /**
     * UTF-8 URL编码, 不做空检查
     */
    public static String utf8EncodeNoCheck(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so in practice this branch is not reached; it
            // returns the input unchanged.
            return text;
        }
    }
}
