package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 格式Format中的Argument
 */
public class ArgumentInfo extends XmlObjectInfo {

}
