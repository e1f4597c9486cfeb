/*
 * ImageView with no added behavior, built in code through its single constructor.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.widget.ImageView;

public class DDImageView extends ImageView {

    public DDImageView(Context context) {
        super(context);
    }
}
