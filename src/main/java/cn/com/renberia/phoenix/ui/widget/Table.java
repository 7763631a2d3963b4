/*
 * Client-side facade for a table widget. Nearly every method packs its arguments into an Object[]
 * and sends them to the UIContext as a PHE.ACTIONS command, or reads and writes a named attribute,
 * then casts the result back. Many operations come in pairs that address a column by index or by
 * name, and both forms share one action code. Some work happens locally: splitting combo item
 * strings, building rows from column maps, text search over the raw data, tab padding, and
 * showTableInfo, a dialog that shows one row as label/value pairs and lets the user step between
 * records.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.format.DigitFormat;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.layout.BoxLayout;
import cn.com.renberia.phoenix.ui.layout.FlowLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Table extends Control {
	/**
	 * Type of ColumnMetadata.comboDisplayType. Each constant carries the lowercase name it is
	 * parsed from.
	 */
	public static enum DisPlayType {

		ID("id"), TEXT("text"), BOTH("both");

		private String name;

		private DisPlayType(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Matches the exact lowercase names and is case-sensitive. Null, "ID" or any unknown
		 * string falls through to BOTH, so this never returns null.
		 */
		public static DisPlayType getDisplayType(String name) {
			if (DisPlayType.ID.getName().equals(name)) {
				return DisPlayType.ID;
			} else if (DisPlayType.TEXT.getName().equals(name)) {
				return DisPlayType.TEXT;
			} else if (DisPlayType.BOTH.getName().equals(name)) {
				return DisPlayType.BOTH;
			} else {
				return DisPlayType.BOTH;
			}
		}

	};

	/**
	 * Editor kind of a column. In showTableInfo, constructValueControl picks the read-only detail
	 * control from this value, and createInfo skips BUTTON columns unless asked to show them.
	 */
	public static enum EditorType {
		LABEL("label"), TEXT("text"), COMBO("combo"), BUTTON("button"), RADIO("radio"), CHECK("check"), SHORTDATE("shortdate"), LONGDATE(
				"longdate"), COMPOSITE("composite"), DATE("date");

		private String name;

		private EditorType(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Same lookup pattern as getDisplayType, with LABEL as the fallback. The comparison is
		 * case-sensitive, so "Text" or null yields LABEL. These literals repeat the constructor
		 * names and must be kept in step when a constant is added.
		 */
		public static EditorType getEditorType(String name) {
			if ("label".equals(name)) {
				return EditorType.LABEL;
			} else if ("text".equals(name)) {
				return EditorType.TEXT;
			} else if ("combo".equals(name)) {
				return EditorType.COMBO;
			} else if ("button".equals(name)) {
				return EditorType.BUTTON;
			} else if ("radio".equals(name)) {
				return EditorType.RADIO;
			} else if ("check".equals(name)) {
				return EditorType.CHECK;
			} else if ("shortdate".equals(name)) {
				return EditorType.SHORTDATE;
			} else if ("longdate".equals(name)) {
				return EditorType.LONGDATE;
			} else if ("composite".equals(name)) {
				return EditorType.COMPOSITE;
			} else if ("date".equals(name)) {
				return EditorType.DATE;
			} else {
				return EditorType.LABEL;
			}
		}
	};

	/**
	 * Newline and tab strings held on each instance. TAB is the padding unit that
	 * getPrintDisplayValue appends.
	 */
	public String ENTER = "\n";
	public String TAB = "\t";

	/**
	 * Mutable per-column settings. They are passed to addColumn, setColumns and
	 * updateColumnMetadata, and returned by getColumnMetadata(s). Every field is public and read
	 * directly; showTableInfo, for example, uses name, text, visible, editor, width and data.
	 */
	public static class ColumnMetadata {
		public String name;
		public String text;
		public int index = -1;
		public int widthRatio = -1;
		/**
		 * Width the detail dialog gives a value control when it first builds it. The default is
		 * 100.
		 */
		public int width = 100;
		/**
		 * Combo items, mapping id to text. LinkedHashMap keeps insertion order, which is the order
		 * constructValueControl adds them to the detail combo.
		 */
		public Map<String, String> data = new LinkedHashMap<String, String>();
		public Map<String, Object> comboValue = new HashMap<String, Object>();
		public DisPlayType comboDisplayType = DisPlayType.BOTH;;
		public String bindProperty = "id";
		public EditorType editor = EditorType.LABEL;
		public int editorLimit = 0;
		public boolean isCheckShow = true;
		public boolean visible = true;
		public IFormat<ITexted> format;
		public String dependFormatColumnName;
		public int alignment = PHE.LAYOUT.LEFT;
		public int headAlignment = PHE.LAYOUT.LEFT;
		public String separator = "-";
		public Object tableRenderer;
		public Object tableEditor;
		public boolean fixWidth = false;
		public boolean editable = true;
		public boolean sortable = false;
		public String dateFormat = "yyyy-MM-dd";

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			else if ((obj == null) || !(obj instanceof ColumnMetadata))
				return false;
			ColumnMetadata other = (ColumnMetadata) obj;
			if ((this.name != null) && this.name.equals(other.name))
				return true;
			return false;
		}
	}

	public Table(Container container) {
		this(container, null);
	}

	/**
	 * args goes unchanged to Control. The one-argument constructor passes null.
	 */
	public Table(Container container, Object[] args) {
		super(container, args);
	}

	@SuppressWarnings("unchecked")
	public void addColumn(ColumnMetadata columnMetadata) {
		this.addColumn(columnMetadata, null);
	}

	@SuppressWarnings("unchecked")
	public void addColumn(ColumnMetadata columnMetadata, Object[] initialValue) {
		// Sends the metadata and the optional initial values as one TABLE_ADD_COLUMN command. The
		// other overload passes null for the values.
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_ADD_COLUMN, new Object[] { columnMetadata, initialValue });
	}

	@SuppressWarnings("unchecked")
	public void addColumn(int index, ColumnMetadata columnMetadata, Object[] initialValue) {
		UIContext context = this.getUIContext();
		// Same action code as the two-argument form, but this array has three elements, with the
		// Integer position first.
		context.command(this, PHE.ACTIONS.TABLE_ADD_COLUMN, new Object[] { index, columnMetadata, initialValue });
	}

	public int getColumnIndexByName(String columnName) {
		UIContext context = this.getUIContext();
		// The command's boxed Integer is unboxed here. addColumn(String, String) treats any value
		// >= 0 as an existing column, so a negative result means the name is absent.
		return (Integer) context.command(this, PHE.ACTIONS.TABLE_GET_COLUMN_INDEX_BY_NAME, new Object[] { columnName });
	}

	/**
	 * 一般用在设置表格的属性与显示的情形
	 * 
	 * @param columnMetadata
	 * */
	public void setColumns(List<ColumnMetadata> columnMetadata) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_SET_COLUMNS, new Object[] { columnMetadata });
	}

	public void setColumnVisible(int columnIndex, boolean b) {
		UIContext context = this.getUIContext();
		// The index and name forms share TABLE_SET_COLUMN_VISIBLE; only the runtime type of the
		// first array element (Integer or String) differs. The same pattern repeats in the other
		// index/name pairs below.
		context.command(this, PHE.ACTIONS.TABLE_SET_COLUMN_VISIBLE, new Object[] { columnIndex, b });
	}

	public void setColumnVisible(String columnName, boolean b) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_SET_COLUMN_VISIBLE, new Object[] { columnName, b });
	}

	public boolean getColumnVisible(int columnIndex) {
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_GET_COLUMN_VISIBLE, new Object[] { columnIndex });
	}

	public boolean getColumnVisible(String columnName) {
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_GET_COLUMN_VISIBLE, new Object[] { columnName });
	}

	/**
	 * 在表格中新增列，columnName=columnText
	 * 
	 * @params columnText 列显示文字
	 * */
	public void addColumn(String columnText) throws Exception {
		// Uses the display text as the name as well, so it goes through the same duplicate check
		// as the two-argument form.
		this.addColumn(columnText, columnText);
	}

	/**
	 * 在表格中新增列<columnName,columnText>
	 * 
	 * @params columnName 列名
	 * @params columnText 列显示文字
	 * */
	public void addColumn(String columnText, String columnName) throws Exception {
		// Note the parameter order: text first, then name. The duplicate check runs before any
		// command is sent, so an existing name throws a checked Exception and nothing is added.
		int index = this.getColumnIndexByName(columnName);
		if (index >= 0) {
			throw new Exception("列： " + columnName + " 已存在");
		}
		// Every other setting keeps its ColumnMetadata default, such as a LABEL editor, width 100
		// and visible true.
		ColumnMetadata columnMetadata = new ColumnMetadata();
		columnMetadata.text = columnText;
		columnMetadata.name = columnName;

		this.addColumn(columnMetadata, null);
	}

	@SuppressWarnings("unchecked")
	public void addRow(int rowIndex, Object[] value) {
		UIContext context = this.getUIContext();
		// With an index the command array has two elements. The one-argument form below sends only
		// the values.
		context.command(this, PHE.ACTIONS.TABLE_ADD_ROW, new Object[] { rowIndex, value });
	}

	@SuppressWarnings("unchecked")
	public void addRow(Object[] value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_ADD_ROW, new Object[] { value });
	}

	/**
	 * 设置表格每页显示的记录条数
	 * 
	 * @params rowPerPage
	 *             每页显示的记录条数
	 * */
	public void setRowPerPage(int rowPerPage) {
		// Sent as the rowPerPage attribute, not as a command.
		this.setAttribute("rowPerPage", rowPerPage);
	}

	public void clear() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CLEAR, null);
	}

	@SuppressWarnings("unchecked")
	public Vector<Vector> getData() {
		// Returns the tableContent attribute as a vector of row vectors. getRowCount,
		// selectedMatchingRow and the detail dialog all read rows through it and index cells by
		// column position.
		return (Vector<Vector>) this.getAttribute("tableContent");
	}

	/**
	 * 给表格初始化数据 在滚动表格中一般用在设置表格的显示内容
	 * 
	 * @param vector
	 *            表格数据
	 * */
	@SuppressWarnings("unchecked")
	public void setData(Vector<Vector<Object>> vector) {
		// Replaces the whole tableContent attribute in one call, whereas addRow sends one command
		// per row.
		this.setAttribute("tableContent", vector);
	}

	@SuppressWarnings("unchecked")
	public Vector getRowData(int rowIndex) {
		UIContext context = this.getUIContext();
		// The row comes back from the TABLE_GET_ROW_CONTENT command, not from the tableContent
		// attribute.
		return (Vector) context.command(this, PHE.ACTIONS.TABLE_GET_ROW_CONTENT, new Object[] { rowIndex });
	}

	@SuppressWarnings("unchecked")
	public void setCellContentAt(int rowIndex, int columnIndex, Object value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_CONTENT, new Object[] { rowIndex, columnIndex, value });
	}

	@SuppressWarnings("unchecked")
	public void setCellContentAtByColumnName(int rowIndex, String columnName, Object value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_CONTENT, new Object[] { rowIndex, columnName, value });
	}

	/**
	 * 设置制定单元格的属性
	 * 
	 * @params rowIndex 行索引号
	 * @param columnIndex
	 *            列索引号
	 * @param key
	 *            属性名
	 * @param value
	 *            属性值
	 * **/
	@SuppressWarnings("unchecked")
	public void addCellAttribute(int rowIndex, int columnIndex, String key, String value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_ATTRIBUTE, new Object[] { rowIndex, columnIndex, key, value });
	}

	@SuppressWarnings("unchecked")
	public void addCellAttributeByColumnName(int rowIndex, String columnName, String key, String value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_ATTRIBUTE, new Object[] { rowIndex, columnName, key, value });
	}

	/**
	 * 获取指定单元格的属性
	 * 
	 * @params rowIndex 行索引号
	 * @param columnIndex
	 *            列索引号
	 * @param key
	 *            属性名
	 * @return value
	 *             属性值
	 * **/
	@SuppressWarnings("unchecked")
	public String getCellAttribute(int rowIndex, int columnIndex, String key) {
		UIContext context = this.getUIContext();
		return (String) context.command(this, PHE.ACTIONS.TABLE_CELL_GET_ATTRIBUTE, new Object[] { rowIndex, columnIndex, key });
	}

	@SuppressWarnings("unchecked")
	public String getCellAttributeByColumnName(int rowIndex, String columnName, String key) {
		UIContext context = this.getUIContext();
		return (String) context.command(this, PHE.ACTIONS.TABLE_CELL_GET_ATTRIBUTE, new Object[] { rowIndex, columnName, key });
	}

	public String getClickCellAttribute(String key) {
		// Resolves the current selection in three queries. First the selected row (-1 when the
		// table has no rows), then the selected column index turned into a name, then a name-based
		// attribute lookup.
		int row = getSelectRowIndex();
		int columnIndex = getSelectedColumnIndex();
		String columnName = getColumnName(columnIndex);
		return getCellAttributeByColumnName(row, columnName, key);
	}

	@SuppressWarnings("unchecked")
	public void addComboItem(int columnIndex, String value, String text) {
		UIContext context = this.getUIContext();
		// Index form of ADD_ITEM. The four-argument overloads append an extra att element to the
		// same array.
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { columnIndex, value, text });
	}

	public void addComboItemByColumnName(String columnName, String value, String text) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { columnName, value, text });
	}

	@SuppressWarnings("unchecked")
	public void addComboItem(int columnIndex, String value, String text, Object att) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { columnIndex, value, text, att });
	}

	public void addComboItemByColumnName(String columnName, String value, String text, Object att) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { columnName, value, text, att });
	}

	public void addComboItems(int columnIndex, String[] items) {
		// The default separator is a hyphen, the same as the default of ColumnMetadata.separator.
		this.addComboItems(columnIndex, items, "-");
	}

	public void addComboItemsByColumnName(String columnName, String[] items) {
		this.addComboItemsByColumnName(columnName, items, "-");
	}

	public void addComboItems(int columnIndex, String[] items, String separator) {
		// A null or empty array returns before any command is sent. Otherwise one ADD_ITEM command
		// goes out per item.
		if ((items == null) || (items.length == 0)) {
			return;
		}
		for (String item : items) {
			// Each item must contain the separator. The value is everything before its first
			// occurrence, and the text is everything after that occurrence. For example, "01-Cash"
			// gives value "01" and text "Cash".
			int index = item.indexOf(separator);
			// If an item lacks the separator, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException. Items before it have already been added.
			String value = item.substring(0, index);
			String text = item.substring(index + separator.length());
			this.addComboItem(columnIndex, value, text);
		}
	}

	public void addComboItemsByColumnName(String columnName, String[] items, String separator) {
		if ((items == null) || (items.length == 0)) {
			return;
		}
		for (String item : items) {
			// Same split rule as the index form: the value comes before the first separator, and
			// the text starts after it.
			int index = item.indexOf(separator);
			// Fails the same way on an item without the separator: earlier items stay added, and
			// the loop stops with the exception.
			String value = item.substring(0, index);
			String text = item.substring(index + separator.length());
			this.addComboItemByColumnName(columnName, value, text);
		}
	}

	@SuppressWarnings("unchecked")
	public void removeComboItem(int columnIndex, String value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { columnIndex, value });
	}

	@SuppressWarnings("unchecked")
	public void removeComboItemByColumnName(String columnName, String value) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { columnName, value });
	}

	public void clearComboItem(int columnIndex) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR_ITEM, new Object[] { columnIndex });
	}

	public void cleanComboItemByColumnName(String columnName) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR_ITEM, new Object[] { columnName });
	}

	@SuppressWarnings("unchecked")
	public void addColumnListener(EditorType editorType, PHE.EVENTS eventCode, int columnIndex, Listener listener) {
		UIContext context = this.getUIContext();
		// The command returns a native counterpart for the listener, which is stored on it through
		// mSetNativeObject. Removal is keyed by editor type, event and column only, not by
		// listener.
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_COLUMN_LISTENER, new Object[] { editorType, eventCode, columnIndex,
				listener });
		listener.mSetNativeObject(nativeListner);
	}

	@SuppressWarnings("unchecked")
	public void removeColumnListener(EditorType editorType, PHE.EVENTS eventCode, int columnIndex) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_COLUMN_LISTENER, new Object[] { editorType, eventCode, columnIndex });
	}

	@SuppressWarnings("unchecked")
	public void addColumnHeaderListener(PHE.EVENTS eventCode, int columnIndex, Listener listener) {
		UIContext context = this.getUIContext();
		// Same handshake as addColumnListener, without an editor type. Removal is again keyed by
		// event and column only.
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_COLUMN_HEADER_LISTENER, new Object[] { eventCode, columnIndex, listener });
		listener.mSetNativeObject(nativeListner);
	}

	@SuppressWarnings("unchecked")
	public void removeColumnHeaderListener(PHE.EVENTS eventCode, int columnIndex) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_COLUMN_HEADER_LISTENER, new Object[] { eventCode, columnIndex });
	}

	@SuppressWarnings("unchecked")
	public void setCellForeground(int rowIndex, int columnIndex, int red, int green, int blue) {
		UIContext context = this.getUIContext();
		// Colour goes as three separate ints after the cell's row and column.
		context.command(this, PHE.ACTIONS.TABLE_CELL_FORE_GROUND, new Object[] { rowIndex, columnIndex, red, green, blue });
	}

	@SuppressWarnings("unchecked")
	public void setCellForegroundByColumnName(int rowIndex, String columnName, int red, int green, int blue) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_FORE_GROUND, new Object[] { rowIndex, columnName, red, green, blue });
	}

	@SuppressWarnings("unchecked")
	public void setCellBackground(int rowIndex, int columnIndex, int red, int green, int blue) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_BACK_GROUND, new Object[] { rowIndex, columnIndex, red, green, blue });
	}

	@SuppressWarnings("unchecked")
	public void setCellBackgroundByColumnName(int rowIndex, String columnName, int red, int green, int blue) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_BACK_GROUND, new Object[] { rowIndex, columnName, red, green, blue });
	}

	/**
	 * 获取表格的行数
	 * 
	 * @return rowCount
	 * */
	public int getRowCount() {
		// Size of the tableContent vector from getData. The attribute must hold a vector, since
		// size() is called on it directly.
		Vector content = this.getData();
		return content.size();
	}

	/**
	 * 获取表格的列数
	 * 
	 * @return columnCount
	 * */
	public int getColumnCount() {
		// Unboxes the tableColumnCount attribute. getData(Map) sizes new rows from it, and
		// setRowBackground loops up to it.
		return (Integer) this.getAttribute("tableColumnCount");
	}

	/**
	 * 获取指定列的名称
	 * 
	 * @params columnIndex 列索引号
	 * @return columnName
	 * */
	public String getColumnName(int columnIndex) {
		UIContext context = this.getUIContext();
		// Name lookup by index. getClickCellAttribute and getColumnMaxLength go through it to
		// reach the name-based commands.
		return (String) context.command(this, PHE.ACTIONS.TABLE_COLUMN_NAME, new Object[] { columnIndex });
	}

	public int getSelectedColumnCount() {
		return (Integer) this.getAttribute("tableSelectedColumnCount");
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.TABLE;
	}

	/**
	 * 删除指定列
	 * 
	 * @params columnIndex 列索引号
	 * */
	@SuppressWarnings("unchecked")
	public void removeColumn(int columnIndex) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_REMOVE_COLUMN, new Object[] { columnIndex });
	}

	public void removeColumnByColumnName(String columnName) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_REMOVE_COLUMN, new Object[] { columnName });
	}

	/**
	 * 删除选中行
	 * 
	 * @params rowIndex 行号
	 * @params isRemoveDataModel 是否从数据模型中删除
	 * @throws RuntimeException
	 *             若行号为-1
	 * */
	@SuppressWarnings("unchecked")
	public void removeRow(int rowIndex, boolean isRemoveDataModel) {
		// -1 is what getSelectRowIndex returns for an empty table, so passing its result straight
		// in fails here with a RuntimeException before any command. Other out-of-range indexes go
		// to the handler unchecked.
		if (rowIndex == -1) {
			throw new RuntimeException("请选择要删除的行。");
		}
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_REMOVE_ROW, new Object[] { rowIndex, isRemoveDataModel });
	}

	/**
	 * 删除选中行
	 * 
	 * @params rowIndex 行号
	 * @throws RuntimeException
	 *             若行号为-1
	 * */
	public void removeRow(int rowIndex) {
		// isRemoveDataModel defaults to false.
		this.removeRow(rowIndex, false);
	}

	/**
	 * 获取当前选中行的行索引号
	 * 
	 * @return selectRowIndex
	 * */
	public int getSelectRowIndex() {
		// The row-count check skips reading tableSelectRowIndex when there are no rows. createInfo
		// and the detail dialog treat the -1 as meaning no selection.
		if (this.getRowCount() == 0) {
			return -1;
		}
		return (Integer) this.getAttribute("tableSelectRowIndex");
	}

	/**
	 * 获取选中行的行索引集合
	 * 
	 * @return int[]
	 * */
	public int[] getSelectRowsIndex() {
		return (int[]) this.getAttribute("tableSelectRowsIndex");
	}

	/**
	 * 获取当前选中单元格的索引
	 * 
	 * @return cellIndex 表示单元格的行列
	 * */
	public Point getSelectCellIndex() {
		return (Point) this.getAttribute("tableSelectCellIndex");
	}

	/**
	 * 获取当前选中的单元格的内容
	 * 
	 * @return cellContent
	 * */
	public Object getSelectCellContent() {
		return this.getAttribute("tableSelectCellContent");
	}

	/**
	 * 选中行
	 * 
	 * @params rowIndex 行索引
	 * */
	@SuppressWarnings("unchecked")
	public void selectRow(int rowIndex) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_SELECT_ROW, new Object[] { rowIndex });
	}

	/**
	 * 设置单元格是否可以选中
	 * 
	 * @params b true为可选中，反之，则不可选中
	 * */
	@Deprecated
	public void setCellSelectionEnabled(boolean b) {
		this.setAttribute("tableCellSelection", b);
	}

	/**
	 * 设置表格上方的标题
	 * 
	 * @param title
	 *            表格显示的Title
	 * */
	public void setTitle(String title) {
		this.setAttribute("title", title);
	}

	/**
	 * 获取表格的preferredSize
	 * 
	 * @return preferredSize
	 * */
	public Point getPreferredSize() {
		return (Point) this.getAttribute("preferredSize");
	}

	/**
	 * 获取指定列的数据类型
	 * 
	 * @params columnIndex 列索引号
	 * @return dataType 列数据类型
	 * */
	@SuppressWarnings("unchecked")
	public String getColumnType(int columnIndex) {
		UIContext context = this.getUIContext();
		return (String) context.command(this, PHE.ACTIONS.TABLE_COLUMN_TYPE, new Object[] { columnIndex });
	}

	@SuppressWarnings("unchecked")
	public String getColumnTypeByColumnName(String columnName) {
		UIContext context = this.getUIContext();
		return (String) context.command(this, PHE.ACTIONS.TABLE_COLUMN_TYPE, new Object[] { columnName });
	}

	@SuppressWarnings("unchecked")
	public Object getCellContentAt(int rowIndex, int columnIndex) {
		UIContext context = this.getUIContext();
		// Raw cell value. getCellDisplayContentAt asks for the display form through its own
		// TABLE_CELL_DISPLAY_GET_CONTENT action.
		return context.command(this, PHE.ACTIONS.TABLE_CELL_GET_CONTENT, new Object[] { rowIndex, columnIndex });
	}

	@SuppressWarnings("unchecked")
	public Object getCellDisplayContentAt(int rowIndex, int columnIndex) {
		UIContext context = this.getUIContext();
		return context.command(this, PHE.ACTIONS.TABLE_CELL_DISPLAY_GET_CONTENT, new Object[] { rowIndex, columnIndex });
	}

	public Object getCellDisplayContentAt(int rowIndex, String columnName) {
		// Unlike the other name-based getters, this one resolves the name to an index locally and
		// sends the index form of the command.
		int columnIndex = this.getColumnIndexByName(columnName);
		UIContext context = this.getUIContext();
		return context.command(this, PHE.ACTIONS.TABLE_CELL_DISPLAY_GET_CONTENT, new Object[] { rowIndex, columnIndex });

	}

	@SuppressWarnings("unchecked")
	public Object getCellContentByColumnName(int rowIndex, String columnName) {
		UIContext context = this.getUIContext();
		return context.command(this, PHE.ACTIONS.TABLE_CELL_GET_CONTENT, new Object[] { rowIndex, columnName });

	}

	@SuppressWarnings("unchecked")
	public Object getCompositeCellContentAt(int rowIndex, int columnIndex, String controlName) {
		UIContext context = this.getUIContext();
		// Addresses a child control inside a composite cell by that control's name.
		return context.command(this, PHE.ACTIONS.TABLE_CELL_CHILD_CONTENT, new Object[] { rowIndex, columnIndex, controlName });
	}

	@SuppressWarnings("unchecked")
	public Object getCompositeCellContentByColumnName(int rowIndex, String columnName, String controlName) {
		UIContext context = this.getUIContext();
		return context.command(this, PHE.ACTIONS.TABLE_CELL_CHILD_CONTENT, new Object[] { rowIndex, columnName, controlName });
	}

	@SuppressWarnings("unchecked")
	public void setCellEnable(int rowIndex, int columnIndex, boolean b) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_ENABLE, new Object[] { rowIndex, columnIndex, b });
	}

	@SuppressWarnings("unchecked")
	public void setCellEnableByColumnName(int rowIndex, String columnName, boolean b) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.TABLE_CELL_SET_ENABLE, new Object[] { rowIndex, columnName, b });
	}

	@SuppressWarnings("unchecked")
	public boolean getCellEnable(int rowIndex, int columnIndex) {
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_CELL_GET_ENABLE, new Object[] { rowIndex, columnIndex });
	}

	@SuppressWarnings("unchecked")
	public boolean getCellEnableByColumnName(int rowIndex, String columnName) {
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_CELL_GET_ENABLE, new Object[] { rowIndex, columnName });
	}

	/**
	 * 是否在显示表格时显示行索引号
	 * 
	 * @params showRowIndex
	 * */
	public void setShowRowIndex(boolean showRowIndex) {
		this.setAttribute("rowIndex", showRowIndex);
	}

	@SuppressWarnings("unchecked")
	public String getColumnText(int columnIndex) {
		UIContext context = this.getUIContext();
		return (String) context.command(this, PHE.ACTIONS.TABLE_COLUMN_TEXT, new Object[] { columnIndex });
	}

	public boolean exportToExcel(String fileName) {
		// The (int[]) casts select the int[] overload. A bare null third argument would match both
		// three-argument exportToExcel overloads and not compile.
		return this.exportToExcel(fileName, (int[]) null, (int[]) null);
	}

	public boolean exportToExcel() {
		// Resolves to exportToExcel(int[], int[]) with both arrays null. No file name is given, so
		// the save dialog opens.
		return this.exportToExcel(null, null);
	}

	public boolean exportToExcel(int[] exportRowsIndex, int[] exportColumnsIndex) {
		return this.exportToExcel(null, exportRowsIndex, exportColumnsIndex);
	}

	public boolean exportToExcel(String fileName, int[] exportRowsIndex, String[] exportColumnsName) {
		// Translates each column name to an index, with one lookup command per name. The array is
		// dereferenced, so null is not accepted here.
		int[] exportColumnsIndex = new int[exportColumnsName.length];
		for (int i = 0; i < exportColumnsIndex.length; i++) {
			exportColumnsIndex[i] = this.getColumnIndexByName(exportColumnsName[i]);
		}
		return this.exportToExcel(fileName, exportRowsIndex, exportColumnsIndex);
	}

	/**
	 * @param fileName
	 *            导出文件的文件名称 若不传入fileName，则会弹出一个保存对话框供选择，若选择保存，则文件会保存到所选路径，反之，则不会保存
	 * @param exportRowsIndex
	 *            导出行的索引
	 * @param exportColumnsIndex
	 *            导出列的索引
	 * */
	@SuppressWarnings("unchecked")
	public boolean exportToExcel(String fileName, int[] exportRowsIndex, int[] exportColumnsIndex) {
		// A null name opens a save dialog filtered to *.xls. Cancelling it gives null and returns
		// false without an export command; otherwise the command's Boolean result is returned.
		if (fileName == null) {
			fileName = OptionDialog.showSaveFileDialog(this.getContainer(), "*.xls");
			if (fileName == null) {
				return false;
			}
		}
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_EXPORT_TO_EXCEL, new Object[] { fileName, exportRowsIndex, exportColumnsIndex });
	}

	/**
	 * 从excel中导入数据
	 * 
	 * @params args args[0]为文件绝对路径，若不传入此参数，则会弹出一个对话框供配置
	 * */
	public boolean importFromExcel(String... args) {
		String fileName = "";
		// Only args[0] is used. With no arguments an open-file dialog appears, and cancelling it
		// returns false.
		if ((args == null) || (args.length == 0)) {
			fileName = OptionDialog.showOpenFileDialog(this.getContainer(), "*.xls");
			if (fileName == null) {
				return false;
			}
		} else {
			fileName = args[0];
		}

		@SuppressWarnings("unchecked")
		UIContext context = this.getUIContext();
		return (Boolean) context.command(this, PHE.ACTIONS.TABLE_IMPORT_FROM_EXCEL, new Object[] { fileName });
	}

	public void setRow(int rowIndex, Object[] value) {

		// Sends one TABLE_CELL_SET_CONTENT command per element, with the array position as the
		// column index. Columns past the array's length keep their current values.
		for (int i = 0; i < value.length; i++) {
			Object o = value[i];
			setCellContentAt(rowIndex, i, o);
		}

	}

	/**
	 * 设置整个表格是否可编辑
	 * */
	@SuppressWarnings("unchecked")
	public void setEditable(boolean editable) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SET_EDITABLE, new Object[] { editable });
	}

	/**
	 * 获取表格当前被选中列的索引
	 * 
	 * @return int
	 * */
	public int getSelectedColumnIndex() {
		return (Integer) this.getAttribute("tableSelectColumnIndex");
	}

	/**
	 * 获取被选中列的索引集合
	 * 
	 * @return int[]
	 * */
	public int[] getSelectedColumnsIndex() {
		return (int[]) this.getAttribute("tableSelectColumnsIndex");
	}

	/**
	 * 根据列名<名称，值>增加行
	 * 
	 * @param data
	 *            {key:columnName,value:cellValue}
	 */
	public void addRowByColumnNameKey(Map<String, Object> data) {
		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		// Names that getColumnIndexByName reports as -1 are dropped silently. Each key costs one
		// lookup command before the row is built.
		for (String key : data.keySet()) {
			int columnIndex = getColumnIndexByName(key);
			if (columnIndex != -1) {
				dataMap.put(columnIndex, data.get(key));
			}
		}
		Object[] row = getData(dataMap);
		addRow(row);
	}

	public void addRowByColumnNameKey(int rowindex, Map<String, Object> data) {
		// Same name-to-index mapping as the one-argument form, then inserts the row at rowindex.
		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		for (String key : data.keySet()) {
			int columnIndex = getColumnIndexByName(key);
			if (columnIndex != -1) {
				dataMap.put(columnIndex, data.get(key));
			}
		}
		Object[] row = getData(dataMap);
		addRow(rowindex, row);
	}

	/**
	 * 根据列索引<索引，值>增加行
	 * 
	 * @param data
	 *            {key:columnIndex,value:cellValue}
	 */
	public void addRowByColumnIndexKey(Map<Integer, Object> data) {
		// Keys are used directly as array positions. Each must lie in 0 to getColumnCount()-1, or
		// getData(Map) throws ArrayIndexOutOfBoundsException.
		Object[] row = getData(data);
		addRow(row);
	}

	public void addRowByColumnIndexKey(int rowindex, Map<Integer, Object> data) {
		Object[] row = getData(data);
		addRow(rowindex, row);
	}

	/**
	 * Builds a full-width row, an overload of the public getData() by parameter. The array is
	 * sized by getColumnCount, each map value sits at its key, and every other cell stays null.
	 * For example, with 4 columns, {2:"x", 0:"y"} gives [y, null, x, null].
	 */
	private Object[] getData(Map<Integer, Object> dataMap) {
		List<Map.Entry<Integer, Object>> infoIds = new ArrayList<Map.Entry<Integer, Object>>(dataMap.entrySet());
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, Object>>() {
			public int compare(Map.Entry<Integer, Object> o1, Map.Entry<Integer, Object> o2) {
				return (o1.getKey() - o2.getKey());
			}
		});
		Object[] row = new Object[getColumnCount()];
		for (Integer key : dataMap.keySet()) {
			row[key] = dataMap.get(key);
		}
		return row;
	}

	/**
	 * 是否激活排序
	 * 
	 * @param isSortable
	 */
	public void setSortable(boolean isSortable) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SET_SORTABLE, new Object[] { isSortable });
	}

	/**
	 * 根据列索引激活列排序
	 * 
	 * @param columnIndex
	 *            列索引
	 * @param isSortable
	 */
	public void setColumnSortable(int columnIndex, boolean isSortable) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SET_COLUMN_SORTABLE, new Object[] { columnIndex, isSortable });
	}

	/**
	 * 根据列名激活列排序
	 * 
	 * @param columnName
	 *            列名
	 * @param isSortable
	 */
	public void setColumnSortable(String columnName, boolean isSortable) {
		// The name is resolved locally, then the index form sends SET_COLUMN_SORTABLE. An unknown
		// name sends whatever index the lookup returned.
		int columnIndex = this.getColumnIndexByName(columnName);
		setColumnSortable(columnIndex, isSortable);
	}

	/**
	 * 根据列索引激活列元素是否可编辑
	 * 
	 * @param columnIndex
	 *            列索引
	 * @param isEditable
	 */
	@SuppressWarnings("unchecked")
	public void setColumnEditable(int columnIndex, boolean isEditable) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SET_COLUMN_EDITABLE, new Object[] { columnIndex, isEditable });
	}

	/**
	 * 根据列名激活列元素是否可编辑
	 * 
	 * @param columnName
	 *            列名
	 * @param isEditable
	 */
	public void setColumnEditable(String columnName, boolean isEditable) {
		int columnIndex = this.getColumnIndexByName(columnName);
		setColumnEditable(columnIndex, isEditable);
	}

	public void setCheckRowBackground(int red, int green, int blue) {
		// The colour goes as an Object[] of three ints under the checkRowBackground attribute, not
		// as a Color.
		this.setAttribute("checkRowBackground", new Object[] { red, green, blue });
	}

	public void setRowBackground(int rowIndex, int red, int green, int blue) {
		// One TABLE_CELL_BACK_GROUND command per column. getColumnCount is read again on every
		// iteration, and each read is an attribute fetch.
		for (int i = 0; i < this.getColumnCount(); i++) {
			this.setCellBackground(rowIndex, i, red, green, blue);
		}
	}

	@SuppressWarnings("unchecked")
	public ColumnMetadata getColumnMetadata(int columnIndex) {
		UIContext context = this.getUIContext();
		return (ColumnMetadata) context.command(this, PHE.ACTIONS.GET_COLUMN_METADATA, new Object[] { columnIndex });
	}

	@SuppressWarnings("unchecked")
	public List<ColumnMetadata> getColumnMetadatas() {
		UIContext context = this.getUIContext();
		// Sends an empty argument array. createInfo and the detail save handler use list position
		// i as the column index, so the order of this list must match the row vectors.
		return (List<ColumnMetadata>) context.command(this, PHE.ACTIONS.GET_COLUMN_METADATAS, new Object[] {});
	}

	public ColumnMetadata getColumnMetadata(String columnName) {
		int columnIndex = this.getColumnIndexByName(columnName);
		return getColumnMetadata(columnIndex);
	}

	@SuppressWarnings("unchecked")
	public void updateColumnMetadata(int columnIndex) {
		UIContext context = this.getUIContext();
		// Three forms share UPDATE_COLUMN_METADATA. This one sends an Integer index, the name form
		// resolves the name to an index locally, and the last sends the metadata object itself.
		context.command(this, PHE.ACTIONS.UPDATE_COLUMN_METADATA, new Object[] { columnIndex });
	}

	public void updateColumnMetadata(String columnName) {
		int columnIndex = this.getColumnIndexByName(columnName);
		this.updateColumnMetadata(columnIndex);
	}

	@SuppressWarnings("unchecked")
	public void updateColumnMetadata(ColumnMetadata columnMetadata) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.UPDATE_COLUMN_METADATA, new Object[] { columnMetadata });
	}

	private String getPrintDisplayValue(int columnMaxLength, Object object) {
		if (object == null) {
			return "";
		}
		// Length is counted in bytes of toString under the platform default charset, so a
		// multi-byte character counts more than once.
		int currentLength = object.toString().getBytes().length;
		StringBuffer sb = new StringBuffer();
		sb.append(object.toString());
		// Appends ((max - current) / 7) + 1 tabs. For example, max 20 and current 6 gives 14 / 7 =
		// 2, so 3 tabs. When current exceeds max, Java's division truncates toward zero: a
		// shortfall of -3 still gives 1 tab, and -7 gives none.
		for (int i = 0; i <= (columnMaxLength - currentLength) / 7; i++) {
			sb.append(TAB);
		}
		return sb.toString();
	}

	private int getCellMaxWidth(int column) {
		// Rebuilds the whole length map on every call, walking every cell of every column, then
		// reads one entry. An out-of-range column finds no entry, and unboxing that null throws.
		return getColumnMaxLength().get(column);
	}

	private Map<Integer, Integer> getColumnMaxLength() {
		Map<Integer, Integer> columnMaxLength = new HashMap<Integer, Integer>();
		for (int i = 0; i < this.getColumnCount(); i++) {
			int length = 0;
			// Column type is fetched by name, so each column costs a name lookup plus a type
			// command. Each cell is then fetched by its own command.
			String columnType = this.getColumnTypeByColumnName(this.getColumnName(i));
			for (int j = 0; j < this.getRowCount(); j++) {
				Object object = this.getCellContentAt(j, i);
				// EditorType.DATE.toString() is the constant name "DATE", not the lowercase
				// "date", so this matches only when the type command returns "DATE". Such cells
				// are formatted to a 19-character timestamp before being measured.
				if (columnType.equals(EditorType.DATE.toString())) {
					object = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(object);
				}
				// Every cell must be non-null, since toString is called on it.
				int currentLength = object.toString().getBytes().length;
				if (currentLength > length) {
					length = currentLength;
				}
			}
			columnMaxLength.put(i, length);
		}
		return columnMaxLength;
	}

	/**
	 * Selects the next row, after the current selection, that contains text in a string cell. If
	 * none follows, it wraps to the first matching row. It searches the raw tableContent vectors.
	 */
	public void selectedMatchingRow(String text) {
		Vector<Vector> tableData = this.getData();
		boolean find = false;
		List<Integer> findRows = new ArrayList<Integer>();
		row: for (int i = 0; i < tableData.size(); i++) {
			Vector rowData = tableData.get(i);
			for (int j = 0; j < rowData.size(); j++) {
				Object cellData = rowData.get(j);
				// Only String cells are searched. Nulls, numbers, dates and any other objects are
				// skipped.
				if ((cellData == null) || (String.class != cellData.getClass())) {
					continue;
				}
				int textIndex = ((String) cellData).indexOf(text);
				if (textIndex < 0) {
					continue;
				}
				findRows.add(i);
				// find switches on at the first match in a row below the current selection;
				// getSelectRowIndex is queried again for each match. Example: selection 2 with
				// matches in rows 1 and 4 records row 1 and then selects row 4.
				if (this.getSelectRowIndex() < i) {
					find = true;
				}
				if (find) {
					this.selectRow(i);
					break row;
				}
			}
		}
		// With no later match it wraps to the first match, and with no match at all the selection
		// is unchanged. A match in the selected row itself does not count, so repeated calls step
		// through matches. Example: selection 3 with matches only in rows 0 and 1 selects row 0.
		if (!find && (findRows.size() > 0)) {
			this.selectRow(findRows.get(0));
		}
	}

	public void nextPage() {
		UIContext context = this.getUIContext();
		// Paging commands carry an empty argument array.
		context.command(this, PHE.ACTIONS.NEXT_PAGE, new Object[] {});
	}

	public void prePage() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.PRE_PAGE, new Object[] {});
	}

	public void firstPage() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.FIRST_PAGE, new Object[] {});
	}

	public void lastPage() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.LAST_PAGE, new Object[] {});
	}

	public void selectPage(int page) {
		UIContext context = this.getUIContext();
		// Page numbers are 1-based here and sent 0-based, so selectPage(1) sends 0.
		context.command(this, PHE.ACTIONS.SELECT_PAGE, new Object[] { page - 1 });
	}

	public void setPagingAreaVisible(boolean isVisible) {
		this.setAttribute("pagingAreaVisible", isVisible);
	}

	public boolean isPagingAreaVisible() {
		// Unboxes the pagingAreaVisible attribute.
		return (Boolean) this.getAttribute("pagingAreaVisible");
	}

	public void showTableInfo() {
		// No filter map, so hidden columns and BUTTON columns are left out of the dialog.
		this.showTableInfo(null);
	}

	/**
	 * 显示表格详情
	 */
	public void showTableInfo(final Map<String, Boolean> filterConfig) {
		// The Action only holds the dialog's state and helpers and is run immediately below. Its
		// selectedRowIndex is 1-based and is what the index field shows, while the table's own
		// selection stays 0-based.
		Action action = new Action() {
			// Maps column name to the value control built for the shown row; the save handler
			// reads values from here.
			Map<String, Control> valueControlCollection = new HashMap<String, Control>();
			int selectedRowIndex = 0;
			// Base size of the field panel. The dialog is made 48 wider and 106 taller than this,
			// so 848 by 606 with these values.
			private int initWidth = 800;
			private int initHeight = 500;
			Panel topPanel;
			Window selectedRowInfoDialog;
			private Panel content;
			private Color backgroundColor;

			@Override
			public void run() {
				this.backgroundColor = (Color) Table.this.getData("background");
				// Converts to 1-based. With no rows, getSelectRowIndex gives -1, so the counter
				// starts at 0.
				this.selectedRowIndex = Table.this.getSelectRowIndex() + 1;
				this.selectedRowInfoDialog = new Window((Container) Table.this.container, true, true, false, false);
				// ESC and DELETE both close the dialog.
				this.selectedRowInfoDialog.registHotKey("ESC", new Action() {
					@Override
					public void run() {
						selectedRowInfoDialog.dispose();
					}
				});
				this.selectedRowInfoDialog.registHotKey("DELETE", new Action() {
					@Override
					public void run() {
						selectedRowInfoDialog.dispose();
					}
				});
				this.content = new Panel(this.selectedRowInfoDialog);
				this.content.setFocusTraversalRoot(true);
				this.selectedRowInfoDialog.setContent(this.content);
				this.content.setScrolled(false);
				this.content.setBackground(this.backgroundColor);
				BoxLayout contentLayout = new BoxLayout(1, PHE.LAYOUT.VERTICAL);
				contentLayout.setTopMargin(10);
				this.content.setLayout(contentLayout);

				GridLayout topPaneLayout = new GridLayout(2, 50, 10, true);
				topPaneLayout.setLeftMargin(20);
				this.topPanel = new Panel(this.content);
				this.topPanel.setBackground(this.backgroundColor);
				this.topPanel.setScrolled(true);
				this.topPanel.setLayout(topPaneLayout);
				this.topPanel.setSize(this.initWidth, this.initHeight - 3);

				Composite bottomPanle = new Composite(this.content);
				bottomPanle.setBackground(this.backgroundColor);
				bottomPanle.setSize(this.initWidth, 40);
				FlowLayout bottomLayout = new FlowLayout(4, 10, 10, 6);
				bottomPanle.setLayout(bottomLayout);

				PushButton first = new PushButton(bottomPanle);
				first.setText("第一条");
				final PushButton prev = new PushButton(bottomPanle);
				prev.setText("上一条");
				final PushButton next = new PushButton(bottomPanle);
				next.setText("下一条");
				PushButton last = new PushButton(bottomPanle);
				last.setText("最后一条");
				Label prefixLabel = new Label(bottomPanle);
				prefixLabel.setText("第");
				final Text index = new Text(bottomPanle);
				index.setSize(30, 22);
				index.setText(String.valueOf(this.selectedRowIndex));
				index.setTextAlignment(PHE.LAYOUT.CENTER);
				index.setFormat(new DigitFormat());
				Label suffixLabel = new Label(bottomPanle);
				suffixLabel.setText("条");

				// Edit, save and close are built and wired but hidden further down, so by default
				// the dialog only navigates read-only fields.
				final PushButton edit = new PushButton(bottomPanle);
				edit.setText("编辑");
				final PushButton save = new PushButton(bottomPanle);
				save.setText("保存");
				PushButton cancle = new PushButton(bottomPanle);
				cancle.setText("关闭");

				prev.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// Clamps at the first row. Each navigation handler selects the row in the
						// table (0-based) before rebuilding, because createInfo reads the table's
						// own selection, not this counter.
						selectedRowIndex = selectedRowIndex - 1;
						if (selectedRowIndex < 1) {
							selectedRowIndex = 1;
						}
						Table.this.selectRow(selectedRowIndex - 1);
						index.setText(String.valueOf(selectedRowIndex));
						refreshInfo(Table.this, topPanel);
					}
				});
				next.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// Clamps at the row count. On an empty table this leaves 0, and selectRow
						// receives -1.
						selectedRowIndex = selectedRowIndex + 1;
						if (selectedRowIndex > Table.this.getData().size()) {
							selectedRowIndex = Table.this.getData().size();
						}
						Table.this.selectRow(selectedRowIndex - 1);
						index.setText(String.valueOf(selectedRowIndex));
						refreshInfo(Table.this, topPanel);
					}
				});
				first.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						selectedRowIndex = 1;
						Table.this.selectRow(selectedRowIndex - 1);
						index.setText(String.valueOf(selectedRowIndex));
						refreshInfo(Table.this, topPanel);
					}
				});
				last.addListener(PHE.EVENTS.MouseClick, new Listener() {

					@Override
					public void handleEvent(Event event) {
						// The last row's 1-based number is the data size.
						selectedRowIndex = Table.this.getData().size();
						Table.this.selectRow(selectedRowIndex - 1);
						index.setText(String.valueOf(selectedRowIndex));
						refreshInfo(Table.this, topPanel);
					}
				});

				// 输入的是从1开始的行号
				index.registHotKey("ENTER", new Action() {
					@Override
					public void run() {
						// Integer.valueOf throws on an empty field. A value outside 1 to the row
						// count is ignored, and the field keeps showing the typed number.
						int selectedRow = Integer.valueOf(index.getText());
						if ((selectedRow <= Table.this.getData().size()) && (selectedRow > 0)) {
							selectedRowIndex = selectedRow;
							Table.this.selectRow(selectedRowIndex - 1);
							refreshInfo(Table.this, topPanel);
						}
					}
				});

				save.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// Writes each non-null control value back, using list position i as the
						// column index. Columns with no stored control are left alone.
						List<ColumnMetadata> columnMetadatas = Table.this.getColumnMetadatas();
						for (int i = 0; i < columnMetadatas.size(); i++) {
							Control valueControl = valueControlCollection.get(columnMetadatas.get(i).name);
							if (valueControl != null) {
								Object controlValue = getValue(valueControl);
								if (controlValue != null) {
									Table.this.setCellContentAt(selectedRowIndex - 1, i, controlValue);
								}
							}
						}
					}
				});

				cancle.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						selectedRowInfoDialog.dispose();
					}
				});

				edit.addListener(PHE.EVENTS.MouseClick, new Listener() {
					@Override
					public void handleEvent(Event event) {
						topPanel.setEnabled(true);
					}
				});

				// Focus starts on the next button when the dialog is shown.
				this.selectedRowInfoDialog.addListener(PHE.EVENTS.Show, new Listener() {
					@Override
					public void handleEvent(Event e) {
						next.setFocus();
					}
				});
				edit.setVisible(false);
				save.setVisible(false);
				cancle.setVisible(false);
				// The fields must exist before content.layout() runs and before topPanel's size is
				// read for centring.
				this.createInfo(Table.this, this.topPanel);
				this.content.layout();
				Rectangle rec = UIContext.getCurrentUIContext().getRootWindowArea(Table.this.container);
				int x = 0;
				int y = 0;
				// Centres within the root window area and clamps at 0. With a width of 1280, x =
				// (1280 - 848) / 2 = 216. The vertical offset uses topPanel's laid-out height plus
				// 103, not the dialog height.
				if (rec.width - (this.initWidth + 48) > 0) {
					x = (rec.width - (this.initWidth + 48)) / 2;
				}
				if (rec.height - (this.topPanel.getSize().y + 103) > 0) {
					y = (rec.height - (this.topPanel.getSize().y + 103)) / 2;
				}

				this.selectedRowInfoDialog.setLocation(x, y);
				this.selectedRowInfoDialog.setSize(new Point(this.initWidth + 48, this.initHeight + 106));
				this.selectedRowInfoDialog.show(true);
			}

			public void refreshTopPaneSize() {
				// After a rebuild, restores the top panel and the dialog to their initial sizes
				// and lays out the top panel again.
				List<Control> topPanelChildren = this.topPanel.getChildren();
				int height = 0;
				for (int i = 0; i < topPanelChildren.size(); i++) {
					Rectangle bounds = topPanelChildren.get(i).getBounds();
					height = Math.max(bounds.y + bounds.height, height);
				}
				this.topPanel.setSize(this.initWidth, this.initHeight - 3);
				this.selectedRowInfoDialog.setSize(new Point(this.initWidth + 48, this.initHeight + 106));
				this.topPanel.layout();
			}

			public void refreshInfo(Table source, Composite parent) {
				// Clearing first is needed because createInfo only appends; without it, a second
				// set of fields would stack under the first.
				parent.clear();
				this.createInfo(source, parent);
				this.content.layout();
				this.refreshTopPaneSize();
			}

			public Control createInfo(Table source, Composite parent) {
				List<ColumnMetadata> columns = source.getColumnMetadatas();
				// Uses the table's current 0-based selection, so callers select the row first. A
				// negative index, as on an empty table, leaves the panel empty.
				int selectedRowIndex = source.getSelectRowIndex();
				if (selectedRowIndex < 0) {
					return parent;
				}
				Vector<Vector> tableData = source.getData();
				// Cell i of the row vector is paired with column metadata i.
				Vector<Object> selectedRowData = tableData.get(selectedRowIndex);
				for (int i = 0; i < columns.size(); i++) {
					ColumnMetadata columnMetadata = columns.get(i);
					// showHiden turns on hidden columns and showButton turns on BUTTON columns.
					// Both default to false when the map or the key is missing.
					boolean showHinden = getFilterConfig(filterConfig, "showHiden", false);
					if (!showHinden && !columnMetadata.visible) {
						continue;
					}
					if (columnMetadata.editor == EditorType.BUTTON) {
						boolean showButton = getFilterConfig(filterConfig, "showButton", false);
						if (!showButton) {
							continue;
						}
					}
					// The cell joins the grid before its value control is known. A column whose
					// editor yields no control, such as COMPOSITE or a BUTTON column shown through
					// showButton, still shows its caption alone.
					Composite compositeCell = new Composite(parent);
					compositeCell.setBackground(this.backgroundColor);
					parent.getLayout().addControl(compositeCell, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.FILL, true, false, 1, 1));
					GridLayout compositeCellLayout = new GridLayout(2, 5, 0, false);
					compositeCell.setLayout(compositeCellLayout);
					Label labelTip = new Label(compositeCell);
					labelTip.setSize(130, 25);
					compositeCellLayout.addControl(labelTip, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.CENTER));
					labelTip.setText(columnMetadata.text);
					Control valueControl = this.constructValueControl(columnMetadata, compositeCell, selectedRowData.get(i));
					if (valueControl != null) {
						// Registered under the column name for the save handler.
						this.valueControlCollection.put(columnMetadata.name, valueControl);
						int valueControlFontWidth = 0;
						if (valueControl instanceof ITexted) {
							String text = ((ITexted) valueControl).getText();
							valueControlFontWidth = (Integer) UIContext.getCurrentUIContext().command(UIContext.getCurrentUIContext(),
									PHE.ACTIONS.COMPUTER_STRING_WIDTH, new Object[] { text, valueControl });
							valueControlFontWidth = Math.max(columnMetadata.width, valueControlFontWidth);
							valueControl.setSize(valueControlFontWidth + 10, 25);

						} else if ((valueControl instanceof Radio) || (valueControl instanceof CheckBox)) {
							valueControlFontWidth = 20;
							valueControl.setSize(20, 25);
						} else {
							valueControlFontWidth = columnMetadata.width;
							valueControl.setSize(columnMetadata.width, 25);

						}
						valueControl.setSize(200, 25);
						compositeCellLayout.addControl(valueControl, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.CENTER));
						compositeCell.setSize(350, 27);
						compositeCell.layout();
					} else {
						continue;
					}
				}
				return parent;
			}

			public Control constructValueControl(ColumnMetadata columnMetadata, Container parent, Object value) {
				Control control = null;
				// Every control is read-only: text kinds are not editable, and RADIO and CHECK are
				// disabled. Text-based editors cast the cell to String and RADIO and CHECK cast it
				// to Boolean, so a cell of another type throws ClassCastException.
				switch (columnMetadata.editor) {
				case TEXT:
					control = new Text(parent);
					((Text) control).setText((String) value);
					((Text) control).setEditable(false);
					((Text) control).setToolTipText((String) value);
					break;
				case COMBO:
					control = new ComboBox(parent);
					// Adds every id/text pair from the column's data map in insertion order, then
					// selects the cell value as an id. The tooltip shows the resulting text.
					Iterator<String> iter = columnMetadata.data.keySet().iterator();
					while (iter.hasNext()) {
						String id = iter.next();
						String text = columnMetadata.data.get(id);
						((ComboBox) control).addItem(id, text);
					}
					((ComboBox) control).setSelectedId((String) value);
					((ComboBox) control).setEditable(false);
					((ComboBox) control).setToolTipText(((ComboBox) control).getSelectedText());
					break;
				case SHORTDATE:
					control = new Text(parent);
					((Text) control).setText((String) value);
					((Text) control).setEditable(false);
					((Text) control).setToolTipText((String) value);
					break;
				case LONGDATE:
					control = new Text(parent);
					((Text) control).setText((String) value);
					((Text) control).setEditable(false);
					((Text) control).setToolTipText((String) value);
					break;
				case LABEL:
					control = new Text(parent);
					((Text) control).setText((String) value);
					((Text) control).setEditable(false);
					((Text) control).setToolTipText((String) value);
					break;
				case DATE:
					control = new Text(parent);
					((Text) control).setText((String) value);
					((Text) control).setEditable(false);
					((Text) control).setToolTipText((String) value);
					break;
				// BUTTON and COMPOSITE produce no control, and createInfo then shows only the
				// caption.
				case BUTTON:
					break;
				case RADIO:
					control = new Radio(parent);
					((Radio) control).setSelected((Boolean) value);
					control.setEnabled(false);
					break;
				case CHECK:
					control = new CheckBox(parent);
					((CheckBox) control).setSelection((Boolean) value);
					control.setEnabled(false);
					break;
				case COMPOSITE:
					break;
				}
				if (control != null) {
					// Width comes from the metadata and height is 22. createInfo resizes the
					// control afterwards.
					control.setSize(columnMetadata.width, 22);
				}
				return control;
			}

			public Object getValue(Control control) {
				// Dispatches on the MClass name, not the Java type. Label, text and combo controls
				// give text (the combo gives its item text), RADIO and CHECK give a Boolean, and
				// push buttons, composites or unknown classes give null, which the save handler
				// skips.
				MClass mclazz = control.mClass();
				Object value = null;
				if (mclazz.getName().equals(PHE.MCLASSES.LABEL.getName())) {
					value = ((Label) control).getText();
				} else if (mclazz.getName().equals(PHE.MCLASSES.TEXT.getName())) {
					value = ((Text) control).getText();
				} else if (mclazz.getName().equals(PHE.MCLASSES.COMBO_BOX.getName())) {
					value = ((ComboBox) control).getItemText();
				} else if (mclazz.getName().equals(PHE.MCLASSES.PUSH_BUTTON.getName())) {
				} else if (mclazz.getName().equals(PHE.MCLASSES.RADIO.getName())) {
					value = ((Radio) control).isSelected();
				} else if (mclazz.getName().equals(PHE.MCLASSES.CHECK_BOX.getName())) {
					value = ((CheckBox) control).getSelection();
				} else if (mclazz.getName().equals(PHE.MCLASSES.COMPOSITE.getName())) {
				}
				return value;
			}

			// A null map or a missing key returns defaultValue. An explicit false in the map is
			// honoured.
			private boolean getFilterConfig(Map<String, Boolean> filterConfig, String condition, boolean defaultValue) {
				if (filterConfig != null) {
					Boolean res = filterConfig.get(condition);
					if (res != null) {
						return res;
					}
				}
				return defaultValue;
			}
		};
		// Called directly, so the dialog is built and shown within this call.
		action.run();
	}
}
