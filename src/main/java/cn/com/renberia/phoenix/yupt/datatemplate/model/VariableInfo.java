/*
 * Models a Variable element; getType returns null for every instance.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.model;

/**
 * 模板中定义的变量
 */
public class VariableInfo extends XmlObjectInfo {

    public String getType() {
        return null;
    }

}
