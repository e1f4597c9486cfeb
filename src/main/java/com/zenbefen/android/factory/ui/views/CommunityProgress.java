/*
 * Shows a dialog that holds only a spinner on a transparent window background, and returns it so
 * the caller can dismiss it; cancelable decides whether the back key closes it.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class CommunityProgress {

	public static Dialog showProgress(Context context, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
