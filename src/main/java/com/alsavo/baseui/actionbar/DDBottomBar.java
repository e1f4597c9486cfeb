/*
 * Bottom bar that stays hidden until setNavBar shows it with the configured colour and a height
 * scaled from a 320-wide design. It displays the current content title.
 */
package com.alsavo.baseui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * 详情底部栏: 有配置时显示, 显示当前内容的标题
 */
public class DDBottomBar extends LinearLayout {

    private final TextView mTitleView;

    public DDBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        addView(mTitleView);
        setVisibility(GONE);
    }

    public void setNavBar(DDNavBar navBar) {
        setVisibility(VISIBLE);
        if (navBar.bgColor != null)
            setBackgroundColor(navBar.bgColor.getColor());
        // This needs layout params, so the bar must already be in a layout. A height of 0 leaves
        // it visible but collapsed.
        getLayoutParams().height = DDScreenUtils.to320(navBar.height);
        requestLayout();
    }

    public void setDDContentBean(DDContentBean bean) {
        mTitleView.setText(bean == null ? null : bean.title);
    }
}
