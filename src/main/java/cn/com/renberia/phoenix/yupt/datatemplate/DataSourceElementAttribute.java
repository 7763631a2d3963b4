/*
 * Defines the attribute names name, id, value and text as string constants for data source
 * definition elements.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存dataSourceProvider, dataSource, item标签的属性
 */
public class DataSourceElementAttribute {
    public static final String name = "name";
    public static final String id = "id";
    public static final String value = "value";
    public static final String text = "text";
}
