/*
 * Carries one change of a TreeCheckingModel: the path and whether it was checked. The path is null
 * when the whole set was replaced or cleared.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * 勾选状态变化事件：被勾选或取消勾选的路径。
 */
public class TreeCheckingEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final TreePath path;
	private final boolean checked;

	public TreeCheckingEvent(Object source, TreePath path, boolean checked) {
		super(source);
		this.path = path;
		this.checked = checked;
	}

	public TreePath getPath() {
		return path;
	}

	public boolean isCheckedPath() {
		return checked;
	}
}
