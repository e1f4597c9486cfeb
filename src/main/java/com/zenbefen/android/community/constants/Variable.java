package com.zenbefen.android.community.constants;

/**
 * 全局变量: 屏幕宽度, 当前登录用户(未登录时为空)
 */
public class Variable {
	/** 屏幕宽度, 像素 */
	public static int WIDTH;
	/**
	 * Empty means logged out; getUrl still appends the empty token.
	 */
	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_TOKEN = "";
}
