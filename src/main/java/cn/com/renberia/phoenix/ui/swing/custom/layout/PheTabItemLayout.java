/*
 * Lays out PheTabItem tabs inside a container as a row or as a column, keeping its own ordered
 * list of the tabs it was handed. tabBarPosition picks the geometry: preferredLayoutSize sums the
 * tabs along the bar and takes their smallest preferred size across it, and getLocationInfos turns
 * the container's current size into one LocationInfo per tab. layoutContainer then applies those
 * bounds, with direction deciding only the order in which tabs are placed and raised. The selected
 * tab is placed last, so in a JLayeredPane it ends up in front. A component that is not a
 * PheTabItem, or that comes with a constraint other than null or an Integer, is never stored and
 * so never laid out.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheTabItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * 方向导航项布局类。
 */
public class PheTabItemLayout implements LayoutManager2 {

	/**
	 * 方向常量接口。
	 */
	public interface Direction {
		/**
		 * Shared by tabBarPosition and direction; getLocationInfos treats an unknown value like
		 * TOP_BOTTOM, while layoutContainer places tabs in reverse order for any value other than
		 * LEFT_RIGHT, TOP_BOTTOM or BOTTOM_TOP, RIGHT_LEFT included.
		 */
		public static final int LEFT_RIGHT = 1;
		public static final int RIGHT_LEFT = 2;
		public static final int TOP_BOTTOM = 3;
		public static final int BOTTOM_TOP = 4;
	}

	/**
	 * Mutable bounds for one tab, filled in by the get...LocationInfos methods; as an inner class,
	 * creating one needs an enclosing layout instance.
	 */
	public class LocationInfo {
		public int x;
		public int y;
		public int width;
		public int height;
	}

	protected int leftMargin = 0;// 左边界
	protected int rightMargin = 0;// 右边界
	protected int topMargin = 0;// 上边界
	protected int bottomMargin = 0;// 底边界
	protected int space = 0;// 间隙
	/**
	 * Selects the geometry used by getLocationInfos and preferredLayoutSize: TOP_BOTTOM or
	 * BOTTOM_TOP puts tabs in a row, LEFT_RIGHT or RIGHT_LEFT in a column.
	 */
	protected int tabBarPosition = Direction.TOP_BOTTOM;// TAB条位置
	/**
	 * Affects only the order in which layoutContainer sets bounds and calls moveToFront, never the
	 * computed positions: LEFT_RIGHT and TOP_BOTTOM go first to last, other values last to first.
	 */
	protected int direction = Direction.LEFT_RIGHT;// 布局的方向。

	/**
	 * TAB项集合。
	 */
	protected List<PheTabItem> componentList = new LinkedList<PheTabItem>();

	/**
	 * 构造方法。
	 * 
	 * @param space
	 *            间隙
	 * @param leftMargin
	 *            左边界
	 * @param rightMargin
	 *            右边界
	 * @param topMargin
	 *            上边界
	 * @param bottomMargin
	 *            底边界
	 */
	public PheTabItemLayout(int space, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin) {
		super();
		this.space = space;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
	}

	/**
	 * 构造方法。
	 * 
	 * @param space
	 *            间隙
	 */
	public PheTabItemLayout(int space) {
		// Zero margins on all four sides.
		this(space, 0, 0, 0, 0);
	}

	/**
	 * @return direction 布局的方向。
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * @param direction
	 *            布局的方向。
	 */
	public void setDirection(int direction) {
		// Only stores the value; the new order shows on the next layoutContainer call.
		this.direction = direction;
	}

	/**
	 * 获取TAB项数目。
	 * 
	 * @return TAB项数目
	 */
	public int getComponentCount() {
		// Counts the tabs this layout stored, which can differ from the container's own child
		// count when other kinds of children were added.
		return componentList.size();
	}

	/**
	 * 获取指定索引位置的TAB项。
	 * 
	 * @param index
	 *            索引
	 * @return TAB项
	 */
	public PheTabItem getComponent(int index) {
		// Out-of-range indexes give null instead of throwing.
		if ((index < 0) || (index >= componentList.size())) {
			return null;
		}
		return componentList.get(index);
	}

	/**
	 * @return space 间隙
	 */
	public int getSpace() {
		return space;
	}

	/**
	 * @param space
	 *            间隙
	 */
	public void setSpace(int space) {
		this.space = space;
	}

