/*
 * Shows a plain Toast from text or from a string resource; the resource overload resolves the
 * string and then delegates.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示; duration同Toast
 */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
