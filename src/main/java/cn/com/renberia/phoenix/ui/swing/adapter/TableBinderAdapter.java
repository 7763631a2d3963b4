/*
 * Connects a framework table control to a Swing table built from a PheJTable wrapper and its inner
 * CustomTable. create adds the wrapper to the parent's native container and registers the inner
 * CustomTable as the control's native object. command, addListener, removeListener, setAttribute
 * and getAttribute each start from that CustomTable and climb its parents to reach the wrapper.
 * Most work goes to the wrapper, while some selection, colour and tooltip calls go to the
 * CustomTable or its CustomTableModel. Anything not matched here falls through to
 * ControlBinderAdapter, so create must have placed the table inside its wrapper before the other
 * calls can reach it.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomTable;
import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomTableModel;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheJTable;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.widget.Table;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Each public and protected method here receives the CustomTable as the native object, never the
 * PheJTable, and recovers the wrapper itself.
 */
public class TableBinderAdapter extends ControlBinderAdapter {
	@Override
	public Object create(MObject container, MObject control, Object[] params,
			IBinderContext context) {
		
		// The wrapper is what goes into the parent container, while the inner table is what gets
		// bound to the control; getPheJTable depends on exactly this pairing.
		PheJTable pheJTable = new PheJTable();
		CustomTable customTable = pheJTable.getJTable();
		// updateUI re-installs the table's UI delegate from the current look and feel before the
		// wrapper is placed in the parent.
		customTable.updateUI();
		Container p = (Container) context.getNativeObject(container);
		bindContainer(p, pheJTable);
		bindMControl(customTable, control);
		return customTable;
	}

	// the CustomTable sits inside a viewport and scroll pane of the PheJTable
	private PheJTable getPheJTable(CustomTable customTable) {
		// No null or type check is made: a table without a parent chain throws
		// NullPointerException, and a different third ancestor throws ClassCastException. command
		// catches these, but the listener and attribute methods let them propagate.
		return (PheJTable) customTable.getParent().getParent().getParent();
	}

