/*
 * Defines the variable element attribute names name, desc and class as string constants.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存variable标签的属性
 */
public class PrintVariable {
    public static final String PROP_NAME = "name";
    public static final String PROP_DESC = "desc";
    public static final String PROP_CLASS = "class";
}
