/*
 * Binds a BipTable held in a context field to XML nodes read through VTDNav, both when decoding
 * data into the table and when reading the table out as rows. parse looks up the table by the
 * node's context field URL and, in decode mode, may create, replace or rebuild it according to a
 * per-thread config map. It then walks the fixed nesting List, ListItem, Map, MapEntry, from
 * parseList down through parseMapEntry. parseMapEntry maps column names to positions and, in
 * decode mode, fills the table from the row maps on top of C2M.one.decodeStack. In both modes it
 * returns the table's rows as maps keyed by position. The context field URL sits in the config
 * only while parseList runs, so that parseMapEntry can write the table back.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.commons.datatype.BipTable;
import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.C2MRuntimeException;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.VObject;
import cn.com.renberia.phoenix.interaction.c2m.tool.DataTypeConverter;

import com.ximpleware.VTDNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * 功能： BiPTable 解析方法
 * 
 *
 */
public class BipTableTypeHandler implements ITypeHandler {
	private static final Logger logger = LoggerFactory.getLogger(BipTableTypeHandler.class);
	
	 /**
	  * Attribute on each MapEntry element that names the table column the entry maps to.
	  */
	 private static final String columnName = "columnName";
	 
	/**
	 * Moves to the first child and requires it to be a List element before descending. The finally
	 * block puts the cursor back on the parent, so the caller's position is kept even when parsing
	 * throws. With no child element the method returns null.
	 */
	private Object parseList(VTDNav nav,BipTable bipTable) throws Exception{
		int i;
		if (nav.toElement(VTDNav.FIRST_CHILD)) {
			try{
				// getCurrentIndex gives -1 when there is no token; the resulting null name fails
				// the equality check and throws.
				String element = ((i = nav.getCurrentIndex())==-1)?null:nav.toString(i);
				if( !VObject.VObjectType_List.equals(element )){
					throw new C2MRuntimeException("Illegal element="+element+" expected : <"+VObject.VObjectType_List+">");
				}
				return parseListItem(nav, bipTable);
			}finally{
				nav.toElement(VTDNav.PARENT);
			}
		}
		return null;
	}
	
	/**
	 * Same step one level deeper: only the first child is examined, and it must be a ListItem.
	 */
	private Object parseListItem(VTDNav nav,BipTable bipTable) throws Exception{
		int i;
		if (nav.toElement(VTDNav.FIRST_CHILD)) {
			try{
				String element = ((i = nav.getCurrentIndex())==-1)?null:nav.toString(i);
				if( !VObject.VObjectType_ListItem.equals(element )){
					throw new C2MRuntimeException("Illegal element="+element+" expected : <"+VObject.VObjectType_ListItem+">");
				}
				return parseMap(nav,bipTable);
			}finally{
				nav.toElement(VTDNav.PARENT);
			}
		}
		return null;
	}
	
	/**
	 * Third step: the first child must be a Map, whose MapEntry children define the column
	 * mapping.
	 */
	private Object parseMap(VTDNav nav,BipTable bipTable) throws Exception{
		int i;
		if (nav.toElement(VTDNav.FIRST_CHILD)) {
			try{
				String element = ((i = nav.getCurrentIndex())==-1)?null:nav.toString(i);
				if( !VObject.VObjectType_Map.equals(element )){
					throw new C2MRuntimeException("Illegal element="+element+" expected : <"+VObject.VObjectType_Map+">");
				}
				return parseMapEntry(nav, bipTable);
			}finally{
				nav.toElement(VTDNav.PARENT);
			}
		}
		return null;
	}
	
