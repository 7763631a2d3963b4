/*
 * Holds tabular data as a vector of row vectors, with a name-to-index map for finding columns by
 * name and a per-column format map. Each mutator changes the local data first and then calls
 * publish. Once mSetId has bound an id, publish sends a map of event details under the DATA, ROW,
 * COLUMN, INDEX and FORMAT keys to the NotificationManager subject; until then, changes stay
 * local. The topic is the event type constant with the id appended, so observers listen per table.
 * Name-keyed overloads translate names through columnNameMap into indices, throw on an unknown
 * name, and hand off to the index-based methods. Only mSetId and mClearId take the read-write
 * lock, which is static and so shared by every instance.
 */
package cn.com.renberia.phoenix.commons.datatype;

import cn.com.renberia.phoenix.notification.ISubject;
import cn.com.renberia.phoenix.notification.NotificationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 通用数据传输类型<br>
 * 增加了列名映射机制，方便按列查询。<br>
 *
 */
public class BipTable implements Serializable{

	private static final long serialVersionUID = -1855482011591154812L;

	/**
	 * 事件类型，获取数据
	 */
	public static final String TYPE_Get = "tableGet";

	/**
	 * 事件类型，新增数据
	 */
	public static final String TYPE_Add = "tableAdd";

	/**
	 * 事件类型，修改数据
	 */
	public static final String TYPE_Set = "tableSet";

    /**
     * 事件类型，修改整行数据
     */
    public static final String TYPE_SetRow = "tableSetRow";
	/**
	 * 事件类型，删除数据
	 */
	public static final String TYPE_Remove = "tableRemove";

	/**
	 * 事件类型，新增列
	 */
	public static final String TYPE_AddColumn = "tableAddColumn";

	/**
	 * 事件类型，清空模型
	 */
	public static final String TYPE_Clear = "tableClear";
	/**
	 * 事件类型，刷新全部数据
	 */
	public static final String TYPE_Refresh = "tableRefresh";
	/**
	 * 数据内容
	 */
	public static final String DATA = "contentData";

	/**
	 * 行号
	 */
	public static final String ROW = "row";

	/**
	 * 列号
	 */
	public static final String INDEX = "index";

	/**
	 * 列名
	 */
	public static final String COLUMN = "column";

	/**
	 * 列名到列下标的映射
	 */
	public Map<String, Integer> columnNameMap = new HashMap<String, Integer>();

	/**
	 * 二维数组存储数据
	 */
	public Vector<Vector<Object>> vector = new Vector<Vector<Object>>();

	/**
	 * Format parameters keyed by column index; both add overloads send this map under FORMAT with
	 * each new row, and setFormatParamMap replaces the reference outright.
	 */
	private Map<Integer, String> formatParamMap = new HashMap<Integer, String>();

	public static final String FORMAT = "format";

	/**
	 * Null until mSetId binds the table; while it is null, publish sends nothing.
	 */
	private String id = null;

	/**
	 * 读写锁
	 */
	protected static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * 事件类型，重置列名映射
	 */
	public static final String TYPE_SetColumns = "tableSetColumns";


	/**
	 * 设置表格id，表明当前BipTable已建立过映射关系，不允许对其做插入到应用的操作。<br>
	 * @param id
	 */
	public void mSetId(String id){
		try {
			lock.writeLock().lock();
			// Setting the same id again is accepted; only a different id while one is bound
			// throws, so mClearId must run before the table can be rebound.
			if(this.id != null && !this.id.equals(id)){
				throw new RuntimeException("重复设置bip table id");
			}
			this.id = id;
		}finally {
			lock.writeLock().unlock();
		}
	}
	/**
	 * 清除映射标记
	 */
	public void mClearId(){
		try {
			lock.writeLock().lock();
			if(this.id != null){
				this.id = null;
			}
		}finally {
			lock.writeLock().unlock();
		}
	}

	private void publish(String type, Object content)
			throws Exception {
		// An unbound table publishes nothing; with id "grid1", for example, add would notify topic
		// "tableAddgrid1".
		if(this.id != null){
			ISubject subject = NotificationManager.getSubject();
			subject.notifyObserver(type+this.id, content);
		}
	}

