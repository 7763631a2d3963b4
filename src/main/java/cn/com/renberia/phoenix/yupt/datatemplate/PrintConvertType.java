/*
 * Defines the conversion type names LowerMoney, UpperMoney, DataSource and DateTime as string
 * constants, each equal to its field name.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存转换类型
 */
public class PrintConvertType {
    public static final String LowerMoney="LowerMoney";
    public static final String UpperMoney="UpperMoney";
    public static final String DataSource="DataSource";
    public static final String DateTime="DateTime";
}
