/*
 * Data holder for a slide: title text and image URL.
 */
package com.alsavo.baseui.slide;

public class SlideImageBean {
    public String title;
    public String imgurl;
}
