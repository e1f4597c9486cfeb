/*
 * Builds a native detail page from a JSON template held as a raw resource named by
 * model.content_tpl, then fills it with data fetched for the page's child components. onCreate
 * parses the template into contentConfig and the components list. getContentView inflates the
 * layout, injects the named views, sets up the bottom bar, adds one view per template component to
 * li_true, and only then calls loadComponentData. The request's response is wrapped in
 * componentBean, and adapterData binds it to each child through the ViewHolder stored as the
 * child's tag. Scroll changes fade the action bar when the top bar config asks for a gradual
 * effect.
 */
package com.alsavo.app.nativeDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.baseui.actionbar.DDBottomBar;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDStatisticsUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDBounceScrollView;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.component.DDContentConfig;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 详情框架
 * **/

public class DDStandardContent extends DDContainerDetailBase implements DDBounceScrollView.Callbacks {

    /**
     * Holds one child view per template component, in template order; each child's tag is its
     * ViewHolder, which adapterData and onActivityResult read back.
     */
    @InjectByName
    private LinearLayout li_true;
    @InjectByName
    private DDBounceScrollView scrollview;
    /**
     * Nav bar config taken from the detail_component_topbar entry in initActionBar; while it is
     * null, fadeActionBar does nothing and isBelowActionBar returns false.
     */
    private DDNavBar topBar;
    @InjectByName
    private DDBottomBar bottom_bar;
    /**
     * Nav bar config from the detail_component_bottombar entry, found by initBottomBar.
     */
    private DDNavBar bottomBar;
    private DDContentConfig contentConfig;
    private ImageView bgImageView;
    /**
     * Starts as an empty list, so initBottomBar and initActionBar still have a list to loop over
     * when the template is missing or fails to parse.
     */
    private List<DDContentCmpConfig> components = new ArrayList<>();
    private NativeViewPresent present = new NativeViewPresent();
    private static final String TAG = "time";
    /**
     * time marks the end of the last timed step for the per-step elapsed logs, and firsttime marks
     * the start of onCreate for the total logged at the end of adapterData.
     */
    private long time = 0;
    private long firsttime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (componentBean != null) {
            contentBean = componentBean.item;
        }
        firsttime = System.currentTimeMillis();
        time = System.currentTimeMillis();
        // The template name carries a ".json" suffix that is stripped to look up the raw resource
        // by name, e.g. "detail_a.json" becomes "detail_a"; getIdentifier returns 0 when no such
        // resource exists.
        String resourceid = model.content_tpl;
        int id = mContext.getResources().getIdentifier(resourceid.replace(".json", ""), "raw", mContext.getPackageName());
        if (id == 0) {
            DDToast.showToast(mContext, "配置文件解析异常");
        } else {
            // The raw stream is read into a string, its bytes pass through DDSafeUtil.dd, and the
            // result is turned back into a string with the default charset before JSON parsing.
            String json = new String(DDSafeUtil.dd(mContext, DDStreamUtil.readStream(getResources().openRawResource(id)).getBytes()));
            try {
                contentConfig = DDJsonUtils.parseBean(json, DDContentConfig.class);
                // A template without components keeps the empty default list rather than null.
                if (contentConfig.components != null) {
                    components = contentConfig.components;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DDToast.showToast(mContext, "配置文件解析异常");
            }
        }
        Log.e(TAG, "onCreate: " + "spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.ddnative_content_standard, null);
        // Fills the @InjectByName fields from root by name; it must run before initBottomBar and
        // the scrollview block, which use those fields.
        Injection.init2(this, root);
        initBottomBar();
        Log.e(TAG, "initBottomBar: " + "spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        if (scrollview != null) {
            scrollview.setCallbacks(this);
            // Each global layout re-applies the current scroll position, so the action bar alpha
            // matches the content even when layout changes without a scroll event.
            scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onScrollChanged(scrollview.getScrollY());
                }
            });
            scrollview.smoothScrollTo(0, 20);
        }
        // Children are added in template order, so a child's index in li_true matches its
        // component's index in components.
        if (components != null && components.size() > 0) {
            for (int i = 0; i < components.size(); i++) {
                DDContentCmpConfig config = components.get(i);
                Log.i(TAG, "create child----");
                addActualViewsWithPreLoad(config, contentBean);
                Log.e(TAG, "addChildViews: " + "spend->" + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }
        }
        // The request must follow view creation, because adapterData walks li_true's children and
        // returns at once when there are none.
        loadComponentData();//子组件都创建后,请求数据
        return root;
    }

    /**
     * True when config.id equals the string form of some child's ori_component_id, e.g. id "12"
     * matches a child with ori_component_id 12; a null config, an empty id or no children gives
     * false.
     */
    private boolean isListItem(DDContentCmpConfig config) {
        boolean isChild = false;
        if (config != null && !TextUtils.isEmpty(config.id) && component != null && component.children != null) {
            for (DDComponentConfig bean : component.children) {
                if (String.valueOf(bean.ori_component_id).equals(config.id)) {
                    isChild = true;
                    break;
                }
            }
        }
        return isChild;
    }

    /***
     * 预加载,创建所有的视图以及相关标签
     * ***/
    private void addActualViewsWithPreLoad(DDContentCmpConfig config, DDContentBean contentBean) {
        // List items are built by getListItemByConfig and keep component_id so adapterData can
        // find their data; every other component is built by getCmpViewByConfig.
        Log.e(TAG, "create child" + "spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        ViewHolder vh = null;
        if (isListItem(config)) {
            config.isNeedDivider = true;//children的item都要求下边带分割线
            vh = (ViewHolder) present.getListItemByConfig(mContext, module, config, component);
            if (vh != null) {
                vh.component_id = config.id;
                vh.islistItem = true;
            }
        } else {
            vh = (ViewHolder) present.getCmpViewByConfig(mContext, module, config);
            if (vh != null) {
                vh.islistItem = false;
            }
        }
        if (vh != null) {
            // Comment and praise components are not bound to contentBean here; every other
            // component shows the page's current contentBean before the request returns.
            if (contentBean != null && config != null && !TextUtils.isEmpty(config.cmpType)) {
                if (!config.cmpType.equals("detail_component_comment") && !config.cmpType.equals("detail_component_praise")) {
                    vh.setContentCmpViewAndData(0, contentBean);
                }
            }
            if (config != null && !TextUtils.isEmpty(config.cmpType) && config.cmpType.equals("detail_component_comment")) {
                // Only comment holders get this flag, which onActivityResult checks before
                // refreshing.
                vh.isNeedPageCallback = true;//从其他界面返回后需要重新更新数据
            }
            View child = vh.holder;
            if (child != null) {
                child.setTag(vh);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only standalone components get the template margins, scaled by
                // DDScreenUtils.to320; list items span the full width with no margins.
                if (!vh.islistItem) {
                    param.topMargin = DDScreenUtils.to320(config.marginTop);
                    param.bottomMargin = DDScreenUtils.to320(config.marginBottom);
                    param.leftMargin = DDScreenUtils.to320(config.marginLeft);
                    param.rightMargin = DDScreenUtils.to320(config.marginRight);
                }
                li_true.addView(child, param);
            }
        }
    }

    /**
     * Picks the detail child's data as contentBean, hands it to both bars, then binds every child
     * of li_true, copying list item views when one list has several items.
     */
    @Override
    protected void adapterData(boolean isLocalData) {
        if (li_true.getChildCount() == 0) {
            return;
        }
        String component_detail_id = "";
        if (component != null && component.children != null && component.children.size() > 0) {
            for (DDComponentConfig config : component.children) {
                if (config.isDetail()) {
                    component_detail_id = config.id;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(component_detail_id)) {
            Log.e(TAG, "--------------正文组件详情id匹配失败--------------");
        }
        // When no cmpItem matches, contentBean keeps its previous value; when several match, the
        // last one wins because the loop does not break.
        for (DDComponentBean bean : componentBean.cmpItems) {
            if (bean.config != null && bean.config.id.equals(component_detail_id)) {
                contentBean = bean.item;
            }
        }
        if (actionBar != null) {
            actionBar.setDDContentBean(contentBean);
        }
        if (bottom_bar != null) {
            bottom_bar.setDDContentBean(contentBean);
        }

        // A list item child looks up its own DDComponentBean by component_id; a child with no
        // match is hidden.
        for (int i = 0; i < li_true.getChildCount(); i++) {
            View child = li_true.getChildAt(i);
            ViewHolder vh = (ViewHolder) child.getTag();
            if (vh != null) {
                if (vh.islistItem) {
                    DDComponentBean componentBeans = getComponentDataFromCmpListById(componentBean, vh.component_id);
                    if (componentBeans != null) {
                        if (componentBeans.config != null && componentBeans.config.isComponentListItem()) {
                            if (componentBeans.cmpItems != null && componentBeans.cmpItems.size() > 0) {
                                // With several items, the first goes into the existing holder
                                // after it is wrapped in a custom_item_linearparent container, and
                                // each later item gets a new holder appended to that container.
                                // With 3 items the container ends up holding 3 rows.
                                if (componentBeans.cmpItems.size() > 1) {//item复制
                                    for (int j = 0; j < componentBeans.cmpItems.size(); j++) {
                                        if (j == 0) {
                                            listItemBuilder(vh.holder);
                                            vh.holder.setVisibility(View.VISIBLE);
                                            vh.setData(j, componentBeans.cmpItems.get(j));
                                        } else {
                                            LinearLayout lastFather = getLastItemParent(vh.holder);
                                            // vh now points at the new holder, so the next pass's
                                            // getLastItemParent finds this row's parent, which is
                                            // the wrapper container.
                                            vh = (ViewHolder) present.getListItemByConfig(mContext, module, vh.getListConfig(), component);
                                            if (lastFather != null && vh != null) {
                                                vh.holder.setVisibility(View.VISIBLE);
                                                lastFather.addView(vh.holder);
                                                vh.setData(j, componentBeans.cmpItems.get(j));
                                            }
                                        }
                                    }
                                } else {
                                    vh.holder.setVisibility(View.VISIBLE);
                                    vh.setData(i, componentBeans.cmpItems.get(0));
                                }
                            } else {
                                vh.holder.setVisibility(View.GONE);
                            }
                        } else {
                            // A component that is not a list item gets the whole bean bound in one
                            // call, provided it has any items.
                            if (componentBeans.cmpItems.size() > 0) {
                                vh.holder.setVisibility(View.VISIBLE);
                                vh.setData(i, componentBeans);
                            } else {
                                vh.holder.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        vh.holder.setVisibility(View.GONE);
                    }
                } else {
                    // Standalone components are rebound with contentBean, which may have changed
                    // above.
                    vh.setContentCmpViewAndData(i, contentBean);
                }
            }
        }
        Log.e(TAG, "setAllData: " + "spend->" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        Log.e(TAG, "total: " + "spend->" + (System.currentTimeMillis() - firsttime) + "!!!");
    }

    /**
     * Scans the loaded componentBean.cmpItems for the first bean whose non-zero ori_component_id,
     * as a string, equals component_id; an empty id or no match returns null.
     */
    private DDComponentBean getComponentDataFromCmpListById(DDComponentBean mDDComponentBean, String component_id) {
        if (!TextUtils.isEmpty(component_id)) {
            for (DDComponentBean bean : componentBean.cmpItems) {
                if (bean.config != null && bean.config.ori_component_id != 0) {
                    if (String.valueOf(bean.config.ori_component_id).equals(component_id)) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollChanged(int scrollY) {
        fadeActionBar(scrollY);
    }

    private void fadeActionBar(int scrollY) {
        if (topBar != null && topBar.isGradual) {
            // The ratio is clamped to 0..1 and scales the target alpha, e.g. a target alpha of 255
            // at ratio 0.5 gives 127 after the int cast; the same ratio goes to setRatio.
            double ratio = scrollY / actionBar.getDefGradualPixel();
            if (ratio > 1) {
                ratio = 1;
            }
            if (ratio < 0) {
                ratio = 0;
            }
            Log.e("QKV", "fadeActionBar: " + ratio);
            if (ratio <= 1) {
                actionBar.getBackground().setAlpha((int) (actionBar.getDesAlpha() * ratio));
            }
            actionBar.setRatio(ratio);
        }
    }

    @Override
    protected FrameLayout getRootView() {
        // The full-size ImageView is the first child of the root, so it sits beneath everything
        // added later; initActionBar draws a non-repeating page background into it.
        bgImageView = new ImageView(mContext);
        bgImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout layout = new FrameLayout(mContext);
        layout.addView(bgImageView);
        return layout;
    }

    @Override
    protected void initActionBar() {
        // With no drawable the page gets the template's solid color; the drawable cases are
        // handled below.
        if (contentConfig != null) {
            DDColor uiBg = contentConfig.uiBg;
            if (uiBg != null) {
                if (TextUtils.isEmpty(uiBg.drawable)) {
                    pageLayout.setBackgroundColor(uiBg.getColor());
                } else {
                    //背景图片重复排列
                    if (uiBg.isRepeat) {
                        // A repeating image is set as the background of pageLayout. A single image
                        // is drawn center-cropped by the full-size ImageView added in getRootView.
                        pageLayout.setBackground(uiBg.getDrawable(mContext));
                    } else {
                        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bgImageView.setImageDrawable(uiBg.getDrawable(mContext));
                    }
                }
            }
        }
        // When extra is set, the action bar is disabled and topBar stays null, so fadeActionBar
        // and isBelowActionBar both stay inactive for this page.
        if (extra != null) {
            enabledActionBar(false);
        } else {
            if (components != null) {
                for (DDContentCmpConfig bean : components) {
                    if (!TextUtils.isEmpty(bean.cmpType) && bean.cmpType.equals("detail_component_topbar")) {
                        topBar = bean.navBar;
                        break;
                    }
                }
            }
            // Without a topbar entry in the template, the action bar is disabled.
            if (topBar != null) {
                actionBar.setDDNavBar(topBar, null);
            } else {
                enabledActionBar(false);
            }
            Log.e(TAG, "initActionBar: " + "spend->" + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
        }
    }

    /**
     * The first bottombar entry configures bottom_bar, and the scroll view gets bottom padding
     * equal to the bar's height scaled by to320.
     */
    private void initBottomBar() {
        for (DDContentCmpConfig bean : components) {
            if (!TextUtils.isEmpty(bean.cmpType) && bean.cmpType.equals("detail_component_bottombar")) {
                bottomBar = bean.navBar;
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
        // topBar is only set from components, which only come from a parsed contentConfig, so
        // contentConfig is non-null whenever this reads isTop.
        return topBar != null && !contentConfig.isTop;
    }

    /**
     * On RESULT_OK, only holders flagged with isNeedPageCallback refresh, each with contentBean
     * and its child index.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < li_true.getChildCount(); i++) {
            View child = li_true.getChildAt(i);
            ViewHolder vh = (ViewHolder) child.getTag();
            if (vh != null) {
                if (vh.isNeedPageCallback && resultCode == Activity.RESULT_OK) {
                    vh.updateData(i, contentBean);
                }
            }
        }
    }

    /**
     * A non-empty extra is bound directly with adapterData(true) and no request is made; otherwise
     * a request runs only when both component and params exist.
     */
    @Override
    protected void loadComponentData() {
        if (extra != null && !extra.isEmpty()) {
            adapterData(true);
        } else {
            if (component != null && params != null) {
                loadComponentData(component.id, params.getParams());
            }
        }
    }

    /***
     * 正文,相关列表请求数据，并调用adapterData()适配到视图
     * ***/
    protected void loadComponentData(String cmpId, Map<String, String> params) {
        if (mCoverLayer != null) {
            mCoverLayer.showLoading();
        }
        // Each list child adds an object with its id and an optional expanding value, and each
        // detail child also adds a conditions array holding one DDConditionBean built from "=",
        // "id" and the id value from params, or "" when params is null or empty. Children that are
        // neither kind are skipped.
        JSONArray array = new JSONArray();
        if (component.children != null && component.children.size() > 0) {
            for (int i = 0; i < component.children.size(); i++) {
                DDComponentConfig c = component.children.get(i);
                if (c.isList()) {
                    JSONObject listObj = new JSONObject();
                    try {
                        listObj.put("id", c.id);
                        if (!TextUtils.isEmpty(c.expanding)) {
                            listObj.put("expanding", c.expanding);
                        }
                        array.put(listObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (c.isDetail()) {
                    JSONObject detailObj = new JSONObject();
                    try {
                        detailObj.put("id", c.id);
                        if (!TextUtils.isEmpty(c.expanding)) {
                            detailObj.put("expanding", c.expanding);
                        }
                        JSONArray conditionParams = new JSONArray();
                        DDConditionBean conditionBean = new DDConditionBean("=", "id", (params == null || params.isEmpty()) ? "" : params.get("id"));
                        conditionParams.put(conditionBean.toJson());
                        detailObj.put("conditions", conditionParams);
                        array.put(detailObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        DDContentsRest.getComponents(array, true, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // A response that arrives after the activity is gone or finishing is dropped.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (t != null) {//组件预加载所有的数据存储到componentBean
                    // The whole componentBean is replaced; only a response with at least one
                    // cmpItem starts the detail.open statistics and binds the views, and anything
                    // else goes to onError with code -1.
                    componentBean = new DDComponentBean(t, component);
                    if (componentBean != null && componentBean.cmpItems != null && componentBean.cmpItems.size() > 0) {
                        DDStatisticsUtils.begin(mContext, "detail.open", contentBean.id);
                        adapterData(false);
                        return;
                    }
                }
                onError(new NetCode(-1, "数据加载失败"));
            }

            @Override
            public void onError(NetCode code) {
                // Runs only while the fragment is attached. Without a cache the cover shows
                // failure; with a cache the cached JSON is rebuilt and bound, and a missing cache
                // also shows failure.
                if (isAdded()) {
                    DDToast.showToast(mActivity, code.msg);
                    if (!isLoaderCache()) {
                        if (mCoverLayer != null) {
                            mCoverLayer.showFailure();
                        }
                    } else {
                        JSONObject t = getCache();
                        if (t != null) {
                            componentBean = new DDComponentBean(t, component);
                            if (componentBean != null && componentBean.cmpItems != null && componentBean.cmpItems.size() > 0) {
                                adapterData(false);
                            }
                        } else {
                            if (mCoverLayer != null) {
                                mCoverLayer.showFailure();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取最后的那个item的父容器
     */
    private LinearLayout getLastItemParent(View item) {
        // Returns the wrapper container around a list item, creating it through listItemBuilder
        // when the item's parent is not yet one.
        LinearLayout parent = (LinearLayout) item.getParent();
        if (parent.getId() != R.id.custom_item_linearparent) {
            parent = listItemBuilder(item);
        }
        return parent;
    }

    /**
     * 给list的item 增加头父容器,用于item的复制使用
     */
    private LinearLayout listItemBuilder(View listitem) {
        // Records the item's index and layout params in its parent, moves the item into a new
        // vertical LinearLayout with id custom_item_linearparent, and inserts that wrapper at the
        // same index with the old params, so position and margins carry over. Without a parent,
        // the detached wrapper is returned.
        ViewGroup.LayoutParams params = listitem.getLayoutParams();
        ViewGroup parent = (ViewGroup) listitem.getParent();
        LinearLayout lat = new LinearLayout(mContext);
        lat.setId(R.id.custom_item_linearparent);
        lat.setOrientation(LinearLayout.VERTICAL);
        int index = 0;
        if (parent != null && parent.getId() == R.id.custom_item_linearparent) {
            Log.i(TAG, "listItemBuilder: item已经添加了父view");
            parent.addView(listitem);
            return (LinearLayout) parent;
        } else {
            if (parent != null) {
                index = parent.indexOfChild(listitem);
                parent.removeView(listitem);
            }
            lat.addView(listitem, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (parent != null) {
                parent.addView(lat, index, params);
            }
        }
        return lat;
    }

}
