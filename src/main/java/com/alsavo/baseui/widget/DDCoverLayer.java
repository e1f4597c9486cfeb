/*
 * Covers content with a loading or failure state and stays hidden until asked. The constructor
 * adds a centered spinner and a full-size tip text, then hides the whole layer; showLoading shows
 * only the spinner, while showFailure shows only the tip and picks its text and click listener by
 * whether an active network is connected. Listeners must be set before showFailure, since it binds
 * whichever one is current at that call.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 遮罩层: 加载中, 加载失败(无网络时为重连提示); 平时隐藏
 */
public class DDCoverLayer extends FrameLayout {

    private final ProgressBar mProgress;
    private final TextView mTipView;
    private OnClickListener mEmptyClickListener;
    private OnClickListener mFailureClickListener;
    private OnClickListener mReConnectClickListener;

    public DDCoverLayer(Context context) {
        this(context, null);
    }

    public DDCoverLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTipView = new TextView(context);
        mTipView.setGravity(Gravity.CENTER);
        // Added second, so it sits above the spinner and, being full size, takes taps anywhere on
        // the layer.
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mTipView.setVisibility(GONE);
    }

    public void showFailure() {
        // getActiveNetworkInfo returns null when no network is active; that counts as not
        // connected and gives the reconnect text and listener.
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mTipView.setVisibility(VISIBLE);
        mTipView.setText(connected ? "加载失败，点击重试" : "网络不给力，点击重连");
        mTipView.setOnClickListener(connected ? mFailureClickListener : mReConnectClickListener);
    }

    public void setProgressColor(int color) {
        // SRC_IN keeps the spinner's shape and paints it entirely in the given color.
        mProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        this.mEmptyClickListener = listener;
    }

    public void setFailureClickLisntener(OnClickListener listener) {
        this.mFailureClickListener = listener;
    }

    public void setReConnectClickListener(OnClickListener listener) {
        this.mReConnectClickListener = listener;
    }
}
