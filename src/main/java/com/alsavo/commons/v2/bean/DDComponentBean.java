/*
 * Builds a tree of component data from a JSON object and its config. Each entry of the object's
 * items array becomes a child bean holding one parsed DDContentBean, and item starts as the first
 * of them; then each config child whose id key holds an object with items, directly or deeper, is
 * parsed recursively and appended, and a detail child replaces item.
 */
package com.alsavo.commons.v2.bean;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.v2.config.DDComponentConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件数据. 接口返回 {子组件id: {items: [...]}}: 每个有条目的子组件成为一个cmpItems,
 * 其cmpItems为各条目; item为正文子组件(或本组件)的第一条.
 */
public class DDComponentBean {
    public DDContentBean item;
    public List<DDComponentBean> cmpItems = new ArrayList<DDComponentBean>();
    public DDComponentConfig config;

    public DDComponentBean(JSONObject json, DDComponentConfig config) {
        this.config = config;
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // The empty JSON object means this per-entry bean finds no items and no child keys, so
            // it ends holding just its item.
            DDComponentBean bean = new DDComponentBean(new JSONObject(), config);
            bean.item = DDJsonUtils.parseBean(items.optJSONObject(i).toString(), DDContentBean.class);
            cmpItems.add(bean);
        }
        if (!cmpItems.isEmpty())
            item = cmpItems.get(0).item;
        if (config != null && config.children != null) {
            for (DDComponentConfig child : config.children) {
                JSONObject childJson = json.optJSONObject(child.id);
                DDComponentBean bean = childJson == null ? null : new DDComponentBean(childJson, child);
                if (bean != null && !bean.cmpItems.isEmpty()) {
                    cmpItems.add(bean);
                    // Example: items a and b, list child c1 with x, detail child c2 with y give
                    // cmpItems a, b, c1, c2 and item y; with several detail children the last one
                    // wins.
                    if (child.isDetail())
                        item = bean.item;
                }
            }
        }
    }
}
