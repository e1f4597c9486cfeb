/*
 * Builds community API URLs and picks a module's theme color.
 */
package com.zenbefen.android.community.util;

import android.graphics.Color;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.config.DDModule;
import com.zenbefen.android.community.constants.Variable;

/**
 * 社区接口地址与模块配置
 */
public class ConfigureUtils {

	/**
	 * 接口地址 + "community/" + 接口名, 带当前用户的token; 调用方再拼接其它参数
	 */
	public static String getUrl(String apiKey) {
		// With no logged-in user the token is empty, so the URL ends in access_token= with nothing
		// after it; extra parameters need a leading &.
		return DDApplication.getApiHost() + "community/" + apiKey + "?access_token=" + Variable.SETTING_USER_TOKEN;
	}

	/**
	 * 模块主题色, 未配置时为默认蓝色
	 */
	public static int getMainColor(DDModule moduleConfig) {
		// A configured mainColor with an empty color string gives transparent, not the default,
		// because getColor handles that case itself.
		if (moduleConfig != null && moduleConfig.mainColor != null)
			return moduleConfig.mainColor.getColor();
		return Color.parseColor("#22ade6");
	}
}
