package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 变量，参数中的格式配置
 */
public class FormatInfo extends XmlObjectInfo {

}
