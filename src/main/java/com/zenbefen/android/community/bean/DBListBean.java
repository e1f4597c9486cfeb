/*
 * Cached list response row; no setters, only getters for data and time.
 */
package com.zenbefen.android.community.bean;

/**
 * 列表接口返回的缓存(本地表): 按url保存, save_time为毫秒
 */
public class DBListBean {
	private String url;
	private String data;
	private String save_time;

	public String getData() {
		return data;
	}

	public String getSave_time() {
		return save_time;
	}
}
