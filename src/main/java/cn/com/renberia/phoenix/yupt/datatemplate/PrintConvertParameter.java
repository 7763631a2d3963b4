/*
 * Defines the string constants Context, Type, Name, Source and Format, each equal to its field
 * name; PrintParameter holds the same set.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

public class PrintConvertParameter {
    public static final String Context = "Context";
    public static final String Type = "Type";
    public static final String Name = "Name";
    public static final String Source = "Source";
    public static final String Format = "Format";
}
