/*
 * Issues community requests through DataRequestUtil and reacts to their replies: it fetches and
 * caches the base config, deletes posts or replies, and decides whether the management buttons
 * show. A reply counts as an error when it contains "ErrorCode". In that case deleteAction shows
 * its ErrorText as a toast. Only a clean reply runs the caller's follow-up, which detelePostAction
 * uses to broadcast the change.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.community.bean.DBDetailBean;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.util.ConfigureUtils;
import com.zenbefen.android.community.util.DataRequestUtil;
import com.zenbefen.android.community.util.LocalDb;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.views.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CommunityRequestUtil {

	/**
	 * 取社区基础配置(版块列表), 返回按url缓存
	 */
	public static void getBaseConfig(Context context) {
		final LocalDb fdb = new LocalDb(context);
		final String url = ConfigureUtils.getUrl("bbs_base_config");
		// The error listener is null, so a network failure here is silent.
		new DataRequestUtil().request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				// Only non-empty replies without ErrorCode are stored, so a failed fetch leaves
				// the last cached config in place.
				if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode"))
					Util.save(fdb, DBDetailBean.class, t, url);
			}
		}, null);
	}

	/**
	 * 删除帖子(type 2); 成功后广播CommunityNote_Updata(upload_state finish)
	 */
	public static void detelePostAction(final Context context, String postId, int type) {
		deleteAction(context, postId, type, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("CommunityNote_Updata");
				intent.putExtra("upload_state", "finish");
				context.sendBroadcast(intent);
			}
		});
	}

	/**
	 * 删除帖子(type 2)或回复(type 1): 服务器拒绝时提示ErrorText, 删除成功后执行onDeleted
	 */
	public static void deleteAction(final Context context, String postId, int type, final Runnable onDeleted) {
		// For post 5 and type 2, the query gains "&post_id=5&type=2".
		String url = ConfigureUtils.getUrl("bbs_post_delete") + "&post_id=" + postId + "&type=" + type;
		new DataRequestUtil().request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				if (TextUtils.isEmpty(t))
					return;
				if (t.contains("ErrorCode")) {
					try {
						// A malformed error body is only logged, so the user sees no message in
						// that case.
						CustomToast.showToast(context, new JSONObject(t).optString("ErrorText"), 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}
				// onDeleted runs only after a clean reply, never on ErrorCode or on a network
				// failure.
				onDeleted.run();
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				CustomToast.showToast(context, R.string.error_connection, 0);
			}
		});
	}

	/**
	 * 管理与删除入口只给帖子作者和帖子所在版块的版主看
	 */
	public static void showVisibility(List<CommunityBBSBean> manageList, String forumTitle, String userId,
									  View set, View del, View other1, View other2) {
		// The author check needs a logged-in id; an empty SETTING_USER_ID never matches.
		boolean canManage = !TextUtils.isEmpty(Variable.SETTING_USER_ID) && Variable.SETTING_USER_ID.equals(userId);
		if (manageList != null) {
			// Any managed forum whose title equals forumTitle grants access. For example, a list
			// holding "A" with forumTitle "A" shows both buttons to a user who is not the author.
			for (CommunityBBSBean forum : manageList) {
				if (TextUtils.equals(forum.getTitle(), forumTitle))
					canManage = true;
			}
		}
		int visibility = canManage ? View.VISIBLE : View.GONE;
		// Only set and del change visibility.
		Util.setVisibility(set, visibility);
		Util.setVisibility(del, visibility);
	}
}
