/*
 * Key filter for PheComboBox and PheSimpleComboBox that decides per key whether default handling
 * proceeds (true) or not (false), opening or closing the popup itself for some keys. Both branches
 * follow the same rules except for ENTER: PheComboBox tests the selected index and closes an open
 * popup, while PheSimpleComboBox tests for a null selected item and leaves the popup as it is.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheComboBox;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSimpleComboBox;
import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * 下拉框键盘过滤器
 */
public class ComboBoxComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if ((component instanceof PheComboBox)
				|| (component instanceof PheSimpleComboBox)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		// E.g. a non-editable box with a closed popup: down skips both checks, consumes the event
		// and falls through to return false.
		if (source instanceof PheComboBox) {
			PheComboBox comboBox = (PheComboBox) source;
			if ("ARROW_DOWN".equals(key)
					|| "ARROW_UP".equals(key)) {
				// Up or down with the popup open goes to default handling untouched.
				if (comboBox.isPopupVisible()) {
					return true;
				}
				// Only an editable box with nothing selected opens its popup on down; up never
				// opens it.
				if (comboBox.isEditable()
						&& "ARROW_DOWN".equals(key)) {
					int sIndex = comboBox.getSelectedIndex();
					if (sIndex == -1) {
						comboBox.setPopupVisible(true);
						return true;
					}
				}
				// 直接消除键盘事件，防止方向键窜改数据
				event.consume();
			} else if ("ARROW_LEFT".equals(key)
					|| "ARROW_RIGHT".equals(key)) {
				// Left and right reach default handling only for an editable box; otherwise they
				// return false without being consumed.
				if (comboBox.isEditable()) {
					return true;
				}
			} else if ("ENTER".equals(key)) {
				if (comboBox.isEditable()) {
					int sIndex = comboBox.getSelectedIndex();
					if (sIndex == -1 && !comboBox.isPopupVisible()) {// 未选择时弹出下拉框
						comboBox.setPopupVisible(true);
						event.consume();
						return true;
					}
				}
				if (comboBox.isPopupVisible()) {// ENTER时，需要消除弹出框
					comboBox.setPopupVisible(false);
				}
			}
		} else if (source instanceof PheSimpleComboBox) {
			PheSimpleComboBox comboBox = (PheSimpleComboBox) source;
			if ("ARROW_DOWN".equals(key)
					|| "ARROW_UP".equals(key)) {
				if (comboBox.isPopupVisible()) {
					return true;
				}
				if (comboBox.isEditable()
						&& "ARROW_DOWN".equals(key)) {
					int sIndex = comboBox.getSelectedIndex();
					if (sIndex == -1) {
						comboBox.setPopupVisible(true);
						return true;
					}
				}
				// 直接消除键盘事件，防止方向键窜改数据
				event.consume();
			} else if ("ARROW_LEFT".equals(key)
					|| "ARROW_RIGHT".equals(key)) {
				if (comboBox.isEditable()) {
					return true;
				}
			} else if ("ENTER".equals(key)) {
				if (comboBox.isEditable()) {
					Object value = comboBox.getSelectedItem();
					if (value == null && !comboBox.isPopupVisible()) {// 未选择时弹出下拉框
						comboBox.setPopupVisible(true);
						event.consume();
						return true;
					}
				}
			}
		}
		return false;
	}

}
