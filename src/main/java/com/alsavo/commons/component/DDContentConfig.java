/*
 * Holds a detail page's components in list order, its background and a layout flag.
 */
package com.alsavo.commons.component;

import com.alsavo.commons.config.DDColor;

import java.util.List;

/**
 * 详情模板
 */
public class DDContentConfig {
    public List<DDContentCmpConfig> components;
    public DDColor uiBg;
    /** 内容顶到标题栏下面 */
    public boolean isTop;
}
