/*
 * Base fragment for detail pages. onCreate turns the string arguments into state: template name,
 * cache flag, component config, a starting item, an id parameter and optional local content.
 * onCreateView builds the layered layout and lets subclasses supply the content view and configure
 * the action bar. loadComponentData either adapts the local content at once or requests the
 * config's list and detail children. A reply with items replaces componentBean and contentBean
 * before adapterData runs; on failure, the cached reply for the same request is tried if caching
 * is on.
 */
package com.alsavo.baseui.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页基类. 参数(见DDContainerActivity): content_tpl 模板名, component 组件配置JSON,
 * item 打开的条目JSON, id 条目id参数, cache 请求失败时用缓存, contentBean 子页面的本地条目JSON.
 * 视图: getRootView() 包住 pageLayout, 其中有遮罩层、getContentView() 的内容和标题栏.
 */
public abstract class DDContainerDetailBase extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected DDModule module;
    protected Model model = new Model();
    protected DDComponentConfig component;
    /**
     * Starts as a bean built from an empty JSON object holding the item argument. bind replaces it
     * only with a reply that has component items.
     */
    protected DDComponentBean componentBean;
    /**
     * Set only in bind, from a reply's item.
     */
    protected DDContentBean contentBean;
    /** 子页面的本地数据, key "contentBean" */
    protected Map<String, Object> extra;
    /**
     * Null when no id argument was passed; loadComponentData then sends no request.
     */
    protected Params params;
    protected DDActionBar actionBar;
    protected RelativeLayout pageLayout;
    protected DDCoverLayer mCoverLayer;

    /**
     * isCache decides whether a failed request falls back to the stored reply.
     */
    public static class Model {
        public String content_tpl = "";
        public boolean isCache;
    }

    public static class Params {
        private final Map<String, String> map = new HashMap<String, String>();

        public Map<String, String> getParams() {
            return map;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // A missing bundle is replaced by an empty one, so every lookup below gives null or false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getString("content_tpl") != null) {
            model.content_tpl = args.getString("content_tpl");
        }
        model.isCache = args.getBoolean("cache");
        // With no component argument, Gson returns null, and loadComponentData skips the request.
        component = DDJsonUtils.parseBean(args.getString("component"), DDComponentConfig.class);
        componentBean = new DDComponentBean(new JSONObject(), component);
        componentBean.item = DDJsonUtils.parseBean(args.getString("item"), DDContentBean.class);
        if (args.getString("id") != null) {
            params = new Params();
            params.getParams().put("id", args.getString("id"));
        }
        // A contentBean argument makes this a local-data page: extra is non-empty, so
        // loadComponentData adapts it without any request.
        if (args.getString("contentBean") != null) {
            extra = new HashMap<String, Object>();
            extra.put("contentBean", DDJsonUtils.parseBean(args.getString("contentBean"), DDContentBean.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = getRootView();
        // The children of pageLayout, from bottom to top, are the cover layer, the content
        // inserted at index 1, and the action bar.
        pageLayout = new RelativeLayout(mContext);
        root.addView(pageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverLayer = new DDCoverLayer(mContext);
        pageLayout.addView(mCoverLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar = new DDActionBar(mContext);
        // A generated id lets the content be placed BELOW the bar.
        actionBar.setId(View.generateViewId());
        // The bar is added before initActionBar so that setDDNavBar finds its layout params and
        // can resize it.
        pageLayout.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getBarHeight()));
        initActionBar();
        View content = getContentView(inflater);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When this is false, the content starts at the top and the bar overlaps it.
        if (isBelowActionBar()) {
            params.addRule(RelativeLayout.BELOW, actionBar.getId());
        }
        // 在遮罩层之上, 标题栏之下
        pageLayout.addView(content, 1, params);
        return root;
    }

    /**
     * Subclasses may return another root; pageLayout is added to it at full size.
     */
    protected FrameLayout getRootView() {
        return new FrameLayout(mContext);
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected abstract void initActionBar();

    protected abstract boolean isBelowActionBar();

    /**
     * 数据适配到视图
     *
     * @param isLocalData 数据来自extra而不是请求
     */
    protected abstract void adapterData(boolean isLocalData);

    protected void enabledActionBar(boolean enabled) {
        actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    protected boolean isLoaderCache() {
        return model.isCache;
    }

    /**
     * 同一请求上次缓存的返回
     */
    protected JSONObject getCache() {
        // Rebuilds the request from the current params so that its text matches the key
        // getComponents stored.
        return DDContentsRest.getCache(buildRequest(params == null ? null : params.getParams()));
    }

    protected void loadComponentData() {
        // Local content takes precedence: with a non-empty extra, no network call is made.
        if (extra != null && !extra.isEmpty()) {
            adapterData(true);
        } else if (component != null && params != null) {
            loadComponentData(component.id, params.getParams());
        }
    }

    protected void loadComponentData(String cmpId, Map<String, String> params) {
        mCoverLayer.showLoading();
        // Passing true makes DDContentsRest store a successful body under this request's text,
        // which getCache reads later.
        DDContentsRest.getComponents(buildRequest(params), true, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // Replies that arrive after the activity is gone or finishing are dropped.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // A reply without component items is treated like a network failure, so it can
                // still fall back to the cache.
                if (!bind(t)) {
                    onError(new NetCode(-1, "数据加载失败"));
                }
            }

            @Override
            public void onError(NetCode code) {
                // Skips the toast and views if the fragment was detached while the request ran.
                if (isAdded()) {
                    DDToast.showToast(mActivity, code.msg);
                    // With caching off, the cache is never read. With caching on, the failure view
                    // appears only if the stored reply is missing or has no items.
                    if (!isLoaderCache() || !bind(getCache())) {
                        mCoverLayer.showFailure();
                    }
                }
            }
        });
    }

    /**
     * 有条目的返回成为componentBean(正文条目成为contentBean)并适配
     */
    private boolean bind(JSONObject t) {
        // A null input or a reply without items returns false without touching any state, so the
        // previous data stays in place.
        DDComponentBean bean = t == null ? null : new DDComponentBean(t, component);
        if (bean == null || bean.cmpItems.isEmpty()) {
            return false;
        }
        componentBean = bean;
        // contentBean keeps its earlier value when the reply has no item.
        if (bean.item != null) {
            contentBean = bean.item;
        }
        adapterData(false);
        return true;
    }

    /**
     * 每个列表或正文子组件一项; 正文项带条件 id = params的id
     */
    private JSONArray buildRequest(Map<String, String> params) {
        // For children [list L, detail D with expanding "x", other O] and id "7", the result is
        // [{"id":"L"}, {"id":"D","expanding":"x","conditions":[id = "7"]}]; O is skipped.
        JSONArray array = new JSONArray();
        // With no children, an empty array is returned and still sent.
        if (component.children == null) {
            return array;
        }
        for (DDComponentConfig c : component.children) {
            if (!c.isList() && !c.isDetail()) {
                continue;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", c.id);
                if (!TextUtils.isEmpty(c.expanding)) {
                    obj.put("expanding", c.expanding);
                }
                if (c.isDetail()) {
                    JSONArray conditions = new JSONArray();
                    // Empty or null params compare against ""; a map without an "id" key gives
                    // null.
                    conditions.put(new DDConditionBean("=", "id", (params == null || params.isEmpty()) ? "" : params.get("id")).toJson());
                    obj.put("conditions", conditions);
                }
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
