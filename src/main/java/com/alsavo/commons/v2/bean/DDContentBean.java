/*
 * One content entry with id and title, filled from parsed item JSON.
 */
package com.alsavo.commons.v2.bean;

/**
 * 一条内容
 */
public class DDContentBean {
    public String id;
    public String title;
}
