/*
 * Holds a module's id, background and main color; no behavior.
 */
package com.alsavo.commons.config;

/**
 * 模块配置
 */
public class DDModule {
    public String id;
    /** 模块背景 */
    public DDColor uiBg;
    /** 主题色 */
    public DDColor mainColor;
}
