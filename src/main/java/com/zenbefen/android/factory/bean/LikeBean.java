/*
 * Row type for the local like table, holding one user id and post id pair per row.
 */
package com.zenbefen.android.factory.bean;

/**
 * 本地的点赞记录(本地表)
 */
public class LikeBean {
	private String userId;
	private String postId;
}
