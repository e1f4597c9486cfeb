/*
 * Reads, inserts and deletes like rows in the local table through LocalDb, matching on userId and
 * postId together.
 */
package com.zenbefen.android.factory.util;

import android.content.ContentValues;

import com.zenbefen.android.community.util.LocalDb;
import com.zenbefen.android.factory.bean.LikeBean;

import java.util.ArrayList;

/**
 * 本地点赞记录(LikeBean表)
 */
public class CommunityDBUtil {

	public static ArrayList<LikeBean> getFooterLikeDate(LocalDb fdb, String userId, String postId) {
		// An empty list means this user has no like recorded for the post.
		return new ArrayList<>(fdb.findAllByWhere(LikeBean.class, "userId = ? and postId = ?", userId, postId));
	}

	/**
	 * The parameter order here is postId then userId, the reverse of the other two methods.
	 */
	public static void saveSupportDate(LocalDb fdb, String postId, String userId) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("postId", postId);
		fdb.insert(LikeBean.class, values);
	}

	public static void deleteLikeDate(LocalDb fdb, String userId, String postId) {
		fdb.deleteByWhere(LikeBean.class, "userId = ? and postId = ?", userId, postId);
	}
}
