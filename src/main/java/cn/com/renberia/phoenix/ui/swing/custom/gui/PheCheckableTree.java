/*
 * A CheckboxTree that runs in checkable or plain mode and can be filtered by text. filterTree
 * saves the current selection and checking paths and deep-copies the tree from originalRoot. It
 * prunes leaves whose text fails SpellMatchUtil's match and installs the result as the root of
 * originalTreeModel. The saved paths are then mapped onto the new nodes by user-object identity.
 * Both cell renderers bold labels that match the filter text. Callers must set originalTreeModel
 * and originalRoot before filtering. A read-write lock guards an event-lock flag.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.CheckboxTree;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.CheckboxTreeCellRenderer;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.DefaultCheckboxTreeCellRenderer;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingListener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingModel;
import cn.com.renberia.phoenix.ui.swing.util.SpellMatchUtil;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PheCheckableTree extends CheckboxTree implements IControl {
	private static final long serialVersionUID = 7275264365335354935L;
	private List<DefaultMutableTreeNode> selectedTreeNodes = new ArrayList<DefaultMutableTreeNode>();
	private List<DefaultMutableTreeNode> checkedTreeNodes = new ArrayList<DefaultMutableTreeNode>();
	private boolean checkable;
	private String filteredText = "";
	public DefaultTreeModel originalTreeModel;
	public DefaultMutableTreeNode originalRoot;
	/**
	 * Both backups start as empty arrays rather than null.
	 */
	private TreePath[] originalSelectionPath = new TreePath[0];
	private TreePath[] originalCheckingPath = new TreePath[0];
	private boolean lockEvent = false;
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	protected MObject mControl;
	public void setCheckingPath(TreePath[] treePaths){
		this.originalCheckingPath = treePaths;
	}
	/**
	 * 默认是不需要
	 */
	private boolean needSelectFirsNode = false;

	public PheCheckableTree(boolean checkable) {
		super();
		setCheckable(checkable);
	}

	public List<DefaultMutableTreeNode> getSelectedTreeNodes() {
		return selectedTreeNodes;
	}

	public void setSelectedTreeNodes(
			List<DefaultMutableTreeNode> selectedTreeNodes) {
		this.selectedTreeNodes = selectedTreeNodes;
	}

	public List<DefaultMutableTreeNode> getCheckedTreeNodes() {
		return this.checkedTreeNodes;
	}

	public void setCheckedTreeNodes(
			List<DefaultMutableTreeNode> checkedTreeNodes) {
		this.checkedTreeNodes = checkedTreeNodes;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		// Checkable mode uses the checkbox renderer, discontiguous selection and
		// PROPAGATE_UP_UNCHECK; plain mode uses single selection, and switching back to plain
		// leaves the checking mode as it was.
		if (checkable) {
			this.setCellRenderer(new DefaultPheCheckboxTreeCellRenderer());
			selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			this.getCheckingModel().setCheckingMode(
					TreeCheckingModel.CheckingMode.PROPAGATE_UP_UNCHECK);
		} else {
			this.setCellRenderer(new DefaultPheTreeCellRenderer());
			selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
	}

	public class DefaultPheTreeCellRenderer extends DefaultTreeCellRenderer
			implements CheckboxTreeCellRenderer {
		private static final long serialVersionUID = -3245188811894745009L;

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasfocus) {
			Component c = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasfocus);
			// super returns this renderer, which is a JLabel, so highLightSearchResult styles it
			// directly; the labelFor argument is used only when c is not a JLabel.
			highLightSearchResult(c, (JLabel) labelFor, value);
			return c;
		}

		public boolean isOnHotspot(int x, int y) {
			return false;
		}
	}

	public class DefaultPheCheckboxTreeCellRenderer extends
			DefaultCheckboxTreeCellRenderer {
		private static final long serialVersionUID = -3245188811894745009L;

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasfocus) {
			Component c = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasfocus);
			// When the returned component is not a JLabel, the font change goes to the renderer's
			// label.
			highLightSearchResult(c, label, value);
			return c;
		}
	}

	private void highLightSearchResult(Component c, JLabel label, Object value) {
		if (!(c instanceof JLabel))
			c = label;
		// With empty filter text every cell is plain; otherwise a matching cell is bold. In both
		// cases the font family becomes "Dialog" and the old size is kept.
		if (!this.filteredText.equals("")
				&& this.match(this.filteredText, value.toString())) {
			Font f = c.getFont();
			f = new Font("Dialog", Font.BOLD, f.getSize());
			c.setFont(f);
		} else {
			Font f = c.getFont();
			f = new Font("Dialog", Font.PLAIN, f.getSize());
			c.setFont(f);
		}
	}

	public void filterTreeAgain() {
		this.filterTree(filteredText);
	}

	public void filterTree(String text) {
		// 备份现有数据
		originalSelectionPath = this.getSelectionPaths();
		if (checkable)
			originalCheckingPath = this.getCheckingPaths();
		this.filteredText = text;
		// Pruning removes nodes from this copy, which leaves originalRoot intact for later
		// filters.
		DefaultMutableTreeNode filteredRoot = copyNode(originalRoot);
		// Blank or whitespace-only text restores the unfiltered root instead of pruning.
		if (text.trim().toString().equals("")) {
			originalTreeModel.setRoot(originalRoot);
			this.setModel(originalTreeModel);
			// The paths come from the tree as it was shown, so a node that an earlier filter hid
			// cannot be restored as selected.
			this.setSelectionPaths(mapPaths(originalSelectionPath, originalRoot));
			if (checkable)
				this.setCheckingPaths(mapPaths(originalCheckingPath, originalRoot));
			this.updateUI();
			this.expandAll();
			return;
		}

		TreeNodeBuilder b = new TreeNodeBuilder(text);
		// The copy has no parent, so getRoot returns the copy itself.
		filteredRoot = b.prune((DefaultMutableTreeNode) filteredRoot.getRoot());
		originalTreeModel.setRoot(filteredRoot);
		this.setModel(originalTreeModel);
		// mapPaths drops paths whose nodes were pruned.
		this.setSelectionPaths(mapPaths(originalSelectionPath, filteredRoot));
		if (checkable)
			this.setCheckingPaths(mapPaths(originalCheckingPath, filteredRoot));

		getModel().getRoot();
		this.updateUI();
		this.expandAll();

	}

	/**
	 * The recursion copies the structure but shares user objects, which mapPaths relies on when it
	 * compares them with ==.
	 */
	private DefaultMutableTreeNode copyNode(DefaultMutableTreeNode orig) {
		DefaultMutableTreeNode newOne = new DefaultMutableTreeNode();
		newOne.setUserObject(orig.getUserObject());
		newOne.setAllowsChildren(orig.getAllowsChildren());
		Enumeration enm = orig.children();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enm
					.nextElement();
			newOne.add(copyNode(child));
		}
		return newOne;
	}

	/**
	 * Maps paths onto the nodes under root that share the same user objects. Paths without a
	 * counterpart under root are dropped.
	 */
	private TreePath[] mapPaths(TreePath[] paths, DefaultMutableTreeNode root) {
		// A path maps only when its first node's user object is the root's; each later step takes
		// the first child holding the same user object. For example, [R, A, B] maps to R's child
		// holding A's object, then that child's child holding B's object; if B was pruned, the
		// path is dropped.
		if (paths == null)
			return null;
		List<TreePath> mapped = new ArrayList<TreePath>();
		for (TreePath path : paths) {
			Object[] nodes = path.getPath();
			if (((DefaultMutableTreeNode) nodes[0]).getUserObject() != root.getUserObject())
				continue;
			DefaultMutableTreeNode cur = root;
			for (int i = 1; i < nodes.length && cur != null; i++) {
				Object uo = ((DefaultMutableTreeNode) nodes[i]).getUserObject();
				DefaultMutableTreeNode found = null;
				for (int j = 0; j < cur.getChildCount() && found == null; j++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) cur.getChildAt(j);
					if (child.getUserObject() == uo)
						found = child;
				}
				cur = found;
			}
			if (cur != null)
				mapped.add(new TreePath(cur.getPath()));
		}
		return mapped.toArray(new TreePath[mapped.size()]);
	}

	public class TreeNodeBuilder {

		private String textToMatch;

		public TreeNodeBuilder(String textToMatch) {
			this.textToMatch = textToMatch;
		}

		/**
		 * Passes repeat until none removes a leaf, because removing leaves can turn parents into
		 * leaves. If branch P holds only a non-matching leaf L, pass one removes L and pass two
		 * tests P, which goes unless its own text matches.
		 */
		public DefaultMutableTreeNode prune(DefaultMutableTreeNode root) {
			boolean badLeaves = true;
			while (badLeaves) {
				badLeaves = removeBadLeaves(root);
			}
			return root;
		}

		private boolean removeBadLeaves(DefaultMutableTreeNode root) {
			boolean badLeaves = false;

			DefaultMutableTreeNode leaf = root
					.getFirstLeaf();
			// A first leaf that is the root means only the root is left, and the root is never
			// removed.
			if (leaf.isRoot())
				return false;
			// The leaf count is taken at the start of the pass, so leaves that newly appear
			// through removals wait for the next pass.
			int leafCount = root.getLeafCount();

			for (int i = 0; i < leafCount; i++) {
				// The next leaf is read before the current one can be detached, because a detached
				// leaf can no longer reach its neighbours.
				DefaultMutableTreeNode nextLeaf = leaf
						.getNextLeaf();
				if (!match(textToMatch, leaf.getUserObject().toString())) {
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leaf
							.getParent();
					if (parent != null) {
						parent.remove(leaf);
					}
					badLeaves = true;
				}

				leaf = nextLeaf;
			}
			return badLeaves;
		}

	}

	private boolean match(String searchingTerm, String target) {
		return SpellMatchUtil.getInstance().match(searchingTerm, target);
	}

	public boolean isCursorSet() {
		return true;// disable changing cursor in JTree when checking
	}

	public void addTreeCheckingListener(TreeCheckingListener tsl) {
		super.addTreeCheckingListener(tsl);
	}

	public String toString() {
		return this.getClass().getName() + "[" + this.getName() + "]";
	}

	public void requestFocus() {
		super.requestFocus();
		// The flag is only set here when focus arrives with nothing selected, and it is never
		// cleared in this class.
		if(this.getSelectionCount() == 0)
			this.setNeedSelectFirsNode(true);
	}

	public boolean isNeedSelectFirsNode() {
		return needSelectFirsNode;
	}

	public void setNeedSelectFirsNode(boolean needSelectFirsNode) {
		this.needSelectFirsNode = needSelectFirsNode;
	}

	public class PheMutableTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 3535602541793976109L;
		private boolean isVisible = true;

		public void setVisible(boolean isVisible) {
			this.isVisible = isVisible;
		}

		public boolean isVisible() {
			return isVisible;
		}
	}

	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	public MObject mControl() {
		return this.mControl;
	}

	public void unLockEvent() {
		try {
			// Reads and writes of lockEvent go through the read-write lock, so a thread that calls
			// isLockEvent sees the latest value.
			lock.writeLock().lock();
			this.lockEvent = false;
		} finally {
			lock.writeLock().unlock();
		}

	}

	public void lockEvent() {
		try {
			lock.writeLock().lock();
			this.lockEvent = true;
		} finally {
			lock.writeLock().unlock();
		}

	}

	public boolean isLockEvent() {
		try {
			lock.readLock().lock();
			return this.lockEvent;
		} finally {
			lock.readLock().unlock();
		}

	}

	/**
	 * This overrides the mode set by setCheckable, and a later setCheckable(true) resets it to
	 * PROPAGATE_UP_UNCHECK.
	 */
	public void setCheckPolicy(TreeCheckingModel.CheckingMode checkingMode) {
		getCheckingModel().setCheckingMode(checkingMode);
	}

	public TreeCheckingModel.CheckingMode getCheckPolicy() {
		return getCheckingModel().getCheckingMode();
	}

}
