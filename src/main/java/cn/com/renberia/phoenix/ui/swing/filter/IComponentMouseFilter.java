package cn.com.renberia.phoenix.ui.swing.filter;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * 组件鼠标点击过滤器接口。
 */
public interface IComponentMouseFilter {

	/**
	 * The button that triggered the click, passed to filter so an implementation can treat buttons
	 * differently.
	 */
	public enum MouseButton {
		LEFT_BUTTON, MIDDLE_BUTTON, RIGHT_BUTTON;
	}

	/**
	 * 是否需要过滤。
	 * 
	 * @param component
	 *            触发鼠标点击的组件
	 * @return true：需要过滤 false：不需要过滤
	 */
	public boolean isNeedFilter(Component component);

	/**
	 * 过滤。
	 * 
	 * @param mouseButton
	 *            鼠标左键、中键、右键
	 * @param source
	 *            触发鼠标点击的组件
	 * @param mouseEvent
	 *            鼠标事件
	 * @return true：默认处理 false：不处理
	 */
	public boolean filter(MouseButton mouseButton, Component source,
			MouseEvent mouseEvent);

}
