/*
 * Gives every child, visible or not, the same rectangle: the container's size minus its insets and
 * the four margins. Preferred and minimum sizes take the largest child width and the largest child
 * height separately, then add the insets and margins back. Constraints are ignored and no
 * per-component state is kept, so the add and remove hooks do nothing.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * 填充布局：每个子组件都占满容器除去边距后的全部区域。
 */
public class PheFillLayout implements LayoutManager2 {

	protected int leftMargin = 0;
	protected int rightMargin = 0;
	protected int topMargin = 0;
	protected int bottomMargin = 0;

	public PheFillLayout() {
	}

	public PheFillLayout(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
	}

	/**
	 * Margin setters only store the value, which applies at the next layout pass.
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x = insets.left + leftMargin;
		int y = insets.top + topMargin;
		// Example: a 200×100 container with no insets and margins of 10 gives x=10, y=10, w=180,
		// h=80. Margins wider than the container clamp the size to 0.
		int w = parent.getWidth() - x - insets.right - rightMargin;
		int h = parent.getHeight() - y - insets.bottom - bottomMargin;
		for (Component comp : parent.getComponents()) {
			comp.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
		}
	}

	private Dimension size(Container parent, boolean preferred) {
		int w = 0, h = 0;
		for (Component comp : parent.getComponents()) {
			Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(w + insets.left + insets.right + leftMargin + rightMargin,
				h + insets.top + insets.bottom + topMargin + bottomMargin);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// No upper bound, so an enclosing layout may stretch the container freely.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
