/*
 * A menu whose nested PheMenu and PheMenuItem children get a slash path built from this menu's
 * path and the child's id. Every action fired by a child item is passed on to this menu's own
 * listener list. The add and remove overloads all go through the JMenuItem versions, so each item
 * gains or loses the shared callback. A path is computed once, when the child is added, so this
 * menu's path and the child's id must be set before adding.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 基于swing 的自定义菜单，支持设置层级
 */
public class PheMenu extends JMenu {
    private static final long serialVersionUID = -2376070592114065483L;

    /**
     * Kept apart from JMenu's own listener list; addActionListener below fills this list instead,
     * which is how a parent menu or menu bar hears the actions of this menu's items.
     */
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();


    protected String id;
    protected String path;
    protected Object value;
    protected Container owner;

    private ActionListener actionCallback = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            for (int i = 0; i < actionListeners.size(); i++) {
                ActionListener listener = actionListeners.get(i);
                listener.actionPerformed(e);
            }
        }
    };

    public PheMenu() {
        super();
    }


    //解决popmenu遮罩问题
    @Override
    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = super.getPopupMenu();
        if (popupMenu != null) {
            popupMenu.setLightWeightPopupEnabled(false);
        }
        return popupMenu;
    }

    public PheMenu(String text) {
        super(text);
    }

    public PheMenu(String text, Object value) {
        this(text);
        setValue(value);
    }


    public void setOwner(Container parent) {
        this.owner = parent;
    }

    public Container getOwner() {
        return this.owner;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * A JMenu is also a JMenuItem, so after its path is set the call goes on to add(JMenuItem),
     * which attaches the callback; the PheMenuItem branch there skips it, so this path is kept.
     */
    public JMenu add(JMenu action) {
        if (action instanceof PheMenu) {
            PheMenu menu = (PheMenu) action;
            String id = menu.getId();
            String path = this.path + "/" + id;
            menu.setPath(path);
        }
        return (JMenu) add((JMenuItem) action);
    }

    public void remove(JMenu menu) {
        this.remove((JMenuItem) menu);
    }


    public JMenuItem add(JMenuItem menuItem) {
        if (menuItem instanceof PheMenuItem) {
            PheMenuItem pheMenuItem = (PheMenuItem) menuItem;
            String id = pheMenuItem.getId();
            String path = this.path + "/" + id;
            pheMenuItem.setPath(path);
        }
        JMenuItem res = super.add(menuItem);
        // Adding the same item twice registers the callback twice, and each of its actions is then
        // forwarded twice.
        menuItem.addActionListener(actionCallback);
        return res;
    }

    public void remove(JMenuItem menuItem) {
        super.remove(menuItem);
        menuItem.removeActionListener(actionCallback);
    }

    //可能存在其他形态，如分割线等，目前先不给定其路径
    public Component add(Component comp) {
        if (comp instanceof JMenuItem) {
            return add((JMenuItem) comp);
        } else {
            return super.add(comp);
        }
    }

    public void remove(Component comp) {
        if (comp instanceof JMenuItem) {
            remove((JMenuItem) comp);
        } else {
            super.remove(comp);
        }
    }


    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice must be
     * removed twice.
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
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
