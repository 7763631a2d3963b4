/*
 * Defines the string constants Cell, Key, Index, Max, All and SubString; PrintConvertSource
 * declares the same six names with equal values.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存和范围值相关标签的属性
 */
public class PrintConvert{
    public static final String Cell="Cell";
    public static final String Key="Key";
    public static final String Index="Index";
    public static final String Max="Max";
    public static final String All="All";
    public static final String SubString = "SubString";
}
