/*
 * Shows one child at a time, the current control, inside the container's area minus insets and
 * margins. It either fills that area or sits centred at its preferred size, bounded by the area.
 * Children are read through LayoutUtil, so in a JLayeredPane only the default layer counts.
 * addLayoutComponent hides each added component other than the first one registered.
 * setCurrentControl switches visibility and lays out again. layoutContainer falls back to the last
 * child when the current one is not a child.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class PheCardLayout implements LayoutManager2 {
	
	protected int leftMargin = 0;
	protected int rightMargin = 0;
	protected int topMargin = 0;
	protected int bottomMargin = 0;
	
	/**
	 * May point to a component that is no longer a child; layoutContainer and getCurrentControl
	 * then replace it with the last child.
	 */
	protected Component currentControl;
	
	/**
	 * Every constructor overwrites this, and the no-argument and four-margin constructors pass
	 * false, so centring is the usual default.
	 */
	protected boolean fill = true;
	
	public PheCardLayout() {
		this(0, 0, 0, 0);
	}
	
	public PheCardLayout(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		this(leftMargin, rightMargin, topMargin, bottomMargin, false);
	}
	
	public PheCardLayout(int leftMargin, int rightMargin, int topMargin, int bottomMargin, boolean fill) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		
		this.fill = fill;
	}
	
	public void setFill(boolean fill) {
		this.fill = fill;
	}
	
	public boolean isFill() {
		return this.fill;
	}

	public int getLeftMargin() {
		return leftMargin;
	}
	
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	
	public int getRightMargin() {
		return rightMargin;
	}
	
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	
	public int getTopMargin() {
		return topMargin;
	}
	
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	
	public int getBottomMargin() {
		return bottomMargin;
	}
	
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/**
	 * Ignores the children and the insets. Example: a 300x200 container with margins of 10 on each
	 * side gives 280x180.
	 */
	public Dimension preferredLayoutSize(Container target) {
		Dimension size = target.getSize();
		int w = size.width - leftMargin - rightMargin;
		int h = size.height - topMargin - bottomMargin;
		return new Dimension(w, h);
	}
	
	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}
	
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}
		
	public void layoutContainer(Container target) {
		synchronized(target.getTreeLock()) {
			Insets insets = target.getInsets();
			int width = target.getWidth();
			int height = target.getHeight();
	        
			// width and height now describe the content area that the current control may occupy.
			width -= (insets.left + insets.right + leftMargin + rightMargin);
			height -= (insets.top + insets.bottom + topMargin + bottomMargin);
			
	        int ncomponents = LayoutUtil.getComponentCount(target);
	        Component comp = null;
	        boolean found = false;
	        for (int i = ncomponents - 1; i >= 0; --i) {
	        	comp = LayoutUtil.getComponent(target, i);
	        	if (comp == currentControl) {
	        		int x = insets.left + leftMargin;
	        		int y = insets.top + topMargin;
	        		int w = width;
	        		int h = height;
	        		// A preferred dimension that is zero, negative or larger than the area is
	        		// replaced by the area's dimension, and the result is centred. Example: area
	        		// 200x100, preferred 80x150 gives w=80, h=100, offset x by 60 and y by 0.
	        		if (!this.fill) {
		        		Dimension size = comp.getPreferredSize();
		        		
		        		w = size.width;
		        		h = size.height;
		        		
		        		w = (w > 0 && w <= width)?w:width;
		        		h = (h > 0 && h <= height)?h:height;
		        		
		        		x += (width - w)/2;
		        		y += (height - h)/2;
	        		}
	        		
	        		comp.setBounds(x, y, w, h);
	        		
	        		found = true;
	        	}
	        }
	        
	        // no current control among the children: show the topmost one
	        if (!found && ncomponents > 0) {
	        	// This path always centres at the clamped preferred size, even when fill is true.
	        	// It also makes the child visible and current without hiding the others.
	        	comp = LayoutUtil.getComponent(target, ncomponents - 1);
	        	Dimension size = comp.getPreferredSize();
        		
        		int w = size.width;
        		int h = size.height;
        		w = (w > 0 && w <= width)?w:width;
        		h = (h > 0 && h <= height)?h:height;
        		
        		int x = (width - w)/2;
        		int y = (height - h)/2;
        		x += (insets.left + leftMargin);
        		y += (insets.top + topMargin);
        		
        		comp.setBounds(x, y, w, h);
        		comp.setVisible(true);
        		currentControl = comp;
	        }
	        
	        target.repaint();
		}
	}
	
	/**
	 * Shows the matching child, hides every other visible one, then lays out at once. If the
	 * argument is not a child, all children end up hidden and the stored control is kept as it was
	 * for layoutContainer.
	 */
	public void setCurrentControl(Container target, Component currentControl) {
		int ncomponents = LayoutUtil.getComponentCount(target);
        for (int i = ncomponents - 1; i >= 0; --i) {
        	Component comp = LayoutUtil.getComponent(target, i);
        	if (currentControl == comp) {
        		if (!comp.isVisible()) {
        			comp.setVisible(true);
        		}
        		this.currentControl = comp;
        	} else if (comp.isVisible()) {
        		comp.setVisible(false);
        	}
        }
        layoutContainer(target);
	}
	
	/**
	 * When the stored control is not among the children, the last child replaces it without any
	 * change to visibility or bounds. With no children, the stored value is returned as it is and
	 * may be null.
	 */
	public Component getCurrentControl(Container target) {
		boolean found = false;
		int ncomponents = LayoutUtil.getComponentCount(target);
		for (int i = ncomponents - 1; i >= 0; --i) {
        	Component comp = LayoutUtil.getComponent(target, i);
        	if (currentControl == comp) {
        		found = true;
        		break;
        	}
		}
		if (!found && ncomponents > 0) {
        	currentControl = LayoutUtil.getComponent(target, ncomponents - 1);
        }
		return currentControl;
	}
	
	/**
	 * The name is forwarded as constraints, which the other overload does not read.
	 */
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		
	}
	
	/**
	 * The first accepted component becomes current and stays visible; re-adding the current one
	 * changes nothing.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		if (LayoutUtil.isIgnoreComponent(comp)) {
			return;
		}
		
		if (currentControl == null) {
			currentControl = comp;
		} else {
			if (currentControl != comp) {
				comp.setVisible(false);
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.0F;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0F;
	}

	public void invalidateLayout(Container target) {
		// Lays out and repaints immediately on each invalidation, because no state is cached.
		layoutContainer(target);
	}

}
