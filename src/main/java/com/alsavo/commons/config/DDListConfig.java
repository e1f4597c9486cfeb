package com.alsavo.commons.config;

/**
 * 列表条目组件配置
 */
public class DDListConfig extends DDComponentCfg {
}
