/*
 * A menu item that carries an id, a slash path given by the PheMenu it is added to, an arbitrary
 * value and an owner container. PheMenuBar follows the owner chain upward to build positional
 * paths. Nothing in this class sets the path or the owner; callers and parent menus do that.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * 基于swing 的自定义的menuItem，支持选择路径
 *
 */
public class PheMenuItem extends JMenuItem {
    private static final long serialVersionUID = 8808227483389907249L;

    protected String path;
    protected String id;
    protected Object value;
    /**
     * Adding the item to a menu does not fill this field; setOwner must be called for PheMenuBar
     * to trace the item's path beyond the item itself.
     */
    protected Container owner;


    public PheMenuItem() {
        super();
    }

    public PheMenuItem(String id, String text) {
        super(text);
        this.id = id;
    }

    public PheMenuItem(String id, String text, Object value) {
        this(id, text);
        setValue(value);
    }

    public PheMenuItem(String id, String text, Icon icon) {
        super(text, icon);
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setOwner(Container parent) {
        this.owner = parent;
    }

    public Container getOwner() {
        return this.owner;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public Object getValue() {
        return value;
    }


    public void setValue(Object value) {
        this.value = value;
    }

}
