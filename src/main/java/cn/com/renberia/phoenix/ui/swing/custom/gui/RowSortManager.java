/*
 * Sorts a CustomTable's rows when the header of a sortable column is clicked. Each click on the
 * same column alternates between ascending and descending order, starting with ascending. sort
 * wraps each row's value in the sort column in a Row, sorts those, and rebuilds the model data in
 * that order or in reverse. A comparator is picked from the column's format metadata, then from
 * the value's class, then falls back to a Collator. Columns are unsortable until setSortable
 * enables them.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import ch.qos.logback.classic.Logger;

import cn.com.renberia.phoenix.ui.format.DigitFormat;
import cn.com.renberia.phoenix.ui.format.MoneyFormat;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.widget.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SortOrder;
import javax.swing.table.TableCellEditor;

import org.slf4j.LoggerFactory;

/**
 * 功能：实现表格单击标题排序功能
 */
public class RowSortManager {

	protected static final Logger logger = (Logger) LoggerFactory.getLogger(RowSortManager.class);

	/**
	 * Keyed by model column index; holds comparators set explicitly or cached by getComparator0.
	 */
	private Map<Integer, Comparator> comparators = new HashMap<Integer, Comparator>();

	private Map<Integer, Boolean> isSortable = new HashMap<Integer, Boolean>();

	private Map<Integer, SortOrder> sortOrderMap = new HashMap<Integer, SortOrder>();

	private CustomTableModel model;

	private Vector<Vector<Map>> sortData;

	private int sortColumn;

	private Row[] rows;

	private CustomTable table;

	public RowSortManager(CustomTable table) {
		this.table = table;
		model = (CustomTableModel) table.getModel();
		addMouseListener(table);
	}

	public void setSortable(int column, boolean sortable) {
		checkColumn(column);

		// The first call marks every column unsortable, so only columns enabled explicitly can
		// sort.
		if (isSortable.isEmpty()) {
			for (int i = model.getColumnCount(); i >= 0; i--) {
				isSortable.put(i, false);
			}
		}

		isSortable.put(column, sortable);
	}

	public boolean isSortable(int column) {
		checkColumn(column);

		return (isSortable.get(column) == null) ? false : isSortable.get(column);
	}

	private void checkColumn(int column) {
		if (column < 0 || column >= model.getColumnCount())
			throw new IndexOutOfBoundsException(
			"column beyond range of TableModel");
	}

	private void checkRow(int row) {
		if (row < 0 || row > sortData.size())
			throw new IndexOutOfBoundsException("row beyond range of TableModel");
	}

	/**
	 * Each cell is a Map whose "value" entry holds the data to compare.
	 */
	private Object getSortableData(int row, int column) {
		checkRow(row);
		checkColumn(column);
		Map data = sortData.get(row).get(column);
		return data.get("value");
	}

	private Comparator getComparator0(int column, final Class clazz) {
		checkColumn(column);
		// A comparator already stored for the column takes priority over every derived choice.
		Comparator comparator = getComparator(column);
		if (comparator != null) {
			return comparator;
		}
		final Table.ColumnMetadata cmt = model.getColumnMetadataList().get(column);
		if (cmt.editor.equals(Table.EditorType.TEXT)) {
			if (cmt.format instanceof MoneyFormat) {
				// Strings containing a comma go through unFormat before Double.parseDouble, so
				// "99" vs "100" gives -1, where a Collator would put "100" first.
				comparator = new Comparator<String>() {
					public int compare(String o1, String o2) {
						// 解析
						try {
							if(o1.indexOf(",") != -1)
								o1 = cmt.format.unFormat(o1);
							if(o2.indexOf(",") != -1)
								o2 = cmt.format.unFormat(o2);
						} catch (IllegalFormatException e) {
							//isn't format
						}

						Double d1 = Double.parseDouble(o1);
						Double d2 = Double.parseDouble(o2);

						return (d1 < d2) ? -1 : ((d1 > d2) ? 1 : 0);
					}
				};
			} else if (cmt.format instanceof DigitFormat) {
				// Accepts either a String, which is parsed, or a Long.
				comparator = new Comparator() {
					public int compare(Object o1, Object o2) {
						// 解析
						Long l1;
						if (o1 instanceof String) {
							l1 = Long.parseLong((String) o1);
						} else {
							l1 = (Long) o1;
						}
						Long l2;
						if(o2 instanceof String) {
							l2 = Long.parseLong((String) o2);
						} else {
							l2 = ((Long) o2);
						}

						return (l1 < l2) ? -1 : ((l1 > l2) ? 1 : 0);
					}
				};
			}

			// Also stores null when the format is neither type, so the lookup by class below runs
			// again on every comparison.
			setComparator(column, comparator);

			if (comparator != null) {
				return comparator;
			}
		}

		if (clazz != null) {
			if (clazz.equals(Integer.class)) {
				comparator = new Comparator<Integer>() {

					public int compare(Integer o1, Integer o2) {
						return o1 - o2;
					}

				};
			} else if (clazz.equals(Long.class)) {
				comparator = new Comparator<Long>() {

					public int compare(Long o1, Long o2) {
						return (o1 < o2) ? -1 : ((o1 > o2) ? 1 : 0);
					}

				};
			} else if (Date.class.isAssignableFrom(clazz)) {
				comparator = new Comparator<Date>() {

					// Reversed: the earlier date compares greater, so ASCENDING lists the newest
					// date first.
					public int compare(Date o1, Date o2) {
						if (o1.before(o2)){
							return 1;
						}
						if (o2.before(o1)){
							return -1;
						}

						return 0;
					}

				};
			}

			if (comparator != null) {
				setComparator(column, comparator);

				return comparator;
			}
		}
		// Not cached; Collator compares its arguments as Strings, so other types throw and are
		// handled in Row.compareTo.
		return Collator.getInstance();
	}

