/*
 * Carries one reply to a post as Gson fills it from the list in a comment reply: the poster, the
 * text, the time and an optional voice clip with its length. All fields stay strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 帖子的一条回复(bbs_post_index的一项); audio为语音地址
 */
public class CommunityCommentBean {
	private String id;
	private String forum_id;
	private String username;
	private String avatar;
	private String content;
	private String create_time;
	private String audio;
	private String audio_time;

	public String getId() {
		return id;
	}

	public String getForum_id() {
		return forum_id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAudio() {
		return audio;
	}

	public String getAudio_time() {
		return audio_time;
	}
}
