/*
 * Starts an activity by class name in the context's package, adding bundle as extras when it is
 * not null.
 */
package com.zenbefen.android.community.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 按类名打开页面, bundle作为extras
 */
public class Go2Util {

	public static void goTo(Context context, String className, String url, String title, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(context, className);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