	/**
	 * Builds a column-name-to-position map from the MapEntry children, loads decoded rows into the
	 * table in decode mode, then turns every table row into a map keyed by position. Example:
	 * entries a at position p1 and b at position p2 turn the table row {a:1, b:2} into {p1:1,
	 * p2:2}.
	 */
	private Object parseMapEntry(VTDNav nav,BipTable bipTable) throws Exception{
		int i;
		List<Map<String,Object>> retMapList = new ArrayList<Map<String,Object>>();
		
		Map<String, String> columnNamePositionMapping = new HashMap<String,String>();
		if (nav.toElement(VTDNav.FIRST_CHILD)) {
			try{
				// Visits every sibling. Elements other than MapEntry are skipped, and a colName
				// that repeats keeps only its last position.
				do{
					String element = ((i = nav.getCurrentIndex())==-1)?null:nav.toString(i);
					boolean isMapEntry = VObject.VObjectType_MapEntry.equals(element );
					if(isMapEntry){
							// Both the position from C2M and the columnName attribute are required
							// for every MapEntry.
							String position = C2M.one.detectPosition(nav);//我的属性
							String colName = ((i = nav.getAttrVal(columnName))==-1)?null:nav.toString(i);
							if(position==null || colName==null){
								throw new C2MRuntimeException("Illegal position="+position+" colName="+colName);
							}
							columnNamePositionMapping.put(colName, position);
					}
				}while(nav.toElement(VTDNav.NEXT_SIBLING));
				
			}finally{
				nav.toElement(VTDNav.PARENT);
			}
		}
		
		// With no MapEntry children, each column maps to itself, so rows come back keyed by column
		// name.
		if(columnNamePositionMapping.isEmpty()){
			int n = bipTable.getColumnCount();
			for (int current = 0;current < n; current++){
				String colName = bipTable.getColumnNameByColumnIndex(current);
				columnNamePositionMapping.put(colName, colName);
			}
		}
		// The mapping must have as many entries as the table has columns. For example, a
		// three-column table with only two distinct MapEntry names throws here.
		if(columnNamePositionMapping.size()!=bipTable.getColumnCount()){
			throw new C2MRuntimeException("Illegal BipTable column name mapping ! columnNamePositionMapping.size()="+columnNamePositionMapping.size()+" bipTable.getColumnCount()="+bipTable.getColumnCount()+" columnNamePositionMapping="+columnNamePositionMapping);
		}
		
		// Decode mode: rows come from the list of maps on top of the decode stack; each cell is
		// read by position and stored by column name.
		if(C2M.one.decode.get() ){
			String updateStyle = (String)config.get().get(config_bipTable_decode_updateStyle);
			Boolean useDataTypeConverter = (Boolean)config.get().get(config_bipTable_decode_useDataTypeConverter);
			
			// clearThenAdd empties the table before any row is added; the per-row branch below
			// then adds rows just as justAdd does.
			if(updateStyle.equals(config_bipTable_decode_updateStyle_clearThenAdd)){
				bipTable.clear();
			}
			List<Map<String,Object>> top = (List<Map<String,Object>>) C2M.one.decodeStack.get().peek();
			// rowIndex starts at zero, so overWriteByRowIndex sets rows 0, 1, 2 and so on in the
			// order of the decoded list.
			int rowIndex = -1;
			for(Map<String,Object> rawRow : top){
				rowIndex++; 
				Map<String,Object> bipTableRow = new HashMap<>();
				for(String colName : columnNamePositionMapping.keySet()){
					Object value = rawRow.get(columnNamePositionMapping.get(colName));
					// The flag is unboxed here, so it must be present in the config; initConfig
					// sets it to false.
					if(useDataTypeConverter){
						value = useDataTypeConverter(value);
					}
					bipTableRow.put(colName, value);
				}
				
				if(updateStyle.equals(config_bipTable_decode_updateStyle_justAdd)){
					bipTable.addByColumnNameKey(bipTableRow);
				}else if(updateStyle.equals(config_bipTable_decode_updateStyle_clearThenAdd)){
					bipTable.addByColumnNameKey(bipTableRow);
				}else if(updateStyle.equals(config_bipTable_decode_updateStyle_overWriteByRowIndex)){
					bipTable.set(rowIndex, bipTableRow);
				}else{
					// Any style other than the three known ones throws on the first row.
					throw new C2MRuntimeException("Illegal updateStyle="+updateStyle);
				}
			} 
			// Writes the table back to the context field whose URL parse stored in the config
			// before it called parseList.
			C2M.one.setContextFieldValue((String)config.get().get(config_bipTable_contextFieldURL), bipTable);
		}
		// Output rows are read from the table after any decoding, so in decode mode they include
		// the rows just added.
		int rowCount = bipTable.getTotalRowCount();
		for(int current=0;current<rowCount;current++){
			Map<String,Object> map = new HashMap<String,Object>();
			retMapList.add(current, map);
			for(String colName : columnNamePositionMapping.keySet()){
				map.put(columnNamePositionMapping.get(colName), bipTable.get(current, colName));
			}
		}
		
		return retMapList;
	}
	
	
	/**
	 * When list conversion is on, a List cell becomes a BipTable through DataTypeConverter at the
	 * configured depth (1 by default). Any other value is returned unchanged.
	 */
	private Object useDataTypeConverter(Object value) {
		if( (Boolean)config.get().get(config_bipTable_decode_convertListToBipTable)
				&& value instanceof List ){
			List<?> list = (List<?>)value;
			Integer depth = (Integer)config.get().get(config_bipTable_decode_convertListToBipTable_depth);
			return DataTypeConverter.convertListToBipTable(list, depth);
		}
		return value;
	}

