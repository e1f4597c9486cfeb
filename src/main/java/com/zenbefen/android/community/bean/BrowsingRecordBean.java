/*
 * Plain holder for one browsing record with every field as text. Only postId can be read back; the
 * other fields are only set. String fields match LocalDb, which stores and restores each column as
 * text.
 */
package com.zenbefen.android.community.bean;

/**
 * 浏览记录(本地表)
 */
public class BrowsingRecordBean {
	private String userId;
	private String postId;
	private String module_id;
	private String title;
	private String forum_title;
	private String savetime;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setForum_title(String forum_title) {
		this.forum_title = forum_title;
	}

	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}
}
