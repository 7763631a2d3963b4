package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 数据，变量，参数中的数据项
 */
public class DataItemInfo extends XmlObjectInfo {

}