	/**
	 * @return leftMargin 左边界
	 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/**
	 * @param leftMargin
	 *            左边界
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	/**
	 * @return rightMargin 右边界
	 */
	public int getRightMargin() {
		return rightMargin;
	}

	/**
	 * @param rightMargin
	 *            右边界
	 */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	/**
	 * @return topMargin 上边界
	 */
	public int getTopMargin() {
		return topMargin;
	}

	/**
	 * @param topMargin
	 *            上边界
	 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	/**
	 * @return bottomMargin 底边界
	 */
	public int getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * @param bottomMargin
	 *            底边界
	 */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/**
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,
	 *      java.awt.Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
		// Name-based adds carry no position, so the tab is appended via -1.
		this.addLayoutComponent(comp, -1);
	}

	/**
	 * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component,
	 *      java.lang.Object)
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A null constraint becomes -1, autoboxed to Integer, which means append.
		if (constraints == null) {
			constraints = -1;
		}
		// Anything other than a PheTabItem with an Integer constraint is dropped here, so this
		// layout will neither size nor position it.
		if ((constraints instanceof Integer) && (comp instanceof PheTabItem)) {
			int index = (Integer) constraints;
			PheTabItem btn = (PheTabItem) comp;
			// Any negative index appends.
			if (index < 0) {
				componentList.add(btn);
			} else {
				int size = componentList.size();
				// Indexes past the end append instead of throwing; e.g. with 3 tabs, index 5 lands
				// at position 3, while index 1 inserts before the current second tab.
				if (index > size) {
					componentList.add(btn);
				} else {
					componentList.add(index, btn);
				}
			}
		}
	}

	/**
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	@Override
	public void removeLayoutComponent(Component comp) {
		// Removes the first equal entry; a component that was never stored leaves the list
		// unchanged.
		componentList.remove(comp);
	}

	/**
	 * @see java.awt.LayoutManager2#preferredLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Margins are counted once here; the loops add the tab sizes.
		int sumHeight = topMargin + bottomMargin;
		int sumWidth = leftMargin + rightMargin;

		// Row case: width grows by space plus each preferred width, so n tabs add n spaces; e.g.
		// no margins, space 2, widths 50 and 60 give 2+50+2+60 = 114, and height takes the
		// smallest preferred height.
		if (tabBarPosition == Direction.TOP_BOTTOM
				|| tabBarPosition == Direction.BOTTOM_TOP) {
			// Starting at MAX_VALUE lets the first tab replace it; with no tabs it stays 0 and the
			// result is just the margins.
			int minHeight = componentList.isEmpty() ? 0 : Integer.MAX_VALUE;
			for (int i = 0; i < componentList.size(); i++) {
				Component comp = componentList.get(i);
				Dimension compSize = comp.getPreferredSize();
				if (minHeight > compSize.height) {
					minHeight = compSize.height;
				}
				sumWidth = sumWidth + space + compSize.width;
			}
			sumHeight = sumHeight + minHeight;
		} else {
			// Column case mirrors the row: each preferred height plus one space is summed, and the
			// narrowest preferred width is used.
			int minWidth = componentList.isEmpty() ? 0 : Integer.MAX_VALUE;
			for (int i = 0; i < componentList.size(); i++) {
				Component comp = componentList.get(i);
				Dimension compSize = comp.getPreferredSize();
				if (minWidth > compSize.width) {
					minWidth = compSize.width;
				}
				sumHeight = sumHeight + space + compSize.height;
			}
			sumWidth = sumWidth + minWidth;
		}

		return new Dimension(sumWidth, sumHeight);
	}

	/**
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum and maximum are both reported equal to the preferred size.
		return preferredLayoutSize(parent);
	}

	/**
	 * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	/**
	 * 根据指定方向，获取组件定位信息集合。
	 * 
	 * @param parent
	 *            父容器
	 * @param type
	 *            方向
	 * @return 组件定位信息集合，无组件时为null
	 */
	public List<PheTabItemLayout.LocationInfo> getLocationInfos(
			Container parent, int type) {
		List<PheTabItemLayout.LocationInfo> result = null;
		// LEFT_RIGHT and RIGHT_LEFT stack tabs vertically; TOP_BOTTOM, BOTTOM_TOP and any unknown
		// value put them in a row, and each pair yields identical positions here.
		switch (type) {
		case Direction.LEFT_RIGHT:
			result = getVerticalLocationInfos(parent);
			break;
		case Direction.RIGHT_LEFT:
			result = getVerticalLocationInfos(parent);
			break;
		case Direction.TOP_BOTTOM:
			result = getHorizontalLocationInfos(parent);
			break;
		case Direction.BOTTOM_TOP:
			result = getHorizontalLocationInfos(parent);
			break;
		default:
			result = getHorizontalLocationInfos(parent);
			break;
		}
		return result;
	}