	//================================================
	//==  params config of this class   begin block   
	//================================================
	public static final ThreadLocal<Map<String,Object>> config = new ThreadLocal<Map<String,Object>>(){
		// Each thread gets its own default map on its first get, so settings changed through
		// config.get().put apply only to the calling thread.
		@Override
		protected Map<String, Object> initialValue() {
			return initConfig(null);
		}
	};
	
	/**
	 * Private key under which parse keeps the current context field URL for parseMapEntry; it is
	 * removed when parseList returns or throws.
	 */
	private static final String config_bipTable_contextFieldURL = "config_bipTable_contextFieldURL";
	
	/**
	 * Decode update style: justAdd appends rows, clearThenAdd empties the table first, and
	 * overWriteByRowIndex sets each row at its index in the decoded list.
	 */
	public static final String config_bipTable_decode_updateStyle = "config_bipTable_decode_updateStyle";
	public static final String config_bipTable_decode_updateStyle_justAdd = "config_bipTable_decode_updateStyle_justAdd";
	public static final String config_bipTable_decode_updateStyle_clearThenAdd = "config_bipTable_decode_updateStyle_clearThenAdd";
	public static final String config_bipTable_decode_updateStyle_overWriteByRowIndex = "config_bipTable_decode_updateStyle_overWriteByRowIndex";
	
	
	/**
	 * What parse does in decode mode when the context field is null: throw, or create a table
	 * whose columns come from the keys of the first decoded row.
	 */
	public static final String config_bipTable_decode_ifContextValueIsNullStyle = "config_bipTable_decode_ifContextValueIsNullStyle";
	public static final String config_bipTable_decode_ifContextValueIsNullStyle_throwException = "config_bipTable_decode_ifContextValueIsNullStyle_throwException";
	public static final String config_bipTable_decode_ifContextValueIsNullStyle_newOne = "config_bipTable_decode_ifContextValueIsNullStyle_newOne";

	
	/**
	 * How parse treats an existing table in decode mode. noOverwrite keeps it. alwaysOverwrite
	 * replaces it with a table built from the first decoded row's keys. looseOverwrite rebuilds
	 * it, keeping the old columns and adding only new ones.
	 */
	public static final String config_bipTable_decode_overwriteExistedContextValueStyle = "config_bipTable_decode_overwriteExistedContextValueStyle";
	public static final String config_bipTable_decode_overwriteExistedContextValueStyle_noOverwrite = "config_bipTable_decode_overwriteExistedContextValueStyle_noOverwrite";
	public static final String config_bipTable_decode_overwriteExistedContextValueStyle_alwaysOverwrite = "config_bipTable_decode_overwriteExistedContextValueStyle_alwaysOverwrite";
	public static final String config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn = "config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn";
	// used when overwriteExistedContextValueStyle is looseOverwrite_addNotExistedColumn
	public static final String config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn_isKeepOldData =
			"config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn_isKeepOldData";

	
	/**
	 * Turns on useDataTypeConverter for each decoded cell; the next two keys switch
	 * List-to-BipTable conversion and set its depth.
	 */
	public static final String config_bipTable_decode_useDataTypeConverter = "config_bipTable_decode_useDataTypeConverter";
	public static final String config_bipTable_decode_convertListToBipTable = "config_bipTable_decode_convertListToBipTable";
	public static final String config_bipTable_decode_convertListToBipTable_depth = "config_bipTable_decode_convertListToBipTable_depth";


	
	