	/**
	 * 新增数据行
	 *
	 * @param rowData Object[]
	 * @throws Exception
	 */
	public void add(Object[] rowData) throws Exception {
		Vector<Object> v = this.constructVector(rowData);
		this.vector.add(v);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA, rowData);
		// ROW -1 tells observers the row was appended at the end rather than inserted at a given
		// index.
		map.put(ROW, -1);
		map.put(FORMAT, this.getFormatParamMap());
		this.publish(TYPE_Add, map);
	}

	/**
	 * 新增数据行
	 * @param rowIndex int
	 * @param rowData Object[]
	 * @throws Exception
	 */
	public void add(int rowIndex, Object[] rowData) throws Exception {
		Vector<Object> v = this.constructVector(rowData);
		// Vector.add(index, element) accepts 0 up to the current row count; any other index throws
		// before anything is published.
		this.vector.add(rowIndex, v);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA, rowData);
		map.put(ROW, rowIndex);
		map.put(FORMAT, this.getFormatParamMap());
		this.publish(TYPE_Add, map);
	}
	/**
	 * 新增数据
	 * @param data Map<String, Object>
	 * @throws Exception
	 */
	public void addByColumnNameKey(Map<String, Object> data) throws Exception {
		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		//data转化为dataMap
		for(String key:data.keySet()){
			// Every key must be a known column name; one unknown name throws before the row is
			// added, so nothing is stored or published.
			Integer columnIndex = this.columnNameMap.get(key);
			if(columnIndex == null)
				throw new RuntimeException("在BipTable没有找到相关列名信息,列名："+key);
			dataMap.put(columnIndex, data.get(key));
		}
		Object[] o = this.constructObjectArray(dataMap);
		this.add(o);
	}
	/**
	 * 新增数据
	 * @param data Map<String, Object>
	 * @throws Exception
	 */
	public void addByColumnNameKey(int rowindex, Map<String, Object> data) throws Exception {
		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		//data转化为dataMap
		for(String key:data.keySet()){
			Integer columnIndex = this.columnNameMap.get(key);
			if(columnIndex == null)
				throw new RuntimeException("在BipTable没有找到相关列名信息,列名："+key);
			dataMap.put(columnIndex, data.get(key));
		}
		Object[] o = this.constructObjectArray(dataMap);
		this.add(rowindex, o);
	}

	/**
	 * 按列下标新增数据
	 * @param data Map<Integer, Object>
	 * @throws Exception
	 */
	public void addByColumnIndexKey(Map<Integer, Object> data) throws Exception {
		Object[] o = this.constructObjectArray(data);
		this.add(o);
	}

	/**
	 * 按列下标新增数据
	 * @param data Map<Integer, Object>
	 * @throws Exception
	 */
	public void addByColumnIndexKey(int rowindex, Map<Integer, Object> data) throws Exception {
		Object[] o = this.constructObjectArray(data);
		this.add(rowindex, o);
	}
	/**
	 * 按列下标把数据放入数组
	 * @param dataMap Map<Integer, Object>
	 * @return Object[]
	 */
	private Object[] constructObjectArray(Map<Integer, Object> dataMap) {
		//DataMap转rowData
		List<Map.Entry<Integer, Object>> infoIds = new ArrayList<Map.Entry<Integer, Object>>(
				dataMap.entrySet());
		// The sort only serves to put the largest column index last; the fill loop below reads the
		// unsorted map.
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, Object>>() {
			public int compare(Map.Entry<Integer, Object> o1,
					Map.Entry<Integer, Object> o2) {
				return (o1.getKey() -(o2.getKey()));
			}
		});
		// Each value goes to the slot named by its key; columns absent from the map stay null.
		int size = infoIds.isEmpty() ? 0 : infoIds.get(infoIds.size() - 1).getKey() + 1;
		// Worked example: keys {0, 3} with two named columns give size 4 and an array of max(4, 2)
		// = 4 slots, filled as [v0, null, null, v3]; a negative key throws
		// ArrayIndexOutOfBoundsException.
		Object[] o = new Object[Math.max(size, getColumnCount())];
		for(Integer key : dataMap.keySet()){
			o[key] = dataMap.get(key);
		}
		return o;
	}

	/**
	 * 删除一行数据
	 * @param index int
	 * @throws Exception
	 */
	public void remove(int index) throws Exception {
		// The row is removed before publishing, so observers get only the old index, and later
		// rows have already shifted up by one.
		this.vector.remove(index);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ROW, index);
		this.publish(TYPE_Remove, map);
	}

	/**
	 * 清除数据
	 * @throws Exception
	 */
	public void clear() throws Exception {
		// Only rows are cleared; columnNameMap, formatParamMap and id are kept, so the table stays
		// bound.
		this.vector.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		this.publish(TYPE_Clear, map);
	}

	/**
	 * 予一行值构造向量
	 * @param data Object[]
	 * @return Vector<Object>
	 */
	private Vector<Object> constructVector(Object[] data) {
		Vector<Object> v = new Vector<Object>();
		for (Object o : data) {
			v.addElement(o);
		}
		return v;
	}

	/**
	 * 根据行下标和列下标返回单元值*
	 * @param rowIndex int	给定的行下标
	 * @param columnIndex int	给定的列下标
	 * @return Object 给定的列下标和列下标返回单元值*
	 */
	public Object get(int rowIndex, int columnIndex) {
		Vector<Object> v = this.vector.elementAt(rowIndex);
		// Rows keep whatever length they were given, so a column index at or past a row's length
		// throws ArrayIndexOutOfBoundsException.
		return v.elementAt(columnIndex);
	}

	/**
	 * 根据行下标和列名返回单元值*
	 * @param rowIndex int 给定的行下标
	 * @param columnName String 给定的列名*
	 * @return Object 给定的行下标和列名返回单元值*
	 */
	public Object get(int rowIndex, String columnName) {
		Integer columnIndex = this.columnNameMap.get(columnName);
		if(columnIndex == null)
			throw new RuntimeException("在BipTable没有找到相关列名信息,列名："+columnName);
		return this.get(rowIndex, columnIndex);
	}

	/**
	 *
	 * 根据行号返回整行数据
	 * @param rowIndex int 给定的行下标
	 * @return Object[] 根据行号返回整行数据
	 */
	public Object[] get(int rowIndex) {
		Vector<Object> v = this.vector.elementAt(rowIndex);
		// Vector.toArray returns a new array, so writing into it does not change the table.
		return v.toArray();
	}

	/**
	 *
	 * 修改指定单元格
	 * @param rowIndex int
	 * @param columnIndex int
	 * @param value Object
	 * @throws Exception
	 */
	public void set(int rowIndex, int columnIndex, Object value)
			throws Exception {
		Vector<Object> v = this.vector.elementAt(rowIndex);
		// setElementAt does not grow the row, so only cells within its current length can be set.
		v.setElementAt(value, columnIndex);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA, value);
		map.put(ROW, rowIndex);
		map.put(COLUMN, columnIndex);
		this.publish(TYPE_Set, map);
	}

	/**
	 *
	 * 修改指定单元格
	 * @param rowIndex int
	 * @param columnName String
	 * @param value Object
	 * @throws Exception
	 */
	public void set(int rowIndex, String columnName, Object value)
			throws Exception {
		Integer columnIndex = this.columnNameMap.get(columnName);
		if(columnIndex == null)
			throw new RuntimeException("在BipTable没有找到相关列名信息,列名："+columnName);
		this.set(rowIndex, columnIndex, value);
	}

	/**
	 * 更新一行数据
	 * @param rowIndex int
	 * @param values Object[]
	 * @throws Exception
	 */
	public void set(int rowIndex, Object[] values) throws Exception{
	    // The old row vector is replaced by a new one of exactly values.length cells, so the row's
	    // width can change here.
	    Vector<Object> v = new Vector<Object>();
	    for(Object o : values){
	        v.add(o);
	    }
	    vector.setElementAt(v, rowIndex);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA, values);
		map.put(ROW, rowIndex);
        this.publish(TYPE_SetRow, map);
	}

	/**
	 * Replaces the whole row, not just the named cells: columns absent from data come back null
	 * from constructObjectArray and overwrite the old values, and the event sent is TYPE_SetRow.
	 */
	public void set(int rowIndex, Map<String, Object> data) throws Exception{
		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		//data转化为dataMap
		for(String key:data.keySet()){
			Integer columnIndex = this.columnNameMap.get(key);
			if(columnIndex == null)
				throw new RuntimeException("在BipTable没有找到相关列名信息,列名："+key);
			dataMap.put(columnIndex, data.get(key));
		}
	    Object[] values  = this.constructObjectArray(dataMap);
        this.set(rowIndex, values);

	}
	/**
	 * 重置列名映射关系
	 * @param newColumnNameMap
	 * @throws Exception
	 */
	public void setColumnNameMap(Map<String, Integer> newColumnNameMap) throws Exception {
		// The given map is kept by reference, so later changes the caller makes to it alter this
		// table's columns without any event.
		this.columnNameMap = newColumnNameMap;
		if(this.columnNameMap == null)
			this.columnNameMap = new HashMap<String, Integer>();
		this.publish(TYPE_SetColumns, this.columnNameMap);
	}

	/**
	 *
	 * 不指定列下标
	 * 添加列 columnNameMap中key=columnName,value=当前列数
	 * 一般用于初始化控件时构造表格。
	 * @param columnName 列名
	 * @throws Exception
	 */
	public void addColumn(String columnName) throws Exception {
		this.addColumn(columnName, -1);
	}

	/**
	 *
	 * 指定列下标
	 * @param columnName 列名
	 * @param index 列下标
	 * @throws Exception
	 */
	public void addColumn(String columnName, Integer index) throws Exception {
		if(this.columnNameMap == null)
			this.columnNameMap = new HashMap<String, Integer>();
		// A negative index appends after the mapped columns: with three columns mapped, the new
		// name gets index 3.
		if(index < 0){
			 index = this.columnNameMap.size();
		}
		if(this.columnNameMap.get(columnName)!=null&&
				this.columnNameMap.get(columnName).equals(index))//如果列名和下标都一样，不再提交
			return;
		// Remapping an existing name to a new index replaces its entry, leaving the column count
		// unchanged.
		this.columnNameMap.put(columnName, index);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(COLUMN, columnName);
		map.put(INDEX, index);
		this.publish(TYPE_AddColumn, map);
	}
	/**
	 * 获取表格数据总行数
	 * @return
	 */
	public int getTotalRowCount(){
		if(vector == null){
			return 0;
		}
		return vector.size();
	}

	/**
	 *
	 * @return 获取表格列数
	 */
	public int getColumnCount(){
		if(this.columnNameMap == null){
			return 0;
		}
		// The column count is the number of mapped names, not the width of any row or the highest
		// index.
		return this.columnNameMap.size();
	}
	/**
	 * 提交全部数据
	 * @throws Exception
	 */
	@Deprecated
	public void refresh() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// The live row vector itself goes into the event, not a copy.
		map.put(DATA, vector);
		this.publish(TYPE_Refresh, map);
	}

	/**
	 * 设置格式化所需参数
	 * @param formatMap
	 */
	public void setFormatParamMap(Map<Integer, String> formatMap){
		this.formatParamMap = formatMap;
	}
	/**
	 * 获取格式化所需参数
	 * @return
	 */
	public Map<Integer, String> getFormatParamMap(){
		return this.formatParamMap;
	}

	/**
	 * 通过列下标获取列名
	 * @param index
	 * @return
	 */
	public String getColumnNameByColumnIndex(Integer index){
		// Linear scan that returns the first name, in HashMap iteration order, whose index
		// matches, or null when none does.
		for(String columnName : this.columnNameMap.keySet()){
			if(this.columnNameMap.get(columnName).equals(index))
				return columnName;
		}
		return null;
	}

	/***
	 * 用于调试。
	 * @return String
	 */
	public String toStringWithRowData() {
        String tab = "\t";
        String rn = "\r\n";
        StringBuilder sb = new StringBuilder();
        sb.append(this.toString()).append(tab);
        sb.append("id=").append(this.id).append(tab);
        sb.append("TotalRowCount=").append(this.getTotalRowCount()).append(tab);
        sb.append("ColumnCount=").append(this.getColumnCount()).append(tab);
        sb.append(rn);
        int n = this.getTotalRowCount();

        for (int i = 0; i < n; i++) {
            sb.append("row ").append(i).append(" : ");
            // Columns are counted from the name map, limited to the row's own length.
            int m = Math.min(this.getColumnCount(), this.vector.elementAt(i).size());
            for (int j = 0; j < m; j++) {
                // Each cell looks up its name with a full map scan, so the cost grows with rows
                // times columns squared.
                sb.append(this.getColumnNameByColumnIndex(j)).append("=")
                        .append(this.get(i, j)).append(", ");

            }
            sb.append(rn);
        }
        sb.append(rn);
        return sb.toString();
    }
}
