/*
 * Keeps one shared instance that remembers the current page context and hands login off to
 * LoginService. getInstance and register overwrite that context. unregister falls back to the
 * application context when the page leaving is the one remembered. goLogin reports success or
 * cancel to the listener, using the context captured when the login started.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.community.constants.ILoginListener;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.util.Go2Util;

import stub.LoginService;

/**
 * 登录: 交给登录服务(stubs/stub/LoginService), 结果回调给最近调用getInstance的页面(发起登录的页面)
 */
public class MyLoginUtils {

	private static MyLoginUtils instance;
	private Context context;

	private MyLoginUtils(Context context) {
		this.context = context;
	}

	public static MyLoginUtils getInstance(Context context) {
		if (instance == null)
			instance = new MyLoginUtils(context);
		// Every call replaces the context, even on an existing instance.
		instance.context = context;
		return instance;
	}

	/**
	 * 当前页面, 登录结果回调时传给监听
	 */
	public void register(Activity activity) {
		context = activity;
	}

	public void unregister(Activity activity) {
		// Switching to the application context keeps the singleton from holding on to a finished
		// activity.
		if (context == activity)
			context = activity.getApplicationContext();
	}

	public void goLogin(final ILoginListener listener) {
		// Captured now, so a page registered during login does not receive this result.
		final Context current = context;
		LoginService.signIn(current, new LoginService.Callback() {
			@Override
			public void onResult(String result) {
				// Any result other than "success" counts as a cancel.
				if ("success".equals(result)) {
					listener.onLoginSuccess(current);
				} else {
					listener.onLoginCancel(current);
				}
			}
		});
	}

	/**
	 * 已登录时打开sign对应的页面, 否则先登录, 登录成功后再打开
	 */
	public static void goLoginGo2(final Context context, final String sign, final Bundle bundle) {
		// A non-empty token counts as logged in.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			Go2Util.goTo(context, CommunityCommonUtil.join(sign), null, null, bundle);
		} else {
			LoginService.signIn(context, new LoginService.Callback() {
				@Override
				public void onResult(String result) {
					// A failed or cancelled login opens nothing.
					if ("success".equals(result))
						Go2Util.goTo(context, CommunityCommonUtil.join(sign), null, null, bundle);
				}
			});
		}
	}
}
