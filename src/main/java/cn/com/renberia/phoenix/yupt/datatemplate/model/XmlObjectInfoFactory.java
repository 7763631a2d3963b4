/*
 * Maps XML tag names to XmlObjectInfo subclasses in one static table. ModelParser calls
 * newInstance to build a model object while reading elements and getTag to choose the tag while
 * writing them, so both directions depend on this table.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 节点生成对象工厂
 */
public class XmlObjectInfoFactory {

    /**
     * A class registered here is written out under its key; an unregistered tag is read as a plain
     * XmlObjectInfo.
     */
    public static Map<String,Class> objectClassFactory = new HashMap<String,Class>();
    static{
        objectClassFactory.put("DataItem", DataItemInfo.class);
        objectClassFactory.put("DataTemplate", DataTemplateInfo.class);
        objectClassFactory.put("Expression", ExpressionInfo.class);
        objectClassFactory.put("Loop", LoopInfo.class);
        objectClassFactory.put("Parameter", ParameterInfo.class);
        objectClassFactory.put("PrintDataTemplate", PrintDataTemplateInfo.class);
        objectClassFactory.put("PrintItem", PrintItemInfo.class);
        objectClassFactory.put("Style", StyleInfo.class);
        objectClassFactory.put("Variable", VariableInfo.class);
        objectClassFactory.put("Format", FormatInfo.class);
        objectClassFactory.put("Argument", ArgumentInfo.class);
    }


    public XmlObjectInfoFactory() {
    }

    /**
     * Returns the first key whose class equals clazz, or null for an unregistered class; the
     * static block maps each class to one tag, so the result is unique.
     */
    public static String getTag(Class clazz) {
        if(objectClassFactory.containsValue(clazz)){
            Iterator iterator = objectClassFactory.keySet().iterator();
            while(iterator.hasNext()){
                String key = (String)iterator.next();
                if(objectClassFactory.get(key).equals(clazz))
                    return key;
            }
        }
        return null;
    }

    /**
     * A null or unknown tag falls back to the base class; an instantiation failure is printed and
     * null is returned.
     */
    public static XmlObjectInfo newInstance(String tagName) {
        Class objectClazz = objectClassFactory.get(tagName);
        if (objectClazz == null) {
            objectClazz = XmlObjectInfo.class;
        }
        try {
            return (XmlObjectInfo)objectClazz.newInstance();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
