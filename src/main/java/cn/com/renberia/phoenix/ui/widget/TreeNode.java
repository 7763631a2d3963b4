/*
 * Holds a mutable tree node with text, a value, an ordered child list and an opaque slot for the
 * matching node kept by a binder. A node joins its parent's child list in its constructor, so a
 * whole subtree can be built before it is attached. Nothing here removes a child from that list.
 */
package cn.com.renberia.phoenix.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：文本、值和子节点 <br>
 * 构造时登记到父节点的子节点中，所以可以脱离树先构造整棵子树
 */
public class TreeNode {

	private TreeNode parent;

	private String text;

	private Object value;

	private final List<TreeNode> children = new ArrayList<TreeNode>();

	/** 绑定器中对应的节点 */
	private Object swingTreeNode;

	public TreeNode(TreeNode parent, String text, Object value) {
		this.parent = parent;
		this.text = text;
		this.value = value;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TreeNode getParent() {
		return parent;
	}

	/** 子节点，没有时为空数组 */
	public TreeNode[] getChildren() {
		// Returns a fresh array, so changing the array does not alter the child list.
		return children.toArray(new TreeNode[0]);
	}

	/** 只改变父节点的引用，不改变子节点列表 */
	public void internalSetParent(TreeNode parent) {
		// The node stays in the old parent's children and is not added to the new parent's.
		this.parent = parent;
	}

	public Object getSwingTreeNode() {
		return swingTreeNode;
	}

	public void setSwingTreeNode(Object swingTreeNode) {
		this.swingTreeNode = swingTreeNode;
	}
}
