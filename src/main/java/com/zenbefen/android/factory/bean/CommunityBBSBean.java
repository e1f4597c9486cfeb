/*
 * Holds one forum section's id and title as parsed from a reply.
 */
package com.zenbefen.android.factory.bean;

/**
 * 版块
 */
public class CommunityBBSBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
