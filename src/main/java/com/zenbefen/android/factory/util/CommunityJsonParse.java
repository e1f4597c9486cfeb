/*
 * Turns community reply strings into beans with Gson. The detail reply maps as a whole object,
 * while the comment and forum lists are read from the "list" member through the shared list
 * helper.
 */
package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;

import java.util.ArrayList;

/**
 * 社区接口返回的解析; 列表接口返回{"list":[...]}, 没有list时为空列表
 */
public class CommunityJsonParse {

	public static CommunityNoteDetailBean getCommunityDetailList(String json) {
		return new Gson().fromJson(json, CommunityNoteDetailBean.class);
	}

	public static ArrayList<CommunityCommentBean> getCommentList(String json) {
		// The anonymous TypeToken subclass keeps the element type, which erasure would otherwise
		// lose.
		return list(json, new TypeToken<ArrayList<CommunityCommentBean>>() {});
	}

	public static ArrayList<CommunityBBSBean> getBBSBeanList(String json) {
		return list(json, new TypeToken<ArrayList<CommunityBBSBean>>() {});
	}

	private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
		// The reply root must be a JSON object; anything else makes getAsJsonObject throw.
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		JsonElement list = object.get("list");
		return list == null ? new ArrayList<T>() : new Gson().fromJson(list, type);
	}
}
