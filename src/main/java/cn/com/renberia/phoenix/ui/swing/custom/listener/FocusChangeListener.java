package cn.com.renberia.phoenix.ui.swing.custom.listener;

import cn.com.renberia.phoenix.ui.swing.custom.event.FocusChangeEvent;

/**
 * 焦点变化监听接口。
 */
public interface FocusChangeListener {
	/**
	 * 焦点变化时事件响应。
	 * 
	 * @param event
	 *            焦点变化事件
	 */
	public void foucsChange(FocusChangeEvent event);
}