	public Comparator<?> getComparator(int column) {
		checkColumn(column);

		return comparators.get(column);
	}

	public void addMouseListener(final CustomTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseevent) {
				int i = table.columnAtPoint(mouseevent.getPoint());
				// Converted to the model index, so reordered view columns still map to the right
				// entries.
				int j = table.convertColumnIndexToModel(i);

				if (! isSortable(j))
					return;

				// No order yet, or UNSORTED, becomes ASCENDING; otherwise ASCENDING and DESCENDING
				// swap.
				SortOrder sortOrder = sortOrderMap.get(j);

				if (sortOrder != null) {
					switch (sortOrder) {
					case ASCENDING:
						sortOrderMap.put(j, SortOrder.DESCENDING);
						break;
					case DESCENDING:
						sortOrderMap.put(j, SortOrder.ASCENDING);
						break;
					case UNSORTED:
						sortOrderMap.put(j, SortOrder.ASCENDING);
						break;
				}
				} else {
					sortOrderMap.put(j, SortOrder.ASCENDING);
				}

				sortColumn = j;

				sort();
				table.getTableHeader().repaint();
			}
		});
	}

	public void sort() {
		checkColumn(sortColumn);
		if (!isSortable(sortColumn)) {
			return;
		}
		TableCellEditor cellEditor = table.getCellEditor();
		if(cellEditor != null){
			// Ends any edit in progress before the model data is read.
			cellEditor.stopCellEditing();
		}
		sortData = model.getData();
		rows = new Row[sortData.size()];
		for (int i = 0; i < sortData.size(); i++) {
			Object data = getSortableData(i, sortColumn);

			rows[i] = new Row(data, i);
		}

		// Always sorts ascending; DESCENDING walks the array backwards, which also reverses the
		// order of equal rows.
		Arrays.sort(rows);

		Vector<Vector<Object>> sortedData = new Vector<Vector<Object>>();
		// After a comparison failure the order is UNSORTED, neither case matches, and the model is
		// left unchanged.
		SortOrder sortOrder = getColumnSortOrder(sortColumn);
		if (sortOrder != null) {
			switch (sortOrder) {
			case ASCENDING:
				for (int i = 0; i < rows.length; i++) {
					Vector<Map> vector = sortData.get(rows[i].index);
					Vector<Object> v = new Vector<Object>();
					for (int j = 0; j < vector.size(); j++) {
						// Unwraps each cell map to its plain "value" before handing the rows to
						// setDataVector.
						v.add(vector.get(j).get("value"));
					}
					sortedData.add(v);
				}
				model.setDataVector(sortedData);
				break;
			case DESCENDING:
				for (int i = rows.length - 1; i >= 0; i--) {
					Vector<Map> vector = sortData.get(rows[i].index);
					Vector<Object> v = new Vector<Object>();
					for (int j = 0; j < vector.size(); j++) {
						v.add(vector.get(j).get("value"));
					}
					sortedData.add(v);
				}
				model.setDataVector(sortedData);
				break;
			}
		}
	}

	public void setComparator(int column, Comparator<?> comparator) {
		checkColumn(column);
		comparators.put(column, comparator);
	}

	/**
	 * Returns null for any column other than the current sort column.
	 */
	public SortOrder getColumnSortOrder(int column) {
		checkColumn(column);
		SortOrder rv = null;
		if (column == sortColumn) {
			rv = sortOrderMap.get(column);
		}
		return rv;
	}

	private class Row implements Comparable<Row> {

		private Object data;

		int index;

		public Row(Object data, int index) {
			this.data = data;
			this.index = index;
		}

		public int compareTo(Row row) {
			Class clazz = null;
			if (data != null) {
				clazz = data.getClass();
			}
			// Chosen from the class of this row's value, so a null value gets only format-based,
			// stored or Collator comparators.
			Comparator comparator = getComparator0(sortColumn, clazz);
			try {
				// Null values sort before all others in ascending order.
				if (data == null && row.data != null) {
					return -1;
				}
				if (data == null && row.data == null) {
					return 0;
				}
				if (data != null && row.data == null) {
					return 1;
				}
				return comparator.compare(data, row.data);
			} catch (Exception e) {
				// Any comparison error is logged, the column is marked UNSORTED, and the pair
				// counts as equal.
				logger.error(e.getMessage(), e);
				sortOrderMap.put(sortColumn, SortOrder.UNSORTED);
				return 0;
			}
		}

	}
}
