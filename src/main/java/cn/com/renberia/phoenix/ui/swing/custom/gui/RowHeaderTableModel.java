/*
 * Provides a one-column, read-only table model whose values come from the row index rather than
 * stored data.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import javax.swing.table.DefaultTableModel;

/**
 * 行头表格模型：一列，值为从1开始的行号，不可编辑。行数随主表格同步设置。
 */
public class RowHeaderTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	public RowHeaderTableModel() {
		super(0, 1);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Row 0 shows 1 and row 4 shows 5; stored cell data is never returned.
		return Integer.valueOf(row + 1);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
