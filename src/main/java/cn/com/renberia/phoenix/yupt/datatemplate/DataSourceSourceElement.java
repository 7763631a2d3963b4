/*
 * Defines the tag names DataSourceProvider, DataSource and Item as string constants for data
 * source definition files.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存数据源定义文件中的标签
 */
public class DataSourceSourceElement {
    public static final String DataSourceProvider = "DataSourceProvider";
    public static final String DataSource = "DataSource";
    public static final String Item = "Item";
}
