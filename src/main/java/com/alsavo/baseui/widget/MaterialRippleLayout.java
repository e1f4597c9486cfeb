/*
 * FrameLayout with no added drawing or touch code, constructed from code only.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包住一个子视图的点击水波纹容器
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }
}
