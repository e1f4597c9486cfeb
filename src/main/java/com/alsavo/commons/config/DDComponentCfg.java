/*
 * Base configuration carrying only an id, extended by the list configuration.
 */
package com.alsavo.commons.config;

/**
 * 组件配置
 */
public class DDComponentCfg {
    public String id;
}
