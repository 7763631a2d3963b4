package cn.com.renberia.phoenix.yupt.datatemplate.util;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML工具类
 */
public class XmlUtil {

	/**
	 * 读取xml文件
	 *
	 * @param path 文件路径
	 * @return Document
	 * @throws DocumentException
	 */
	public static Document getDocument(String path) throws DocumentException {
		return new SAXReader().read(new File(path));
	}

	/**
	 * 查找第一个指定名称且属性值相符的子元素
	 *
	 * @param parent 父元素
	 * @param name 元素名
	 * @param attribute 属性名
	 * @param value 属性值
	 * @return Element 未找到时返回null
	 */
	public static Element getElementByNameAndAttribute(Element parent, String name, String attribute, String value) {
		for (Element element : parent.elements(name)) {
			if (value.equals(element.attributeValue(attribute))) {
				return element;
			}
		}
		return null;
	}
}
