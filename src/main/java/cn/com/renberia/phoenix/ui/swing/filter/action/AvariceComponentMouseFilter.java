/*
 * Mouse filter for IAvariceComponent sources that returns true only when the component reports
 * isAvarice; in that case, while PopupMenuRegister holds a current popup menu, it presses and arms
 * the model of an enabled AbstractButton source.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.filter.IComponentMouseFilter;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JPopupMenu;

/**
 * 贪婪焦点组件鼠标点击
 */
public class AvariceComponentMouseFilter implements IComponentMouseFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof IAvariceComponent) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(MouseButton mouseButton, Component source,
			MouseEvent mouseEvent) {
		if (source instanceof IAvariceComponent) {
			boolean isAvarice = ((IAvariceComponent) source).isAvarice();
			if (isAvarice) {
				// With a popup registered, the button is pressed and armed through its model
				// directly rather than through the usual mouse handling.
				JPopupMenu popupMenu = PopupMenuRegister.getCurrentPopupMenu();
				if ((popupMenu != null) && (source instanceof AbstractButton)) {
					AbstractButton btn = (AbstractButton) source;
					ButtonModel btnModel = btn.getModel();
					if (btnModel.isEnabled()) {
						btnModel.setPressed(true);
						btnModel.setArmed(true);
					}
				}
			}
			return isAvarice;
		}
		return false;
	}

}
