/*
 * Base click listener whose subclasses get only the clicks that pass the one-second gap.
 */
package com.zenbefen.android.community.constants;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击: 上次有效点击后1秒内的点击丢弃
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	private static final long INTERVAL = 1000;
	/**
	 * Starting at -1000 lets the first click pass even soon after boot, since now + 1000 is at
	 * least 1000.
	 */
	private long lastClick = -INTERVAL;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		// Clicks at 5000, 5600 and 6000 ms: the second is dropped, and the third passes because
		// only accepted clicks move lastClick.
		if (now - lastClick >= INTERVAL) {
			lastClick = now;
			onClickEffective(v);
		}
	}
}
