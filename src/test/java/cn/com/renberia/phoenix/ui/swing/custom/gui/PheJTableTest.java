/*
 * Exercises PheJTable through its public methods. A shared helper builds a fresh two-column table
 * for each test, so the tests share no state. Rows go in through addRow, and results are read back
 * by column name with getCellContent. The four tests cover Excel export and import, committing a
 * combo edit, the Enter action and inserting a column in the middle.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import cn.com.renberia.phoenix.ui.widget.Table;

public class PheJTableTest {

	/**
	 * Both columns use their Chinese label as name and text alike, and the tests pass that same
	 * label to getCellContent.
	 */
	private static PheJTable table() {
		PheJTable table = new PheJTable();
		List<Table.ColumnMetadata> columns = new ArrayList<Table.ColumnMetadata>();
		for (String name : new String[] { "账号", "金额" }) {
			Table.ColumnMetadata column = new Table.ColumnMetadata();
			column.name = name;
			column.text = name;
			columns.add(column);
		}
		table.setColumns(columns);
		return table;
	}

	@Test
	public void excelExportAndImportRoundTrip() throws Exception {
		PheJTable source = table();
		// Each row is an Object[] whose single element is the array of cell values in column
		// order.
		source.addRow(new Object[] { new Object[] { "6222001", "100.50" } });
		source.addRow(new Object[] { new Object[] { "6222002", "7" } });
		File file = File.createTempFile("table", ".xls");
		file.deleteOnExit();
		// The two trailing arguments are null here; the file is then read into a second table
		// built by the same helper.
		source.exportToExel(file.getPath(), null, null);

		PheJTable target = table();
		target.importFromExcel(file.getPath());
		assertEquals(2, target.getJTable().getRowCount());
		assertEquals(2, target.getColumnMetadatas().size());
		// Row 1 holds the second account and row 0 keeps the amount text "100.50" with its
		// trailing zero, so import keeps row order and cell text as written.
		assertEquals("6222002", target.getCellContent(1, "账号"));
		assertEquals("100.50", target.getCellContent(0, "金额"));
	}

	@Test
	public void comboEditKeepsTheEditedRowsItem() {
		PheJTable pheTable = new PheJTable();
		Table.ColumnMetadata column = new Table.ColumnMetadata();
		column.name = "币种";
		column.text = "币种";
		column.editor = Table.EditorType.COMBO;
		column.comboDisplayType = Table.DisPlayType.TEXT;
		column.data.put("01", "人民币");
		column.data.put("02", "美元");
		List<Table.ColumnMetadata> columns = new ArrayList<Table.ColumnMetadata>();
		columns.add(column);
		pheTable.setColumns(columns);
		pheTable.addRow(new Object[] { new Object[] { "01" } });
		pheTable.addRow(new Object[] { new Object[] { "02" } });
		CustomTable table = pheTable.getJTable();
		// Starting and stopping an edit on row 1 must write back that row's id "02" rather than an
		// item belonging to another row.
		table.editCellAt(1, 0);
		table.getCellEditor().stopCellEditing();
		assertEquals("02", pheTable.getCellContent(1, "币种"));
	}

	@Test
	public void enterInAnEditedCellMovesOneRowDown() {
		PheJTable source = table();
		for (int i = 0; i < 3; i++) {
			source.addRow(new Object[] { new Object[] { "622200" + i, "1" } });
		}
		source.setColumnEditable(0, true);
		JTable table = source.getJTable();
		table.changeSelection(0, 0, false, false);
		table.editCellAt(0, 0);
		// Fires the action bound under "none" with command "ENTER"; afterwards the selection must
		// be on row 1 with an editor open there.
		table.getActionMap().get("none").actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "ENTER"));
		assertEquals(1, table.getSelectedRow());
		assertTrue(table.isEditing());
	}

	@Test
	public void columnInsertedInTheMiddleLinesUpWithItsData() {
		PheJTable source = table();
		source.addRow(new Object[] { new Object[] { "6222001", "100.50" } });
		Table.ColumnMetadata column = new Table.ColumnMetadata();
		column.name = "户名";
		column.text = "户名";
		// The argument is {insert index, metadata, values for existing rows}: index 1 places the
		// new column between the two, and "张三" fills row 0.
		source.addColumn(new Object[] { 1, column, new Object[] { "张三" } });
		// Rows added after the insert must follow the new three-column order: account, holder,
		// amount.
		source.addRow(new Object[] { new Object[] { "6222002", "李四", "7" } });
		assertEquals("张三", source.getCellContent(0, "户名"));
		assertEquals("100.50", source.getCellContent(0, "金额"));
		assertEquals("李四", source.getCellContent(1, "户名"));
		assertEquals("7", source.getCellContent(1, "金额"));
	}
}
