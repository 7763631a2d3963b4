/*
 * Popup menu that is shown at a point through a SHOW command and whose chosen entry is read back
 * from the selectedPath attribute.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.graphics.Point;

public class PopupMenu extends Menu {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.POPUP_MENU;
	}

	public PopupMenu(Control container) {
		super(container);
	}

	/**
	 * Wraps the coordinates in a Point and delegates, so both overloads send the same
	 * single-argument SHOW command.
	 */
	public void show(int x, int y) {
		show(new Point(x, y));
	}

	/**
	 * 显示菜单
	 * 
	 * @param location
	 */
	public void show(Point location) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.SHOW, new Object[] { location });
	}

	/**
	 * 如果组件菜单中，有任一级被选中，那么会选中的路径会写入属性"selectedPath"中， 这个路径是有层级关系的，使用格式
	 * menu1:menu11:menu111。这里面存结点的名字，需要调用setName设置名字。<br/>
	 * 例如[系统管理员信息维护:职责维护(Menu):职责维护(MenuItem)]
	 * 
	 * @return
	 */
	public String getSelectedPath() {
		return (String) getAttribute("selectedPath");
	}

}
