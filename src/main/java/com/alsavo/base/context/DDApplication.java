/*
 * Keeps the application context in a static field set in onCreate, so static helpers can reach
 * resources and preferences without a Context argument. Every method here reads that field, and it
 * is null until onCreate has run.
 */
package com.alsavo.base.context;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

public class DDApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 根据名称获取字符串资源id,没有时返回0
     */
    public static int getString(String name) {
        return sContext.getResources().getIdentifier(name, "string", sContext.getPackageName());
    }

    /**
     * 接口地址: 设置项api_host, 未设置时为字符串资源api_host
     */
    public static String getApiHost() {
        // The fallback resource string is looked up first, before the preference is read, even
        // when the preference is set.
        return PreferenceManager.getDefaultSharedPreferences(sContext)
                .getString("api_host", sContext.getString(getString("api_host")));
    }
}
