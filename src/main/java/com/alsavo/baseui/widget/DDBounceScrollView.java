/*
 * Reports each scroll change to one registered listener, passing only the new top offset;
 * horizontal and old positions are dropped.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回调滚动位置的ScrollView
 */
public class DDBounceScrollView extends ScrollView {

    private Callbacks mCallbacks;

    public DDBounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Callbacks {
        void onScrollChanged(int scrollY);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolls are simply not reported; passing null to setCallbacks
        // stops reporting.
        if (mCallbacks != null)
            mCallbacks.onScrollChanged(t);
    }
}
