package com.alsavo.base.utils;

import android.content.Context;

/**
 * Stand-in: the real class decodes the app's protected detail templates. Decoding them is not
 * rebuilt here (and no template ships), so the bytes are handed back as they are.
 */
public class DDSafeUtil {

    /**
     * Returns the very array passed in, so later changes by the caller show in the result too.
     */
    public static byte[] dd(Context context, byte[] data) {
        return data;
    }
}
