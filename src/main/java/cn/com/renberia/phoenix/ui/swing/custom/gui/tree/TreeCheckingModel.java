/*
 * Holds the set of checked TreePaths for a tree model and applies the chosen CheckingMode when a
 * path is checked or unchecked. Adding, removing, toggling and setting paths go through check(),
 * which updates the path, then its whole subtree, then its ancestors from nearest to root. fire()
 * then notifies listeners once per public call. Paths compare by their components, so callers must
 * build them from the tree model's own nodes.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * 复选树的勾选模型：记录被勾选的路径，并按勾选方式把勾选传给子孙和祖先。
 */
public class TreeCheckingModel {

	/**
	 * 勾选方式（与模型的 Tree.CheckPolicy 一一对应）。
	 */
	public static enum CheckingMode {
		/** 只勾选该节点 */
		SIMPLE,
		/** 只勾选该节点，其余全部取消 */
		SINGLE,
		/** 勾选或取消传给所有子孙 */
		PROPAGATE,
		/** 传给子孙；父节点仅在子节点全部勾选时勾选 */
		PROPAGATE_PRESERVING_CHECK,
		/** 传给子孙；父节点仅在子节点全部未勾选时取消 */
		PROPAGATE_PRESERVING_UNCHECK,
		/** 传给子孙；取消勾选时祖先一并取消 */
		PROPAGATE_UP_UNCHECK
	}

	private TreeModel model;
	private CheckingMode checkingMode = CheckingMode.PROPAGATE;
	/**
	 * Insertion order is kept, so getCheckingPaths lists paths, propagated ones included, in the
	 * order they were checked.
	 */
	private Set<TreePath> checkedPaths = new LinkedHashSet<TreePath>();
	private List<TreeCheckingListener> listeners = new ArrayList<TreeCheckingListener>();

	public TreeCheckingModel(TreeModel model) {
		this.model = model;
	}

	/** 换树模型时清空勾选 */
	public void setTreeModel(TreeModel model) {
		this.model = model;
		checkedPaths.clear();
	}

	public CheckingMode getCheckingMode() {
		return checkingMode;
	}

	/**
	 * Changing the mode does not recompute the paths already in the set.
	 */
	public void setCheckingMode(CheckingMode checkingMode) {
		this.checkingMode = checkingMode;
	}

	public void addTreeCheckingListener(TreeCheckingListener listener) {
		// 与Swing的EventListenerList一样，忽略null监听器
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeTreeCheckingListener(TreeCheckingListener listener) {
		listeners.remove(listener);
	}

	public boolean isPathChecked(TreePath path) {
		return checkedPaths.contains(path);
	}

	public TreePath[] getCheckingPaths() {
		return checkedPaths.toArray(new TreePath[checkedPaths.size()]);
	}

	public void clearChecking() {
		checkedPaths.clear();
		fire(null, false);
	}

	public void setCheckingPaths(TreePath[] paths) {
		checkedPaths.clear();
		if (paths != null) {
			for (TreePath path : paths) {
				check(path, true);
			}
		}
		// One event with a null path stands for the whole batch. In SINGLE mode only the last
		// given path remains.
		fire(null, true);
	}

	public void toggleCheckingPath(TreePath path) {
		if (isPathChecked(path)) {
			removeCheckingPath(path);
		} else {
			addCheckingPath(path);
		}
	}

	public void addCheckingPath(TreePath path) {
		check(path, true);
		fire(path, true);
	}

	public void removeCheckingPath(TreePath path) {
		check(path, false);
		fire(path, false);
	}

	private void check(TreePath path, boolean checked) {
		// SINGLE empties the set before checking. Unchecking in SINGLE removes only that path.
		if (checkingMode == CheckingMode.SINGLE && checked) {
			checkedPaths.clear();
		}
		set(path, checked);
		if (checkingMode == CheckingMode.SIMPLE || checkingMode == CheckingMode.SINGLE) {
			return;
		}
		// The whole subtree follows, collapsed nodes included, because descendants are read from
		// the model and not from the view.
		setDescendants(path, checked);
		// Walking the nearest parent first lets each ancestor count children already updated in
		// this loop, while plain PROPAGATE leaves ancestors as they are. Example in
		// PROPAGATE_PRESERVING_CHECK: a parent with three children, two of them checked, counts 2,
		// not 3, and is removed.
		for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
			if (checkingMode == CheckingMode.PROPAGATE_PRESERVING_CHECK) {
				set(parent, countChecked(parent) == model.getChildCount(parent.getLastPathComponent()));
			} else if (checkingMode == CheckingMode.PROPAGATE_PRESERVING_UNCHECK) {
				set(parent, countChecked(parent) > 0);
			} else if (checkingMode == CheckingMode.PROPAGATE_UP_UNCHECK && !checked) {
				set(parent, false);
			}
		}
	}

	private void set(TreePath path, boolean checked) {
		if (checked) {
			checkedPaths.add(path);
		} else {
			checkedPaths.remove(path);
		}
	}

	private void setDescendants(TreePath path, boolean checked) {
		Object node = path.getLastPathComponent();
		// Without a model, only the path itself changes.
		for (int i = 0; model != null && i < model.getChildCount(node); i++) {
			TreePath child = path.pathByAddingChild(model.getChild(node, i));
			set(child, checked);
			setDescendants(child, checked);
		}
	}

	private int countChecked(TreePath parent) {
		Object node = parent.getLastPathComponent();
		int count = 0;
		for (int i = 0; i < model.getChildCount(node); i++) {
			if (isPathChecked(parent.pathByAddingChild(model.getChild(node, i)))) {
				count++;
			}
		}
		return count;
	}

	private void fire(TreePath path, boolean checked) {
		TreeCheckingEvent event = new TreeCheckingEvent(this, path, checked);
		// Listeners are called from a copy, so a listener may add or remove listeners while it
		// handles the event.
		for (TreeCheckingListener listener : new ArrayList<TreeCheckingListener>(listeners)) {
			listener.valueChanged(event);
		}
	}
}
