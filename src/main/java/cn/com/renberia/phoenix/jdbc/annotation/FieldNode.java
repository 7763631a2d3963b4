package cn.com.renberia.phoenix.jdbc.annotation;

import java.lang.reflect.Field;

/**
 * 字段节点类
 *
 *
 */
public class FieldNode {
    /**
     * 字段
     */
    public Field field;
    /**
     * 值
     */
    public Object value;
}
