/*
 * Builds a native detail page from a raw JSON template: onCreate finds and parses the config into
 * component entries, getContentView inflates the layout and turns each entry into a view through
 * NativeViewPresent, and adapterData later hands the content bean to the built views. Sticky
 * entries go into li_cover while a placeholder with the same margins in li_true takes on their
 * measured height; other entries go straight into li_true. Scroll callbacks move the li_cover
 * views against their placeholders and fade the action bar. topBar is set only in initActionBar
 * but read in getContentView, fadeActionBar and isBelowActionBar, so those see it only after
 * initActionBar has run.
 */
package com.alsavo.app.nativeDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.baseui.actionbar.DDBottomBar;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDBounceScrollView;
import com.alsavo.baseui.widget.MaterialRippleLayout;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.component.DDContentConfig;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准 沉浸式
 */
public class DDStandardFitTopContent extends DDContainerDetailBase implements INativeView, DDBounceScrollView.Callbacks {

    /**
     * Child fragment manager taken in onCreate and handed to every view holder in adapterData.
     */
    private FragmentManager manager;

    /**
     * li_cover holds the sticky component views; li_true holds the normal views plus one
     * placeholder per sticky view.
     */
    @InjectByName
    private LinearLayout li_cover, li_true;
    @InjectByName
    private DDBottomBar bottom_bar;
    @InjectByName
    private DDBounceScrollView scrollview;

