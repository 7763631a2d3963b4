package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class Menu extends MenuItem {

	/**
	 * Package-private, so only classes in this package can create a menu under an arbitrary
	 * Control.
	 */
	Menu(Control container) {
		super(container, null);
	}

	/**
	 * 将菜单加入到菜单栏
	 * 
	 * @param menuBar
	 *            菜单栏
	 */
	public Menu(MenuBar menuBar) {
		super(menuBar, null);
	}

	/**
	 * 将菜单加入到菜单
	 * 
	 * @param menu
	 *            菜单
	 */
	public Menu(Menu menu) {
		// Delegates with null text, so the args array holds a single null entry.
		this(menu, null);
	}

	/**
	 * 将某个包含内容的菜单加入到菜单
	 * 
	 * @param menu
	 *            菜单
	 * @param text
	 *            菜单的文本
	 */
	public Menu(Menu menu, String text) {
		super(menu, new Object[] { text });
	}

	/**
	 * 将某个包含内容的菜单加入到菜单
	 * 
	 * @param menu
	 *            菜单
	 * @param text
	 *            菜单的文本
	 * @param value
	 *            菜单的值
	 */
	public Menu(Menu menu, String text, Object value) {
		super(menu, new Object[] { text, value });
	}

	/**
	 * 为菜单添加分隔条
	 */
	public void addSeparator() {
		// The new separator is not kept here; it relies only on being constructed with this menu.
		new MenuSeparator(this);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MENU;
	}

}
