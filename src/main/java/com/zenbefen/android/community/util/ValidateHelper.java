/*
 * Checks that a response parses as JSON and shows toasts for bad data or failed requests.
 */
package com.zenbefen.android.community.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.CustomToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回检查与失败提示
 */
public class ValidateHelper {

	public static boolean isValidData(Activity activity, String data) {
		return isValidData(activity, data, true);
	}

	/**
	 * 返回是JSON时有效; 无效且showError时提示
	 */
	public static boolean isValidData(Activity activity, String data, boolean showError) {
		boolean valid = false;
		if (!TextUtils.isEmpty(data)) {
			try {
				String text = data.trim();
				// Text starting with [ is parsed as an array, anything else as an object: "  [1]"
				// passes, "ok" fails.
				if (text.startsWith("[")) {
					new JSONArray(text);
				} else {
					new JSONObject(text);
				}
				valid = true;
			} catch (JSONException e) {
			}
		}
		// Null or empty data is invalid as well, so it also raises the toast.
		if (!valid && showError)
			CustomToast.showToast(activity, "数据异常", 0);
		return valid;
	}

	/**
	 * 请求失败提示: 无网络或连接错误
	 */
	public static void showFailureError(Activity activity, String error) {
		// Picks the message by connectivity: connected means the request itself failed, otherwise
		// there is no network.
		CustomToast.showToast(activity, Util.isConnected() ? R.string.error_connection : R.string.no_connection, 0);
	}
}
