/*
 * Reports login success or cancellation, each with a Context argument.
 */
package com.zenbefen.android.community.constants;

import android.content.Context;

/**
 * 登录结果回调
 */
public interface ILoginListener {
	void onLoginSuccess(Context context);

	void onLoginCancel(Context context);
}
