/*
 * Turns a configured color string or drawable resource name into a color int or a drawable,
 * optionally tiled.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 颜色或背景图配置
 */
public class DDColor {
    /** "#rrggbb" */
    public String color;
    /** 图片资源名 */
    public String drawable;
    /** 图片平铺 */
    public boolean isRepeat;

    public int getColor() {
        // Null or empty text gives transparent; anything else goes to Color.parseColor, which
        // throws IllegalArgumentException on a malformed value.
        return TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color);
    }

    public Drawable getDrawable(Context context) {
        // Looks the name up among this package's drawables; 0 means no such resource, so null is
        // returned.
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        if (id == 0)
            return null;
        Drawable d = context.getResources().getDrawable(id);
        if (isRepeat && d instanceof BitmapDrawable)
            ((BitmapDrawable) d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return d;
    }
}
