/*
 * Base holder for component views. It keeps the context, module and config, plus a view in holder
 * that subclasses create. Subclasses override the empty fill methods. updateData replays
 * setContentCmpViewAndData, so overriding that one method also covers refresh.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * 组件视图的基类: holder为组件的视图, 子类按数据填充它
 */
public class ViewHolder {
    /**
     * Null until a subclass assigns it, as ItemViewNone does in its constructor.
     */
    public android.view.View holder;
    /** 列表条目对应的组件id */
    public String component_id;
    public boolean islistItem;
    /** 从其他页面返回后需要刷新 */
    public boolean isNeedPageCallback;
    protected Context mContext;
    protected DDModule module;
    protected DDContentCmpConfig config;
    protected FragmentManager manager;

    public ViewHolder(Context context, DDModule module, DDContentCmpConfig config) {
        this.mContext = context;
        this.module = module;
        this.config = config;
    }

    /**
     * manager stays null until this is called.
     */
    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * 用正文数据填充组件
     */
    public void setContentCmpViewAndData(int position, DDContentBean bean) {
    }

    /**
     * 用组件数据填充列表条目
     */
    public void setData(int position, DDComponentBean bean) {
    }

    /**
     * 刷新: 重新填充正文数据
     */
    public void updateData(int position, DDContentBean bean) {
        setContentCmpViewAndData(position, bean);
    }

    public DDListConfig getListConfig() {
        // config is returned as DDListConfig, so DDContentCmpConfig must be a DDListConfig for
        // this to compile.
        return config;
    }
}
