package com.alsavo.commons.config;

/**
 * 顶部/底部栏配置
 */
public class DDNavBar {
    /** 随滚动渐变 */
    public boolean isGradual;
    /** 高度, 320设计稿单位 */
    public int height;
    /**
     * Bar background, a colour or a drawable.
     */
    public DDColor bgColor;
}
