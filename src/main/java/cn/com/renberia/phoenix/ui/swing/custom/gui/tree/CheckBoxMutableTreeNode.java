/*
 * Adds no behaviour to DefaultMutableTreeNode; it only gives check-box trees a distinct node type
 * that holds the user object passed in.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 复选树的节点，勾选状态由树的 TreeCheckingModel 按路径记录。
 */
public class CheckBoxMutableTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public CheckBoxMutableTreeNode(Object userObject) {
		super(userObject);
	}
}
