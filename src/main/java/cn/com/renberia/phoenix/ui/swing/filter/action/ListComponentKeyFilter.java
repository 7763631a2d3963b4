/*
 * Key filter for JList: ENTER, ARROW_UP and ARROW_DOWN return true for default handling, while
 * every other key, or a source that is not a JList, returns false.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JList;

/**
 * JList组件按键过滤器。
 */
public class ListComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof JList) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		if (source instanceof JList) {
			if ("ENTER".equals(key)) {
				return true;
			} else if ("ARROW_DOWN".equals(key)
					|| "ARROW_UP".equals(key)) {
				return true;
			}
		}
		return false;
	}

}
