package cn.com.renberia.phoenix.yupt.datatemplate.model;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 模型与xml文件相互转换的接口
 */
public interface IModelParser {
    /**
     * 将xml转换为模型对象
     *
     * @param parent xml文件节点中的父节点的模型
     * @param element xml文件的节点
     * @return XmlObjectInfo 返回xml节点对应的模型对象
     */
    public XmlObjectInfo toModel(XmlObjectInfo parent, Element element);

    /**
     * 将模型对象转换为xml文件的元素
     *
     * @param document xml文件对应的document对象
     * @param parent xml文件节点中的父节点的元素
     * @param objectInfo 待转换的模型对象
     * @return Element 返回节点对应的元素对象
     */
    public Element toXml(Document document, Element parent, XmlObjectInfo objectInfo);

    /**
     * <p>
     * 将模型生成xml元素的属性
     * </p>
     *
     * @param xmlObjectInfo
     * @param element
     * 
     */
    public abstract void setAttributesToXml(XmlObjectInfo xmlObjectInfo, Element element);

    /**
     * 获取模型对应的xml文件的元素期的名字
     *
     * @param xmlObjectInfo 被确定标签的模型对象
     * @return String 标签值
     */
    public abstract String getTagName(XmlObjectInfo xmlObjectInfo);
}
