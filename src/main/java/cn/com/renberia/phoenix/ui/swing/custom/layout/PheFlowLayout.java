/*
 * Places visible children in container order along a main axis, horizontal unless layoutType
 * equals VERTICAL. A new line starts along the cross axis when the next child would pass the
 * available length. flow() both measures and, when asked, positions: layoutContainer passes the
 * real length, while preferredLayoutSize passes a huge one so every child fits on one line. A gap
 * leads each line and follows each child, and alignment 1 centres a line while 2 pushes it to the
 * far end.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * 流式布局：按添加顺序依次排列子组件，放不下时换行（HORIZONTAL）或换列（VERTICAL）。
 * 对齐方式：0 靠左/上，1 居中，2 靠右/下。
 */
public class PheFlowLayout implements LayoutManager2 {

	public static final int HORIZONTAL = 6;
	public static final int VERTICAL = 8;

	protected int alignment = 0;
	protected int hgap = 5;
	protected int vgap = 5;
	protected int layoutType = HORIZONTAL;

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/** 主方向上的长度 */
	private int main(Dimension d) {
		return layoutType == VERTICAL ? d.height : d.width;
	}

	private int cross(Dimension d) {
		return layoutType == VERTICAL ? d.width : d.height;
	}

	/**
	 * 按给定主方向长度排列，layout 为 true 时设置组件位置；返回所需尺寸。
	 */
	private Dimension flow(Container parent, int limit, boolean layout) {
		Insets insets = parent.getInsets();
		boolean vertical = layoutType == VERTICAL;
		int mainGap = vertical ? vgap : hgap;
		int crossGap = vertical ? hgap : vgap;
		int mainStart = vertical ? insets.top : insets.left;
		int crossPos = (vertical ? insets.left : insets.top) + crossGap;
		int maxMain = 0;
		Component[] comps = parent.getComponents();
		int first = 0;
		while (first < comps.length) {
			// used starts with one leading gap and grows by each child's length plus a gap.
			int used = mainGap, lineCross = 0, last = first;
			for (; last < comps.length; last++) {
				if (!comps[last].isVisible()) {
					continue;
				}
				Dimension d = comps[last].getPreferredSize();
				// The last > first check lets a child longer than the limit take a line of its
				// own, so the outer loop still advances.
				if (used + main(d) + mainGap > limit && last > first) {
					break;
				}
				used += main(d) + mainGap;
				lineCross = Math.max(lineCross, cross(d));
			}
			maxMain = Math.max(maxMain, used);
			if (layout) {
				// Example: with hgap 5, a limit of 100 and three children 40 wide, the first line
				// holds two (used 5+45+45=95). The offset is then 5, and centring starts at
				// mainStart+5+2.
				int offset = limit - used;
				int pos = mainStart + mainGap + (alignment == 1 ? offset / 2 : alignment == 2 ? offset : 0);
				for (int i = first; i < last; i++) {
					if (!comps[i].isVisible()) {
						continue;
					}
					Dimension d = comps[i].getPreferredSize();
					// Each child is centred across the thickest child of its line.
					int c = crossPos + (lineCross - cross(d)) / 2;
					if (vertical) {
						comps[i].setBounds(c, pos, d.width, d.height);
					} else {
						comps[i].setBounds(pos, c, d.width, d.height);
					}
					pos += main(d) + mainGap;
				}
			}
			crossPos += lineCross + crossGap;
			first = last;
		}
		int crossSize = crossPos + (vertical ? insets.right : insets.bottom);
		int mainSize = maxMain + (vertical ? insets.top + insets.bottom : insets.left + insets.right);
		return vertical ? new Dimension(crossSize, mainSize) : new Dimension(mainSize, crossSize);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int limit = layoutType == VERTICAL ? parent.getHeight() - insets.top - insets.bottom
				: parent.getWidth() - insets.left - insets.right;
		flow(parent, limit, true);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Half of Integer.MAX_VALUE leaves room to add a child's length and a gap to used without
		// wrapping negative.
		return flow(parent, Integer.MAX_VALUE / 2, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	/** 布局数据不影响排列：顺序即组件在容器中的顺序 */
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
