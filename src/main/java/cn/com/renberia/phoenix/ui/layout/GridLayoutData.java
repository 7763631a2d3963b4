/*
 * Per-control grid placement data: horizontal and vertical alignment, whether the cell grabs spare
 * space in each direction, and how many columns and rows it spans. Each shorter constructor
 * delegates down to the six-argument one, so every value ends up assigned there.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 添加到控件的数据
 */
public class GridLayoutData extends LayoutData {

	/** 组件水平方向对齐方式 */
	public int horizontalAlignment = PHE.LAYOUT.LEFT;

	/** 组件垂直方向对齐方式 */
	public int verticalAlignment = PHE.LAYOUT.TOP;

	/** 如果true 网格单元格将如果有更多空间使用所有水平空间 */
	public boolean grabExcessHorizontalSpace = false;

	/** 如果true 网格单元格将如果有更多空间可利用使用所有垂直空间 */
	public boolean grabExcessVerticalSpace = false;

	/** 水平跨度细胞 */
	public int horizontalSpan = 1;

	/** 垂直跨度细胞 */
	public int verticalSpan = 1;

	/** 表格布局组件块空间，使用默认对齐方式 */
	public GridLayoutData() {
		// These defaults give a cell aligned left and top that spans one column and one row and
		// grabs no spare space.
		this(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, 1, 1);

	}

	/** 表格布局块构造方法，水平和垂直对齐方式 */
	public GridLayoutData(int horizontalAlignment, int verticalAlignment) {
		this(horizontalAlignment, verticalAlignment, 1, 1);
	}

	/** 表格布局块构造方法，水平和垂直对齐方式 */
	public GridLayoutData(int horizontalAlignment, int verticalAlignment, int horizontalSpan, int verticalSpan) {
		// Both grab flags default to false here. For example, new GridLayoutData(PHE.LAYOUT.LEFT,
		// PHE.LAYOUT.TOP, 2, 1) spans two columns and one row. Spans are not checked, so zero or
		// negative values are kept.
		this(horizontalAlignment, verticalAlignment, false, false, horizontalSpan, verticalSpan);
	}

	/**
	 * @param horizontalAlignment
	 *            水平对齐方式
	 * @param verticalAlignment
	 *            垂直对齐方式
	 * @param grabExcessHorizontalSpace
	 *            如果true 网格单元格将能够占有所有水平空间
	 * @param grabExcessVerticalSpace
	 *            如果true 网格单元格将能够占有所有垂直空间
	 * @param horizontalSpan
	 *            水平跨度
	 * @param verticalSpan
	 *            垂直跨度
	 */
	public GridLayoutData(int horizontalAlignment, int verticalAlignment, boolean grabExcessHorizontalSpace,
			boolean grabExcessVerticalSpace, int horizontalSpan, int verticalSpan) {
		super();
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		this.grabExcessVerticalSpace = grabExcessVerticalSpace;
		this.horizontalSpan = horizontalSpan;
		this.verticalSpan = verticalSpan;
	}

}