	/**
	 * 根据从左至右的方向，获取组件定位信息集合。
	 * 
	 * @param parent
	 *            父容器
	 * @return 组件定位信息集合，无组件时为null
	 */
	public List<PheTabItemLayout.LocationInfo> getHorizontalLocationInfos(
			Container parent) {
		// Null rather than an empty list tells layoutContainer there are no tabs.
		if (componentList.size() == 0) {
			return null;
		}
		Dimension size = parent.getSize();
		List<LocationInfo> locationInfoList = new ArrayList<PheTabItemLayout.LocationInfo>();

		// Space left inside the margins; it goes negative when the container is smaller than its
		// margins.
		int sumHeight = size.height - topMargin - bottomMargin;
		int sumWidth = size.width - leftMargin - rightMargin;
		// 宽度。
		int compWidth = (sumWidth - ((componentList.size() - 1) * space))
				/ componentList.size();
		// 起始位置。
		int startX = leftMargin;
		int startY = topMargin;

		// Each tab gets the smaller of its preferred width and an equal share; e.g. width 300, no
		// margins, space 10 and 3 tabs give (300-20)/3 = 93, so an 80-wide tab keeps 80 and a
		// 120-wide tab is cut to 93.
		for (int i = 0; i < componentList.size(); i++) {
			Component comp = componentList.get(i);
			Dimension compSize = comp.getPreferredSize();
			LocationInfo locInfo = new LocationInfo();
			// 起始X坐标。
			int x = startX;
			// 起始Y坐标。
			int y = startY + (sumHeight - compSize.height) / 2;
			// 设置X坐标。
			locInfo.x = x;
			// 设置宽度。
			if (compWidth > compSize.width) {
				// Narrower tabs keep their own width, so the row can end before the right margin.
				locInfo.width = compSize.width;
			} else {
				locInfo.width = compWidth;
			}
			// 设置Y坐标。
			locInfo.y = Math.max(startY, y);
			// 设置高度。
			locInfo.height = Math.max(sumHeight, compSize.height);
			// y centres the tab in the available height, clamped to topMargin when the tab is
			// taller, and the height is the larger of the available and preferred heights.
			locationInfoList.add(locInfo);
			// Advances by the width actually given rather than the share, so gaps stay exactly
			// space.
			startX = startX + locInfo.width + space;
		}
		return locationInfoList;
	}

	/**
	 * 根据从上向下的方向，获取组件定位信息集合。
	 * 
	 * @param parent
	 *            父容器
	 * @return 组件定位信息集合，无组件时为null
	 */
	public List<PheTabItemLayout.LocationInfo> getVerticalLocationInfos(
			Container parent) {
		// Null rather than an empty list tells layoutContainer there are no tabs.
		if (componentList.size() == 0) {
			return null;
		}
		Dimension size = parent.getSize();
		List<LocationInfo> locationInfoList = new ArrayList<PheTabItemLayout.LocationInfo>();

		int sumHeight = size.height - topMargin - bottomMargin;
		int sumWidth = size.width - leftMargin - rightMargin;
		// 高度。
		int compHeight = (sumHeight - ((componentList.size() - 1) * space))
				/ componentList.size();
		// 起始位置。
		int startX = leftMargin;
		int startY = topMargin;

		// Each tab's height is the smaller of its preferred height and an equal share of the
		// height left after n-1 spaces; x stays at leftMargin and width is the preferred width, so
		// tabs line up on the left edge.
		for (int i = 0; i < componentList.size(); i++) {
			Component comp = componentList.get(i);
			Dimension compSize = comp.getPreferredSize();
			LocationInfo locInfo = new LocationInfo();
			// 起始X坐标。
			int x = startX;
			// 起始Y坐标。
			int y = startY;
			// 设置Y坐标。
			locInfo.y = y;
			// 设置高度。
			if (compHeight > compSize.height) {
				locInfo.height = compSize.height;
			} else {
				locInfo.height = compHeight;
			}
			// 设置X坐标。
			if (x < startX) {
				locInfo.x = startX;
				locInfo.width = sumWidth;
			} else {
				locInfo.x = x;
				locInfo.width = compSize.width;
			}
			locationInfoList.add(locInfo);
			// The next tab starts below this one plus space.
			startY = startY + locInfo.height + space;
		}
		return locationInfoList;
	}

