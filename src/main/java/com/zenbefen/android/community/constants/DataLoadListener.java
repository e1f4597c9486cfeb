/*
 * Callback receiving the list layout to load into and a refresh flag.
 */
package com.zenbefen.android.community.constants;

/**
 * 列表加载回调: isRefresh为true时从头加载, 否则加载下一页
 */
public interface DataLoadListener<T> {
	void onLoadMore(T listLayout, boolean isRefresh);
}
