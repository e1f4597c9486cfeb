/*
 * Stacks a LoadMoreListView under a centred ProgressBar inside a frame, with a hidden footer for
 * the refresh time. Callers attach the header, adapter and load listener, and call showData when
 * data arrives. They re-enable paging with setPullLoadEnable after each page, because the list's
 * scroll listener fires onLoadMore once per enable.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.community.constants.DataLoadListener;
import com.zenbefen.android.community.util.DataConvertUtil;

/**
 * 带头部的列表: 数据到来(showData)之前显示加载圈; 打开加载更多后, 滑到底部时回调onLoadMore(this, false)
 */
public class ListViewLayout extends FrameLayout {

	private final LoadMoreListView listView;
	private final ProgressBar progressBar;
	private final TextView refreshTime;
	private DataLoadListener<ListViewLayout> listLoadCall;

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new LoadMoreListView(context);
		refreshTime = new TextView(context);
		refreshTime.setGravity(Gravity.CENTER);
		refreshTime.setTextSize(11);
		refreshTime.setVisibility(GONE);
		// Added as a non-selectable footer; it stays hidden until setRefreshTime is called.
		listView.addFooterView(refreshTime, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		// Added after the list, so the spinner draws above it.
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * 显示列表, 放到同级控件之上(盖住加载失败的遮罩层); stopLoading为false时(如先显示的缓存)加载圈继续转
	 */
	public void showData(boolean stopLoading) {
		setVisibility(VISIBLE);
		// bringToFront raises this view above its siblings in the parent.
		bringToFront();
		progressBar.setVisibility(stopLoading ? GONE : VISIBLE);
	}

	public void setListLoadCall(DataLoadListener<ListViewLayout> listLoadCall) {
		this.listLoadCall = listLoadCall;
	}

	public void setHeaderView(View header) {
		listView.addHeaderView(header);
	}

	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setProgressBarColor(int color) {
		// SRC_IN recolours the shape of the indeterminate drawable with the given colour.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * 毫秒时间, 显示在列表底部
	 */
	public void setRefreshTime(String time) {
		// time must be a decimal millisecond count; anything else throws NumberFormatException.
		refreshTime.setText("更新于 " + DataConvertUtil.getRefrshTime(Long.parseLong(time), "yyyy-MM-dd HH:mm"));
		refreshTime.setVisibility(VISIBLE);
	}

	public LoadMoreListView getListView() {
		return listView;
	}

	public class LoadMoreListView extends ListView {

		/**
		 * Starts false, so load-more stays off until setPullLoadEnable(true) is called.
		 */
		private boolean pullLoadEnable;

		/**
		 * An inner, non-static class, so its scroll listener can reach the outer listLoadCall.
		 */
		LoadMoreListView(Context context) {
			super(context);
			setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				// first + visible >= total means the last row, the footer included, is on screen;
				// total > 0 skips an empty list.
				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// 到底时只回调一次, 直到下一页回来重新设置setPullLoadEnable
					if (pullLoadEnable && total > 0 && first + visible >= total && listLoadCall != null) {
						pullLoadEnable = false;
						listLoadCall.onLoadMore(ListViewLayout.this, false);
					}
				}
			});
		}

		public void setPullLoadEnable(boolean enable) {
			pullLoadEnable = enable;
		}
	}
}
