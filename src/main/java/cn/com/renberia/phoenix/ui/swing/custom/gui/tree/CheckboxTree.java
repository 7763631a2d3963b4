/*
 * Extends JTree so that a mouse press on a row's checkbox toggles that row's path in a
 * TreeCheckingModel, which owns the checked set and its propagation. The press handler asks the
 * renderer, when it is a CheckboxTreeCellRenderer, whether the point lies on its hotspot. The
 * mutating wrappers repaint because the checked set lives outside the tree model, and a change
 * there triggers no repaint by itself.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * 带复选框的树：点击行上的复选框切换该路径的勾选，勾选按 TreeCheckingModel 的方式传播。
 */
public class CheckboxTree extends JTree {
	private static final long serialVersionUID = 1L;

	private TreeCheckingModel checkingModel;
	private boolean selectsByChecking = true;

	public CheckboxTree() {
		super(new DefaultTreeModel(null));
		// Field initialisers run after the JTree constructor, so the checking model exists only
		// from here on. It binds to the model that the superclass installed.
		checkingModel = new TreeCheckingModel(getModel());
		setCellRenderer(new DefaultCheckboxTreeCellRenderer());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A disabled tree, or a renderer without a hotspot test, leaves the press to
				// normal JTree handling.
				if (!isEnabled() || !(getCellRenderer() instanceof CheckboxTreeCellRenderer)) {
					return;
				}
				// Outside any row, getRowForLocation gives -1, for which getPathForRow returns
				// null and the handler stops.
				int row = getRowForLocation(e.getX(), e.getY());
				TreePath path = getPathForRow(row);
				if (path == null) {
					return;
				}
				Rectangle bounds = getRowBounds(row);
				// The shared renderer component is set up for this row and laid out at the row's
				// size so the checkbox bounds match what is painted. isOnHotspot then gets the
				// point relative to the row's corner.
				Component comp = getCellRenderer().getTreeCellRendererComponent(CheckboxTree.this,
						path.getLastPathComponent(), isRowSelected(row), isExpanded(row),
						getModel().isLeaf(path.getLastPathComponent()), row, false);
				comp.setSize(bounds.width, bounds.height);
				comp.doLayout();
				if (((CheckboxTreeCellRenderer) getCellRenderer()).isOnHotspot(e.getX() - bounds.x, e.getY() - bounds.y)) {
					checkingModel.toggleCheckingPath(path);
					if (selectsByChecking) {
						addSelectionPath(path);
					}
					repaint();
				}
			}
		});
	}

	@Override
	public void setModel(TreeModel newModel) {
		super.setModel(newModel);
		// JTree's constructor calls setModel before checkingModel is assigned, and the null check
		// covers that first call. Later calls also empty the checked set.
		if (checkingModel != null) {
			checkingModel.setTreeModel(newModel);
		}
	}

	public TreeCheckingModel getCheckingModel() {
		return checkingModel;
	}

	/** 为 true 时点击复选框同时选中该行 */
	public void setSelectsByChecking(boolean selectsByChecking) {
		this.selectsByChecking = selectsByChecking;
	}

	public boolean isPathChecked(TreePath path) {
		return checkingModel.isPathChecked(path);
	}

	public void addCheckingPath(TreePath path) {
		checkingModel.addCheckingPath(path);
		repaint();
	}

	public void removeCheckingPath(TreePath path) {
		checkingModel.removeCheckingPath(path);
		repaint();
	}

	public void setCheckingPaths(TreePath[] paths) {
		checkingModel.setCheckingPaths(paths);
		repaint();
	}

	public TreePath[] getCheckingPaths() {
		return checkingModel.getCheckingPaths();
	}

	public void clearChecking() {
		checkingModel.clearChecking();
		repaint();
	}

	public void addTreeCheckingListener(TreeCheckingListener listener) {
		checkingModel.addTreeCheckingListener(listener);
	}

	/** 展开所有节点 */
	public void expandAll() {
		// getRowCount is re-read on each pass, so rows uncovered by expanding a node are expanded
		// too, which opens the whole tree top-down.
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}
}
