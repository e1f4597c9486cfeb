/*
 * Placeholder holder whose view is a bare View, so a component without a matching view still gets
 * a holder. The base fill methods do nothing, so it stays empty.
 */
package com.alsavo.baseui.component.v2;

import android.content.Context;
import android.view.View;

import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.config.DDModule;

/**
 * 空条目: 没有对应视图的组件用它占位
 */
public class ItemViewNone extends ViewHolder {

    public ItemViewNone(Context context, DDModule module, DDContentCmpConfig config) {
        super(context, module, config);
        holder = new View(context);
    }
}
