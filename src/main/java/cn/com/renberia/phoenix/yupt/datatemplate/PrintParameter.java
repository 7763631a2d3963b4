/*
 * Defines the Parameter attribute names Context, Type, Name, Source and Format; the values equal
 * those in PrintConvertParameter.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存Parameter标签的属性
 */
public class PrintParameter {
    public static final String Context = "Context";
    public static final String Type = "Type";
    public static final String Name = "Name";
    public static final String Source = "Source";
    public static final String Format = "Format";
}
