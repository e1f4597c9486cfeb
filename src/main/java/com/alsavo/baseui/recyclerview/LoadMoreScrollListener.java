/*
 * Finds the last visible position for linear and staggered layouts and calls loadMore when that
 * position is the adapter's final item.
 */
package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 滚动到最后一个item时回调loadMore(布局变化不算滚动)
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 0,0 comes from a layout pass, not from a scroll
        if (dx == 0 && dy == 0)
            return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int last = RecyclerView.NO_POSITION;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is used; spans
            // ending at 8 and 9 give 9.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // With items 0 to 19, loadMore fires once 19 is visible, and again on each further scroll
        // while 19 stays visible. The NO_POSITION check stops an empty list, where count - 1 is
        // -1, from matching. Other layout managers never trigger loadMore.
        if (manager != null && last != RecyclerView.NO_POSITION && last == manager.getItemCount() - 1) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
