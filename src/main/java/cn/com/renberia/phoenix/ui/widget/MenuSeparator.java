/*
 * A menu item that reports the MENU_SEPARATOR MClass; Menu.addSeparator creates one through
 * MenuItem(Menu), which passes an empty argument array.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 菜单分隔条，用于分割菜单中的内容
 * 
 */
public class MenuSeparator extends MenuItem {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MENU_SEPARATOR;
	}

	/**
	 * 在某个菜单中创建一个MenuSeparator
	 * 
	 * @param menu
	 *            菜单
	 */
	public MenuSeparator(Menu menu) {
		super(menu);
	}
}
