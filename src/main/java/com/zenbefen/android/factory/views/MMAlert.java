package com.zenbefen.android.factory.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 确认对话框; content不为null时带一个输入框(初始为content), 确定时把输入传给onOkListener
 */
public class MMAlert {

	public interface OnDialogClick {
		void onOkListener(String content);

		void onClickPreListener(EditText et);

		void onCancelListener(EditText et);
	}

	/**
	 * okText/cancelText为null时用"确定"/"取消"
	 */
	public static AlertDialog showAlert(Context context, String content, String msg, String title,
										String okText, String cancelText, final OnDialogClick click, boolean cancelable) {
		final EditText editText = content == null ? null : new EditText(context);
		if (editText != null)
			editText.setText(content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setView(editText)
				.setPositiveButton(okText == null ? "确定" : okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onOkListener(editText == null ? null : editText.getText().toString());
					}
				})
				.setNegativeButton(cancelText == null ? "取消" : cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onCancelListener(editText);
					}
				});
		click.onClickPreListener(editText);
		return builder.show();
	}
}
