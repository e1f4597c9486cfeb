/*
 * One media item of a post as Gson fills it; its source, time and videoImg values all arrive as
 * strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 帖子的视频或音频(is_audio为"1")
 */
public class VideoBean {
	private String is_audio;
	private String source;
	private String time;
	private String videoImg;

	public String getIs_audio() {
		return is_audio;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getVideoImg() {
		return videoImg;
	}
}
