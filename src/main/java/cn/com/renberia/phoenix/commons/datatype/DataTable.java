/*
 * Holds a table as an ordered list of column metadata plus a list of rows, each row a list of cell
 * values lined up by position with the columns. addRow accepts only rows whose size equals the
 * current column count. removeColumnByIndex deletes the matching cell from every row before
 * dropping the metadata, which keeps row width and column count equal across removals. Lookups by
 * name scan the metadata in order and use the first match, and the index-based accessors check
 * bounds themselves, throwing IndexOutOfBoundsException with both the size and the requested
 * index.
 */
package cn.com.renberia.phoenix.commons.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的表数据载体
 *
 */
public class DataTable {
	private List<ColumnMetadata> columnMetadatas=new ArrayList<ColumnMetadata>();
	//行数据，其中的单元值可能为null
	private List<List<Object>> contents=new ArrayList<List<Object>>();
	/**
	 * Plain holder with public fields; addColumn(String) sets only name and leaves clazz null.
	 */
	public static class ColumnMetadata{
		public String name;
		public Class<?> clazz;
	}
	public int getColumnCount(){
		return this.columnMetadatas.size();
	}
	public int getRowCount(){
		int rowCount=0;
		if(this.contents!=null){
			rowCount=this.contents.size();
		}
		return rowCount;
	}
	public void addColumn(String name){
		if(name==null){
			throw new IllegalArgumentException("列名不能为空");
		}
		ColumnMetadata columnMetadata=new ColumnMetadata();
		columnMetadata.name=name;
		this.addColumn(columnMetadata);
	}
	public void addColumn(ColumnMetadata columnMetadata){
		if(columnMetadata==null){
			throw new IllegalArgumentException("列元数据不能为空");
		}
		// Adding a column does not extend existing rows, so rows added earlier keep their old
		// width.
		columnMetadatas.add(columnMetadata);
	}
	public ColumnMetadata getColumn(int columnIndex){
		if(!(columnIndex>=0&&columnIndex<this.columnMetadatas.size())){
			throw new IndexOutOfBoundsException("column number is "+this.columnMetadatas.size()+" ,and the index is "+columnIndex);
		}
		return this.columnMetadatas.get(columnIndex);
	}
	public String getColumnName(int columnIndex){
		ColumnMetadata columnMetadata=this.getColumn(columnIndex);
		return columnMetadata.name;
	}
	public void removeColumnByName(String name){
		if(name==null){
			throw new IllegalArgumentException("列名不能为空");
		}
		//遍历比较，寻找索引值
		int index=-1;
		for(int i=0;i<this.columnMetadatas.size();i++){
			ColumnMetadata columnMetata=this.columnMetadatas.get(i);
			// The first column with an equal name wins; a name that matches nothing leaves the
			// table unchanged.
			if(columnMetata.name.equals(name)){
				index=i;
				break;
			}
		}
		//删除索引值
		if(index!=-1){
			this.removeColumnByIndex(index);
		}
	}
	public void removeColumnByIndex(int columnIndex){
		if(!(columnIndex>=0&&columnIndex<this.columnMetadatas.size())){
			throw new IndexOutOfBoundsException("column number is "+this.columnMetadatas.size()+" ,and the index is "+columnIndex);
		}
		//删除列必须同步删除内容
		if(this.contents!=null&&this.contents.size()>0){
			for(int i=0;i<this.contents.size();i++){
				List<Object> rowList=this.contents.get(i);
				// The int argument selects List.remove(int), so this removes by position rather
				// than by value.
				rowList.remove(columnIndex);
			}
		}
		// The metadata goes last, after every row has dropped its cell at the same index.
		this.columnMetadatas.remove(columnIndex);
	}
	public void addRow(List<Object> rowData){
		if(rowData==null){
			throw new IllegalArgumentException("行数据不能为空");
		}
		// For example, with three columns a two-element row is rejected; the check uses the column
		// count at the moment of adding.
		if(rowData.size()!=this.columnMetadatas.size()){
			throw new IllegalArgumentException("行数据与列大小不匹配，row size["+rowData.size()+"],column["+this.columnMetadatas.size()+"]");

		}
		// The caller's list itself is stored, not a copy, so later changes to it show up in the
		// table.
		this.contents.add(rowData);
	}
	public void addRow(Object[] rowData){
		if(rowData==null){
			throw new IllegalArgumentException("行数据不能为空");
		}
		// Copies the array into a new list so the stored row does not share the caller's array.
		List<Object> rowList=new ArrayList<Object>();
		for(int i=0;i<rowData.length;i++){
			rowList.add(rowData[i]);
		}
		this.addRow(rowList);
	}
	public List<Object> getRow(int rowIndex){
		if(this.contents==null){
			throw new RuntimeException("表数据为空");
		}
		if(!(rowIndex>=0&&rowIndex<this.contents.size())){
			throw new IndexOutOfBoundsException("row number is "+this.contents.size()+" ,and the index is "+rowIndex);
		}
		// Returns the stored row list itself, so changes to it edit the table directly.
		return this.contents.get(rowIndex);
	}
	public void removeRow(int rowIndex){
		if(this.contents==null){
			throw new RuntimeException("表数据为空");
		}
		if(!(rowIndex>=0&&rowIndex<this.contents.size())){
			throw new IndexOutOfBoundsException("row number is "+this.contents.size()+" ,and the index is "+rowIndex);
		}
		this.contents.remove(rowIndex);
	}
	public Object getCellValue(int rowIndex,int columnIndex) {
		if(this.contents==null){
			throw new RuntimeException("表数据为空");
		}
		if(!(columnIndex>=0&&columnIndex<this.columnMetadatas.size())){
			throw new IndexOutOfBoundsException("column number is "+this.columnMetadatas.size()+" ,and the index is "+columnIndex);
		}
		if(!(rowIndex>=0&&rowIndex<this.contents.size())){
			throw new IndexOutOfBoundsException("row number is "+this.contents.size()+" ,and the index is "+rowIndex);
		}
		return this.contents.get(rowIndex).get(columnIndex);
	}
	public Object getCellValue(int rowIndex,String columnName) {
		//获得列索引值
		//遍历比较，寻找索引值
		int columnIndex=-1;
		for(int i=0;i<this.columnMetadatas.size();i++){
			ColumnMetadata columnMetadata=this.columnMetadatas.get(i);
			if(columnName.equals(columnMetadata.name)){
				columnIndex=i;
				break;
			}
		}
		// An unknown name leaves columnIndex at -1, which the bounds check in getCellValue(int,
		// int) turns into an IndexOutOfBoundsException.
		return this.getCellValue(rowIndex, columnIndex);
	}
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<this.columnMetadatas.size();i++){
			ColumnMetadata columnMetadata=this.columnMetadatas.get(i);
			sb.append(columnMetadata.name);
			sb.append("  ");
		}
		if(this.contents!=null&&this.contents.size()>0){
			sb.append("\r\n");
			for(int i=0;i<this.contents.size();i++){
				List<Object> rowData=this.contents.get(i);
				for(int j=0;j<rowData.size();j++){
					Object value=rowData.get(j);
					sb.append(value);
					sb.append("  ");
				}
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}

}
