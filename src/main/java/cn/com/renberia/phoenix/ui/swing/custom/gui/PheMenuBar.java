/*
 * Records a positional path for each action fired by a PheMenuItem under one of its menus, then
 * forwards the event to its own listeners. The path joins 1-based component indexes from the top
 * menu down to the item. Building it follows each item's and menu's owner, so callers must set
 * owners to the parent PheMenu; the walk stops at the first owner that is not a PheMenu. The
 * selected text and value are plain fields that callers set themselves.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * 基于swing 的自定义的menuBar
 * 功能如下：
 * 1、选择项路径获取。即路径上各级菜单选项的序号以 / 相连 如 /1/2   对应于第1个选项下的第2个选项路径
 * 2、获取当前菜单选项的文本text 值
 * 3、获取当前菜单选项的value 值
 */
public class PheMenuBar extends JMenuBar implements IControl {

    private String selectedNodeText;
    private Object selectedNodeValue;

    protected MObject mControl;

    private static final long serialVersionUID = 8808227483389907049L;

    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

    protected String selectedPath;
    protected String selectedNodes;
    protected String root = "/";

    private ActionListener actionCallback = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The event source must be a PheMenuItem, as the cast fails for any other source.
            PheMenuItem source = (PheMenuItem) e.getSource();
            StringBuilder pathIds = new StringBuilder();
            PheMenu pheMenu = (PheMenu) source.getOwner();
            int order = getOrder(source);
            // segments are prepended so that the path runs from the top menu down to the item
            pathIds.insert(0, order + 1).insert(0, "/");
            while (pheMenu != null) {
                order = getOrder(pheMenu);
                pathIds.insert(0, order + 1).insert(0, "/");
                Object owener = pheMenu.getOwner();
                pheMenu = (owener instanceof PheMenu ? (PheMenu) owener : null);
            }
            selectedPath = pathIds.toString();
            for (int i = 0; i < actionListeners.size(); i++) {
                ActionListener listener = actionListeners.get(i);
                listener.actionPerformed(e);
            }
        }

        // Counts every component under the same parent, separators included. A component with no
        // parent counts as index 0 and shows as 1 in the path.
        public int getOrder(Component child) {
            int order = 0;
            if (child.getParent() != null) {
                order = Arrays.asList(child.getParent().getComponents()).indexOf(child);
            }
            return order;
        }
    };

    public JMenu add(JMenu menu) {
        if (menu instanceof PheMenu) {
            PheMenu pheMenu = (PheMenu) menu;
            String id = pheMenu.getId();
            // Top-level paths are the root plus the id, so a menu with id "file" gets "/file", and
            // its children extend that path.
            String path = this.root + id;
            pheMenu.setPath(path);
        }
        JMenu res = super.add(menu);
        // For a PheMenu this call goes to its own addActionListener, so the bar hears the actions
        // of that menu's items, including those of nested PheMenus, which forward upward in the
        // same way.
        res.addActionListener(actionCallback);
        return res;
    }

    public Component add(Component comp) {
        if (comp instanceof JMenu) {
            return add(((JMenu) comp));
        }
        return super.add(comp);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getSelectedNodes() {
        return selectedNodes;
    }

    public String getSelectedNodeText() {
        return selectedNodeText;
    }

    public void setSelectedNodeText(String text) {
        this.selectedNodeText = text;
    }

    public Object getSelectedNodeValue() {
        return selectedNodeValue;
    }

    public void setSelectedNodeValue(Object selectedNodeValue) {
        this.selectedNodeValue = selectedNodeValue;
    }

    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    @Override
    public MObject mControl() {
        return this.mControl;
    }
}
