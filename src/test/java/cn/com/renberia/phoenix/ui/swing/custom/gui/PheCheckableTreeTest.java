package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.CheckBoxMutableTreeNode;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingModel.CheckingMode;

/**
 * Checks how PheCheckableTree applies each CheckingMode. run links root to a and b, links a to a1
 * and a2, and sets the mode. It then checks a, unchecks a2, clears the tree and checks a1, a2 and
 * b in turn, appending the checked names after each of the three stages. The modes differ in
 * whether a change spreads to descendants, to ancestors or to neither, as the expected strings
 * record.
 */
public class PheCheckableTreeTest {

	/**
	 * Nodes and tree are per-instance, so each mode after the first runs on a new instance with
	 * unlinked nodes and nothing checked.
	 */
	private PheCheckableTree tree = new PheCheckableTree(true);
	private DefaultMutableTreeNode root = new CheckBoxMutableTreeNode("root");
	private DefaultMutableTreeNode a = new CheckBoxMutableTreeNode("a");
	private DefaultMutableTreeNode a1 = new CheckBoxMutableTreeNode("a1");
	private DefaultMutableTreeNode a2 = new CheckBoxMutableTreeNode("a2");
	private DefaultMutableTreeNode b = new CheckBoxMutableTreeNode("b");

	/**
	 * A TreeSet of the last path component of each checked path gives sorted names with no
	 * duplicates, such as [a, a1, a2].
	 */
	private String checked() {
		TreeSet<String> names = new TreeSet<String>();
		for (TreePath path : tree.getCheckingPaths()) {
			names.add(path.getLastPathComponent().toString());
		}
		return names.toString();
	}

	private TreePath path(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	/** 勾选 a；取消 a2；清空后逐个勾选 a1、a2、b。返回每步后的勾选结果 */
	private String run(CheckingMode mode) {
		root.add(a);
		a.add(a1);
		a.add(a2);
		root.add(b);
		tree.setModel(new DefaultTreeModel(root));
		tree.setCheckPolicy(mode);
		tree.addCheckingPath(path(a));
		String result = checked();
		tree.removeCheckingPath(path(a2));
		result += checked();
		tree.clearChecking();
		tree.addCheckingPath(path(a1));
		tree.addCheckingPath(path(a2));
		tree.addCheckingPath(path(b));
		return result + checked();
	}

	@Test
	public void checksNodeAndDescendantsInEachMode() {
		// SIMPLE checks only the given node. SINGLE keeps one checked node, so after a1, a2 and b
		// only b is left.
		assertEquals("[a][a][a1, a2, b]", run(CheckingMode.SIMPLE));
		assertEquals("[a][a][b]", new PheCheckableTreeTest().run(CheckingMode.SINGLE));
		// PROPAGATE checks a's descendants, and unchecking a2 removes only a2, leaving a and a1.
		assertEquals("[a, a1, a2][a, a1][a1, a2, b]", new PheCheckableTreeTest().run(CheckingMode.PROPAGATE));
		// Here unchecking a2 also unchecks a. Checking a1, a2 and b checks a, and then root.
		assertEquals("[a, a1, a2][a1][a, a1, a2, b, root]",
				new PheCheckableTreeTest().run(CheckingMode.PROPAGATE_PRESERVING_CHECK));
		assertEquals("[a, a1, a2, root][a, a1, root][a, a1, a2, b, root]",
				new PheCheckableTreeTest().run(CheckingMode.PROPAGATE_PRESERVING_UNCHECK));
		// Unchecking a2 also unchecks a, and checking both children later does not check a again.
		assertEquals("[a, a1, a2][a1][a1, a2, b]",
				new PheCheckableTreeTest().run(CheckingMode.PROPAGATE_UP_UNCHECK));
	}

	@Test
	public void filterKeepsTheCheckedNodeShown() {
		root.add(a);
		a.add(a1);
		root.add(b);
		// filterTree works from originalRoot and originalTreeModel, which the test sets by hand
		// before installing the model.
		tree.originalRoot = root;
		tree.originalTreeModel = new DefaultTreeModel(root);
		tree.setModel(tree.originalTreeModel);
		tree.addCheckingPath(path(a1));
		tree.filterTree("a1");
		assertEquals("[a1]", checked());
		// After filtering on a1, the checked path must still map to a shown row, which
		// getRowForPath reports as a row of 0 or more.
		assertTrue(tree.getRowForPath(tree.getCheckingPaths()[0]) >= 0);
	}
}
