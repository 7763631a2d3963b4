/*
 * Renders every row with one shared panel: a checkbox at the left edge, set from the tree's
 * checked paths, followed by a DefaultTreeCellRenderer label that supplies the usual text, icon
 * and selection look. isOnHotspot tests a point against the checkbox's last laid-out bounds.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 复选框加标签的单元格渲染器，复选框显示该行路径的勾选状态。
 */
public class DefaultCheckboxTreeCellRenderer extends JPanel implements CheckboxTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	protected JCheckBox checkBox = new JCheckBox();
	protected JLabel label = new DefaultTreeCellRenderer();

	public DefaultCheckboxTreeCellRenderer() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		checkBox.setOpaque(false);
		add(checkBox);
		add(label);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		((DefaultTreeCellRenderer) label).getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		// The path comes from the row, not from the value. With no path, or with a tree that is
		// not a CheckboxTree, the box shows unchecked.
		TreePath path = tree.getPathForRow(row);
		checkBox.setSelected(path != null && tree instanceof CheckboxTree
				&& ((CheckboxTree) tree).isPathChecked(path));
		checkBox.setEnabled(tree.isEnabled());
		doLayout();
		return this;
	}

	@Override
	public boolean isOnHotspot(int x, int y) {
		return checkBox.getBounds().contains(x, y);
	}
}
