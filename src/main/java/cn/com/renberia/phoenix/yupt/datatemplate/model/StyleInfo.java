package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 模板的样式配置信息
 */
public class StyleInfo extends XmlObjectInfo {
}
