/*
 * Defines the lower-case attribute names name, index, desc and dataSource for data item elements
 * as constants prefixed PROP_.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类主要定义dataTemplate/dataItem标签的属性
 */
public class PrintDataItem {
    public static final String PROP_NAME = "name";
    public static final String PROP_INDEX = "index";
    public static final String PROP_DESC = "desc";
    public static final String PROP_DATASOURCE = "dataSource";
}
