/*
 * Arranges visible children in a grid of numColumns columns. compute() places each child, in
 * container order, at the next free run of cells that fits its spans, then sizes columns and rows
 * from preferred sizes. layoutContainer shares the space left over, or missing, among the columns
 * and rows that grab it, then positions each child in its cell by alignment. preferredLayoutSize
 * just sums the computed sizes, and layout data is kept per component in dataMap.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 网格布局：子组件按添加顺序从左到右、从上到下填入 numColumns 列的网格，可跨行跨列；
 * 声明抢占多余空间的列和行平分剩余空间。
 */
public class PheGridLayout implements LayoutManager2 {

	public int numColumns = 1;
	public boolean makeColumnsEqualWidth = false;
	public int horizontalSpacing = 5;
	public int verticalSpacing = 5;
	public int marginTop = 0;
	public int marginLeft = 0;
	public int marginRight = 0;
	public int marginBottom = 0;

	private Map<Component, PheGridLayoutData> dataMap = new HashMap<Component, PheGridLayoutData>();

	public PheGridLayout() {
	}

	public PheGridLayout(int numColumns, boolean makeColumnsEqualWidth) {
		this.numColumns = numColumns;
		this.makeColumnsEqualWidth = makeColumnsEqualWidth;
	}

	/** 网格计算结果 */
	private class Grid {
		List<Component> comps = new ArrayList<Component>();
		/**
		 * Runs parallel to comps; each entry is {column, row, horizontal span, vertical span}.
		 */
		List<int[]> cells = new ArrayList<int[]>();
		int[] widths, heights;
		boolean[] grabCols, grabRows;
	}

	private PheGridLayoutData data(Component comp) {
		PheGridLayoutData data = dataMap.get(comp);
		// Children added without layout data get a fresh default on each call, and that default is
		// not stored.
		return data == null ? new PheGridLayoutData() : data;
	}

