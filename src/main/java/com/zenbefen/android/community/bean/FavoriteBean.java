/*
 * Field names are LocalDb column names, so renaming one changes the stored table.
 */
package com.zenbefen.android.community.bean;

/**
 * 收藏(本地表), 见FavoriteUtil
 */
public class FavoriteBean {
	private String id;
	private String module_id;
	private String title;
	private String pic1;
	private String comment_count;
}