	@Override
	public Object command(MObject control, Object command, Object[] parameter,
			IBinderContext context) {
		
		// The native object stored for a table control is the CustomTable that create returned,
		// not the wrapper.
		CustomTable customTable = (CustomTable) context.getNativeObject(control);
		PheJTable pheJTable = null;
		try {
			pheJTable = getPheJTable(customTable);
		} catch (Exception e) {
			// 表格尚未放入PheJTable中
			return null;
		}
		
		// Commands are matched with equals against PHE.ACTIONS constants, and the first match
		// wins. Branches that do not return fall through to the final return null, and any command
		// not listed goes to the superclass.
		if (command.equals(PHE.ACTIONS.TABLE_ADD_COLUMN)) {
			// The whole parameter array is passed on unparsed, so its layout is whatever
			// PheJTable's addColumn and removeColumn expect.
			pheJTable.addColumn(parameter);
		} else if (command.equals(PHE.ACTIONS.TABLE_REMOVE_COLUMN)) {
			pheJTable.removeColumn(parameter);
		} else if (command.equals(PHE.ACTIONS.TABLE_SET_COLUMNS)) {
			// The cast to a raw List is unchecked, so an element that is not a
			// Table.ColumnMetadata only fails later, inside setColumns.
			List<Table.ColumnMetadata> cmts = (List) parameter[0];
			pheJTable.setColumns(cmts);
		} else if (command.equals(PHE.ACTIONS.TABLE_ADD_ROW)) {
			pheJTable.addRow(parameter);
		} else if (command.equals(PHE.ACTIONS.TABLE_CLEAR)) {
			pheJTable.clear();
		} else if (command.equals(PHE.ACTIONS.TABLE_REMOVE_ROW)) {
			pheJTable.removeRow(parameter);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_GET_CONTENT)) {
			// 数据下标
			int dataIndex = (Integer) parameter[0];
			
			// 列下标
			Object columnIndex = parameter[1];
			// The unboxing of parameter[0] throws NullPointerException on a null row index, and
			// the column may be given as an index or a name.
			return pheJTable.getCellContent(dataIndex, columnIndex);// 逻辑列
		} else if(command.equals(PHE.ACTIONS.TABLE_CELL_DISPLAY_GET_CONTENT)) {
			//获取显示值
			int row = (Integer)parameter[0];
			int column = (Integer)parameter[1];
			// Unlike the content getter above, both row and column must be Integers here, and the
			// shown rather than the stored value is returned.
			return pheJTable.getCellDisplayContent(row, column);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_SET_CONTENT)) {
			// 数据下标
			int dataIndex = (Integer) parameter[0];
			// 列下标
			Object columnIndex = parameter[1];
			// 要设置的值
			Object value = parameter[2];
			// The value is passed through unconverted, and nothing is returned to the caller.
			pheJTable.setCellContent(dataIndex, columnIndex, value);// 逻辑列
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_SET_ATTRIBUTE)) {
			// 数据下标
			int dataIndex = (Integer) parameter[0];
			
			// 列下标
			Object columnIndex = parameter[1];
			
			// 属性名
			String attrName = (String) parameter[2];
			
			// Attribute name and value must both be Strings, or the casts throw
			// ClassCastException.
			String attrValue = (String) parameter[3];
			
			pheJTable.setCellAttribute(dataIndex, columnIndex, attrName, attrValue);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_GET_ATTRIBUTE)) {
			// 数据下标
			int dataIndex = (Integer) parameter[0];
			
			// 列下标
			Object columnIndex = parameter[1];
			
			String attrKey = (String) parameter[2];
			
			// Attribute lookup returns whatever PheJTable stores for this cell and key.
			return pheJTable.getCellAttribute(dataIndex, columnIndex, attrKey);
		} else if (command.equals(PHE.ACTIONS.TABLE_GET_ROW_CONTENT)) {
			// parameter[0] is the row index whose whole content PheJTable returns.
			return pheJTable.getRowContent((Integer) parameter[0]);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_SET_ENABLE)) {
			// 行索引
			int dataIndex = (Integer) parameter[0];
			
			// 列索引
			Object indexOrName = parameter[1];
			
			// 是否让能被编辑
			boolean isEnable = (Boolean) parameter[2];
			// Enable here controls whether the cell can be edited, as the comment above the flag
			// says.
			pheJTable.setCellEnable(dataIndex, indexOrName, isEnable);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_GET_ENABLE)) {
			int dataIndex = (Integer) parameter[0];
			
			Object indexOrName = parameter[1];
			// Row index first, then a column index or name, matching the setter above.
			return pheJTable.getCellEnable(dataIndex, indexOrName);
		} else if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			//  列索引/名称
			Object indexOrName = parameter[0];
			
			String itemId = (String) parameter[1];
			
			String itemText = (String) parameter[2];
			
			// 可选的第四个参数
			Object itemValue = null;
			// The fourth element is optional. For example, {0, "id1", "Text"} has length 3, so
			// addItem receives a null itemValue.
			if (parameter.length >= 4) {
				itemValue = parameter[3];
			}
			
			pheJTable.addItem(indexOrName, itemId, itemText, itemValue);
		} else if (command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
			//  列索引/名称
			Object indexOrName = parameter[0];
			
			// 要移除的值，表实值
			String linkValue = (String) parameter[1];
			
			// Items are removed by their stored value, not by their id or text.
			pheJTable.removeItem(indexOrName, linkValue);
		} else if (command.equals(PHE.ACTIONS.CLEAR_ITEM)) {
			Object indexOrName = parameter[0];
			// All items of the given column are cleared.
			pheJTable.clearItem(indexOrName);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_FORE_GROUND)) {
			// 行下标
			int dataIndex = (Integer) parameter[0];
			
			// 列下标
			Object columnIndex = parameter[1];
			
			// 红
			int r = (Integer) parameter[2];
			
			// 绿
			int g = (Integer) parameter[3];
			
			// 蓝
			int b = (Integer) parameter[4];
			// Red, green and blue are passed as three separate ints, and PheJTable builds the
			// colour from them.
			pheJTable.setCellForeground(dataIndex, columnIndex, r, g, b);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_BACK_GROUND)) {
			// 行下标
			int dataIndex = (Integer) parameter[0];
			
			// 列下标
			Object columnIndex = parameter[1];
			
			// 红
			int r = (Integer) parameter[2];
			
			// 绿
			int g = (Integer) parameter[3];
			
			// 蓝
			int b = (Integer) parameter[4];
			// Same argument layout as the foreground command, applied to the cell background.
			pheJTable.setCellBackGround(dataIndex, columnIndex, r, g, b);
		} else if (command.equals(PHE.ACTIONS.TABLE_GET_COLUMN_INDEX_BY_NAME)) {
			String columnName = (String) parameter[0];
			// Translates a column name into the index PheJTable uses for that column.
			return pheJTable.convertColumnName2Index(columnName);
		} else if (command.equals(PHE.ACTIONS.TABLE_COLUMN_NAME)) {
			// 物理列
			int columnIndex = (Integer) parameter[0];
			// The column is given as an int index here, not as a name.
			return pheJTable.getColumnName(columnIndex);//列名称
		} else if (command.equals(PHE.ACTIONS.TABLE_COLUMN_TYPE)) {
			// 列名称
			Object columnName = parameter[0];
			
			// Unlike TABLE_COLUMN_NAME, this lookup accepts an Object, so it may be a name or an
			// index.
			return pheJTable.getColumnType(columnName);
		} else if (command.equals(PHE.ACTIONS.ADD_COLUMN_LISTENER)) {
			// 编辑器类型
			Table.EditorType editorType = (Table.EditorType) parameter[0];
			
			// 事件类型
			PHE.EVENTS eventType = (PHE.EVENTS) parameter[1];
			
			// 列索引
			int columnIndex = (Integer) parameter[2];
			
			// 监听回调
			Listener mListener = (Listener) parameter[3];
			
			// The call order differs from the array order: the array holds editorType, eventType,
			// column and listener, while the call takes column, eventType, listener and
			// editorType. Of the listener commands, only this one returns a result.
			return pheJTable.addColumnListener(columnIndex, eventType,mListener, editorType);
		} else if (command.equals(PHE.ACTIONS.REMOVE_COLUMN_LISTENER)) {
			// 编辑器类型
			Table.EditorType editorType = (Table.EditorType) parameter[0];
			
			// 事件类型
			PHE.EVENTS eventType = (PHE.EVENTS) parameter[1];
			
			// 列索引
			int columnIndex = (Integer) parameter[2];
			
			// No listener object is needed for removal; column, event type and editor type
			// identify it.
			pheJTable.removeColumnListener(columnIndex, eventType, editorType);
		} else if (command.equals(PHE.ACTIONS.ADD_COLUMN_HEADER_LISTENER)) {
			// 事件类型
			PHE.EVENTS eventType = (PHE.EVENTS) parameter[0];
			
			// 列索引
			int columnIndex = (Integer) parameter[1];
			
			// 监听回调
			Listener mListener = (Listener) parameter[2];
			// Only MouseClick header listeners are registered; any other event type is silently
			// ignored and null is returned.
			if (eventType.equals(PHE.EVENTS.MouseClick)) {
				customTable.addTableHeaderListener(columnIndex, mListener);
			}
		} else if (command.equals(PHE.ACTIONS.REMOVE_COLUMN_HEADER_LISTENER)) {
			// 事件类型
			PHE.EVENTS eventType = (PHE.EVENTS) parameter[0];
			
			// 列索引
			int columnIndex = (Integer) parameter[1];
			
			// As with adding, only MouseClick removals reach the table header; other event types
			// do nothing.
			if (eventType.equals(PHE.EVENTS.MouseClick)) {
				customTable.removeTableHeaderListner(columnIndex);
			}
		} else if (command.equals(PHE.ACTIONS.TABLE_SET_COLUMN_VISIBLE)) {
			//  列索引/名称
			Object indexOrName = parameter[0];
			
			// 是否可见
			boolean isVisible = (Boolean) parameter[1];
			// The column may be given by index or name, and the flag unboxes from a Boolean.
			pheJTable.setColumnVisible(indexOrName, isVisible);
		} else if (command.equals(PHE.ACTIONS.TABLE_GET_COLUMN_VISIBLE)) {
			Object indexOrName = parameter[0];
			// Returns the visibility that PheJTable reports for that column.
			return pheJTable.getColumnVisible(indexOrName);
		} else if (command.equals(PHE.ACTIONS.TABLE_CELL_CHILD_CONTENT)) {
			// 行索引
			int row = (Integer) parameter[0];
			
			// 列索引/名称
			Object indexOrName = parameter[1];
			
			// 子组件索引/属性
			String childIndexOrAttr = (String) parameter[2];
			// The third argument must be a String even when it names a child index.
			return pheJTable.getCellChildContent(row, indexOrName,
					childIndexOrAttr);
		} else if (command.equals(PHE.ACTIONS.TABLE_COLUMN_TEXT)) {
			int column = (Integer) parameter[0];
			// Header text is read by an int column index.
			return pheJTable.getColumnText(column);
		} else if (command.equals(PHE.ACTIONS.TABLE_SELECT_ROW)) {
			// 行索引
			int row = (Integer) parameter[0];
			// Selects the given row through the wrapper.
			pheJTable.selectRow(row);
		} else if (command.equals(PHE.ACTIONS.SET_EDITABLE)) {
			Boolean isEditable = (Boolean) parameter[0];
			// The Boolean is passed boxed, so a null reaches PheJTable unchanged.
			pheJTable.setEditable(isEditable);
		} else if (command.equals(PHE.ACTIONS.SET_COLUMN_EDITABLE)) {
			int columnIndex = (Integer) parameter[0];
			Boolean isEditable = (Boolean) parameter[1];
			// Editability is set per column index, with the flag passed boxed as for setEditable.
			pheJTable.setColumnEditable(columnIndex, isEditable);
		} else if (command.equals(PHE.ACTIONS.TABLE_EXPORT_TO_EXCEL)) {
			String path = (String) parameter[0];
			int[] rowIndexs = (int[]) parameter[1];
			int[] columIndexs = (int[]) parameter[2];
			// The row and column index arrays choose which cells are written to the file at path,
			// and the export result is returned to the caller.
			return pheJTable.exportToExel(path, rowIndexs, columIndexs);
		} else if (command.equals(PHE.ACTIONS.TABLE_IMPORT_FROM_EXCEL)) {
			String path = (String) parameter[0];
			// Returns what importFromExcel yields for the file at path.
			return pheJTable.importFromExcel(path);
		} else if (command.equals(PHE.ACTIONS.SET_SORTABLE)) {
			Boolean isSortable = (Boolean) parameter[0];
			// Sortability is switched for the whole table, with the flag passed boxed.
			pheJTable.setSortable(isSortable);
		} else if (command.equals(PHE.ACTIONS.SET_COLUMN_SORTABLE)) {
			int columnIndex = (Integer) parameter[0];
			Boolean isSortable = (Boolean) parameter[1];
			// Sortability is set per column index, with the flag passed boxed.
			pheJTable.setColumnSortable(columnIndex, isSortable);
		} else if (command.equals(PHE.ACTIONS.GET_COLUMN_METADATA)) {
			int columnIndex = (Integer) parameter[0];
			// Returns the metadata object for one column index.
			return pheJTable.getColumnMetadata(columnIndex);
		} else if (command.equals(PHE.ACTIONS.GET_COLUMN_METADATAS)) {
			// Returns the metadata of every column as PheJTable holds it.
			return pheJTable.getColumnMetadatas();
		} else if (command.equals(PHE.ACTIONS.UPDATE_COLUMN_METADATA)) {
			// UPDATE_COLUMN_METADATA accepts either a ColumnMetadata object or an Integer column
			// index, chosen by instanceof.
			if (parameter[0] instanceof Table.ColumnMetadata) {
				Table.ColumnMetadata cmt=(Table.ColumnMetadata) parameter[0];
				pheJTable.updateColumnMetadata(cmt);
			}else {
				int columnIndex = (Integer) parameter[0];
				pheJTable.updateColumnMetadata(columnIndex);
			}
		} else if (command.equals(PHE.ACTIONS.NEXT_PAGE)) {
			// The paging commands take no parameters; SELECT_PAGE alone reads a page number.
			pheJTable.nextPage();
		} else if (command.equals(PHE.ACTIONS.PRE_PAGE)) {
			pheJTable.prePage();
		} else if (command.equals(PHE.ACTIONS.FIRST_PAGE)) {
			pheJTable.firstPage();
		} else if (command.equals(PHE.ACTIONS.LAST_PAGE)) {
			pheJTable.lastPage();
		} else if (command.equals(PHE.ACTIONS.SELECT_PAGE)) {
			int pageNum=(Integer) parameter[0];
			pheJTable.selectPage(pageNum);
		} else {
			// Unknown commands go to the generic control handling, which still receives the
			// original control.
			return super.command(control, command, parameter, context);
		}
		// Every command that mutates state reports null.
		return null;
	}

	/**
	 * The wrapper handles listener registration, but it is given the original table object as the
	 * event source.
	 */
	@Override
	protected Object addListener(MObject mObject, Object object,
			Object eventName, Object listener) {
	
		CustomTable curTable = (CustomTable) object;
		// There is no try here, unlike in command, so an unparented table makes this throw.
		PheJTable curPheJTable = getPheJTable(curTable);
	
		Listener mListener = (Listener) listener;
	
		// The listener is cast to the framework Listener type and handed to the wrapper, whose
		// result is returned.
		return curPheJTable.addListener(mObject, object, eventName, mListener);
	}

	/**
	 * Removal mirrors addListener, with the same parent lookup and the same cast.
	 */
	@Override
	protected void removeListener(MObject mObject, Object object,
			Object eventName, Object listener) {
	
		CustomTable curTable = (CustomTable) object;
		PheJTable curPheJTable = getPheJTable(curTable);
	
		Listener mListener = (Listener) listener;
	
		// The wrapper removes the same mObject, object, eventName and listener that addListener
		// registered.
		curPheJTable.removeListener(mObject, object, eventName, mListener);
	}

	@Override
	protected void setAttribute(MObject instance, Object object, String attr,
			Object value) {
	
		CustomTable curTable = (CustomTable) object;
		PheJTable curPheJTable = getPheJTable(curTable);
	
		// Size and bounds are converted through the registered IConvert, then applied to the
		// wrapper, because the wrapper is what occupies the parent container.
		if ("size".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Point.class);
			Point point = (Point) convert.m2u(value);
			curPheJTable.setSize(point.x, point.y);
			// Preferred size is set as well, since layout managers that read preferred size would
			// otherwise override setSize. For example, a value converted to Point(300, 200) gives
			// a 300x200 wrapper.
			curPheJTable.setPreferredSize(new Dimension(point.x, point.y));
		} else if ("location".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Point.class);
			Point point = (Point) convert.m2u(value);
			curPheJTable.setLocation(point);
		} else if ("bounds".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Rectangle.class);
			Rectangle bounds = (Rectangle) convert.m2u(value);
			curPheJTable.setBounds(bounds);
			curPheJTable.setPreferredSize(new Dimension(bounds.width, bounds.height));
		} else if ("foreground".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Color.class);
			Color color = (Color) convert.m2u(value);
			// Foreground goes to the inner table, while background goes to the wrapper.
			curTable.setForeground(color);
		} else if ("background".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Color.class);
			Color color = (Color) convert.m2u(value);
			curPheJTable.setBackground(color);
		} else if ("enable".equals(attr)) {
			// Enable and visible are applied to both the table and the wrapper, so they never
			// disagree after this call.
			curTable.setEnabled((Boolean) value);
			curPheJTable.setEnabled((Boolean) value);
		} else if ("visible".equals(attr)) {
			curTable.setVisible((Boolean) value);
			curPheJTable.setVisible((Boolean) value);
		} else if ("focus".equals(attr)) {
			// The value is ignored; any call asks the global focus manager to focus the inner
			// table.
			PheGlobalFocusManager.getInstance().setFocus(curTable);
		} else if ("bounds".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Rectangle.class);
			Rectangle bounds = (Rectangle) convert.m2u(value);
			curPheJTable.setBounds(bounds);
			curPheJTable.setPreferredSize(new Dimension(bounds.width, bounds.height));
		} else if ("toolTipText".equals(attr)) {
			curTable.setToolTipText((String) value);
		} else if ("tableCellSelection".equals(attr)) {
			curTable.setCellSelectionEnabled((Boolean) value);
		} else if ("title".equals(attr)) {
			// Title is a wrapper-level setting.
			curPheJTable.setTitle((String) value);
		} else if ("font".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Font.class);
			Font font = (Font) convert.m2u(value);
			curPheJTable.setFont(font);
		} else if ("rowPerPage".equals(attr)) {
			// The value must be an Integer row count, and it is set on the wrapper.
			curPheJTable.setRowPerPage((Integer) value);
		} else if ("rowIndex".equals(attr)) {
			curPheJTable.showRowIndex((Boolean) value);
		} else if ("tableContent".equals(attr)) {
			// This unchecked cast requires a Vector of row Vectors; the wrapper decides how the
			// rows are stored.
			Vector<Vector<Object>> content = (Vector<Vector<Object>>) value;
			curPheJTable.setContent(content);
		} else if ("checkRowBackground".equals(attr)) {
			// The value must be an array of three Integers for red, green and blue. For example,
			// {255, 255, 0} gives yellow.
			Object[] colors = (Object[]) value;
			curPheJTable.setCheckRowBackground(new Color((Integer) colors[0],
					(Integer) colors[1], (Integer) colors[2]));
		}else if ("pagingAreaVisible".equals(attr)) {
			// Shows or hides the wrapper's paging area.
			curPheJTable.setPagingAreaVisible((Boolean) value);
		} else {
			// The superclass receives the wrapper instead of the table, so generic attributes act
			// on the outer component.
			super.setAttribute(instance, curPheJTable, attr, value);
		}
	}

	@Override
	protected Object getAttribute(MObject instance, Object object, String attr) {
		CustomTable curTable = (CustomTable) object;
		// The model must be a CustomTableModel, because the content and paging attributes rely on
		// its getData and getRowPerPage.
		CustomTableModel tm = (CustomTableModel) curTable.getModel();
		
		PheJTable curPheJTable = getPheJTable(curTable);

		// The model stores each cell as a Map, and only its "value" entry is copied. For example,
		// a row {value:"a"}, {value:1} becomes ["a", 1]; the returned Vectors are new, but the
		// cell values are not copied.
		if ("tableContent".equals(attr)) {
			Vector<Vector<Object>> resData = new Vector<Vector<Object>>();
			Vector<Vector<Map>> data = tm.getData();
			Iterator<Vector<Map>> iter = data.iterator();
			while (iter.hasNext()) {
				Vector<Map> rowData = iter.next();
				Vector resRowData = new Vector();
				Iterator<Map> cellData = rowData.iterator();
				while (cellData.hasNext()) {
					resRowData.add(cellData.next().get("value"));
				}
				resData.add(resRowData);
			}
			return resData;
		} else if ("preferredSize".equals(attr)) {
			// The preferred size comes from the inner table, not the wrapper, and is returned with
			// width as x and height as y.
			Dimension d = curTable.getPreferredSize();
			return new cn.com.renberia.phoenix.ui.graphics.Point(d.width, d.height);
		} else if ("tableSelectRowIndex".equals(attr)) {
			// Row selection is read from the wrapper, while column selection is read from the
			// inner table.
			return curPheJTable.getSelectedRow();
		} else if ("tableSelectColumnIndex".equals(attr)) {
			return curTable.getSelectedColumn();
		} else if ("tableSelectRowsIndex".equals(attr)) {
			return curPheJTable.getSelectedRows();
		} else if ("tableSelectColumnsIndex".equals(attr)) {
			return curTable.getSelectedColumns();
		} else if ("tableSelectCellIndex".equals(attr)) {
			// The row goes into the point's x and the column into its y.
			int row = curPheJTable.getSelectedRow();
			int column = curTable.getSelectedColumn();
			return new cn.com.renberia.phoenix.ui.graphics.Point(row, column);
		} else if ("tableSelectCellContent".equals(attr)) {
			// The selected row and column here come from the inner table and are read through the
			// model.
			int row = curTable.getSelectedRow();
			int column = curTable.getSelectedColumn();
			return tm.getValueAt(row, column);
		} else if ("tableColumnCount".equals(attr)) {
			return curTable.getColumnCount();
		} else if ("tableSelectedColumnCount".equals(attr)) {
			return curTable.getSelectedColumnCount();
		} else if ("size".equals(attr)) {
			Dimension dimen = curPheJTable.getSize();
			Point p = new Point(dimen.width, dimen.height);
			IConvert<?, ?> convert = getConvert(Point.class);
			return convert.u2m(p);
		} else if ("location".equals(attr)) {
			Point p = curPheJTable.getLocation();
			IConvert<?, ?> convert = getConvert(Point.class);
			return convert.u2m(p);
		} else if ("font".equals(attr)) {
			Font font = curPheJTable.getFont();
			IConvert<?, ?> convert = getConvert(Font.class);
			return convert.u2m(font);
		} else if ("foreground".equals(attr)) {
			Color color = curTable.getForeground();
			IConvert<?, ?> convert = getConvert(Color.class);
			return convert.u2m(color);
		} else if ("background".equals(attr)) {
			Color color = curPheJTable.getBackground();
			IConvert<?, ?> convert = getConvert(Color.class);
			return convert.u2m(color);
		} else if ("enable".equals(attr)) {
			return curPheJTable.isEnabled();
		} else if ("visible".equals(attr)) {
			return curPheJTable.isVisible();
		} else if ("focus".equals(attr)) {
			return curPheJTable.isFocusOwner();
		} else if ("styleSheet".equals(attr)) {
			// styleSheet cannot be read in this Swing binding, so it throws rather than falling
			// back.
			throw new UnsupportedOperationException(
					"get styleSheet is not supported by swing");
		} else if ("alpha".equals(attr)) {
			// Alpha is always reported as fully opaque.
			return 1.0f;
		} else if ("bounds".equals(attr)) {
			Rectangle rt = curPheJTable.getBounds();
			IConvert<?, ?> convert = getConvert(Rectangle.class);
			return convert.u2m(rt);
		} else if ("cursor".equals(attr)) {
			IConvert<?, ?> convert = getConvert(Cursor.class);
			Cursor cursor = curPheJTable.getCursor();
			return convert.u2m(cursor);
		} else if ("rowPerPage".equals(attr)) {
			// Rows per page are read from the model, although setAttribute stores them through the
			// wrapper.
			return tm.getRowPerPage();
		}else if ("pagingAreaVisible".equals(attr)) {
			return curPheJTable.isPagingAreaVisible();
		} else if ("toolTipText".equals(attr)) {
			return curTable.getToolTipText();
		}else {
			// 通过反射调用PheJTable的getter
			String prefix = attr.substring(0, 1).toUpperCase();
			// For example, attr "rowCount" becomes "getRowCount", looked up as a public
			// no-argument method on the wrapper's class.
			String postfix = attr.substring(1);
			String name = new StringBuilder("get").append(prefix)
					.append(postfix).toString();
			try {
				Method method = curPheJTable.getClass().getMethod(name);
				return method.invoke(curPheJTable);
			} catch (Exception e) {
				// Any lookup or invocation failure is logged and then passed to the superclass
				// with the inner table as the object.
				logger.error(e.getMessage(), e);
				return super.getAttribute(instance, object, attr);
			}
		}
	}

}
