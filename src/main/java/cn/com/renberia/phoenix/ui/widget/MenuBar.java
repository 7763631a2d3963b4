/*
 * A menu bar composite whose menus are its child controls; its selected text, path and value are
 * read from attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 菜单栏
 * 
 */
public class MenuBar extends Composite {

	public MenuBar(Container container) {
		super(container, null);
	}

	public MenuBar(Container container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MENUBAR;
	}

	/**
	 * 获取菜单数量
	 */
	public int getMenuCount() {
		java.util.List<Control> children = getChildren();

		return children.size();
	}

	/**
	 * 
	 * 获取所有菜单
	 */
	public Menu[] getMenus() {
		java.util.List<Control> children = getChildren();

		Menu[] menus = new Menu[children.size()];
		for (int i = 0; i < children.size(); i++) {
			// Each child is cast to Menu, so any non-Menu child makes this throw
			// ClassCastException; the array keeps child order.
			menus[i] = (Menu) children.get(i);
		}

		return menus;
	}

	public String getSelectedText() {
		return (String) getAttribute("selectedText");
	}

	public String getSelectedPath() {
		return (String) getAttribute("selectedPath");
	}

	public Object getSelectedValue() {
		return getAttribute("selectedValue");
	}
}
