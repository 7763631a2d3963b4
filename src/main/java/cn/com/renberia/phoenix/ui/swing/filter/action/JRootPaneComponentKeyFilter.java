/*
 * Key filter that claims JRootPane sources and returns true for every key, leaving each one to
 * default handling as the interface defines true.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JRootPane;

/**
 * 面板键盘过滤器
 */
public class JRootPaneComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof JRootPane) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		return true;
	}

}
