/*
 * Shows row numbers beside a main table. Sharing the main table's selection model keeps selections
 * in both tables in step.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 表格行头：显示行号，与主表格共用行选择模型，放在滚动面板的行头位置。
 */
public class CustomHeaderTable extends JTable {
	private static final long serialVersionUID = 1L;
	private CustomTable mainTable;

	public CustomHeaderTable(CustomTable mainTable, RowHeaderTableModel model) {
		super(model);
		this.mainTable = mainTable;
		setSelectionModel(mainTable.getSelectionModel());
		// Not focusable, so keyboard focus stays with the main table.
		setFocusable(false);
		// No column header, since this table sits in the row-header area.
		setTableHeader(null);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		// The model must have at least one column, or getColumn(0) throws.
		getColumnModel().getColumn(0).setCellRenderer(renderer);
		// Width is fixed at 40; a height of 0 leaves height to the scroll pane.
		setPreferredScrollableViewportSize(new Dimension(40, 0));
	}

	public CustomTable getMainTable() {
		return mainTable;
	}
}
