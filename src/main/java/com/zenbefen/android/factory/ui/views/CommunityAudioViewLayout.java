/*
 * Lays out a text button and a duration label side by side and drives one lazily created
 * MediaPlayer for the URL set by setAudioUrl. Tapping the button pauses when the player is playing
 * and otherwise calls play, which builds and prepares the player on first use and then starts it;
 * the button label follows the state. registerReceiver ties pausing to the audio-becoming-noisy
 * broadcast. Detaching from the window unregisters the receiver and releases the player, so a
 * reattached view starts with a fresh player.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * 帖子的音频: 点按钮播放/暂停, 旁边是时长; 耳机拔出时暂停
 */
public class CommunityAudioViewLayout extends LinearLayout {

	private final TextView button;
	private final TextView timeText;
	/**
	 * Must be set before the first tap. It is read only when the player is created, so a later
	 * change has no effect until release.
	 */
	private String audioUrl;
	private MediaPlayer player;
	private BroadcastReceiver receiver;

	public CommunityAudioViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		button = new TextView(context);
		button.setText("播放");
		addView(button);
		timeText = new TextView(context);
		timeText.setPadding(20, 0, 0, 0);
		addView(timeText);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null && player.isPlaying()) {
					pausePlayer();
				} else {
					play();
				}
			}
		});
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setTimeText(String time) {
		timeText.setText(time);
	}

	private void play() {
		try {
			// Reusing an existing player resumes from its paused position instead of reloading the
			// source.
			if (player == null) {
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(audioUrl);
				// prepare() blocks until the source is ready, so a remote URL is fetched on the
				// calling thread.
				player.prepare();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						button.setText("播放");
					}
				});
			}
			player.start();
			button.setText("暂停");
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			release();
		}
	}

	public void pausePlayer() {
		if (player != null && player.isPlaying())
			player.pause();
		button.setText("播放");
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		button.setText("播放");
	}

	public void registerReceiver() {
		// The null check keeps the same receiver from being registered twice.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					pausePlayer();
				}
			};
			getContext().registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		}
	}

	/**
	 * 离开窗口(如重新加载时被移除)时释放播放器和广播
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver(false);
	}

	/**
	 * keepPlayer为false时同时释放播放器
	 */
	public void unregisterReceiver(boolean keepPlayer) {
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		// Passing true keeps the player, and so its position, for a later resume.
		if (!keepPlayer)
			release();
	}
}
