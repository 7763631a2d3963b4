/*
 * Backs a Swing table with two row stores: the inherited DefaultTableModel rows that the view
 * shows, and a full list in which each cell is a map holding its value plus per-cell editability,
 * colors and string attributes. When paging is on, the inherited rows hold only the current page,
 * and a page-relative row becomes a full index as row + currentPageIndex * rowPerPage. The page
 * moves first copy the visible page back with flushData and then refill the view from the full
 * list with fillData. Incoming rows pass through validation, formatting and date conversion driven
 * by the column metadata list, which must hold one entry per column before rows are added. Many
 * changes end by sending the modify listener a snapshot of all values plus a column-name-to-index
 * map.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.ITexted;
import cn.com.renberia.phoenix.ui.widget.Table;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class  CustomTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 377383529050120169L;
    
	/**
	 * 行首TableModel
	 */
	private RowHeaderTableModel rowHeaderTableModel;

	/**
	 * Key under which a cell map keeps its lazily created map of string attributes.
	 */
	private static final String ATTRIBUTE = "attribute";

	/**
	 * Each row is a vector with one map per column; a map may hold the keys value, editable,
	 * foreground, background and the attribute map, and a missing key means the default.
	 */
	private Vector<Vector<Map>> data = new Vector<Vector<Map>>();// 表格所有数据,包括了非当前页数据
	/**
	 * Per-column listeners keyed by column index; this class only stores, returns and removes
	 * them.
	 */
	private Map<Integer, Listener> cellButtonListener = new HashMap<Integer, Listener>();
	private Map<Integer, Listener> comboSelectionListener = new HashMap<Integer, Listener>();
	private Map<Integer, Listener> cellCheckListener = new HashMap<Integer, Listener>();

	/**
	 * Zero-based page shown by the inherited model; with paging off it stays 0 unless set through
	 * setCurrentPageIndex, so page offsets add nothing.
	 */
	private int currentPageIndex = 0;
	/**
	 * Recomputed by calculateTotalPage as the ceiling of row count over rowPerPage; it becomes 0
	 * when the full list is empty.
	 */
	private int totalPageCount = 1;
	private int rowPerPage;// 表格分页时每页的行数
	private boolean isMultiPage = false;// 是否分页

	private List<Table.ColumnMetadata> columnMetadataList = new ArrayList<Table.ColumnMetadata>(); // 表格列元数据的列表
	/**
	 * Single receiver of the full-data snapshot sent by invokeModifyListener.
	 */
	private Listener modifyListener;// 修改监听
	private Set<Integer> unEditableColumns = new HashSet<Integer>();// 不允许编辑的列
	/**
	 * Told the column of each value written through setValueAtWithoutListener, including the
	 * values rewritten by refreshData.
	 */
	private Listener valueChangedListner;
	private Color checkRowBackground;

	/**
	 * 通过增加属性来为特定单元格设置指定属性
	 * 
	 * @param aRow
	 * @param aColumn
	 * @param key
	 * @param val
	 */
	public void addCellAttribute(int aRow, int aColumn, String key,
			String val) {
		// aRow indexes the full list directly, with no page offset, unlike setCellEditable and the
		// color setters.
		Vector<Map> vactor = data.elementAt(aRow);
		Map map = vactor.elementAt(aColumn);
		Object o = map.get(ATTRIBUTE);
		// The attribute map is created on first use, so cells without attributes carry no extra
		// map.
		if (o == null) {
			Map<String, String> attribute = new HashMap<String, String>();
			attribute.put(key, val);
			map.put(ATTRIBUTE, attribute);
		} else {
			Map<String, String> attribute = (Map) o;
			attribute.put(key, val);
		}
	}

	/**
	 * 获取某个单元格的属性
	 *
	 * @param aRow
	 * @param aColumn
	 * @param key
	 * @return
	 */
	public String getCellAttribute(int aRow, int aColumn, String key) {
		Vector<Map> vactor = data.elementAt(aRow);
		// A column past the end of this row yields null instead of throwing.
		if(vactor.size()>aColumn){
			Map map = vactor.elementAt(aColumn);
			Object o = map.get(ATTRIBUTE);
			if (o == null) {
				return null;
			}
			Map<String, String> attribute = (Map) o;
			return attribute.get(key);
		}
		return null;
	}

	/**
	 * 设置该列不可编辑
	 * 
	 * @param aColumn
	 */
	public void addUnEditableColumn(int aColumn) {
		// The set makes isCellEditable refuse the column even for rows added later, whose new cell
		// maps carry no editable flag.
		unEditableColumns.add(new Integer(aColumn));
		Table.ColumnMetadata cmt = columnMetadataList.get(aColumn);
		cmt.editable = false;
		// =========将已有单元格数据都置为不可编辑
		for (int i = 0; i < data.size(); i++) {
			// Stamps the cell of every existing row, on all pages, so the per-cell flag agrees
			// with the column.
			Vector<Map> vactor = data.elementAt(i);
			Map map = vactor.elementAt(aColumn);
			map.put("editable", false);
		}
	}

	/**
	 * 解除该列不可编辑的状态
	 * 
	 * @param aColumn
	 */
	public void removeUnEditableColumn(int aColumn) {
		// Clearing the column from the set hands the decision back to the per-cell flags, which
		// are all reset to true below, overriding any cell made read-only with setCellEditable.
		unEditableColumns.remove(new Integer(aColumn));
		Table.ColumnMetadata cmt = columnMetadataList.get(aColumn);
		cmt.editable = true;
		// 所有行的该列置为可编辑
		for (int i = 0; i < data.size(); i++) {
			Vector<Map> vactor = data.elementAt(i);
			Map map = vactor.elementAt(aColumn);
			map.put("editable", true);
		}

	}

	/**
	 * 返回不可编辑的列
	 * 
	 * @return
	 */
	public Set<Integer> getUnEditableColumns() {
		return unEditableColumns;
	}
	
	/**
	 * 设定 表格分页时每页的行数
	 * 
	 * @param rowPerPage
	 *            表格分页时每页的行数
	 */
	public void setRowPerPage(int rowPerPage) {
		// The refresh runs on page 0, so its start index of 0 cannot pass the end of the full
		// list; calculateTotalPage then sizes the page count for the new page length.
		this.rowPerPage = rowPerPage;
		// ===========设置当前选中的分页为首页
		currentPageIndex = 0;
		// ==========刷新当前页面
		refreshData();
		// ==========计算当前表格的总页
		calculateTotalPage();
	}

	public int getRowPerPage() {
		return rowPerPage;
	}

	/**
	 * 设置特定单元格是否可编辑 <br>
	 * 
	 * @param row
	 *            行
	 * @param column
	 *            列
	 * @param editable
	 *            是否可编辑
	 * 
	 */
	public void setCellEditable(final int row, final int column,
			final boolean editable) {
		// row is relative to the current page; for example row 3 on page 2 with 10 rows per page
		// touches full row 23.
		int actualRow = row + currentPageIndex * rowPerPage;
		Vector<Map> vactor = data.elementAt(actualRow);
		Map map = vactor.elementAt(column);
		map.put("editable", editable);
	}

	/**
	 * 获取特定单元格是否可编辑
	 * 
	 * @param row
	 *            指定行
	 * @param column
	 *            指定列
	 * @return 是否可编辑
	 */
	public boolean getCellEditable(final int row, int column) {
		int actualRow = row + currentPageIndex * rowPerPage;
		Vector<Map> vactor = data.elementAt(actualRow);
		if (vactor.size() > column) {
			Map map = vactor.elementAt(column);
			// A missing flag, or a column the row does not yet hold, counts as editable.
			Object o = map.get("editable");
			if (o == null) {
				return true;
			} else {
				return ((Boolean) o).booleanValue();
			}
		} else {
			return true;
		}

	}

	/* 
	 * 调用父方法addColum,通知修改监听
	 */
	public void addColumn(Object columnName) {
		// Each full row gets an empty cell map so rows keep one map per column; the column
		// metadata list is not extended here.
		super.addColumn(columnName);
		for (int i = 0; i < data.size(); i++) {
			data.elementAt(i).add(new HashMap());
		}
		// ==========通知数据修改监听
		invokeModifyListener();
	}

	
	/* 
	 * 调用父方法addColum,通知修改监听
	 */
	public void addColumn(Object columnName, Object[] columnData) {
		super.addColumn(columnName, columnData);
		// ============构造分页数据
		for (int i = 0; i < data.size(); i++) {
			// Row i of the full list takes columnData[i]; rows past the array, or a null array,
			// get an empty map and so a null value.
			Vector<Map> rowData = data.elementAt(i);
			Map map = new HashMap();
			if (columnData != null) {
				if (columnData.length > i) {
					map.put("value", columnData[i]);
				}
			}
			rowData.add(map);
		}
		// ==========通知数据修改事件
		invokeModifyListener();
	}

	/**
	 * 通知修改监听
	 */
	public void addRow(Object[] rowData) {
		// Converts and stores the row, then sends the modify snapshot.
		addRowWithoutListener(rowData);
		// ===========通知修改监听
		invokeModifyListener();
	}

	/**
	 * 不通知修改监听的新增一行函数
	 * 
	 * @param rowData
	 */
	@SuppressWarnings("unchecked")
	public void addRowWithoutListener(Object[] rowData) {
		// ============判断数据长度是否合理
		if (rowData.length != columnMetadataList.size()) {
			// Throws when the array length differs from the metadata count, since conversion reads
			// one metadata entry per cell.
			throw new RuntimeException("表格列数为：" + columnMetadataList.size()
					+ ",数据长度为：" + rowData.length);
		}
		if (isMultiPage) { // 构造真正的数据
			// The new row is appended to the visible model only while the page has room; otherwise
			// it lives only in the full list until a page move shows it.
			if (this.getRowCount() != rowPerPage) {
				this.addRow(convertToVector(rowData, columnMetadataList));
			}
			// The full list gets its own converted copy, after which calculateTotalPage may add a
			// page.
			this.data.add(convertToVectorMap(rowData, columnMetadataList));
			calculateTotalPage();
		} else {
			// Without paging both stores get the row, so their indexes stay equal.
			this.addRow(convertToVector(rowData, columnMetadataList));
			this.data.add(convertToVectorMap(rowData, columnMetadataList));
		}
	}

	/**
	 * Builds the row for the visible model: each cell is validated against its column editor,
	 * formatted, then date-converted, in that order. A null array gives null.
	 */
	protected static Vector convertToVector(Object[] anArray, List<Table.ColumnMetadata> columnMetadataList) {
        if (anArray == null) {
            return null;
        }
        Vector v = new Vector(anArray.length);
        for (int i=0; i < anArray.length; i++) {
            Object o = anArray[i];
        	// The column editor must be non-null because checkValueValid calls equals on it.
        	checkValueValid(columnMetadataList.get(i).editor,o);
            o = formatCellData(columnMetadataList.get(i).format,o);
            o=convertDate(columnMetadataList,i,o);
            v.addElement(o);
        }
        return v;
    }

	/**
	 * Hands the cell text to the column format as a SET_TEXT event, with null sent as an empty
	 * string, and uses whatever the format returns; with no format, or when the format throws, the
	 * value passes through unchanged.
	 */
	private static Object formatCellData(IFormat<ITexted> format, Object o) {
		if(format!=null){
			FormatEvent formatEvent = new FormatEvent();
			if(o==null){
				formatEvent.newValue="";
			}else{
				formatEvent.newValue=o.toString();
			}
			formatEvent.type=FormatEvent.FormatType.SET_TEXT;
			try {
				o = format.format(formatEvent);
			} catch (Exception e) {
				// 格式化失败时保留原值
			}
		}
		return o;
	}

	/**
	 * @param editor
	 * @param o
	 */
	private static void checkValueValid(Table.EditorType editor, Object o) {
		// Only COMPOSITE columns are checked; they must receive an Object[], and anything else,
		// null included, throws.
		if(editor.equals(Table.EditorType.COMPOSITE)){
			if(!(o instanceof Object[])){
				throw new RuntimeException("COMPOSITE类型的列添加数据类型错误！Object[]-"+o);
			}
		}
	}
	
	/*
	 * 将数组转换为VectorMap类型
	 */
	protected static Vector<Map> convertToVectorMap(Object[] anArray,
			List<Table.ColumnMetadata> columnMetadataList) {
		if (anArray == null) {
			return null;
		}
		// Unlike convertToVector, dates are converted before formatting and no validation runs;
		// each cell becomes a fresh map whose value key holds the result.
		Vector<Map> v = new Vector<Map>(anArray.length);
		for (int i = 0; i < anArray.length; i++) {
			Object o = anArray[i];
			Map map = new HashMap();
			o = convertDate(columnMetadataList, i, o);
			
			o = formatCellData(columnMetadataList.get(i).format,o);
			map.put("value", o);
			v.addElement(map);
		}
		return v;
	}

	/**
	 * 扩展用于转换日期类型
	 * @param columnMetadataList
	 * @param columnIndex
	 * @param o
	 * @return
	 */
	private static Object convertDate(
			List<Table.ColumnMetadata> columnMetadataList, int columnIndex, Object o) {
		// With a null metadata list the value is returned as is; otherwise SHORTDATE and LONGDATE
		// columns turn any accepted input into a slash-separated string, date only or with time,
		// and a null input becomes an empty string.
		if (columnMetadataList != null) {
			Table.ColumnMetadata cmd = columnMetadataList.get(columnIndex);
			if (cmd.editor.equals(Table.EditorType.SHORTDATE)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				Date date = objectToDate(o, cmd.editor);
				if (date == null) {
					return "";
				}
				return sdf.format(date);
			} else if (cmd.editor.equals(Table.EditorType.LONGDATE)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date date = objectToDate(o, cmd.editor);
				if (date == null) {
					return "";
				}
				return sdf.format(date);
			}
		}
		return o;
	}

	/**
	 * 把Object类型转为日期类型
	 * @param obj
	 * @param editorType
	 * @return
	 */
	private static Date objectToDate(Object obj, Table.EditorType editorType) {
		// Accepts a Date as is, a Long as milliseconds since the epoch and a String through
		// stringToDate; any other type throws.
		if (obj == null) {
			return null;
		}
		if (obj instanceof Date) {
			return (Date) obj;
		} else if (obj instanceof Long) {
			return new Date(((Long) obj).longValue());
		} else if (obj instanceof String) {
			return stringToDate((String) obj,editorType);
		} else {
			throw new RuntimeException("convert obj=" + obj
					+ " to Date fail !");
		}
	}

	
	/**
	 * index counts rows in the full list, not on the page.
	 */
	public void addRow(int index, Object[] rowData) {
		// ============构造真正的数据
		if (isMultiPage) {
			// With paging, the visible model gets the row only when the page has room and the
			// index falls on the current page, shifted to a page-relative position; for example
			// index 23 on page 2 of 10 rows goes to visible row 3.
			if (this.getRowCount() != rowPerPage && isInCurrentPage(index)) {
				this
						.insertRow(index
								- currentPageIndex * rowPerPage, convertToVector(
								rowData, columnMetadataList));
			}
			this.data.add(index, convertToVectorMap(rowData,columnMetadataList));
			calculateTotalPage();
		} else {
			// Without paging the same index is used in both stores.
			this.insertRow(index, convertToVector(rowData, columnMetadataList));
			this.data.add(index, convertToVectorMap(rowData, columnMetadataList));
		}
		// =======通知修改监听
		invokeModifyListener();
	}

	
	/**
	 * 删除某行
	 * 
	 * @param index
	 * @param isDefaultSelect
	 * @return
	 */
	public int removeRow(int index, boolean isDefaultSelect) {

		// index counts rows in the full list; with paging a negative index is ignored and -1 is
		// returned.
		if (isMultiPage) {
			if (index < 0) {
				return -1;
			}
			
			// ===============重新计算当前页数
			if (isDefaultSelect) {
				// Moves to the page that held the row; for example index 23 with 10 rows per page
				// selects page 2 and the method returns 3.
				currentPageIndex = (index) / rowPerPage;
			}
			this.data.remove(index); // 删除所有数据中改行
	        // Removing from the full list and then rebuilding the page shifts later rows up; an
	        // emptied last page shows zero rows until calculateTotalPage steps back a page and
	        // refreshes again.
	        refreshData();  // 刷新当前页面
			calculateTotalPage(); // 计算总页数
			invokeModifyListener(); // 通知修改监听
			return index % rowPerPage; // 返回当前选择的行
		} else {
			// Without paging, the row goes from both stores at the same index and that index is
			// returned.
			super.removeRow(index);
			this.data.remove(index);
			invokeModifyListener();
			return index;
		}
	}

    /**
     * Column-level read-only wins; otherwise the per-cell flag decides, with row relative to the
     * current page.
     */
    public boolean isCellEditable(int row, int column) {

    	if(this.unEditableColumns.contains(new Integer(column))){
        	return false;
        }
    	
    	return getCellEditable(row,column);
    }

    /**
     * 刷新数据，可将其它页数据转到当前页显示
     */
    @SuppressWarnings("unchecked")
	private void refreshData() {
		// =================计算当前页数据是从哪里开始，以及选择多少行数据
		int startIndex = currentPageIndex * rowPerPage;
		// Rows left from the page start, capped at one page; for example 25 rows, 10 per page,
		// page 2 gives 5.
		int rowCount = data.size() - startIndex;
		if (rowCount > rowPerPage) {
			rowCount = rowPerPage;
		} 
		// ===================给表格model设定数据
		this.setRowCount(rowCount);
		// Each visible cell is written through setValueAtWithoutListener, which also writes the
		// value back into the full list, notifies the value-changed listener and reapplies
		// check-row backgrounds; cells missing from a short row are set to null.
		for (int i = 0; i < rowPerPage; i++) {
			int rowInData = i + currentPageIndex * rowPerPage;
			if (data.size() > rowInData) {
				Vector<Map> v = data.elementAt(rowInData);
				for (int j = 0; j < this.getColumnCount(); j++) {
					Object value = null;
					if (v.size() > j) {
						Map map = v.elementAt(j);
						value = map.get("value");
					}
					// =================将数据值到表格，但是不通知监听
					setValueAtWithoutListener(value, i, j);
				}
			}
		}
		// ===============通知监听
		invokeModifyListener();
	}
    
    /**
	 * 为data对象对应的位置赋值,不呼叫监听,值改变的时候调用
	 * 
	 * @param aValue
	 * @param row
	 * @param column
	 */
	@SuppressWarnings("unchecked")
	public void setValueAtWithoutListener(Object aValue, int row, int column) {
		// ===============设置表格对象
		setCellValue(aValue, row, column);
		// row is page-relative; the full-list cell gets the value even when paging is on and the
		// visible model skipped it.
		Vector<Map> vactor = data.elementAt(row + currentPageIndex
				* rowPerPage);
		Map map = vactor.elementAt(column);
		map.put("value", aValue);
		// The event carries only the column, in its y field.
		if (valueChangedListner != null) {
			Event event = new Event();
			event.y = column;
			valueChangedListner.handleEvent(event);
		}
		changeCheckBackGround(row, column, aValue);
	}
    
    /**
     * 计算总页数，当前页超出总页数时退回上一页
     */
    private void calculateTotalPage() {
		// Ceiling division: 25 rows at 10 per page gives 3 pages and 20 rows gives 2; a page size
		// of 0 leaves the count untouched.
		if (rowPerPage != 0) {
			totalPageCount = data.size() % rowPerPage == 0 ? data.size()
					/ rowPerPage : data.size() / rowPerPage + 1;
			// Steps back one page only, and not below page 0, when the current page lies past the
			// last; the refresh then shows that page.
			if ((totalPageCount - 1 < currentPageIndex) && (currentPageIndex != 0)) {
				currentPageIndex--;
				// =========刷新当前页面数据
				refreshData();
			}
		}
		return;
	}

    /**
     * 将当前页的数据更新到所有数据中，以防丢失
     */
    @SuppressWarnings("unchecked")
	private void flushData() {
    	// Copies every visible cell of the inherited model into the value key of the matching
    	// full-list cell, offset by the current page, so the page about to be replaced keeps what
    	// the view holds; it has to run before currentPageIndex changes.
    	Vector v=getDataVector();
    	for(int i=0;i<v.size();i++){
    		Vector v1=(Vector)v.elementAt(i);
    		for(int j=0;j<v1.size();j++){
    			Object o=v1.elementAt(j);
    			int dataI=i+currentPageIndex*rowPerPage;
    			Vector<Map> vector = data.elementAt(dataI);
    			Map map=vector.get(j);
    			map.put("value",o);
    			vector.setElementAt(map, j);
    		}
    	}
    }
    
    /**
	 * 得到下一页
	 * 
	 */
	public void nextPage() {
		// Ignored on the last page, which also covers an empty table with 0 pages.
		if (currentPageIndex >= totalPageCount - 1)
			return;
		flushData();
		// 计算当前页数据从哪里开始，以及数据长度
		int startIndex = (currentPageIndex + 1) * rowPerPage;
		int rowCount = data.size() - startIndex;
		if (rowCount > rowPerPage) {
			rowCount = rowPerPage;
		}
		// 给表格model设定数据
		this.setRowCount(rowCount);
		// fillData writes through the inherited setter, so no listener runs and the full list is
		// not rewritten.
		fillData(startIndex);
		// 当前页＋1
		currentPageIndex++;
		// The row header model is resized to the new visible row count and told its data changed.
		if (rowHeaderTableModel != null) {
			rowHeaderTableModel.setRowCount(getRowCount());
			rowHeaderTableModel.fireTableDataChanged();
		}
	}
    
	/**
	 * 清空表格数据
	 * 
	 */
	public void clear() {
		clearWithoutListener();
		invokeModifyListener();
	}

	private void clearWithoutListener() {
		data.clear();
		currentPageIndex = 0;
		this.refreshData();
		calculateTotalPage();
	}
	
	/**
	 * 填充数据到表格model
	 * 
	 * @param startIndex
	 */
	@SuppressWarnings("unchecked")
	private void fillData(int startIndex) {
		
		// Stops at the end of the full list, so a short last page fills only its own rows; cells
		// are copied for each map the row holds.
		for (int i = 0; i < this.rowPerPage; i++) {
			// 如果data中没有相应数据，跳出循环
			int index = startIndex + i;
			if (index < 0 || data.size() <= index) {
				break;
			}
			// 得到该行数据
			Vector<Map> v = data.get(index);
			// 设置给CELL
			for (int j = 0; j < v.size(); j++) {
				Map map = v.get(j);
				Object o = map.get("value");
				super.setValueAt(o, i, j);
			}
		}
	}
    
    /**
     * 得到上一页
     * 
     */
    public void previousPage(){
    	if(currentPageIndex==0)
    		return;
    	flushData();
    	// 表格model设定成一页数据
    	this.setRowCount(rowPerPage);
    	int startIndex=(currentPageIndex-1)*rowPerPage;
    	fillData(startIndex);
    	if(rowHeaderTableModel!=null){
    		rowHeaderTableModel.setRowCount(getRowCount());
			rowHeaderTableModel.fireTableDataChanged();
    	}
    	// 当前页-1
    	currentPageIndex--;
	if (rowHeaderTableModel != null) {
		rowHeaderTableModel.setRowCount(getRowCount());
		rowHeaderTableModel.fireTableDataChanged();
	}
    }
    
    /**
     * 得到最后一页
     * 
     */
    public void lastPage(){
    	if(currentPageIndex>=totalPageCount-1)
    		return;
    	flushData();
    	// 计算当前页数据是从哪里开始，以及需要选择多少行
    	int startIndex=data.size()%rowPerPage==0?(data.size()/rowPerPage-1)*rowPerPage:(data.size()/rowPerPage)*rowPerPage;
    	int rowCount=data.size()-startIndex;
    	if(rowCount>rowPerPage)
    		rowCount=rowPerPage;
    	// 给表格model设定数据
    	this.setRowCount(rowCount);    
    	fillData(startIndex);
    	// 当前页数置为最后一页
    	currentPageIndex=totalPageCount-1;
    	if(rowHeaderTableModel!=null){
    		rowHeaderTableModel.setRowCount(getRowCount());
			rowHeaderTableModel.fireTableDataChanged();	
    	}
    }
	
	/**
	 * 得到指定页面
	 * 
	 */
	public void setPage(int page) {
		// Out-of-range pages and the page already shown are ignored, so no flush or refill
		// happens.
		if (page < 0 || page > totalPageCount - 1 || page == currentPageIndex)
			return;
		flushData();
		// 当前页设置成指定页
		currentPageIndex = page;
		// 表格model设定数据
		int startIndex = currentPageIndex * rowPerPage;
		int rowCount = data.size() - startIndex;
		if (rowCount > rowPerPage) {
			rowCount = rowPerPage;
		}
		// 给表格model设定数据
		this.setRowCount(rowCount);
		fillData(startIndex);
		if (rowHeaderTableModel != null) {
			rowHeaderTableModel.setRowCount(getRowCount());
			rowHeaderTableModel.fireTableDataChanged();
		}
	}
    
    /**
     * 得到第一页
     * 
     */
    public void firstPage() {
    	if(currentPageIndex==0)
    		return;
    	flushData();
    	// 计算当前页数据是从哪里开始
    	int startIndex=0;    	
    	// 表格model设定数据
    	this.setRowCount(rowPerPage);    	
    	fillData(startIndex);
    	// 当前页置为首页
    	currentPageIndex=0;
    	if(rowHeaderTableModel!=null){
    		rowHeaderTableModel.setRowCount(getRowCount());
			rowHeaderTableModel.fireTableDataChanged();	
    	}
	}
    
    /**
     * 得到当前页信息
     * @return 当前页信息
     */
    public String getPageInfo(){
    	// The page number is shown one-based, followed by the total page count.
    	return "第"+(currentPageIndex+1)+"页/共"+(totalPageCount)+"页";
    }
    
    public boolean isMultiPage() {
		return isMultiPage;
	}

	/**
	 * Only the flag changes; the visible rows are rebuilt only by a later refresh such as
	 * setRowPerPage.
	 */
	public void setMultiPage(boolean isMultiPage) {
		this.isMultiPage = isMultiPage;
	}

    public List<Table.ColumnMetadata> getColumnMetadataList() {
		return columnMetadataList;
	}

	/**
	 * Must hold one entry per column before rows are added, since row length is checked against it
	 * and conversion reads each entry.
	 */
	public void setColumnMetadataList(List<Table.ColumnMetadata> columnMetadataList) {
		this.columnMetadataList = columnMetadataList;
	}
	
	public Listener getCellButtonListener(int columnIndex) {
		return cellButtonListener.get(columnIndex);
	}

	public void addCellButtonListener(int columnIndex,Listener cellButtonListener) {
		this.cellButtonListener.put(columnIndex, cellButtonListener);
	}
	
	public Object getValue(int row, int column){
		return getValueAt(row, column);
	}

	public void setValue(Object o,int row,int column){
		setValueAt(o, row, column);
	}
	
	
	/**
	 * row is page-relative; writes both stores, then sends the modify snapshot.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		// ============调用方法设置值，不呼叫修改监听
		setValueAtWithoutListener(aValue, row, column);
		// =========通知监听
		invokeModifyListener();
	}	
	/**
	 * 表格model设定数据
	 * @param value
	 *            单元格值
	 * @param row
	 *            当前页中的行
	 * @param column
	 *            列
	 */
	public void setCellValue(Object value,int row,int column){
		// Under paging the full index is rebuilt only to test that row lies within 0 to rowPerPage
		// - 1; rows outside that range are not written to the visible model.
		if(isMultiPage()){
			if(this.isInCurrentPage(row+currentPageIndex*rowPerPage)){
				super.setValueAt(value, row, column);
			}
		}
		else{
			super.setValueAt(value, row, column);
		}
		
	}
	
	
	public boolean isInCurrentPage(int row){
		if(this.isMultiPage){
			// row is a full-list index; the current page covers page * rowPerPage up to but
			// excluding (page + 1) * rowPerPage, for example 20 to 29 for page 2 of 10.
			if(row<(this.currentPageIndex+1)*this.rowPerPage&&row>=this.currentPageIndex*this.rowPerPage){
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * 根据勾选列的值修改该行的背景颜色
	 * @param row 单元格的行号
	 * @param column 单元格的列号
	 * @param aValue 单元格的值
	 */
	public void changeCheckBackGround(int row,int column,Object aValue){
		// Runs only for CHECK columns once a highlight color has been set.
		if(Table.EditorType.CHECK == getEditorType(column) && checkRowBackground!=null){
				boolean value = false;
				// A String counts as checked only when Boolean.valueOf reads it as true, which
				// ignores case; types other than String and Boolean count as unchecked.
				if (aValue instanceof String) {
					value = Boolean.valueOf((String) aValue);
				} else if (aValue instanceof Boolean) {
					value = ((Boolean) aValue).booleanValue();
				}
				if(value){
					this.setRowBackground(row, checkRowBackground);
				}else{
					// Unchecked rows get the striping colors by page-relative row parity.
					if (row % 2 == 0) {
						this.setRowBackground(row, CustomTable.color1);
					} else {
						this.setRowBackground(row, CustomTable.color2);
					}
				}
				// The background is stored only in the full-list cell maps, so the row update
				// event is fired to have the view redraw that row.
				fireTableRowsUpdated(row,row);
			}
	}

	public RowHeaderTableModel getRowHeaderTableModel() {
		return rowHeaderTableModel;
	}

	public void setRowHeaderTableModel(RowHeaderTableModel rowHeaderTableModel) {
		this.rowHeaderTableModel = rowHeaderTableModel;
	}
	
	/**
	 * 获取表格model中指定行的数据
	 * @param row
	 * @return
	 */
	public Vector getRowData(int row){
		// Reads the inherited model, so row is page-relative and the values are the visible ones.
		return this.getDataVector().elementAt(row);
	}
	
	/**
	 * 设置指定行列单元格的前景颜色
	 * @param row 指定单元格所在的行
	 * @param column 指定单元格所在的列
	 * @param foreground 要设置的前景颜色
	 */
	public void setCellForeground(int row,int column,Color foreground){
		int actualRow = row + currentPageIndex * rowPerPage;
		Vector<Map> vactor = data.elementAt(actualRow);
		Map map = vactor.elementAt(column);
		map.put("foreground", foreground);
	}
	
	/**
	 * 设置指定行列单元格的背景颜色
	 * @param row 指定单元格所在的行
	 * @param column 指定单元格所在的列
	 * @param background 要设置的背景颜色
	 */
	public void setCellBackground(int row,int column, Color background){
			int actualRow = row + currentPageIndex * rowPerPage;
			Vector<Map> vactor = data.elementAt(actualRow);
			Map map = vactor.elementAt(column);
			map.put("background", background);	
	}
	
	/**
	 * 设置指定行单元格的背景颜色
	 * @param row 指定单元格所在的行
	 * @param background 要设置的背景颜色
	 */
	public void setRowBackground(int row,Color background){
	   // Sets the background on each of getColumnCount columns of the row, which must hold a map
	   // for every one of them.
	   int actualRow = row + currentPageIndex * rowPerPage;
	   Vector<Map> vactor = data.elementAt(actualRow);
	   for (int i = 0; i < getColumnCount(); i++) {
			Map map = vactor.elementAt(i);
			map.put("background", background);
		}
	}
	
	/**
	 * 获取指定行单元格的前景颜色
	 * @param row 指定单元格所在的行
	 * @param column 指定单元格所在的列
	 * @return  前景颜色
	 */
	public Color getCellForeground(int row,int column){
		// row is page-relative here, as in the setter.
		int actualRow = row + currentPageIndex * rowPerPage;
		Vector<Map> vactor = data.elementAt(actualRow);
		
		if(vactor.size()>column){
			Map map = vactor.elementAt(column);
			Object o = map.get("foreground");
			if (o == null) {
				return null;
			} else {
				return (Color) o;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * 获取指定行单元格的背景颜色
	 * @param row 指定单元格所在的行
	 * @param column 指定单元格所在的列
	 * @return 背景颜色
	 */
	public Color getCellBackground(int row,int column){
		int actualRow = row + currentPageIndex * rowPerPage;
		Vector<Map> vactor = data.elementAt(actualRow);
		
		// A missing color, or a column the row lacks, gives null.
		if(vactor.size()>column){
			Map map = vactor.elementAt(column);
			Object o = map.get("background");
			if (o == null) {
				return null;
			} else {
				return (Color) o;
			}
		}else{
			return null;
		}		
	}
	
	public Listener getComboSelectionListener(int index) {
		return comboSelectionListener.get(index);
	}

	public void addComboSelectionListener(int index, Listener comboSelectionListener) {
		this.comboSelectionListener.put(index ,comboSelectionListener);
	}
	
	/**
	 * 设定表格值
	 * @param dataVector
	 */
	public void setDataVector(Vector<Vector<Object>> dataVector){
		// =========为了更新数据模型
		int dataSize=this.data.size();
		// Surplus rows are taken from the front: with 5 stored rows and 3 new ones, 2 removals at
		// index 0 occur before the remaining rows are overwritten; the visible model is trimmed
		// too only without paging.
		for(int i=dataVector.size();i<dataSize;i++){
			this.data.remove(0);
			if(!isMultiPage) {
				super.removeRow(0);
			}
		}
		// Missing rows are appended through the usual conversion and length check.
		for(int i=data.size();i<dataVector.size();i++){
			this.addRowWithoutListener(dataVector.elementAt(i).toArray());
		}
		// ======更新数据
		for(int i=0;i<dataVector.size();i++){
			// Every row, old or new, then gets the raw incoming values written into its maps,
			// without formatting or date conversion; without paging the visible model and check
			// backgrounds follow at once.
			Vector<Object> v=dataVector.elementAt(i);
			Vector<Map> vactor = data.elementAt(i);
			for (int j = 0; j < this.getColumnCount(); j++) {
				Map map = vactor.elementAt(j);
				map.put("value",v.elementAt(j));
				if(!isMultiPage){
					super.setValueAt(v.elementAt(j),i,j);
					changeCheckBackGround(i,j,v.elementAt(j));
				}
			}
		}
		if(isMultiPage){
			// The page is pulled back into range before refreshData, which would otherwise start
			// past the end; for example page 2 of 10 rows with 15 rows left moves to page (15 - 1)
			// / 10 = 1.
			if (rowPerPage != 0 && currentPageIndex * rowPerPage >= data.size()) {
				currentPageIndex = Math.max(0, (data.size() - 1) / rowPerPage);
			}
			// ==========更新表格
			refreshData();
			// ===========重新计算当前表格的总页数
			this.calculateTotalPage();
			
		}
		invokeModifyListener();
	}
	
	public void addModifyListener(Listener mListener){
		// Replaces any earlier listener; only one is kept.
		modifyListener=mListener;
	}

	/**
	 * 调用该表格中的所有修改事件
	 */
	@SuppressWarnings("unchecked")
	public void invokeModifyListener() {
		// Snapshots every full-list row, not just the visible page, as event.data, reading as many
		// cells per row as the metadata list has entries; event.detail maps each column name to
		// its index, and for a repeated name the last index wins.
		Event event = new Event();
		event.type = PHE.EVENTS.Modify;
		// ========将数据模型数据转化事件data格式
		Vector<Vector<Object>> vector = new Vector<Vector<Object>>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < columnMetadataList.size(); i++) {
			Table.ColumnMetadata cmt = columnMetadataList.get(i);
			map.put(cmt.name, i);
		}
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Vector<Map> child = (Vector) iterator.next();
			Vector<Object> v = new Vector<Object>();
			for (int i = 0; i < columnMetadataList.size(); i++) {
				Map m = child.get(i);
				Object value = m.get("value");
				v.add(value);
			}
			vector.add(v);
		}
		event.data = vector;
		event.detail = map;

		if (modifyListener != null) {
			modifyListener.handleEvent(event);
		}
	}

	public void addColumn(TableColumnModel tcm, int index, String text,Object[] value) {
		super.addColumn(text,value);
		// The inherited model appends the column; it is moved to index, where data and the metadata
		// list take it too, and the view columns are rebuilt in that order. No modify event is fired.
		int last = this.getColumnCount()-1;
		columnIdentifiers.add(index, columnIdentifiers.remove(last));
		for (Object row : dataVector) {
			((Vector) row).add(index, ((Vector) row).remove(last));
		}
		fireTableStructureChanged();
		// The new cell map is inserted at index in every full-list row, filled from value by row
		// position as in addColumn(Object, Object[]).
		for (int i = 0; i < data.size(); i++) {
			Vector<Map> rowData = data.elementAt(i);
			Map map = new HashMap();
			if (value != null) {
				if (value.length > i) {
					map.put("value", value[i]);
				}
			}
			rowData.add(index, map);
		}
	}	

	public void removeColumn(int column) {
		// Only rows of the visible model are trimmed here; the loop after it trims every full-list
		// row, so hidden pages stay in step.
		for (int i = 0; i < getRowCount(); i++) {
			Vector rowVector = dataVector.get(i);
			rowVector.removeElementAt(column);
		}
		
		for (int i = 0; i < data.size(); i++) {			
			Vector<Map> rowData = data.elementAt(i);			
			rowData.remove(column);
		}


		columnIdentifiers.remove(column );
		fireTableStructureChanged();
		// With no columns left both row stores are emptied, so no rows of zero cells remain.
		if (this.getColumnCount() == 0) {
			dataVector.clear();
			data.clear();
		}
		invokeModifyListener();
	}
	
	public void clearColumns() {
		// Removes column 0 until no identifiers remain, each removal sending its own modify
		// snapshot.
		while (this.columnIdentifiers.size() != 0) {
			removeColumn(0);
		}									
	}

	/**
	 * 表格值改变的监听
	 * @param listener
	 */
	public void addValueChangedListener(Listener listener) {
		valueChangedListner=listener;
	}
	
    /**
     * Throws when the column has no metadata entry.
     */
    public Table.EditorType getEditorType(int column){
    	Table.ColumnMetadata cmt = this.columnMetadataList.get(column);
    	return cmt.editor;
    }

	public Listener getCellCheckListener(int columnIndex) {
		return cellCheckListener.get(columnIndex);
	}

	public void addCellCheckListener(int columnIndex,
			Listener cellCheckListener) {
		this.cellCheckListener.put(columnIndex, cellCheckListener);
	}

	public void removeCellButtonListener(int columnIndex) {
		cellButtonListener.remove(Integer.valueOf(columnIndex));
	}
	
	public void removeCellCheckListener(int columnIndex) {
		cellCheckListener.remove(Integer.valueOf(columnIndex));
	}	
	
	public void removeComboSelectionListener(int columnIndex) {
		comboSelectionListener.remove(Integer.valueOf(columnIndex));
	}	
	
	private static Date stringToDate(String time,Table.EditorType type) {
		// The pattern is picked from the trimmed text: slash and space mean date with time, slash
		// alone means date only, and bare digits use the compact form for the column type,
		// defaulting to yyyyMMdd; a parse failure becomes a RuntimeException carrying the parser
		// message.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		time = time.trim();
		if(time.indexOf("/")>-1&&time.indexOf(" ")>-1){
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}else if(time.indexOf("/")>-1&&time.indexOf(" ")==-1){
			formatter = new SimpleDateFormat("yyyy/MM/dd");
		}else if(type.equals(Table.EditorType.LONGDATE)){
			formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		}else if(type.equals(Table.EditorType.SHORTDATE)){
			formatter = new SimpleDateFormat("yyyyMMdd");
		}
		try {
			return formatter.parse(time);
		} catch (ParseException e) {
			throw new RuntimeException("日期格式错误："+e.getMessage());
		}
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		// Sets the index without bounds checking or refreshing the visible rows, so later page
		// moves and page-relative lookups use the new offset.
		this.currentPageIndex = currentPageIndex;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	/**
	 * Returns the live full list, so changes made through it skip conversion and listeners.
	 */
	public Vector<Vector<Map>> getData() {
		return data;
	}
	
    /**
     * Returns the dateFormat stored in the metadata; the conversions in this class use their own
     * fixed patterns.
     */
    public String getDateFormate(int column){
    	Table.ColumnMetadata cmt = this.columnMetadataList.get(column);
    	return cmt.dateFormat;
    }

	/**
	 * Color for rows whose CHECK cell is true; null turns the check-row background handling off.
	 */
	public void setCheckRowBackground(Color color) {
		this.checkRowBackground = color;
	}
    public Color getCheckRowBackground(){
    	return checkRowBackground;
    }
}
