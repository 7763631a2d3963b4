package cn.com.renberia.phoenix.ui.swing.filter;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * 组件按键过滤器接口。
 */
public interface IComponentKeyFilter {
	/**
	 * Key names reach filter as plain strings; implementations match literals such as ENTER, TAB
	 * and ARROW_UP.
	 */
	public static final String ALL_KEY = "ALL";

	/**
	 * 是否需要过滤。
	 * 
	 * @param component
	 *            触发按键的组件
	 * @return true：需要过滤 false：不需要过滤
	 */
	public boolean isNeedFilter(Component component);

	/**
	 * 过滤按键。
	 * 
	 * @param key
	 *            Key值
	 * @param source
	 *            触发按键的组件
	 * @param event
	 *            按键事件
	 * @return true：默认处理 false：不处理
	 */
	public boolean filter(String key, Component source, KeyEvent event);
}
