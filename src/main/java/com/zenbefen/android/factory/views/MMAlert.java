/*
 * Builds and shows a two-button AlertDialog with fixed 确定 and 取消 labels, and sends each button tap
 * to the OnDialogClick with a null argument.
 */
package com.zenbefen.android.factory.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 确认对话框: 确定/取消
 */
public class MMAlert {

	public interface OnDialogClick {
		void onOkListener(String content);

		void onClickPreListener(EditText et);

		void onCancelListener(EditText et);
	}

	/**
	 * Returns the dialog already shown, so callers can dismiss it.
	 */
	public static AlertDialog showAlert(Context context, String content, String msg, String title,
										String okText, String cancelText, final OnDialogClick click, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onOkListener(null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onCancelListener(null);
					}
				});
		// Runs once before the dialog shows. click must not be null, because every path calls it.
		click.onClickPreListener(null);
		return builder.show();
	}
}
