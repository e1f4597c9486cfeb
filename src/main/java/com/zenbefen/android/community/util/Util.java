/*
 * Mixed helpers: dp to pixel conversion, visibility that tolerates a null view, per-URL response
 * caching in LocalDb, a network check and an empty-text test.
 */
package com.zenbefen.android.community.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.List;

public class Util {

	public static int toDip(int dp) {
		return dip2px(dp);
	}

	/**
	 * dp转像素
	 */
	public static int dip2px(int dp) {
		return DDScreenUtils.dpToPx(dp);
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}

	/**
	 * 缓存接口返回: 同一url只保留最新一条
	 */
	public static void save(LocalDb fdb, Class<?> cls, String data, String url) {
		// Deleting first keeps one row per url, so find's first match is this latest save.
		fdb.deleteByWhere(cls, "url = ?", url);
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("data", data);
		// Milliseconds since epoch, stored as text like every column.
		values.put("save_time", "" + System.currentTimeMillis());
		fdb.insert(cls, values);
	}

	/**
	 * 取url的缓存, 没有时为null
	 */
	public static <T> T find(LocalDb fdb, Class<T> cls, String url) {
		// cls must have a url field, since the where clause filters on that column.
		List<T> list = fdb.findAllByWhere(cls, "url = ?", url);
		return list.isEmpty() ? null : list.get(0);
	}

	public static boolean isConnected() {
		// No active network gives null, reported as not connected.
		NetworkInfo info = ((ConnectivityManager) DDApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
}
