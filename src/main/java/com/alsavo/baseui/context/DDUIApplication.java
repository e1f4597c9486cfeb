/*
 * Adds layout inflation to the context helpers; with a null parent, the root's layout params from
 * XML are not applied.
 */
package com.alsavo.baseui.context;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.base.context.DDApplication;

public class DDUIApplication extends DDApplication {

    /**
     * 加载布局
     */
    public static View getView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
