/*
 * Builds a detail page from a raw JSON template named by model.content_tpl and shows each
 * configured component as one row of a RecyclerView. onCreate reads and parses the template into
 * components. getContentView then wires the bottom bar, background, layout manager and adapter
 * from that parsed list. On every scroll the custom layout manager works out the absolute scroll
 * offset, which drives the action bar fade. The adapter creates one view per component through
 * NativeViewPresent.
 */
package com.alsavo.app.nativeDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.baseui.actionbar.DDBottomBar;
import com.alsavo.baseui.component.v2.ItemViewNone;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.component.DDContentConfig;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDNavBar;

import java.util.ArrayList;
import java.util.List;

public class DDRecyclerContent extends DDContainerDetailBase {
	private static final String TAG = "time";
	@InjectByName private RecyclerView outer_recycleview;
	@InjectByName private DDBottomBar bottom_bar;
	private FragmentManager manager;
	private MyLinearLayoutManager mLayoutManager;

	private List<DDContentCmpConfig> components = new ArrayList<DDContentCmpConfig>();
	private DDContentConfig contentConfig;
	private DDNavBar navBar;// 顶部和底部数据
	private DDNavBar bottomBar;
	private DDNavBar topBar;

	private MyAdapter adapter;
	private NativeViewPresent present = new NativeViewPresent();

	private long time = 0;
	private long firsttime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// time is reset after each logged step, so each "spend" log under TAG covers only the step
		// just finished.
		firsttime = System.currentTimeMillis();
		time = System.currentTimeMillis();
		manager = getChildFragmentManager();

