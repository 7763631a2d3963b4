/*
 * Grid layout that holds the column count, the two spacings and whether columns share one width.
 * The fields are public, and the getters and setters only read and write them, with no validation
 * and no re-layout. There is no addControl override, so controls are added through the base
 * two-argument addControl with per-control data such as GridLayoutData.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 表格布局 矩形网格表格布局管理器，当按照行列容器划分的网格添加组件
 */
public class GridLayout extends Layout {

	// 表格中列的个数
	public int numColumns = 1;

	// 列表的宽度是否相同，默认不相同 如果TRUE,列应该是相同的宽度
	public boolean columnsEqualWidth = false;

	// 水平间距
	public int horizontalSpacing = 0;

	// 垂直间距
	public int verticalSpacing = 0;

	/** 1此构造法 GridLayout */
	public GridLayout(int numColumns) {
		// Constructors chain from one to three to four arguments; omitted values become 0 spacing
		// and unequal column widths.
		this(numColumns, 0, 0);
	}

	/** 2此构造法 GridLayout */
	public GridLayout(int numColumns, int horizontalSpacing, int verticalSpacing) {
		this(numColumns, horizontalSpacing, verticalSpacing, false);
	}

	/** 3此构造法 GridLayout */
	public GridLayout(int numColumns, int horizontalSpacing, int verticalSpacing, boolean columnsEqualWidth) {
		this.numColumns = numColumns;
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		this.columnsEqualWidth = columnsEqualWidth;
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.GRID_LAYOUT;
	}

	/** 获取表格的列数 */
	public int getNumColumns() {
		return numColumns;
	}

	/** 设置表格的列数 */
	public void setNumColumns(int numColumns) {
		// A zero or negative count is stored as given.
		this.numColumns = numColumns;
	}

	/** 获取表格水平间距 */
	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	/** 设置表格水平间距 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	/** 获取表格的垂直间距 */
	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	/** 设置表格的垂直间距 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	/** 表格的列是否应该为相同的宽度为true */
	public boolean isColumnsEqualWidth() {
		return columnsEqualWidth;

	}

	/** 表格的列是否应该为相同的宽度,若为true */
	public void setColumnsEqualWidth(boolean columnsEqualWidth) {
		this.columnsEqualWidth = columnsEqualWidth;
	}

}
