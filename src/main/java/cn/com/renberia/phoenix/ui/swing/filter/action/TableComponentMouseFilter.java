/*
 * Mouse filter for components that are a JTable or lie inside one: a click focuses the enclosing
 * table and records it with PheGlobalFocusManager, and filter always returns true.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentMouseFilter;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * 表格鼠标点击过滤器
 */
public class TableComponentMouseFilter implements IComponentMouseFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		// 若为复杂表格则继续向上查找。
		do {
			if (component instanceof JTable) {
				return true;
			}
			component = component.getParent();
		} while (component != null);
		return false;
	}

	@Override
	public boolean filter(MouseButton mouseButton, Component source,
			MouseEvent mouseEvent) {
		// 若为复杂表格则继续向上查找。
		do {
			// The nearest JTable ancestor, not the clicked child component, receives focus and is
			// recorded; if none is found the walk ends at null and nothing is focused.
			if (source instanceof JTable) {
				source.requestFocusInWindow();
				PheGlobalFocusManager.getInstance().recordFocusComponent(source);
				break;
			}
			source = source.getParent();
		} while (source != null);
		return true;
	}

}