	/**
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
		// Geometry comes from tabBarPosition; direction below only decides placement order.
		List<PheTabItemLayout.LocationInfo> locationInfoList = getLocationInfos(
				parent, tabBarPosition);
		if (locationInfoList == null) {
			parent.repaint();
			return;
		}
		// -1 means no selected tab was seen; otherwise it holds the selected tab's index, whose
		// placement is deferred until after the loop.
		int selectedIndex = -1;
		// 从左至右布局方式。
		if (direction == Direction.LEFT_RIGHT) {
			// Forward order: each moveToFront raises a tab above the ones before it, so in a
			// JLayeredPane later tabs overlap earlier ones.
			for (int i = 0; i < componentList.size(); i++) {
				PheTabItem comp = componentList.get(i);
				if (comp.isSelected()) {
					selectedIndex = i;
				} else {
					LocationInfo locInfo = locationInfoList.get(i);
					comp.setBounds(locInfo.x, locInfo.y, locInfo.width,
							locInfo.height);
					if (parent instanceof JLayeredPane) {
						((JLayeredPane) parent).moveToFront(comp);
					}
				}
			}
		} else if (direction == Direction.TOP_BOTTOM) {
			for (int i = 0; i < componentList.size(); i++) {
				PheTabItem comp = componentList.get(i);
				if (comp.isSelected()) {
					selectedIndex = i;
				} else {
					LocationInfo locInfo = locationInfoList.get(i);
					comp.setBounds(locInfo.x, locInfo.y, locInfo.width,
							locInfo.height);
					if (parent instanceof JLayeredPane) {
						((JLayeredPane) parent).moveToFront(comp);
					}
				}
			}
		}
		// 逆序布局方式。
		else if (direction == Direction.BOTTOM_TOP) {
			// Reverse order: earlier tabs are raised last, so they end up over later ones.
			for (int i = componentList.size() - 1; i >= 0; i--) {
				PheTabItem comp = componentList.get(i);
				if (comp.isSelected()) {
					selectedIndex = i;
				} else {
					LocationInfo locInfo = locationInfoList.get(i);
					comp.setBounds(locInfo.x, locInfo.y, locInfo.width,
							locInfo.height);
					if (parent instanceof JLayeredPane) {
						((JLayeredPane) parent).moveToFront(comp);
					}
				}
			}
		} else {
			// Every other direction value, RIGHT_LEFT included, also uses reverse order.
			for (int i = componentList.size() - 1; i >= 0; i--) {
				PheTabItem comp = componentList.get(i);
				if (comp.isSelected()) {
					selectedIndex = i;
				} else {
					LocationInfo locInfo = locationInfoList.get(i);
					comp.setBounds(locInfo.x, locInfo.y, locInfo.width,
							locInfo.height);
					if (parent instanceof JLayeredPane) {
						((JLayeredPane) parent).moveToFront(comp);
					}
				}
			}
		}
		// 最后布局选中状态的组件。
		if (selectedIndex != -1) {
			// Placing and raising the selected tab after all others keeps it in front of its
			// neighbours whichever order was used.
			PheTabItem comp = componentList.get(selectedIndex);
			LocationInfo locInfo = locationInfoList.get(selectedIndex);
			comp.setBounds(locInfo.x, locInfo.y, locInfo.width, locInfo.height);
			if (parent instanceof JLayeredPane) {
				((JLayeredPane) parent).moveToFront(comp);
			}
		}
		parent.repaint();
	}

	/**
	 * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
	 */
	@Override
	public float getLayoutAlignmentX(Container target) {
		// Reports left alignment.
		return 0;
	}

	/**
	 * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
	 */
	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	/**
	 * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
	 */
	@Override
	public void invalidateLayout(Container target) {
		// Nothing is cached between calls, so there is nothing to clear.
		return;
	}

	/**
	 * @param location
	 *            TAB条位置
	 */
	public void setTabBarPosition(int location) {
		// Only stores the value; it shows on the next preferredLayoutSize or layoutContainer call.
		this.tabBarPosition = location;
	}

	public int getTabBarPosition() {
		return this.tabBarPosition;
	}

}
