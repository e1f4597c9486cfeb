/*
 * Holds one image URL, readable only; no setter is declared.
 */
package com.zenbefen.android.community.bean;

/**
 * 图片
 */
public class ImageData {
	private String url;

	public String getUrl() {
		return url;
	}
}
