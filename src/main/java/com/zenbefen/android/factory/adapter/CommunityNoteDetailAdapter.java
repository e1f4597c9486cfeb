/*
 * Backs a list of replies to a post, with per-row audio playback state and a delete action for
 * moderators. Rows live in data and a parallel states list matched by position; appendData adds
 * rows but only setStatue adds their states, so each append needs a matching setStatue before
 * getView reads states. Audio taps update states and send messages to the owner's Handler, and a
 * finished delete request sends DETELE_COMMENT to the same Handler.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.zenbefen.android.community.util.DataConvertUtil;
import com.zenbefen.android.community.util.LocalDb;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.factory.CommunityNoteDetailActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityRequestUtil;


import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的回复列表: 用户, 内容, 时间; 有语音时带播放按钮(播放/暂停/停止发消息给handler,
 * obj为语音地址, arg1为位置); 帖子所在版块的版主可删除回复, 删除后发DETELE_COMMENT
 */
public class CommunityNoteDetailAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	private final ArrayList<CommunityCommentBean> data = new ArrayList<>();
	/** 每条的播放状态: STATE_PLAY(未播放), STATE_PLAYING, STATE_PAUSE */
	private final ArrayList<Integer> states = new ArrayList<>();
	/**
	 * Starts empty, so no delete button shows until setManager is called.
	 */
	private List<CommunityBBSBean> manageList = new ArrayList<>();

	public CommunityNoteDetailAdapter(Context context, LocalDb fdb, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommunityCommentBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids shift whenever rows are added or removed.
		return position;
	}

	public void clearData() {
		data.clear();
		// Cleared together with data to keep both lists aligned by position.
		states.clear();
		notifyDataSetChanged();
	}

	public void appendData(List<CommunityCommentBean> list) {
		// Adds rows only; setStatue with the same list keeps states the same length.
		data.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 新加的各条为未播放状态
	 */
	public void setStatue(List<CommunityCommentBean> list) {
		for (int i = 0; i < list.size(); i++)
			states.add(CommunityNoteDetailActivity.STATE_PLAY);
		notifyDataSetChanged();
	}

	/**
	 * 当前用户管理的版块
	 */
	public void setManager(List<CommunityBBSBean> manageList) {
		this.manageList = manageList;
		notifyDataSetChanged();
	}

	/**
	 * 全部回到未播放状态
	 */
	public void resetState() {
		for (int i = 0; i < states.size(); i++)
			states.set(i, CommunityNoteDetailActivity.STATE_PLAY);
		notifyDataSetChanged();
	}

	/**
	 * position的语音播完; 列表已没有这一条时不变
	 */
	public void setPlayState(int position) {
		// Guards a finish report arriving after the list was cleared or shortened.
		if (position >= states.size())
			return;
		states.set(position, CommunityNoteDetailActivity.STATE_PLAY);
		notifyDataSetChanged();
	}

	private boolean isManager(String forumId) {
		for (CommunityBBSBean forum : manageList) {
			// TextUtils.equals treats two nulls as equal, so a reply without forum id matches a
			// managed forum without id.
			if (TextUtils.equals(forum.getId(), forumId))
				return true;
		}
		return false;
	}

	private void send(int what, int position) {
		// arg1 carries the position, obj the reply's audio address, and arg2 is 0.
		Message.obtain(handler, what, position, 0, data.get(position).getAudio()).sendToTarget();
	}

	private void onAudioClick(int position) {
		// Three cases: a playing row pauses, a paused row resumes, and a tap on an idle row stops
		// every non-idle row before starting this one. Example: row 1 paused, tap row 3: row 1
		// gets STOP and returns to idle, then row 3 gets PLAY and is marked playing.
		int state = states.get(position);
		if (state == CommunityNoteDetailActivity.STATE_PLAYING) {
			send(CommunityNoteDetailActivity.STATE_PAUSE, position);
			states.set(position, CommunityNoteDetailActivity.STATE_PAUSE);
		} else if (state == CommunityNoteDetailActivity.STATE_PAUSE) {
			send(CommunityNoteDetailActivity.STATE_PLAYING, position);
			states.set(position, CommunityNoteDetailActivity.STATE_PLAYING);
		} else {
			// 别的语音在播放或暂停中: 先停止它
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i) != CommunityNoteDetailActivity.STATE_PLAY) {
					send(CommunityNoteDetailActivity.STATE_STOP, i);
					states.set(i, CommunityNoteDetailActivity.STATE_PLAY);
				}
			}
			// STATE_PLAY is sent as the start message, while the row itself is marked
			// STATE_PLAYING.
			send(CommunityNoteDetailActivity.STATE_PLAY, position);
			states.set(position, CommunityNoteDetailActivity.STATE_PLAYING);
		}
		notifyDataSetChanged();
	}

	private void deleteComment(String commentId) {
		// Passes a Runnable that sends DETELE_COMMENT; when it runs is up to deleteAction.
		CommunityRequestUtil.deleteAction(context, commentId, 1, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(CommunityNoteDetailActivity.DETELE_COMMENT);
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled, so every field below is set on each call to overwrite values left
		// from another row.
		View view = convertView != null ? convertView
				: DDUIApplication.getView(context, R.layout.community_note_detail_comment_item);
		final CommunityCommentBean bean = data.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.comment_item_avatar);
		int size = Util.dip2px(36);
		// Avatar loaded at 36 dp square, converted to pixels.
		CommunityCommonUtil.loadImage(context, bean.getAvatar(), avatar, size, size, R.drawable.community_default_user_2x);
		((TextView) view.findViewById(R.id.comment_item_name)).setText(bean.getUsername());
		((TextView) view.findViewById(R.id.comment_item_content)).setText(bean.getContent());
		TextView time = (TextView) view.findViewById(R.id.comment_item_time);
		// create_time holds seconds and is multiplied by 1000 for milliseconds, so 60 becomes
		// 60000; non-numeric text makes parseLong throw.
		time.setText(TextUtils.isEmpty(bean.getCreate_time()) ? ""
				: DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm"));
		TextView audio = (TextView) view.findViewById(R.id.comment_item_audio);
		if (TextUtils.isEmpty(bean.getAudio())) {
			audio.setVisibility(View.GONE);
		} else {
			audio.setVisibility(View.VISIBLE);
			// The label depends only on playing or not, so a paused row shows the play label
			// again.
			audio.setText((states.get(position) == CommunityNoteDetailActivity.STATE_PLAYING ? "暂停 " : "播放 ") + bean.getAudio_time());
			// The listener is replaced on each bind, so a recycled view acts on the position it
			// now shows.
			audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAudioClick(position);
				}
			});
		}
		View delete = view.findViewById(R.id.comment_item_delete);
		// Visible only to managers of the reply's forum; the listener is set regardless, but a
		// GONE view receives no clicks.
		delete.setVisibility(isManager(bean.getForum_id()) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment(bean.getId());
			}
		});
		return view;
	}
}
