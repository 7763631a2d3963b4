/*
 * Data record for the UIContextFilter hooks: a command with its arguments, the container and
 * source objects, and a time.
 */
package cn.com.renberia.phoenix.ui.event;

import cn.com.renberia.phoenix.ui.core.MObject;

/**
 * UIContext事件对象，用于监听UIContext各种事件
 * 
 */
public class UIContextEvent {

	public Object command;
	public Object[] args;
	public MObject container;
	public MObject source;
	public long time;

}
