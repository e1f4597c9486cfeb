/*
 * Converts sizes from a 320-wide design and from dp into pixels, and reads the status bar height.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.alsavo.base.utils.DDUtil;

/**
 * 屏幕适配: 设计稿宽320
 */
public class DDScreenUtils {

    /**
     * 320宽设计稿的尺寸转成当前屏幕的像素
     */
    public static int to320(int size) {
        // Multiplies before dividing to keep precision: 100 on a 720-pixel-wide screen gives 225.
        // The width is read on each call.
        return size * Resources.getSystem().getDisplayMetrics().widthPixels / 320;
    }

    public static int to320(String size) {
        // Text that is not a number becomes 0, and so gives 0 pixels.
        return to320(DDUtil.parseInt(size));
    }

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such dimension.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