    /**
     * Replaced by the parsed config's list in onCreate; if parsing fails it stays empty, so every
     * later loop over it simply does nothing.
     */
    private List<DDContentCmpConfig> components = new ArrayList<DDContentCmpConfig>();
    private DDNavBar topBar;
    private DDNavBar bottomBar;
    private NativeViewPresent present = new NativeViewPresent();
    private DDContentConfig contentConfig;
    /**
     * Keys run 0, 1, 2… in the order sticky views enter li_cover, so key i pairs with cover child
     * i.
     */
    private SparseArray<View> placeHolders = new SparseArray<View>();
    private static final String TAG = "time";
    /**
     * time is reset after each timing log, so each log shows the milliseconds since the previous
     * one; firsttime stays at the start of onCreate for the total.
     */
    private long time = 0;
    private long firsttime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firsttime = System.currentTimeMillis();
        time = System.currentTimeMillis();
        // A non-null extra marks the embedded case, which also picks the child layout in
        // getContentView and disables the action bar in initActionBar.
        if (extra != null) {
            contentBean = (DDContentBean) extra.get("contentBean");
        }
        manager = this.getChildFragmentManager();
        // The template name minus ".json" is looked up as a raw resource, e.g. "detail_a.json"
        // becomes raw "detail_a"; an id of 0 means no such resource exists.
        int id = mContext.getResources().getIdentifier(model.content_tpl.replace(".json", ""), "raw", mContext.getPackageName());
        if (id == 0) {
            DDToast.showToast(mContext, "配置文件解析异常");
        } else {
            // The resource is read as text, its bytes are passed through DDSafeUtil, and the
            // result is parsed as JSON.
            String json = new String(DDSafeUtil.dd(mContext, DDStreamUtil.readStream(getResources().openRawResource(id)).getBytes()));
            try {
                contentConfig = DDJsonUtils.parseBean(json, DDContentConfig.class);
                // A parse failure shows the same toast and leaves components empty, so the page
                // builds with no components; a config without components keeps the empty list.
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
        View root;
        if (extra != null) {
            root = inflater.inflate(R.layout.fragment_ddchildnative_content, null);
        } else {
            root = inflater.inflate(R.layout.ddnative_content_standard_fittop, null);
        }
        // Must run before the annotated fields li_cover, li_true, bottom_bar and scrollview are
        // used below.
        Injection.init2(this, root);
        if (contentConfig != null) {
            DDColor uiBg = contentConfig.uiBg;
            // The plain color is applied only when uiBg has no drawable set.
            if (uiBg != null && TextUtils.isEmpty(uiBg.drawable)) {
                root.setBackgroundColor(uiBg.getColor());
            }
        }
        // With isTop the content runs under the top bar, so the sticky views are pushed down by
        // the bar height; isBelowActionBar returns false in this case.
        if (topBar != null && contentConfig.isTop) {
            li_cover.setPadding(0, actionBar.getBarHeight(), 0, 0);
        }
        //不显示标题条,撑满屏
        if (topBar == null) {
            // Without a top bar the normal content starts below the status bar, offset by its
            // height.
            li_true.setPadding(0, DDScreenUtils.getStatusBarHeight(mContext), 0, 0);
        }

        initBottomBar();//底部bar
        Log.e(TAG, "initBottomBar: spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        if (scrollview != null) {
            scrollview.setCallbacks(this);
            // Re-runs the sticky positioning and bar fade after every layout pass, so changes in
            // component height take effect without a scroll.
            scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onScrollChanged(scrollview.getScrollY());
                }
            });
            scrollview.smoothScrollTo(0, 20);
        }
        // Views are built before loadComponentData, because adapterData binds only holders already
        // attached to li_cover and li_true.
        addChildViews(components);
        Log.e(TAG, "addChildViews: spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        loadComponentData();//加载数据
        return root;
    }

    @Override
    public void addChildViews(List<DDContentCmpConfig> components) {

        Log.e("config", components.size() + "");
        // Each entry goes to one container according to isStickyTop, and config order is kept
        // within each container.
        for (final DDContentCmpConfig config : components) {
            if (config.isStickyTop) {//如果是浮动条件,添加浮动View
                addFloatViews(config);
            } else {
                addActualViews(config);
            }
        }
    }

    /**
     * 添加浮动区域的View
     */
    private void addFloatViews(final DDContentCmpConfig config) {
        // Null when the type has no mapped class or construction fails; the cast expects every
        // mapped class to be a ViewHolder.
        ViewHolder vh = (ViewHolder) present.getCmpViewByConfig(mContext, module, config);
        // A holder without a view adds neither a cover view nor a placeholder, so the pairs stay
        // lined up.
        if (vh != null && vh.holder != null) {
            if (config != null && config.cmpType.equals("detail_component_comment")) {
                //评论组件需要页面回调
                vh.isNeedPageCallback = true;
            }
            final View child = vh.holder;
            if (child != null) {
                // The tag lets adapterData and onActivityResult get the holder back from the view.
                child.setTag(vh);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.topMargin = DDScreenUtils.to320(config.marginTop);
                param.bottomMargin = DDScreenUtils.to320(config.marginBottom);
                param.leftMargin = DDScreenUtils.to320(config.marginLeft);
                param.rightMargin = DDScreenUtils.to320(config.marginRight);
                // A holder wrapped in a MaterialRippleLayout is added through its wrapper so the
                // ripple stays; the loops that read tags unwrap it with getChildAt(0).
                ViewGroup parent = (ViewGroup) child.getParent();// 如果存在MaterialView 的布局
                if (parent != null && parent instanceof MaterialRippleLayout) {
                    li_cover.addView(parent, param);
                } else {
                    li_cover.addView(child, param);
                }

            }
            //这儿添加占位!
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            // The placeholder starts at height 0 with the same margins as its sticky view, so once
            // sized it reserves the space that view would take in li_true.
            param2.topMargin = DDScreenUtils.to320(config.marginTop);
            param2.bottomMargin = DDScreenUtils.to320(config.marginBottom);
            param2.leftMargin = DDScreenUtils.to320(config.marginLeft);
            param2.rightMargin = DDScreenUtils.to320(config.marginRight);
            final View placeholder = createPlaceHolder();
            // Putting at key size() appends keys 0, 1, 2… without gaps.
            placeHolders.put(placeHolders.size(), placeholder);
            li_true.addView(placeholder, param2);
            // This index matches the placeholder key, because every sticky component that gets
            // here added a child to li_cover.
            final int index = li_cover.getChildCount() - 1;
            child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = child.getHeight();
                    // A pass that runs before the child is measured is skipped, so the placeholder
                    // keeps its last height.
                    if (height != 0) {
                        // relief is normally this same placeholder; its params get the new height
                        // and are set back so the layout updates.
                        View relief = retrieveView(index);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relief.getLayoutParams();
                        param.height = height;
                        placeholder.setLayoutParams(param);
                    }
                }
            });
        }


    }

    /**
     * 添加实体区域的View
     */
    private void addActualViews(final DDContentCmpConfig config) {
        // Unlike addFloatViews, no placeholder is made, and a holder whose view is null adds
        // nothing.
        ViewHolder vh = (ViewHolder) present.getCmpViewByConfig(mContext, module, config);
        if (vh != null) {
            if (config != null && config.cmpType.equals("detail_component_comment")) {
                vh.isNeedPageCallback = true;
            }
            View child = vh.holder;
            if (child != null) {
                child.setTag(vh);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.topMargin = DDScreenUtils.to320(config.marginTop);
                param.bottomMargin = DDScreenUtils.to320(config.marginBottom);
                param.leftMargin = DDScreenUtils.to320(config.marginLeft);
                param.rightMargin = DDScreenUtils.to320(config.marginRight);
                ViewGroup parent = (ViewGroup) child.getParent();
                if (parent != null && parent instanceof MaterialRippleLayout) {
                    li_true.addView(parent, param);
                } else {
                    li_true.addView(child, param);
                }
            }
        }
    }

    /**
     * 创建布局占位View
     */
    private View createPlaceHolder() {
        // A bare View with no content; its size comes only from the layout params set in
        // addFloatViews.
        View placeHolder = new View(getActivity());
        return placeHolder;
    }

    /**
     * Does nothing here, like addChildAt and removeChildAt below; views are added only through
     * addChildViews in getContentView.
     */
    @Override
    public void removeAllViews() {

    }

    @Override
    public void addChildAt(int position) {
    }

    @Override
    public void removeChildAt(int position) {
    }

    @Override
    protected void adapterData(boolean isLocalData) {
        if (actionBar != null) {
            actionBar.setDDContentBean(contentBean);
        }
        if (bottom_bar != null) {
            bottom_bar.setDDContentBean(contentBean);
        }
        // Nothing is bound when both containers are empty.
        if (li_true.getChildCount() != 0 || li_cover.getChildCount() != 0) {
            // i counts positions within li_cover only, so sticky holders get 0, 1, 2… whatever the
            // normal views are.
            for (int i = 0; i < li_cover.getChildCount(); i++) {
                View child = li_cover.getChildAt(i);
                if (child instanceof MaterialRippleLayout) {
                    child = ((MaterialRippleLayout) child).getChildAt(0);
                }
                ViewHolder vh = (ViewHolder) child.getTag();
                if (vh != null) {
                    vh.setManager(manager);
                    vh.setContentCmpViewAndData(i, contentBean);
                }
            }
            // i counts every li_true child, placeholders included, which are skipped for their
            // null tag; e.g. configs normal, sticky, normal give li_true the children normal,
            // placeholder, normal, so the normal holders get 0 and 2.
            for (int i = 0; i < li_true.getChildCount(); i++) {
                View child = li_true.getChildAt(i);
                if (child instanceof MaterialRippleLayout) {
                    child = ((MaterialRippleLayout) child).getChildAt(0);
                }
                ViewHolder vh = (ViewHolder) child.getTag();
                if (vh != null) {
                    vh.setManager(manager);
                    vh.setContentCmpViewAndData(i, contentBean);
                }
            }
            Log.e(TAG, "setAllData: spend->" + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
            // Elapsed time since the start of onCreate.
            Log.e(TAG, "total: spend->" + (System.currentTimeMillis() - firsttime) + "!!!");
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // 处理 浮动条 交互
        translateStickyView(scrollY);
        // 处理 透明条 的交互
        fadeActionBar(scrollY);
    }

    /**
     * 渐变actionBar
     */
    private void fadeActionBar(int scrollY) {
        if (topBar != null && topBar.isGradual) {
            // The ratio is clamped to 0..1 before it scales the alpha, e.g. scrollY 400 with a
            // gradual pixel of 200 gives 2, clamped to 1 for the full getDesAlpha, and scrollY 0
            // gives alpha 0.
            double ratio = scrollY / actionBar.getDefGradualPixel();
            if (ratio > 1) {
                ratio = 1d;
            }
            if (ratio < 0) {
                ratio = 0;
            }
            if (ratio <= 1) {
                actionBar.getBackground().setAlpha((int) (actionBar.getDesAlpha() * ratio));
            }
            // The bar also receives the clamped ratio.
            actionBar.setRatio(ratio);
        }

    }

    /**
     * 浮动条动效
     */
    private void translateStickyView(int scrollY) {
        if (li_cover.getChildCount() != 0) {
            for (int i = 0; i < li_cover.getChildCount(); i++) {
                View child = li_cover.getChildAt(i);
                View relief = retrieveView(i);
                if (child != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    // Each sticky view moves to the larger of its placeholder's top (less
                    // li_cover's top padding and its own top margin) and scrollY less its top
                    // margin; e.g. placeholder top 500, padding 0, margin 10: at scrollY 200 it
                    // sits at 490, at scrollY 600 at 590, so it follows scrollY once the page
                    // passes the placeholder.
                    child.setTranslationY(Math.max(
                            relief.getTop() - li_cover.getPaddingTop() - (params != null ? params.topMargin : 0),
                            scrollY - (params != null ? params.topMargin : 0)));
                }
            }
        }
    }

    /**
     * 找位置For translate,越界时返回新建的空View
     */
    private View retrieveView(int index) {
        // An index with no placeholder gets a new unattached View whose top is 0, so callers never
        // receive null.
        return placeHolders.size() == 0 || index >= placeHolders.size() ? new View(getActivity()) : placeHolders.get(index);
    }

    @Override
    protected void initActionBar() {
        if (extra == null) {
            // The first topbar component sets topBar; with none, or when extra is present, the
            // action bar is disabled and topBar stays null.
            for (DDContentCmpConfig config : components) {
                if (config.cmpType.equals("detail_component_topbar")) {
                    topBar = config.navBar;
                    break;
                }
            }
            if (topBar != null) {
                actionBar.setDDNavBar(topBar, null);
            } else {
                enabledActionBar(false);
            }
        } else {
            enabledActionBar(false);
        }
    }

    private void initBottomBar() {
        // The first bottombar component wins; the scroll view then gets bottom padding equal to
        // the bar height passed through to320.
        for (DDContentCmpConfig config : components) {
            if (config.cmpType.equals("detail_component_bottombar")) {
                bottomBar = config.navBar;
                break;
            }
        }
        if (bottomBar != null) {
            bottom_bar.setNavBar(bottomBar);
            scrollview.setPadding(0, 0, 0, DDScreenUtils.to320(bottomBar.height));
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        // Matches getContentView: with isTop the content runs under the bar, otherwise it sits
        // below it.
        return topBar != null && !contentConfig.isTop;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both containers are walked with per-container indices, the same indices adapterData used
        // when binding.
        for (LinearLayout container : new LinearLayout[]{li_cover, li_true}) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof MaterialRippleLayout) {
                    child = ((MaterialRippleLayout) child).getChildAt(0);
                }
                ViewHolder vh = (ViewHolder) child.getTag();
                // Only components flagged for page callbacks, which are the comment components,
                // refresh, floating or not, and only after an OK result.
                if (vh != null && vh.isNeedPageCallback && resultCode == Activity.RESULT_OK) {
                    vh.updateData(i, contentBean);
                }
            }
        }
    }

}
