/*
 * Checks and toggles a favorite row in the FavoriteBean table, keyed by id and module id, and
 * reports each change through a callback.
 */
package com.zenbefen.android.community.util;

import android.content.ContentValues;

import com.zenbefen.android.community.bean.FavoriteBean;

import java.util.Map;

/**
 * 收藏, 存在本地表FavoriteBean(id, module_id, title, pic1, comment_count)
 */
public class FavoriteUtil {

	public interface IsFavor {
		void isFavorite();
	}

	public interface HandleFavor {
		void removeFavorite();

		void addFavorite();
	}

	/**
	 * 查询收藏状态, 结果由回调自己去取
	 */
	public static void isFavor(IsFavor isFavor) {
		isFavor.isFavorite();
	}

	public static boolean isFavor(LocalDb fdb, String id, String moduleId) {
		// True when at least one row matches both keys; duplicate rows still count as a single
		// favorite.
		return !fdb.findAllByWhere(FavoriteBean.class, "id = ? and module_id = ?", id, moduleId).isEmpty();
	}

	/**
	 * 已收藏则取消, 否则按map(id, module_id, ...)加入收藏
	 */
	public static void handlerFavor(boolean isFavor, LocalDb fdb, Map<String, String> map, HandleFavor handleFavor) {
		if (isFavor) {
			// Removal reads only id and module_id from the map; its other entries are ignored
			// here.
			fdb.deleteByWhere(FavoriteBean.class, "id = ? and module_id = ?", map.get("id"), map.get("module_id"));
			handleFavor.removeFavorite();
		} else {
			ContentValues values = new ContentValues();
			// Each map key becomes a column name, so keys must match FavoriteBean's fields or the
			// insert fails.
			for (Map.Entry<String, String> entry : map.entrySet())
				values.put(entry.getKey(), entry.getValue());
			fdb.insert(FavoriteBean.class, values);
			// The callback runs right after the insert call, whatever its outcome.
			handleFavor.addFavorite();
		}
	}
}
