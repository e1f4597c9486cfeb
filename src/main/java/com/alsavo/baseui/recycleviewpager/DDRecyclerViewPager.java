/*
 * Horizontal RecyclerView that snaps one page at a time with PagerSnapHelper and tracks the
 * current page. Pages change in three ways: a scroll settling on a different snapped view,
 * initCurrentItem jumping without animation, or setCurrentItem scrolling smoothly. Each goes
 * through changePage, which records the position and tells the listener.
 */
package com.alsavo.baseui.recycleviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页的RecyclerView: 每次停在一页, 页面改变时回调
 */
public class DDRecyclerViewPager extends RecyclerView {

    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnPageChangeListener mOnPageChangeListener;
    /**
     * Starts at 0, so the first settle on page 0 reports nothing.
     */
    private int mCurrentItem;

    public DDRecyclerViewPager(Context context) {
        this(context, null);
    }

    public DDRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(this);
    }

    public interface OnPageChangeListener {
        void onPageChange(int position);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state is checked, so the page is reported once the snap ends, not during
        // the drag.
        if (state == SCROLL_STATE_IDLE) {
            View snapView = mSnapHelper.findSnapView(mLayoutManager);
            if (snapView != null) {
                int position = mLayoutManager.getPosition(snapView);
                // After setCurrentItem has already recorded a page, settling on that same page
                // does not call the listener again.
                if (position != mCurrentItem)
                    changePage(position);
            }
        }
    }

    /**
     * 直接跳到初始页
     */
    public void initCurrentItem(int position) {
        // Unlike setCurrentItem, this does no bounds check, and the listener is told at once.
        scrollToPosition(position);
        changePage(position);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 滑动到指定页, 超出范围时不动
     */
    public void setCurrentItem(int position) {
        // With 5 items, positions 0 to 4 are accepted; -1 or 5 returns without doing anything.
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount())
            return;
        smoothScrollToPosition(position);
        // The listener is told before the smooth scroll has finished.
        changePage(position);
    }

    private void changePage(int position) {
        mCurrentItem = position;
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageChange(position);
    }
}
