/*
 * Configuration of one detail-page component, adding type, bar settings, sticky and divider flags
 * and four margins to the inherited list fields.
 */
package com.alsavo.commons.component;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDNavBar;

/**
 * 详情页中一个组件的配置
 */
public class DDContentCmpConfig extends DDListConfig {
    /** 组件类型, 也是类名字符串资源的名称 */
    public String cmpType;
    /** 顶部栏/底部栏组件的配置 */
    public DDNavBar navBar;
    /** 浮动吸顶 */
    public boolean isStickyTop;
    public boolean isNeedDivider;
    /** 外边距, 320设计稿单位 */
    public int marginTop;
    public int marginBottom;
    public int marginLeft;
    public int marginRight;
}
