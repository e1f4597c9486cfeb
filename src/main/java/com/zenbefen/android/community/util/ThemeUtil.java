/*
 * Loads a drawable resource by id and sets it as an image view's picture or a view's background.
 */
package com.zenbefen.android.community.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 设置图标与背景
 */
public class ThemeUtil {

	public static void setImageResource(Context context, ImageView view, int resId) {
		view.setImageDrawable(context.getResources().getDrawable(resId));
	}

	public static void setBackground(Context context, View view, int resId) {
		// View.setBackground needs API level 16 or newer.
		view.setBackground(context.getResources().getDrawable(resId));
	}
}
