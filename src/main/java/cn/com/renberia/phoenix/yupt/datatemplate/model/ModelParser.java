package cn.com.renberia.phoenix.yupt.datatemplate.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * xml模型转换为模型对象信息
 */
public class ModelParser implements IModelParser {
    @SuppressWarnings("unchecked")
    public static XmlObjectInfo bindModel(Element element) {
        // Tags not registered in XmlObjectInfoFactory become a plain XmlObjectInfo. The result is
        // null only if instantiation fails.
        return XmlObjectInfoFactory.newInstance(element.getName());
    }

    @SuppressWarnings("unchecked")
    protected void setAttributesToModel(Element element, XmlObjectInfo modelElement) {
        Iterator<Attribute> attIter = element.attributeIterator();
        while (attIter.hasNext()) {
            Attribute attribute = attIter.next();
            modelElement.setAttribute(attribute.getName(), attribute.getValue());
        }
        // Only namespaces declared in addition to the element's own namespace are copied.
        List<Namespace> namespaces = element.additionalNamespaces();
        for (Namespace namespace : namespaces) {
            modelElement.addNamespace(namespace.getPrefix(), namespace.getText());
        }
        // Text is trimmed, so leading and trailing whitespace is lost in the model.
        modelElement.setTextNode(element.getTextTrim());
    }

    @SuppressWarnings("unchecked")
    public void setAttributesToXml(XmlObjectInfo xmlObjectInfo, Element element) {
        Map<String, String> attributes = xmlObjectInfo.getAttributes();
        Iterator<String> iter = attributes.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = attributes.get(key);
            element.addAttribute(key, value);
        }
        // The text that setAttributesToModel stored; an element without text gets none.
        String text = xmlObjectInfo.getTextNode();
        if (text != null && text.length() > 0) {
            element.addText(text);
        }
    }

    /**
     * 将xml元素转换为模型对象
     *
     * @param parent xml配置的父节点
     * @param element xml对应的元素
     * @return XmlObjectInfo xml对应的模型
     */
    public XmlObjectInfo toModel(XmlObjectInfo parent, Element element) {
        XmlObjectInfo objectInfo = bindModel(element);
        objectInfo.setTagName(element.getName());
        setAttributesToModel(element, objectInfo);
        // A null parent leaves the new model as a root.
        if (parent != null) {
            parent.addChild(objectInfo);
        }
        return objectInfo;
    }

    /**
     * 将模型对象转换为xml元素
     *
     * @param document  xml对象需要增加到document对象中来生成元素
     * @param parent 父对象生成的元素
     * @param objectInfo 需要生成元素的模型对象
     * @return Element 返回生成的元素
     */
    public Element toXml(Document document, Element parent, XmlObjectInfo objectInfo) {
        // Only this one element is created. Callers must convert the children themselves.
        Element element = null;
        if(parent == null){
            element = document.addElement(this.getTagName(objectInfo));
        }else{
            element = parent.addElement(this.getTagName(objectInfo));
        }
        this.setAttributesToXml(objectInfo, element);
        return element;
    }

    /**
     * 返回模型对应xml元素的标签值
     *
     * @param xmlObjectInfo 待确定标签的模型
     * @return String 标签
     */
    public String getTagName(XmlObjectInfo xmlObjectInfo){
        // Classes not registered in XmlObjectInfoFactory, including plain XmlObjectInfo, give the
        // tag they were parsed from, or null if they were not parsed.
        String tag = XmlObjectInfoFactory.getTag(xmlObjectInfo.getClass());
        return tag != null ? tag : xmlObjectInfo.getTagName();
    }


}
