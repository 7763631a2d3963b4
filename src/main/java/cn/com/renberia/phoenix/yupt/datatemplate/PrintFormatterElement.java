/*
 * Defines the element names used in registration and print template files, such as Style,
 * PrintDataTemplate, PrintItem and DataItem, as string constants.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该类用于保存注册/打印模板定义文件中的标签
 */
public class PrintFormatterElement {
    public static final String STYLE ="Style";
    public static final String PrintDataTemplate = "PrintDataTemplate";
    public static final String DataTemplate = "DataTemplate";
    public static final String PrintItem ="PrintItem";
    /**
     * Unlike the other capitalised tag values, templateId and section are lower-case, and they are
     * the only two values here with no key in XmlObjectInfoFactory's tag map.
     */
    public static final String TemplateID ="templateId";
    public static final String Section="section";
    public static final String DataItem="DataItem";
    public static final String Format="Format";
    public static final String Variable="Variable";
    public static final String Expression="Expression";
    public static final String Loop="Loop";
    public static final String Parameter="Parameter";
}
