/*
 * Carousel styling read from configuration: indicator content and colors, auto-roll switch and
 * interval, margins, size and color of caption text, and a nested caption style with shadow,
 * padding and margins. Only public fields, no behavior.
 */
package com.alsavo.commons.config;

/**
 * 轮播图样式
 */
public class DDSlide {
    /** 光标内容: "NUM", "NULL" 或光标字符 */
    public String indexContent;
    public DDColor indexNorBg;
    public DDColor indexCurBg;
    public boolean isRoll;
    /** 轮播间隔, 秒 */
    public int rollTime;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public float whScale;
    public int textSize;
    public DDColor textColor;
    public Title title;

    /**
     * 标题样式
     */
    public static class Title {
        public DDColor textBgColor;
        public boolean bold;
        public boolean shadowEffect;
        /** 0左上 1右上 2左下 3右下 */
        public String shadowDirection;
        public float shadowRadius;
        public float hOffset;
        public float vOffset;
        public DDColor shadowColor;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
    }
}
