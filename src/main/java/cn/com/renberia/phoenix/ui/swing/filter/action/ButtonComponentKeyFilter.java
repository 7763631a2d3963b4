/*
 * Key filter that claims every AbstractButton and returns true for every key, which the interface
 * documents as leaving the key to default handling.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
 * 按钮键盘过滤器
 */
public class ButtonComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof AbstractButton) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		return true;
	}

}
