/*
 * Callback that the checking model invokes after each change to its checked set.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import java.util.EventListener;

/**
 * 勾选状态变化的监听器。
 */
public interface TreeCheckingListener extends EventListener {

	void valueChanged(TreeCheckingEvent e);
}
