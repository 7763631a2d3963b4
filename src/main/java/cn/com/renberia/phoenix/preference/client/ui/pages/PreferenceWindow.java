/*
 * Window subclass that passes its container and its resize, close, maximize and minimize flags
 * straight to the Window constructor and adds no behavior.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Window;

/**
 * 窗口
 *
 */
public class PreferenceWindow extends Window {

	/** 构造函数 */
	public PreferenceWindow(Container container, boolean resizable,
			boolean closable, boolean maximizable, boolean minimize) {
		super(container, resizable, closable, maximizable, minimize);
	}

}