		// The ".json" suffix is stripped because raw resources are looked up by bare name.
		// getIdentifier returns 0 when no such resource exists.
		int tplId = mContext.getResources().getIdentifier(model.content_tpl.replace(".json", ""), "raw", mContext.getPackageName());
		if (tplId == 0) {
			DDToast.showToast(mContext, "配置文件解析异常");
		} else {
			// The raw bytes pass through DDSafeUtil.dd before being turned into the JSON string
			// that parseBean reads.
			String content = new String(DDSafeUtil.dd(mContext, DDStreamUtil.readStream(this.getResources().openRawResource(tplId)).getBytes()));
			try {
				contentConfig = DDJsonUtils.parseBean(content, DDContentConfig.class);
				// components keeps its empty initial list when the template has no components or
				// fails to parse, so the adapter then shows zero rows instead of failing.
				if (contentConfig.components != null) {
					components = contentConfig.components;
				}
			} catch (Exception e) {
				e.printStackTrace();
				DDToast.showToast(mContext, "配置文件解析异常");
			}
		}
		Log.e(TAG, "onCreate: spend->" + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();

	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_ddnative_content_recycleview, null);
		// Injection must run before any use of outer_recycleview or bottom_bar, because it fills
		// those fields from the inflated view.
		Injection.init2(this, view);
		setPageBackground(view);
		initBottomBar();
		Log.e(TAG, "initBottomBar: spend->" + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();
		mLayoutManager = new MyLinearLayoutManager(getActivity());
		outer_recycleview.setLayoutManager(mLayoutManager);
		adapter = new MyAdapter();
		outer_recycleview.setAdapter(adapter);
		// Top padding equal to the action bar height shifts the first row down by that amount.
		// getScrollY starts its sum from this padding.
		outer_recycleview.setPadding(0, actionBar.getBarHeight(), 0, 0);
		outer_recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Both calls reuse the offset from getScrollY rather than dy, so the fade depends
				// on the absolute position and not on the last delta.
				translateStickyView(mLayoutManager.getScrollY());
				fadeActionBar(mLayoutManager.getScrollY());

			}
		});
		loadComponentData();
		return view;
	}

	public class MyLinearLayoutManager extends LinearLayoutManager {

		public MyLinearLayoutManager(Context context) {
			super(context);
		}

		/**
		 * The recycler is kept from onMeasure so that getScrollY can fetch views for positions
		 * that are off screen.
		 */
		private RecyclerView.Recycler mRecycler;

		@Override
		public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			this.mRecycler = recycler;
		}

		/**
		 * Sums the heights and margins of every row above the first visible one, then adds how far
		 * that row has moved up. Example: padding 100, two rows of 300 above it and a decorated
		 * top of -50 give 100+600+50=750. Each fetched row is recycled after it is measured.
		 */
		public int getScrollY() {
			int top = getPaddingTop();
			int firstVisiblePosition = findFirstVisibleItemPosition();
			if (firstVisiblePosition >= 0 && firstVisiblePosition < getItemCount())// 取当前第一个可以见的项的坐标，滚动时会变化
			{
				for (int x = 0; x < firstVisiblePosition; x++) {// 累加第一个可见项之前所有项的高度
					View target = mRecycler.getViewForPosition(x);
					if (target != null) {
						if (target.getMeasuredHeight() <= 0) measureChildWithMargins(target, 0, 0);
						RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) target.getLayoutParams();
						top += layoutParams.topMargin;
						top += getDecoratedMeasuredHeight(target);
						top += layoutParams.bottomMargin;
						mRecycler.recycleView(target);
					}
				}
				View view = findViewByPosition(firstVisiblePosition);
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
				top += layoutParams.topMargin;
				top -= getDecoratedTop(view);
			}
			return top;

		}
	}

	@Override
	protected void adapterData(boolean update) {
		adapter.notifyDataSetChanged();
	}

	private void fadeActionBar(int scrollY) {
		if (navBar != null && navBar.isGradual) {
			// The ratio is capped at 1 so that alpha never goes past getDesAlpha. A scroll of
			// twice the gradual distance gives full alpha and a ratio of 1.
			double percent = scrollY / actionBar.getDefGradualPixel();
			if (percent > 1.0) {
				percent = 1;
			}
			if (percent <= 1.0) {
				actionBar.getBackground().setAlpha((int) (actionBar.getDesAlpha() * percent));
			}
			actionBar.setRatio(percent);
		}
	}

	private void translateStickyView(int scrollY) {
	}

	@Override
	protected void initActionBar() {
		// Only the first component of type "detail_component_topbar" is used. If none is found,
		// navBar stays null and fading is skipped.
		for (DDContentCmpConfig component : components) {
			if (component.cmpType.equals("detail_component_topbar")) {
				navBar = component.navBar;
				break;
			}
		}
		if (navBar != null) {
			actionBar.setDDNavBar(navBar, null);
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	private void initBottomBar() {
		// Like the top bar, only the first "detail_component_bottombar" entry counts.
		for (DDContentCmpConfig component : components) {
			if (component.cmpType.equals("detail_component_bottombar")) {
				bottomBar = component.navBar;
				break;
			}
		}
		if (bottomBar != null) {
			bottom_bar.setNavBar(bottomBar);
		}
	}

	/** 设置页面背景色 */
	private void setPageBackground(View view) {
		if (contentConfig != null) {
			DDColor bg = contentConfig.uiBg;
			// The solid colour is applied only when the background names no drawable.
			if (bg != null)
				if (TextUtils.isEmpty(bg.drawable)) view.setBackgroundColor(bg.getColor());
		}
	}

	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		class ViewHolder extends RecyclerView.ViewHolder {
			private com.alsavo.baseui.listview.ViewHolder ddVH;

			public ViewHolder(com.alsavo.baseui.listview.ViewHolder ddVH) {
				super(ddVH.holder);
				this.ddVH = ddVH;
			}
		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parentview, int viewType) {
			// getItemViewType returns the position, so viewType here is a component index, and
			// each row gets its own view type and view.
			DDContentCmpConfig contentCmpConfig = components.get(viewType);
			com.alsavo.baseui.listview.ViewHolder ddVH = (com.alsavo.baseui.listview.ViewHolder) present.getCmpViewByConfig(mContext, module, contentCmpConfig);
			if (ddVH == null) {
				ddVH = new ItemViewNone(mContext, null, null);
			}
			ViewHolder holder = new ViewHolder(ddVH);
			return holder;
		}

		@Override
		public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
			// Marking holders non-recyclable means a row's component view is never reused for
			// another row.
			holder.setIsRecyclable(false);// 禁用缓存

			holder.ddVH.setManager(getChildFragmentManager());
			holder.ddVH.setContentCmpViewAndData(position, contentBean);
		}

		@Override
		public int getItemCount() {
			Log.i("FLJ", "getItemCount->" + (components != null ? components.size() : 0));
			// Returns 0 when components is null.
			return components != null ? components.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}
	}
}
