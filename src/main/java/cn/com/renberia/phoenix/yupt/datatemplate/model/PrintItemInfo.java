package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 注册模板中的打印模板部分
 */
public class PrintItemInfo extends XmlObjectInfo {

}
