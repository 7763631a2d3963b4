/*
 * Holds per-component settings read by PheGridLayout: the alignment in the cell, whether the
 * child's last column and row take extra space, and how many columns and rows it spans. The
 * defaults give a single top-left cell with no grabbing.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * PheGridLayout 中组件的布局数据。对齐方式：1 左，2 右，3 上，4 下，5 居中，7 填充。
 */
public class PheGridLayoutData {

	public int horizontalAlignment = PHE.LAYOUT.LEFT;
	public int verticalAlignment = PHE.LAYOUT.TOP;
	public boolean grabExcessHorizontalSpace = false;
	public boolean grabExcessVerticalSpace = false;
	public int horizontalSpan = 1;
	public int verticalSpan = 1;

	public PheGridLayoutData() {
	}

	public PheGridLayoutData(int horizontalAlignment, int verticalAlignment,
			boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace) {
		this(horizontalAlignment, verticalAlignment, grabExcessHorizontalSpace, grabExcessVerticalSpace, 1, 1);
	}

	public PheGridLayoutData(int horizontalAlignment, int verticalAlignment,
			boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace,
			int horizontalSpan, int verticalSpan) {
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		this.grabExcessVerticalSpace = grabExcessVerticalSpace;
		// The constructors raise spans below 1 to 1.
		this.horizontalSpan = Math.max(1, horizontalSpan);
		this.verticalSpan = Math.max(1, verticalSpan);
	}
}
