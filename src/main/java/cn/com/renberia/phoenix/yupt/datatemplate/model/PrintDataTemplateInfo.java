package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 注册模板信息
 */
public class PrintDataTemplateInfo extends XmlObjectInfo {

}
