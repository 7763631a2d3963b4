package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 表达式配置的参数
 */
public class ParameterInfo extends XmlObjectInfo {

}
