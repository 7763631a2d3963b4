/*
 * Key filter that claims JTree sources and returns true for every key, which the interface
 * documents as leaving the key to default handling.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTree;

/**
 * 树键盘过滤器
 */
public class TreeComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof JTree) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		return true;
	}

}
