package cn.com.renberia.phoenix.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeNodeTest {

	private static String walk(TreeNode node) {
		StringBuilder sb = new StringBuilder(node.getText());
		TreeNode[] children = node.getChildren();
		if (children.length > 0) {
			sb.append('(');
			for (TreeNode child : children) {
				assertSame(node, child.getParent());
				sb.append(walk(child));
			}
			sb.append(')');
		}
		return sb.toString();
	}

	@Test
	public void treeBuiltOfflineIsWalkedFromItsRoot() {
		TreeNode root = new TreeNode(null, "r", 1);
		TreeNode a = new TreeNode(root, "a", 2);
		new TreeNode(a, "a1", 3);
		new TreeNode(root, "b", 4);
		assertEquals("r(a(a1)b)", walk(root));
	}
}
