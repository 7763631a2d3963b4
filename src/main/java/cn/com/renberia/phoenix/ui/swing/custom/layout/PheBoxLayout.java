/*
 * Places registered components in one row or column in ascending order of their integer index,
 * with spacing between visible ones and margins around them. addLayoutComponent stores each
 * component in a map keyed by the index from its BoxLayoutData. Both sizing and layout walk the
 * sorted keys, so the map, not the container's child order, decides placement. Invisible
 * components take no space and add no spacing. The preferred size doubles as minimum and maximum.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import cn.com.renberia.phoenix.ui.layout.BoxLayoutData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PheBoxLayout implements LayoutManager2 {

	/**
	 * Only HORIZONTAL is tested, so VERTICAL or any other value lays components out top to bottom.
	 */
	public static int HORIZONTAL = 6;
	public static int VERTICAL = 8;
	
	protected int layoutType;
	
	/**
	 * Pixels placed between two consecutive visible components, never before the first or after
	 * the last.
	 */
	protected int spacing = 3;
	
	protected int leftMargin = 0;
	protected int rightMargin = 0;
	protected int topMargin = 0;
	protected int bottomMargin = 0;

	/**
	 * Holds only components registered with constraints; HashMap order is not used, because keys
	 * are sorted on each pass.
	 */
	private Map<Integer,Component> components;	
	
	
	public PheBoxLayout() {
		this(HORIZONTAL);
	}
	
	public PheBoxLayout(int layoutType) {
		// Zero margins and a spacing of 3 pixels.
		this(layoutType, 0, 0, 0, 0, 3);
	}
	
	public PheBoxLayout(int layoutType, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int spacing) {
		this.layoutType = layoutType;
		
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		
		this.spacing = spacing;
		this.components = new HashMap<Integer,Component>();
	}
	
	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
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
	 * A constraints object that is not a BoxLayoutData makes the cast throw ClassCastException. A
	 * null one gets a fresh BoxLayoutData, whose index decides the key.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {

		if (LayoutUtil.isIgnoreComponent(comp)) {
			return;
		}
		
		BoxLayoutData boxLayoutData = (BoxLayoutData)constraints;
		if (boxLayoutData == null) {
			boxLayoutData = new BoxLayoutData();
		}
		
		int index = boxLayoutData.getIndex();
		if (components.containsKey(index)) {
			return;
		}
		
		// Index -1 appends under key size(), so keys 0 and 1 put the next component at 2. With
		// sparse keys such as 1 and 2, size() is 2 and the existing entry is replaced. An explicit
		// index already in use is ignored, and the component under that key is kept.
		if (index == -1) {
			components.put(components.size(), comp);
		} else {
			components.put(index, comp);
		}
	}

	/**
	 * The name-only path registers nothing, so a component is placed only when it comes through
	 * the constraints overload.
	 */
	public void addLayoutComponent(String name, Component comp) {
		
	}
	
	/**
	 * The map is left unchanged, so a removed component keeps its key.
	 */
	public void removeLayoutComponent(Component comp) {
		
	}

	/**
	 * Example: horizontal, two visible children of preferred size 40x20 and 60x30, spacing 3,
	 * margins 5 on every side and zero insets. The width is 40+3+60+10 = 113 and the height is
	 * max(20,30)+10 = 40.
	 */
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim =	new Dimension(0, 0);
			boolean firstVisibleComponent = true;

			List<Integer> keyList = sortKeySet(components.keySet());			
			
			if (layoutType == HORIZONTAL) {
				for (Integer index : keyList) {
					Component m = components.get(index);
					if (m.isVisible()) {
						Dimension d = m.getPreferredSize();
						dim.height = Math.max(dim.height, d.height);
						if (firstVisibleComponent) {
							firstVisibleComponent = false;
						} else {
							dim.width += spacing;
						}
						dim.width += d.width;
					}
				}
			} else {
				for (Integer index : keyList) {
					Component m = components.get(index);
					if (m.isVisible()) {
						Dimension d = m.getPreferredSize();
						dim.width = Math.max(dim.width, d.width);
						if (firstVisibleComponent) {
							firstVisibleComponent = false;
						} else {
							dim.height += spacing;
						}
						dim.height += d.height;
					}
				}
			}
			Insets insets = target.getInsets();
			// Without insets only the margins are added.
			if (insets != null) {
				dim.width += insets.left + insets.right + leftMargin + rightMargin;
				dim.height += insets.top + insets.bottom + topMargin + bottomMargin;
			} else {
				dim.width += (leftMargin + rightMargin);
				dim.height += (topMargin + bottomMargin);
			}
			
			return dim;
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		// The minimum and maximum equal the preferred size, so a parent sees no room to shrink or
		// grow this container.
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}
	
	/**
	 * Components are not stretched to the container. All components share the same cross-axis
	 * start, and each keeps the larger of its preferred and current size. Example: leftMargin 2,
	 * inset 5, first width 40, spacing 3: the first child sits at x=7 and the next at 7+40+3=50.
	 */
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			boolean firstVisibleComponent = true;
			int x = leftMargin;
			int y = topMargin;
			
			Insets insets = target.getInsets();
			if (insets != null) {
				x += insets.left;
				y += insets.top;
			}

			List<Integer> keyList = sortKeySet(components.keySet());			

			if (layoutType == HORIZONTAL) {
				for (Integer index : keyList) {
					Component m = components.get(index);
					if (m.isVisible()) {
						Dimension preSize = m.getPreferredSize();
						Dimension size = m.getSize();
						// Taking the maximum means a component never shrinks below its current
						// size, so the result can exceed preferredLayoutSize.
						int h = Math.max(preSize.height, size.height);
						int w = Math.max(preSize.width, size.width);

						if (firstVisibleComponent) {
							firstVisibleComponent = false;
						} else {
							x += spacing;
						}
						m.setBounds(x, y, w, h);
						x += w;
					}
				}
			} else {
				for (Integer index : keyList) {
					Component m = components.get(index);
					if (m.isVisible()) {
						Dimension preSize = m.getPreferredSize();
						Dimension size = m.getSize();
						int h = Math.max(preSize.height, size.height);
						int w = Math.max(preSize.width, size.width);

						if (firstVisibleComponent) {
							firstVisibleComponent = false;
						} else {
							y += spacing;
						}
						m.setBounds(x, y, w, h);
						y += h;
					}
				}
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.0F;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0F;
	}

	/**
	 * There is no cached state to reset.
	 */
	public void invalidateLayout(Container target) {
	}
	
	/**
	 * Copies the keys into a new list and sorts them ascending, so negative indices come before
	 * zero.
	 */
	public List<Integer> sortKeySet(Set<Integer> keySet) {
	    List<Integer> keyList = new ArrayList<Integer>();
	    keyList.addAll(keySet);
	    Collections.sort(keyList);
	    return keyList;
	}
	
}
