/*
 * Key filter that claims any component that is a JTable or sits inside one, found by walking up
 * the parent chain, and returns true for every key.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * 表格快捷键过滤器
 */
public class TableComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		// 若为复杂表格则继续向上查找
		do {
			if (component instanceof JTable) {
				return true;
			}
			component = component.getParent();
		} while (component != null);
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		return true;
	}

}
