package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 模板中定义的表达式配置
 */
public class ExpressionInfo extends XmlObjectInfo {

}