	/**
	 * Writes the defaults into the given map, or into a new map when it is null. The defaults are
	 * justAdd, newOne, noOverwrite, old data not kept, converter off, and list conversion on with
	 * depth 1. Existing values for these keys are replaced.
	 */
	private static Map<String,Object> initConfig(Map<String,Object> map){
		if(map==null){
			map = new HashMap<String,Object>();
		}
		map.put(config_bipTable_decode_updateStyle, config_bipTable_decode_updateStyle_justAdd);
		map.put(config_bipTable_decode_ifContextValueIsNullStyle, config_bipTable_decode_ifContextValueIsNullStyle_newOne);
		map.put(config_bipTable_decode_overwriteExistedContextValueStyle, config_bipTable_decode_overwriteExistedContextValueStyle_noOverwrite);
		map.put(config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn_isKeepOldData, false);
		
		//UseDataTypeConverter
		map.put(config_bipTable_decode_useDataTypeConverter, false);
		map.put(config_bipTable_decode_convertListToBipTable, true);
		map.put(config_bipTable_decode_convertListToBipTable_depth, 1);
		return map;
	}

	//========================================
	//==  params config of this class   end
	//========================================
	
	
	@Override
	public Object parse(VTDNav nav) throws Exception{
		// Resolves the table for this node. Outside decode mode a null value yields null. In
		// decode mode the null and overwrite styles may create or rebuild the table before parsing
		// descends into List.
		String contextFieldURL = C2M.one.detectContextFieldURL(nav);
		Object value = C2M.one.getContextFieldValue(contextFieldURL);
		if(value==null){
			if(!C2M.one.decode.get()){
				return null;
			}
			String ifContextValueIsNullStyle = (String) config.get().get(config_bipTable_decode_ifContextValueIsNullStyle);
			if(ifContextValueIsNullStyle.equals(config_bipTable_decode_ifContextValueIsNullStyle_throwException)){
				throw new C2MRuntimeException("Illegal state. BipTable can not be null in decode mode.");
			}else if(ifContextValueIsNullStyle.equals(config_bipTable_decode_ifContextValueIsNullStyle_newOne)){
				// The new table takes its columns from the keys of the first decoded row, indexed
				// 0, 1, 2 in that map's iteration order. An empty row list gives a table with no
				// columns.
				List<Map<String,Object>> top = (List<Map<String,Object>>) C2M.one.decodeStack.get().peek();
				BipTable bipTable = new BipTable();
				if(top.size()>0){
					int index = 0;
					for(String k : top.get(0).keySet()){
						bipTable.addColumn(k, index++);
					}
				}
				logger.debug("ifContextValueIsNullStyle_newOne : the new bipTable="+bipTable.toStringWithRowData());
				value = bipTable;
				// Storing the new table means later lookups of this context field see it.
				C2M.one.setContextFieldValue(contextFieldURL,value);
			}else{
				throw new C2MRuntimeException("Illegal ifContextValueIsNullStyle="+ifContextValueIsNullStyle);
			}
			
		}
		
		// This also runs right after a table was created above, so alwaysOverwrite replaces even
		// that fresh table.
		if(C2M.one.decode.get()){
			String overwriteExistedContextValueStyle = (String) config.get().get(config_bipTable_decode_overwriteExistedContextValueStyle);
			if(overwriteExistedContextValueStyle.equals(config_bipTable_decode_overwriteExistedContextValueStyle_noOverwrite)){
				 //do nothing
			}else if(overwriteExistedContextValueStyle.equals(config_bipTable_decode_overwriteExistedContextValueStyle_alwaysOverwrite)){
				List<Map<String,Object>> top = (List<Map<String,Object>>) C2M.one.decodeStack.get().peek();
				BipTable bipTable = new BipTable();
				if(top.size()>0){
					int index = 0;
					for(String k : top.get(0).keySet()){
						bipTable.addColumn(k, index++);
					}
				}
				logger.debug("overwriteExistedContextValueStyle_alwaysOverwrite : the new bipTable="+bipTable.toStringWithRowData());
	    		value = bipTable;
	    		C2M.one.setContextFieldValue(contextFieldURL,value);
			}else if(overwriteExistedContextValueStyle.equals(config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn)){
				List<Map<String,Object>> top = (List<Map<String,Object>>) C2M.one.decodeStack.get().peek();
				
				// Rebuild: copies the old column indexes, copies the old rows only when
				// isKeepOldData is true, then appends columns found only in the first decoded row.
				// Example: old columns a=0, b=1 and decoded keys b, c give a=0, b=1, c=2.
				BipTable oldBipTable = (BipTable)value;
				BipTable bipTable = new BipTable();
				
				//step1, add old column to new table
				for(String k : oldBipTable.columnNameMap.keySet()){
					Integer index = oldBipTable.columnNameMap.get(k);
					bipTable.addColumn(k, index);
				}
				
				//step2, add old row to new table
				Boolean isKeepOldData = (Boolean)config.get().get(config_bipTable_decode_overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn_isKeepOldData);
				// The flag is unboxed here; initConfig sets it to false.
				if(isKeepOldData){
					int n = oldBipTable.getTotalRowCount();
					for(int i=0;i<n;i++){
						// Each copied row is an array sized to the old column count and filled by
						// column index j.
						Object[] row = new Object[oldBipTable.getColumnCount()];
						int m = oldBipTable.getColumnCount();
						for(int j=0;j<m;j++){
							Object v = oldBipTable.get(i,j);
							row[j] = v;
						}
						bipTable.add(i, row);
					}
				}
				
				//step3, add not existed column to new table
				if(top.size()>0){
					// New columns start at the current column count, so they follow the copied
					// ones.
					int index = bipTable.getColumnCount();
					for(String k : top.get(0).keySet()){
						if( bipTable.columnNameMap.containsKey(k)){
							continue;
						}
						bipTable.addColumn(k, index ++);
					}
				}
				logger.debug("overwriteExistedContextValueStyle_looseOverwrite_addNotExistedColumn : the new bipTable="+bipTable.toStringWithRowData());
	    		value = bipTable;
	    		C2M.one.setContextFieldValue(contextFieldURL,value);
			}else{
				throw new C2MRuntimeException("Illegal overwriteExistedContextValueStyle="+overwriteExistedContextValueStyle);
			}
		}
		
		if (value instanceof BipTable ){
			BipTable bipTable = (BipTable)value;
			// The key is set before parseList and removed in finally, so it never outlives this
			// call, even if parsing throws.
			config.get().put(config_bipTable_contextFieldURL, contextFieldURL);
			
			// A table with no columns gets them from the first decoded row before parseMapEntry
			// checks the mapping count against the column count.
			if( C2M.one.decodeStack.get() != null){
				List<Map<String,Object>> columns = (List<Map<String,Object>>) C2M.one.decodeStack.get().peek();
				if(bipTable.getColumnCount() == 0 
						&& columns.size() != 0){
					addBipTableColumns(bipTable, columns);
				}
			}
			
			try{
					return parseList(nav,bipTable);
			}finally{
				config.get().remove(config_bipTable_contextFieldURL);
			}
			
		}else{
			// Any value in the context field that is not a BipTable is rejected here.
			throw new C2MRuntimeException("Illegal contextField. contextFieldURL="+contextFieldURL+" value="+value);
		}
		
	}

	/**
	 * Adds columns named by the first map's keys, with indexes 0, 1, 2 in that map's iteration
	 * order. An empty list adds nothing, but the debug line is still logged.
	 */
	public void addBipTableColumns(BipTable bipTable, List<Map<String, Object>> columns) throws Exception {
		 
		if( columns.size()>0){
			int index = 0;
			for( String k : columns.get(0).keySet()){
				bipTable.addColumn(k, index ++);
			}
		}
		
		logger.debug("oldBipTable has no column,and the row data has not null columns,then oldBipTable add colomns" + bipTable.toStringWithRowData());
	}
}
