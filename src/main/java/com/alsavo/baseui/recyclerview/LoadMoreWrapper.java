/*
 * Wraps another RecyclerView adapter and appends one footer row whose view type shows the paging
 * state: loading, a clickable "see more" hint, no more data, or no footer at all. A scroll
 * listener is registered when the wrapper is attached to a RecyclerView, and its loadMore hook
 * calls loadMoreSafely. That method switches the footer to loading, sets isLoadingMore and calls
 * the OnLoadMoreListener. The caller ends the cycle with showLoadComplete or disableLoadMore.
 * enableLoadMore(true) also posts a height check that swaps in the hint when the rows do not fill
 * the list. Footer views are built once and reused, and they share mFooterBg.
 */
package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * 加载更多的包装类
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "LoadMoreWrapper";

    /*load more item type*/
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = Integer.MAX_VALUE - 3;
    /**
     * These values sit just below Integer.MAX_VALUE. An inner adapter type equal to one of them
     * would be treated as a footer in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_NO_MORE_VIEW = Integer.MAX_VALUE - 2;
    public static final int ITEM_TYPE_NO_VIEW = Integer.MAX_VALUE - 4;
    /**
     * Footer state for a list whose rows do not fill the RecyclerView: a tappable hint instead of
     * the spinner.
     */
    public static final int ITEM_TYPE_EXIST_EMPTY_SPACE = Integer.MAX_VALUE - 5;
    /*当前的item_type*/
    private int mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
    /*底部背景drawable-default*/
    private Drawable mFooterBg = new ColorDrawable(Color.parseColor("#cecece"));
    /*加载更多的view*/
    private View mLoadMoreView;
    // 加载失败的view
    private View mLoadMoreFailedView;
    // 没有更多的view
    private View mNoMoreView;
    // 空白的view
    private View mEmptySpaceView;
    private RecyclerView mRecyclerView;
    /*RecyclerView实现类*/
    private RecyclerView.Adapter mInnerAdapter;
    /*加载更多的监听*/
    private OnLoadMoreListener mOnLoadMoreListener;
    /*上下文*/
    private Context mContext;
    /*是否加载失败*/
    private boolean isLoadError = false;
    /*是否显示底部状态视图*/
    private boolean isHaveStatesView = true;
    /*是否正在加载中*/
    private boolean isLoadingMore = false;
    // 主线程Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /*加载中文字的id*/
    @IdRes
    private static final int TXT_ID = 233;
    /*计算的总高，防止不断在计算*/
    private int cachedItemSumHeight = 0;
    /*加载更多的监听类*/
    private LoadMoreScrollListener mLoadMoreScrollListener;

    /**
     * The scroll listener is only created here. It starts receiving scroll events in
     * onAttachedToRecyclerView.
     */
    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.mContext = context;
        this.mInnerAdapter = adapter;
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                loadMoreSafely();
            }
        };
    }

    /**
     * 加载更多的监听
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多的回调
         */
        void onLoadMore();
    }

    /**
     * 安全机制的加载更多函数
     */
    private void loadMoreSafely() {
        // Repeated scroll callbacks while a page is loading do nothing, because isLoadingMore
        // stays true until showLoadComplete or showEmptySpaceHint clears it. They also do nothing
        // after disableLoadMore, which clears isHaveStatesView.
        if (mOnLoadMoreListener != null && isHaveStatesView && !isLoadingMore && !isLoadError) {
            showLoadMore();
            setLoadingMore();
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 设置为正在加载更多的状态
     */
    private void setLoadingMore() {
        isLoadingMore = true;
    }

    /**
     * 显示加载更多
     */
    private void showLoadMore() {
        // isLoadingMore is not touched here; loadMoreSafely sets it right after this call.
        mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        isHaveStatesView = true;
        notifyDataSetChanged();
    }

    /**
     * 检查item是否填不满列表，填不满的话显示空白的点击提示
     */
    private void checkIfLoadMoreImmediately() {
        // 获取当前的item总高度
        int itemSumHeight = 0;
        // Only children currently laid out are summed, and the footer row is among them.
        // mRecyclerView is set only in onAttachedToRecyclerView, so this needs the adapter to be
        // attached.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            itemSumHeight += child.getHeight();
        }
        // 对比父视图高度
        DDLog.d(TAG, "parent height >>> ", mRecyclerView.getHeight(),
                " item sum height >>> ", itemSumHeight);
        // If the hint is still shown for children of the same total height, it is not shown
        // again. For example, a 300px total cached against an 800px parent is skipped the next
        // time it also sums to 300, unless the footer has changed since.
        if (cachedItemSumHeight > 0 && itemSumHeight == cachedItemSumHeight
                && mCurrentItemType == ITEM_TYPE_EXIST_EMPTY_SPACE)
            return;
        // For example, a parent of 800px holding rows that sum to 300px gets the hint, and 300 is
        // cached. A filled list keeps the loading footer.
        if (mRecyclerView.getHeight() > itemSumHeight) {
            cachedItemSumHeight = itemSumHeight;
            showEmptySpaceHint();
        }
    }

    /**
     * 显示空白的提示
     */
    private void showEmptySpaceHint() {
        mCurrentItemType = ITEM_TYPE_EXIST_EMPTY_SPACE;
        isLoadError = false;
        isHaveStatesView = true;
        isLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * 显示加载完成
     */
    public void showLoadComplete() {
        // Clearing isLoadingMore here lets the next scroll trigger loadMoreSafely again.
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        isHaveStatesView = true;
        isLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * 不再使用加载更多功能
     */
    public void disableLoadMore() {
        // Dropping isHaveStatesView removes the extra row from getItemCount, and it also blocks
        // loadMoreSafely.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        notifyDataSetChanged();
    }

    /**
     * 获取加载更多的视图
     */
    private RecyclerView.ViewHolder getLoadMoreViewHolder() {
        // The footer is built once and then used as the itemView of every loading holder created
        // afterwards.
        if (mLoadMoreView == null) {
            RelativeLayout root = new RelativeLayout(mContext);
            root.setBackground(mFooterBg);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView t = new TextView(mContext);
            t.setId(TXT_ID);
            t.setText("加载中...");
            root.addView(t, lp);
            ProgressBar p = new ProgressBar(mContext);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    DDScreenUtils.dpToPx(30),
                    DDScreenUtils.dpToPx(30));
            lp1.rightMargin = DDScreenUtils.dpToPx(4);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.addRule(RelativeLayout.LEFT_OF, TXT_ID);
            root.addView(p, lp1);
            // The footer row is full width and 40dp high; the spinner sits 4dp to the left of the
            // centred text.
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DDScreenUtils.dpToPx(40)));
            mLoadMoreView = root;
        }
        // mFooterBg may have been replaced through setFooterBg after the view was built.
        checkIfFooterBgChanged();
        return DDRViewHolder.createViewHolder(mLoadMoreView);
    }

    private void checkIfFooterBgChanged() {
        // The drawables are compared by reference, so only a different Drawable object is
        // reapplied.
        if (mLoadMoreView != null && mLoadMoreView.getBackground() != mFooterBg) {
            mLoadMoreView.setBackground(mFooterBg);
        }
        if (mEmptySpaceView != null && mEmptySpaceView.getBackground() != mFooterBg)
            mEmptySpaceView.setBackground(mFooterBg);
    }

    /**
     * 获取空白的点击提示视图
     */
    private RecyclerView.ViewHolder getEmptySpaceViewHolder() {
        if (mEmptySpaceView == null) {
            // 空白提示的视图样式用textview
            mEmptySpaceView = new TextView(mContext);
            // These padding values are raw pixels, not dp.
            mEmptySpaceView.setPadding(40, 20, 20, 20);
            mEmptySpaceView.setBackground(mFooterBg);
            mEmptySpaceView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) mEmptySpaceView).setText("点我查看更多");
            ((TextView) mEmptySpaceView).setGravity(Gravity.CENTER);
            // A tap goes through the same guard as scrolling, so it cannot start a second load
            // while one is running.
            mEmptySpaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreSafely();
                }
            });
        }
        checkIfFooterBgChanged();
        return DDRViewHolder.createViewHolder(mEmptySpaceView);
    }

    /**
     * 没有更多的视图
     */
    private RecyclerView.ViewHolder getNoMoreViewHolder() {
        // The no-more footer is an empty TextView and is not given mFooterBg.
        if (mNoMoreView == null) {
            // 没有更多的视图样式用空的textview
            mNoMoreView = new TextView(mContext);
        }
        return DDRViewHolder.createViewHolder(mNoMoreView);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while the footer is on, maps to the footer type. For
        // example, 10 inner items give a count of 11, and position 10 returns mCurrentItemType.
        return position == (getItemCount() - 1) && isHaveStatesView ? mCurrentItemType
                : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types get the cached views; every other type is created by the inner adapter.
        return viewType == ITEM_TYPE_NO_MORE_VIEW ? getNoMoreViewHolder() :
                viewType == ITEM_TYPE_LOAD_MORE_VIEW ? getLoadMoreViewHolder() :
                        viewType == ITEM_TYPE_EXIST_EMPTY_SPACE ? getEmptySpaceViewHolder() :
                                mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 底部状态视图不交给内部adapter绑定
        if (!isHaveStatesView || position != (getItemCount() - 1)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The listener is removed again when the adapter leaves the RecyclerView.
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is set to span all columns, so it stretches across the
        // width instead of filling a single cell.
        if (holder.getLayoutPosition() == getItemCount() - 1 && isHaveStatesView) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        final int itemCount = mInnerAdapter.getItemCount();
        // The extra row is the footer, present whenever isHaveStatesView is true.
        return itemCount + (isHaveStatesView ? 1 : 0);
    }

    /**
     * No notify is sent here; the new background is applied the next time a loading or hint holder
     * is created.
     */
    public void setFooterBg(Drawable background) {
        this.mFooterBg = background;
    }


    /**
     * 是否开启加载更多
     *
     * @param open true为加载更多打开，false为加载更多关闭
     */
    public void enableLoadMore(boolean open) {
        if (open) {
            showLoadMore();
            // post到主线程后再检测
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkIfLoadMoreImmediately();
                }
            });
        } else {
            disableLoadMore();
        }
    }


    /**
     * Returns this so it can be chained after the constructor.
     */
    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
        return this;
    }
}
