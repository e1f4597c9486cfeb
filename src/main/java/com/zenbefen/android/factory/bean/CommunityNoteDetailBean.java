/*
 * Holds a single post's detail as Gson fills it from the whole reply in
 * CommunityJsonParse.getCommunityDetailList: forum, author, text, flags, counters and media. Every
 * flag and counter is kept as a string, so callers compare or parse it themselves. Any key absent
 * from the reply leaves its field null, and that includes the lists.
 */
package com.zenbefen.android.factory.bean;

import com.zenbefen.android.community.bean.ImageData;

import java.util.ArrayList;

/**
 * 帖子详情(bbs_post_detail的返回)
 */
public class CommunityNoteDetailBean {
	private String forum_id;
	private String forum_title;
	private String user_id;
	private String username;
	private String avatar;
	private String title;
	private String is_have_title;
	private String content;
	private String content_url;
	private String create_time;
	private String address;
	private String status;
	private String is_top;
	private String is_hot;
	private String is_essence;
	/**
	 * Counters arrive as strings, so parse them before doing arithmetic, and expect null when the
	 * key is missing.
	 */
	private String comment_num;
	private String click_num;
	private String praise_num;
	/**
	 * This cover image is separate from the picture list below.
	 */
	private ImageData indexpic;
	private ArrayList<ImageData> picList;
	/**
	 * Video and audio items share this list and are told apart by VideoBean.getIs_audio().
	 */
	private ArrayList<VideoBean> videoList;
	private ArrayList<String> focusPics;
	private ArrayList<String> focusname;
	private ArrayList<String> focusUserid;

	public String getForum_id() {
		return forum_id;
	}

	public String getForum_title() {
		return forum_title;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_have_title() {
		return is_have_title;
	}

	public String getContent() {
		return content;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_top() {
		return is_top;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public String getIs_essence() {
		return is_essence;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public ImageData getIndexpic() {
		return indexpic;
	}

	public ArrayList<ImageData> getPicList() {
		return picList;
	}

	public ArrayList<VideoBean> getVideoList() {
		return videoList;
	}

	public ArrayList<String> getFocusPics() {
		return focusPics;
	}

	public ArrayList<String> getFocusname() {
		return focusname;
	}

	public ArrayList<String> getFocusUserid() {
		return focusUserid;
	}
}
