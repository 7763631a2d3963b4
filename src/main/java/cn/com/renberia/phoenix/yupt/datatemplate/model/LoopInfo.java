package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 模板中定义的循环配置信息
 */
public class LoopInfo extends XmlObjectInfo {

}
