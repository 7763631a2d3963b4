package cn.com.renberia.phoenix.ui.swing.custom.listener;

import cn.com.renberia.phoenix.ui.swing.custom.event.SelectionEvent;

import java.util.EventListener;

/**
 * 选择监听接口。
 */
public interface SelectionListener extends EventListener {
	/**
	 * 选择时事件响应。
	 * 
	 * @param event
	 *            选择事件
	 */
	public void onSelected(SelectionEvent event);
}
