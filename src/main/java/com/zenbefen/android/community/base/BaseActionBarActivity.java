/*
 * Base screen that puts a custom title bar above each page's layout. onCreate stores context,
 * extras and screen width, opens the local database and builds the bar before calling
 * initActionBar, so subclasses must call super.onCreate before setContentView, which stacks the
 * bar over the inflated layout in one vertical column. The bar's back text goes through goBack,
 * which finishes with a slide animation.
 */
package com.zenbefen.android.community.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDModule;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.util.DataRequestUtil;
import com.zenbefen.android.community.util.LocalDb;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.factory.views.CustomToast;

/**
 * 社区页面基类: 顶部为自定义标题栏(左侧返回), 下面是setContentView的内容
 */
public class BaseActionBarActivity extends FragmentActivity implements DDActionBar.OnMenuClickListener {

	protected Context mContext;
	protected Activity mActivity;
	/** intent的extras */
	protected Bundle bundle;
	/** 模块配置, 没有时为null */
	protected DDModule moduleConfig;
	protected LocalDb fdb;
	protected Handler mHandler = new Handler();
	protected DDCoverLayer coverLayer;
	protected DDActionBar actionBar;
	protected DataRequestUtil mDataRequestUtil = new DataRequestUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		// Falls back to an empty Bundle, so subclasses can read extras without a null check.
		bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		// Refreshes the shared static screen width each time a screen of this type is created.
		Variable.WIDTH = getResources().getDisplayMetrics().widthPixels;
		fdb = new LocalDb(this);
		actionBar = new DDActionBar(this);
		// Registered before initActionBar so menu views added by subclasses report clicks to
		// onMenuClick.
		actionBar.setOnMenuClickListener(this);
		initActionBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBar.getBarHeight()));
		// Height 0 with weight 1 makes the content take all height the bar leaves; inflating with
		// root but false attaches it only through this addView.
		root.addView(getLayoutInflater().inflate(layoutResID, root, false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	/**
	 * 标题栏左侧的返回按钮; 子类在此添加菜单
	 */
	protected void initActionBar() {
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels on left and right, no vertical padding.
		back.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Full bar height; the left-align rule pins the back text to the bar's left edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		actionBar.addView(back, lp);
	}

	/**
	 * 标题栏菜单按钮
	 */
	protected View getActionView(int drawable) {
		ImageView view = new ImageView(this);
		view.setImageResource(drawable);
		view.setScaleType(ImageView.ScaleType.CENTER);
		// A square the height of the bar, with CENTER scaling showing the icon unscaled in the
		// middle.
		view.setLayoutParams(new LinearLayout.LayoutParams(actionBar.getBarHeight(), actionBar.getBarHeight()));
		return view;
	}

	@Override
	public void onMenuClick(int mid, View v) {
	}

	public void showToast(String text, int duration) {
		CustomToast.showToast(this, text, duration);
	}

	public void goBack() {
		goBackFI_SR();
	}

	/**
	 * 关闭页面, 带右滑出的动画
	 */
	public void goBackFI_SR() {
		finish();
		// overridePendingTransition has to follow finish to apply to this closing transition.
		left2Right();
	}

	protected void left2Right() {
		// The previous screen slides in from the left while this one leaves to the right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
