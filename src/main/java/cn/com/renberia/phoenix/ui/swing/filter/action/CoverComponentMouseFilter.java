/*
 * Mouse filter that claims every PheCover and returns true for any button, which the interface
 * documents as default handling, so clicks on a cover are always passed on.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCover;
import cn.com.renberia.phoenix.ui.swing.filter.IComponentMouseFilter;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * 遮罩组件鼠标点击过滤器
 */
public class CoverComponentMouseFilter implements IComponentMouseFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof PheCover) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(MouseButton mouseButton, Component source,
			MouseEvent mouseEvent) {
		return true;
	}

}
