package cn.com.renberia.phoenix.yupt.datatemplate.model;

import cn.com.renberia.phoenix.yupt.datatemplate.util.GenericsUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

/**
 * 模型基类
 */
public class XmlObjectInfo {
    /**
     * This is transient, so listeners are not serialized along with the model.
     */
    private transient PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(this);
    private String textNode;
    private String tagName;
    private XmlObjectInfo parent;
    private final List<XmlObjectInfo> children = new ArrayList();
    /**
     * LinkedHashMap keeps insertion order, so setAttributesToXml writes attributes in parse order.
     */
    private final Map<String, String> attributes = new LinkedHashMap();
    private final Map<String, String> namespaceMap = new LinkedHashMap();

    public static final String CHILD_ADDED_PROP = "yupt.datatemplate.childadded";

    public static final String CHILD_REMOVED_PROP = "yupt.datatemplate.childremoved";

    public static final String PROP_TEXTNODE = "yupt.datatemplate.textnode";

    /**
     * 判断是否为根节点
     *
     * @return
     */
    public final boolean isRoot() {
        if (parent == null) {
            return true;
        }
        return false;
    }

    /**
     * 查找根节点
     *
     * @return XmlObjectInfo
     */
    public final XmlObjectInfo getRoot() {
        // This walks up the parent links recursively. A cycle among parents would never end.
        return parent == null ? this : parent.getRoot();
    }

    /**
     * 返回节点对应的值
     *
     * @return
     */
    public String getTextNode() {
        return textNode;
    }

    /**
     * 设置节点对应的值
     *
     * @param textNode
     */
    public void setTextNode(String textNode) {
        // An event fires only if a listener is registered. None fires when the old and new values
        // are equal and non-null.
        String oldValue = getTextNode();
        this.textNode = textNode;
        firePropertyChange(PROP_TEXTNODE, oldValue, textNode);
    }

    /**
     * 返回父节点
     *
     * @return XmlObjectInfo
     */
    public final XmlObjectInfo getParent() {
        return parent;
    }

    /**
     * 设置父节点
     *
     * @param parent
     */
    public final void setParent(XmlObjectInfo parent) {
        this.parent = parent;
    }

    /**
     * 增加子节点
     *
     * @param child
     */
    public void addChild(XmlObjectInfo child) {
        addChild(child, null);
    }

    /**
     *在指定节点前面插入一个子节点
     *
     * @param child
     * @param nextChild
     */
    public final void addChild(XmlObjectInfo child, XmlObjectInfo nextChild) {
        // Duplicates are ignored. contains uses equals, which is identity here because no class
        // overrides it.
        if (children.contains(child)) {
            return;
        }
        int index;
        // If nextChild is not a child, indexOf gives -1 and add throws IndexOutOfBoundsException.
        if (nextChild != null)
            index = children.indexOf(nextChild);
        else {
            index = children.size();
        }
        addChild(index, child);
    }

    /**
     * 在指定位置增加一个子节点
     *
     * @param index
     * @param child
     * @return boolean
     */
    public boolean addChild(int index, XmlObjectInfo child) {
        // There is no duplicate check, and the child is not removed from any previous parent's
        // list.
        Assert.isNotNull(child);
        children.add(index, child);
        child.setParent(this);
        // The old value is always null. Listeners receive the added child as the new value.
        firePropertyChange(CHILD_ADDED_PROP, null, child);
        return true;
    }

    /**
     * 删除节点
     *
     * @param child
     * @return boolean
     */
    public boolean removeChild(XmlObjectInfo child) {
        // The child's parent link is cleared when it points here, and true is returned even if
        // the child was absent.
        if (children.remove(child) && child.getParent() == this) {
            child.setParent(null);
        }
        firePropertyChange(CHILD_REMOVED_PROP, null, child);
        return true;
    }

    /**
     * 返回子节点
     *
     * @return List<XmlObjectInfo>
     */
    public final List<XmlObjectInfo> getChildren() {
        // This returns the live list. Changes made through it bypass parent links and change
        // events.
        return children;
    }

    /**
     * 按指定类型返回子节点
     *
     * @param clazz
     * @return List<T>
     */
    public final <T extends XmlObjectInfo> List<T> getChildren(Class<T> clazz) {
        return GenericsUtils.select(children, clazz);
    }

    /**
     * 返回属性的值
     *
     * @param key
     * @param defValue
     * @return String
     */
    public String getAttribute(String key, String defValue) {
        // A stored null counts as missing, so defValue is returned.
        String value = attributes.get(key);
        if (value != null) {
            return value;
        }
        return defValue;
    }

    /**
     * 设置属性值
     *
     * @param key
     * @param value
     */
    public void setAttribute(String key, String value) {
        Object oldValue = attributes.get(key);
        attributes.put(key, value);
        // The attribute key itself is the event's property name.
        firePropertyChange(key, oldValue, value);
    }

    /**
     * 返回属性集
     *
     * @return Map<String, String>
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * 返回解析时元素的标签
     *
     * @return String
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 设置解析时元素的标签
     *
     * @param tagName
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * 返回名称属性值
     *
     * @return String
     */
    public String getName() {
        return getAttribute("name", null);
    }

    /**
     * 触发属性变更事件
     *
     * @param property
     * @param oldValue
     * @param newValue
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        // hasListeners is also true for listeners registered for all properties.
        if (pcsDelegate.hasListeners(property))
            pcsDelegate.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * 增加属性监听器
     *
     * @param l
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        // A null listener is rejected here but silently ignored on removal.
        if (l == null) {
            throw new IllegalArgumentException();
        }
        pcsDelegate.addPropertyChangeListener(l);
    }

    /**
     * 删除属性监听器
     *
     * @param l
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (l != null)
            pcsDelegate.removePropertyChangeListener(l);
    }

    /**
     * 增加名字空间
     *
     * @param prefix
     * @param text
     */
    public void addNamespace(String prefix, String text) {
        // A repeated prefix overwrites the earlier URI.
        namespaceMap.put(prefix, text);
    }

    /**
     * 返回名字空间
     *
     * @param prefix
     *            前缀名
     * @return String
     */
    public String getNamespace(String prefix) {
        return namespaceMap.get(prefix);
    }
}
