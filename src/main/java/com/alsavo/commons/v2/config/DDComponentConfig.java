/*
 * Describes a node of a component tree with id, type, children, link and view fields. The type
 * checks compare exactly, so a null or unknown type is neither list nor detail.
 */
package com.alsavo.commons.v2.config;

import java.util.List;

/**
 * 组件配置: 一个组件及其子组件(列表或正文)
 */
public class DDComponentConfig {
    public String id;
    /** "list" 或 "detail" */
    public String type;
    public List<DDComponentConfig> children;
    /** 原组件id, 与模板中组件的id对应 */
    public long ori_component_id;
    /** 条目视图类名的字符串资源名称 */
    public Object component_ui;
    public String expanding;

    public boolean isList() {
        return "list".equals(type);
    }

    public boolean isDetail() {
        return "detail".equals(type);
    }

    /**
     * 数据按条目复制视图显示
     */
    public boolean isComponentListItem() {
        // Same answer as isList, so list components are the ones shown item by item.
        return isList();
    }
}
