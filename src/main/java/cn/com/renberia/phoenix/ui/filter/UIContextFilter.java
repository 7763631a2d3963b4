/*
 * Declares one boolean hook each for create, command and dispose actions, all taking a
 * UIContextEvent.
 */
package cn.com.renberia.phoenix.ui.filter;

import cn.com.renberia.phoenix.ui.event.UIContextEvent;

/**
 * UIContext事件过滤接口
 *
 */
public interface UIContextFilter {

	public boolean filterCreateAction(UIContextEvent event);

	public boolean filterCommandAction(UIContextEvent event);

	public boolean filterDisposeAction(UIContextEvent event);
}
