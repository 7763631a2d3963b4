/*
 * Reads Table and Column annotations by reflection from either a Class or an instance of it.
 * getColumnAnnotations and getColumnAnnotationsAndValue walk only the fields the class itself
 * declares, not inherited ones. Each keys an annotated field by its Column annotation in a
 * LinkedHashMap, which keeps the order that getDeclaredFields returns. Annotations compare equal
 * when their member values match, so two fields with the same Name and isPrimary share one key and
 * the later field replaces the earlier.
 */
package cn.com.renberia.phoenix.jdbc.annotation;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注解工具
 *
 *
 */
public class AnnotationUtil {
    private static Logger logger = LoggerFactory
            .getLogger(AnnotationUtil.class);


    /**
     * 获得Table注解
     *
     * @param obj
     * @return
     */
    public static Table getTableAnnotation(Object obj) {
        Class<?> clazz = null;
        // A Class argument is inspected directly and any other object through its runtime class,
        // so a null argument throws NullPointerException.
        if (obj instanceof Class<?>) {
            clazz = (Class<?>) obj;
        } else {
            clazz = obj.getClass();
        }
        // Returns null when the class itself carries no Table annotation; as Table is not marked
        // @Inherited, one on a superclass is not found.
        return clazz.getAnnotation(Table.class);
    }


    /**
     * 获得Column注解
     *
     * @param field
     * @return
     */
    public static Column getColumnAnnotation(Field field) {
        return field.getAnnotation(Column.class);
    }


    /**
     * 获得ant和字段映射
     *
     * @param obj
     * @return
     */
    public static Map<Column, Field> getColumnAnnotations(Object obj) {
        Class<?> clazz = null;
        if (obj instanceof Class<?>) {
            clazz = (Class<?>) obj;
        } else {
            clazz = obj.getClass();
        }
        Map<Column, Field> fieldMap = new LinkedHashMap<Column, Field>();
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                // Opened so that private fields can be read on an instance.
                fields[i].setAccessible(true);
                // clazz == obj holds only when a Class was passed, and then no value is read.
                Object value = clazz == obj ? null : fields[i].get(obj);
                // For an instance, fields whose current value is null are left out, so the map holds
                // only columns that have a value; for a Class no values are read and every annotated
                // field is kept. A field that cannot be read is logged and skipped.
                if (value == null && clazz != obj)
                    continue;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                continue;
            }
            Column ant = getColumnAnnotation(fields[i]);
            if (ant != null)
                fieldMap.put(ant, fields[i]);
        }

        return fieldMap;
    }

    /**
     * 获得所有带注解的字段及值
     *
     * @param obj
     * @return
     */
    public static Map<Column, FieldNode> getColumnAnnotationsAndValue(Object obj) {
        boolean isClass = false;
        Class<?> clazz = null;
        if (obj instanceof Class<?>) {
            isClass = true;
            clazz = (Class<?>) obj;
        } else {
            clazz = obj.getClass();
        }
        Map<Column, FieldNode> fieldMap = new LinkedHashMap<Column, FieldNode>();
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // A new FieldNode is made for each field, but it is stored only when the field has a
            // Column annotation.
            FieldNode fieldNode = new FieldNode();
            if (isClass) {
                fieldNode.value = null;
            } else {
                try {
                    fields[i].setAccessible(true);
                    Object value = fields[i].get(obj);
                    // Unlike getColumnAnnotations, fields holding null are kept here with a null
                    // value.
                    fieldNode.value = value;
                } catch (Exception e) {
                    // A field that cannot be read is logged and left out of the map.
                    logger.error(e.getMessage(), e);
                    continue;
                }
            }

            Column ant = getColumnAnnotation(fields[i]);
            if (ant != null) {
                fieldNode.field = fields[i];
                fieldMap.put(ant, fieldNode);
            }
        }

        return fieldMap;
    }
}
