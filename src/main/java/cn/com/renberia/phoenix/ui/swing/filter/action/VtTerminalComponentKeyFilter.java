/*
 * Applies only to components that implement IDisplay, and for those it returns true from filter
 * for every action name, source and key event.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;
import cn.com.renberia.yuvt.display.IDisplay;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class VtTerminalComponentKeyFilter implements IComponentKeyFilter
{
	@Override
	public boolean isNeedFilter(Component component)
	{
		if (component instanceof IDisplay)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String actionName, Component source, KeyEvent event)
	{
		return true;
	}
}