	private Grid compute(Container parent) {
		Grid grid = new Grid();
		// At least one column, so a numColumns of zero or less still lays out.
		int cols = Math.max(1, numColumns);
		List<boolean[]> used = new ArrayList<boolean[]>();
		int row = 0, col = 0;
		for (Component comp : parent.getComponents()) {
			if (!comp.isVisible()) {
				continue;
			}
			PheGridLayoutData data = data(comp);
			// Horizontal spans are clamped to the column count. Vertical spans are not clamped and
			// simply add rows.
			int hSpan = Math.min(data.horizontalSpan, cols);
			// 找到能放下该组件的下一个空位
			while (true) {
				// Passing the right edge wraps to the next row, and rows are created on demand, so
				// the search ends at a free spot. Example with 3 columns: a child spanning two
				// rows at (0,0) also holds (0,1), so the first child to reach row 1 lands in
				// column 1.
				if (col + hSpan > cols) {
					row++;
					col = 0;
				}
				boolean free = true;
				for (int r = row; r < row + data.verticalSpan && free; r++) {
					while (used.size() <= r) {
						used.add(new boolean[cols]);
					}
					for (int c = col; c < col + hSpan; c++) {
						free &= !used.get(r)[c];
					}
				}
				if (free) {
					break;
				}
				col++;
			}
			for (int r = row; r < row + data.verticalSpan; r++) {
				for (int c = col; c < col + hSpan; c++) {
					used.get(r)[c] = true;
				}
			}
			grid.comps.add(comp);
			grid.cells.add(new int[] { col, row, hSpan, data.verticalSpan });
			// The cursor only moves forward, so gaps left in earlier rows stay empty.
			col += hSpan;
		}
		int rows = used.size();
		grid.widths = new int[cols];
		grid.heights = new int[rows];
		grid.grabCols = new boolean[cols];
		grid.grabRows = new boolean[rows];
		// 先按单格组件计算，再让跨格组件把不足的部分补到最后一格
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < grid.comps.size(); i++) {
				int[] cell = grid.cells.get(i);
				PheGridLayoutData data = data(grid.comps.get(i));
				Dimension pref = grid.comps.get(i).getPreferredSize();
				// Pass 0 sizes single-span children. Pass 1 lets spanning children add any
				// shortfall to the last column or row they cover. Example: columns of 50 and 60
				// with spacing 5 give 115 for a two-column child that prefers 130, so the second
				// column grows to 75.
				if ((cell[2] == 1) == (pass == 0)) {
					int w = sum(grid.widths, cell[0], cell[2], horizontalSpacing);
					grid.widths[cell[0] + cell[2] - 1] += Math.max(0, pref.width - w);
				}
				if ((cell[3] == 1) == (pass == 0)) {
					int h = sum(grid.heights, cell[1], cell[3], verticalSpacing);
					grid.heights[cell[1] + cell[3] - 1] += Math.max(0, pref.height - h);
				}
				if (pass == 0) {
					// Grab flags come from every child and are recorded on the last column and row
					// its span covers.
					grid.grabCols[cell[0] + cell[2] - 1] |= data.grabExcessHorizontalSpace;
					grid.grabRows[cell[1] + cell[3] - 1] |= data.grabExcessVerticalSpace;
				}
			}
		}
		if (makeColumnsEqualWidth) {
			int max = 0;
			for (int w : grid.widths) {
				max = Math.max(max, w);
			}
			java.util.Arrays.fill(grid.widths, max);
		}
		return grid;
	}

	private static int sum(int[] sizes, int start, int span, int spacing) {
		// Adds the sizes in the span plus the spacings between them, so a span of 0 yields
		// -spacing.
		int total = (span - 1) * spacing;
		for (int i = start; i < start + span; i++) {
			total += sizes[i];
		}
		return total;
	}

	/** 把多余空间平分给抢占空间的列或行;空间不足时由这些列或行平分缩减(不小于0) */
	private static void spread(int[] sizes, boolean[] grabs, int extra, boolean equal) {
		int count = 0;
		for (int i = 0; i < sizes.length; i++) {
			if (grabs[i] || equal) {
				count++;
			}
		}
		if (count == 0 || extra == 0) {
			return;
		}
		for (int i = 0; i < sizes.length; i++) {
			if (grabs[i] || equal) {
				// Integer shares with a shrinking divisor pass remainders on to later entries: 10
				// over three grab columns gives 3, 3 and 4.
				int part = extra / count--;
				sizes[i] = Math.max(0, sizes[i] + part);
				extra -= part;
			}
		}
	}

	public void addLayoutComponent(Component comp, PheGridLayoutData data) {
		dataMap.put(comp, data);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Constraints of any other type are ignored, and the component falls back to the defaults.
		if (constraints instanceof PheGridLayoutData) {
			addLayoutComponent(comp, (PheGridLayoutData) constraints);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		dataMap.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		Grid grid = compute(parent);
		Insets insets = parent.getInsets();
		int left = insets.left + marginLeft;
		int top = insets.top + marginTop;
		int width = parent.getWidth() - left - insets.right - marginRight;
		int height = parent.getHeight() - top - insets.bottom - marginBottom;
		spread(grid.widths, grid.grabCols, width - sum(grid.widths, 0, grid.widths.length, horizontalSpacing),
				makeColumnsEqualWidth);
		// A grid without rows skips this, since summing an empty array gives -spacing.
		if (grid.heights.length > 0) {
			spread(grid.heights, grid.grabRows, height - sum(grid.heights, 0, grid.heights.length, verticalSpacing), false);
		}
		for (int i = 0; i < grid.comps.size(); i++) {
			Component comp = grid.comps.get(i);
			int[] cell = grid.cells.get(i);
			PheGridLayoutData data = data(comp);
			Dimension pref = comp.getPreferredSize();
			// For column 0 the sum is -spacing, which the added spacing cancels, so the first
			// column starts at left and each later column follows one spacing.
			int x = left + sum(grid.widths, 0, cell[0], horizontalSpacing) + horizontalSpacing;
			int y = top + sum(grid.heights, 0, cell[1], verticalSpacing) + verticalSpacing;
			int cw = sum(grid.widths, cell[0], cell[2], horizontalSpacing);
			int ch = sum(grid.heights, cell[1], cell[3], verticalSpacing);
			// FILL takes the whole cell. Other alignments keep the preferred size, cut down to fit
			// the cell.
			int w = data.horizontalAlignment == PHE.LAYOUT.FILL ? cw : Math.min(pref.width, cw);
			int h = data.verticalAlignment == PHE.LAYOUT.FILL ? ch : Math.min(pref.height, ch);
			x += offset(data.horizontalAlignment, cw - w);
			y += offset(data.verticalAlignment, ch - h);
			comp.setBounds(x, y, w, h);
		}
	}

	private static int offset(int alignment, int free) {
		// RIGHT and BOTTOM both mean the far end on either axis, and any other value keeps the
		// near edge.
		if (alignment == PHE.LAYOUT.CENTER) {
			return free / 2;
		} else if (alignment == PHE.LAYOUT.RIGHT || alignment == PHE.LAYOUT.BOTTOM) {
			return free;
		}
		return 0;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Grid grid = compute(parent);
		Insets insets = parent.getInsets();
		int w = sum(grid.widths, 0, grid.widths.length, horizontalSpacing);
		// With no visible children, the width is still (columns - 1) spacings while the height
		// stays 0.
		int h = grid.heights.length == 0 ? 0 : sum(grid.heights, 0, grid.heights.length, verticalSpacing);
		return new Dimension(w + insets.left + insets.right + marginLeft + marginRight,
				h + insets.top + insets.bottom + marginTop + marginBottom);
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
