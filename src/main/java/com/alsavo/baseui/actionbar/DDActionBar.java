/*
 * Builds a title bar in code from three parts: a centred title area inset from both sides, a
 * right-aligned menu row that starts with a hidden spinner, and a solid background. setDDNavBar
 * applies the configured height and colour. For a gradual bar it also zeroes the background and
 * title alpha so that scroll code can fade them back in, using getDefGradualPixel and getDesAlpha.
 * Menus added with addCustomerMenu report their id to a single listener.
 */
package com.alsavo.baseui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * 标题栏: 左侧返回区, 中间标题, 右侧菜单与加载圈; 背景可随滚动渐变
 */
public class DDActionBar extends RelativeLayout {

    private final LinearLayout mMenuLayout;
    private final FrameLayout mTitleLayout;
    private final TextView mTitleView;
    private final ProgressBar mLoading;
    /**
     * The default is 48 dp; setDDNavBar may replace it with a height scaled from a 320-wide
     * design.
     */
    private int mBarHeight = DDScreenUtils.dpToPx(48);
    /**
     * Opaque by default, so getDesAlpha gives 255 unless a configured colour has its own alpha.
     */
    private int mBgColor = Color.parseColor("#22ade6");
    /**
     * Once setTitleContent has set this, setDDContentBean no longer writes the title.
     */
    private boolean mCustomTitle;
    private OnMenuClickListener mOnMenuClickListener;

    public DDActionBar(Context context) {
        this(context, null);
    }

    public DDActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new ColorDrawable(mBgColor));
        mTitleLayout = new FrameLayout(context);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        mTitleLayout.addView(mTitleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With the default height, the margins are 96 dp on each side. They are fixed here, so a
        // later height from setDDNavBar does not change them.
        titleParams.leftMargin = titleParams.rightMargin = mBarHeight * 2;
        addView(mTitleLayout, titleParams);
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mMenuLayout, menuParams);
        mLoading = new ProgressBar(context);
        // The spinner is hidden until showLoading. As the first child of the menu row, it sits to
        // the left of every menu added later.
        mLoading.setVisibility(GONE);
        // The spinner is a square half the bar height, 24 dp with the default height.
        mMenuLayout.addView(mLoading, new LinearLayout.LayoutParams(mBarHeight / 2, mBarHeight / 2));
    }

    public interface OnMenuClickListener {
        void onMenuClick(int id, View v);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.mOnMenuClickListener = listener;
    }

    public int getBarHeight() {
        return mBarHeight;
    }

    /**
     * 背景从透明渐变到不透明所需的滚动距离
     */
    public double getDefGradualPixel() {
        // With the default 48 dp bar, the fade is complete after 96 dp of scrolling.
        return mBarHeight * 2.0;
    }

    /**
     * 不透明时背景的alpha
     */
    public int getDesAlpha() {
        return Color.alpha(mBgColor);
    }

    /**
     * 渐变比例, 0透明 1不透明: 标题跟着显现
     */
    public void setRatio(double ratio) {
        // Only the title fades here; callers set the background alpha themselves.
        mTitleLayout.setAlpha((float) ratio);
    }

    public void setDDNavBar(DDNavBar navBar, DDModule module) {
        // A height of 0 or less keeps the current height. A height of 60 on a screen 1080 pixels
        // wide gives 60*1080/320 = 202 pixels.
        if (navBar.height > 0)
            mBarHeight = DDScreenUtils.to320(navBar.height);
        if (navBar.bgColor != null) {
            mBgColor = navBar.bgColor.getColor();
            setBackground(new ColorDrawable(mBgColor));
        }
        if (navBar.isGradual) {
            // This comes after the colour change because the background drawable set there starts
            // fully opaque.
            getBackground().setAlpha(0);
            setRatio(0);
        }
        // Layout params are null until the bar has a parent; in that case only mBarHeight changes.
        if (getLayoutParams() != null) {
            getLayoutParams().height = mBarHeight;
            requestLayout();
        }
    }

    /**
     * 没有自定义标题时显示内容标题
     */
    public void setDDContentBean(DDContentBean bean) {
        if (!mCustomTitle && bean != null)
            mTitleView.setText(bean.title);
    }

    public void setTitleContent(View view, int gravity) {
        // gravity sets the horizontal placement, and vertical centring is always added. The
        // default title TextView is removed.
        mCustomTitle = true;
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
    }

    public void addCustomerMenu(final int id, View view) {
        // Menus are appended after the spinner and after earlier menus. Any click listener the
        // view already had is replaced.
        mMenuLayout.addView(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the menu was added
                // still receives clicks.
                if (mOnMenuClickListener != null)
                    mOnMenuClickListener.onMenuClick(id, v);
            }
        });
    }

    public void showLoading() {
        mLoading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        mLoading.setVisibility(GONE);
    }
}
