package com.zenbefen.android.factory;

/**
 * 回复编辑页: 这里只有clearData(清空静态的回复草稿); 页面本身属于更大的程序, 不在此处
 */
public class CommunityReplyEditActivity {

	/** 未发出的回复草稿 */
	static String draft;

	/**
	 * The draft is static, so it outlives the page until this is called.
	 */
	public static void clearData() {
		draft = null;
	}
}
