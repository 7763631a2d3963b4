/*
 * Maps annotated Java beans to table rows. AnnotationUtil supplies the @Table name and, for each
 * @Column, a FieldNode holding the reflected field and the value read from the bean. Each public
 * method builds insert, update, delete or select text with named placeholders of the form
 * :columnName, fills a matching parameter map from the beans, and passes both to the DBAccessor
 * chosen when the instance was created. Select results come back as maps keyed by column name and
 * are copied into new instances of the bean class.
 */
package cn.com.renberia.phoenix.jdbc.tool;

import cn.com.renberia.phoenix.jdbc.annotation.AnnotationUtil;
import cn.com.renberia.phoenix.jdbc.annotation.Column;
import cn.com.renberia.phoenix.jdbc.annotation.FieldNode;
import cn.com.renberia.phoenix.jdbc.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  采用注解(annotationUtil)实现dbAccessor相应的操作的方式，将java对象访问数据库表
 *
 */

public class ObjectDBAccessor {
	
	/**
	 * Fixed when the instance is built, so every call on one ObjectDBAccessor uses the same data
	 * source.
	 */
	private DBAccessor dbAccessor = null;
	
	/**
	 *  获取ObjectDBAccessor实例（使用默认数据源）
	 *  @return 新的实例
	 */
	public static ObjectDBAccessor getObjectDBAccessor() {
		return new ObjectDBAccessor(null);
	}
	
	/**
	 *  获取ObjectDBAccessor实例
	 *  @param name 数据源名称 如果为null则默认为DBMS默认数据源
	 *  @return 新的实例
	 */
	public static ObjectDBAccessor getObjectDBAccessor(String name) {
		return new ObjectDBAccessor(name);
	}
	
	/**
	 *  构造器，
	 *  @param name 数据源名称 如果为null则默认为DBMS默认数据源
	 */
	private ObjectDBAccessor(String name) {
		// Both static factories end up here, so the name, null included, is passed on to
		// DBAccessor.getDBAccessor as it is.
		dbAccessor = DBAccessor.getDBAccessor(name);
	}
	
	/**
	 *  获得参数列表
	 *  @param instance 对象实例
	 *  @param columnMap 列值关系
	 *  @return 参数列表
	 *  @throws Exception Exception
	 */
	private Map<String,Object> getParam(Object instance,Map<Column, FieldNode> columnMap) throws Exception{
	     // Keys are column names, which match the :columnName placeholders built below. A column
	     // is skipped when fieldNode.value is null. That value was captured from the bean the map
	     // was built from, not from this instance, so in a batch a later bean's null is still
	     // passed whenever the first bean had a value.
	     Map<String,Object> param = new HashMap<String,Object>();
	     for(Column column: columnMap.keySet()){
	    	 FieldNode fieldNode = columnMap.get(column);
	    	 if(fieldNode.value == null){
	    		 continue;    
	    	 }
	    	 String columnName = column.Name();
	    	 param.put(columnName, fieldNode.field.get(instance));
	     }
	     return param;
	 }

	/**
	 *  获得参数列表，另加首个对象为空、列表中其他对象有值的列
	 *  @param instance 对象实例
	 *  @param columnMap 列值关系
	 *  @param extraCols 首个对象为空而需要写入的列
	 *  @return 参数列表
	 *  @throws Exception Exception
	 */
	private Map<String,Object> getParam(Object instance,Map<Column, FieldNode> columnMap, List<Column> extraCols) throws Exception{
		// Fills in the columns that getParam skipped because the first bean was null there but
		// another bean was not. For beans A(id=1,name=null) and B(id=2,name="x"), both maps end up
		// holding id and name, with A's name put as null.
		Map<String,Object> param = getParam(instance, columnMap);
		for(Column c: extraCols){
			param.put(c.Name(), columnMap.get(c).field.get(instance));
		}
		return param;
	}
	
	/**
	 *  判断列表中是否有对象在该字段上有值
	 *  @param datas 对象列表
	 *  @param fieldNode 字段
	 *  @return true或false
	 *  @throws Exception Exception
	 */
	private boolean hasValue(List<?> datas, FieldNode fieldNode) throws Exception{
		// Returns true at the first bean whose field is non-null, so an empty list gives false.
		fieldNode.field.setAccessible(true);
		for(Object d: datas){
			if(fieldNode.field.get(d) != null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  获得参数类型
	 *  @param columnMap 列值关系
	 *  @return 列名与字段类型的对应关系
	 *  @throws Exception 
	 */
	private Map<String,Class<?> > getParamType(Map<Column, FieldNode> columnMap) throws Exception{
		  // Maps each column name to the declared Java type of its field; the query methods hand
		  // this to DBAccessor.query as the expected type of each result column.
		  Map<String,Class<?> > paramTypes = new HashMap<String,Class<?>>();
		  for(Column column: columnMap.keySet()){
	    	 FieldNode fieldNode = columnMap.get(column);
	    	 String columnName = column.Name();
	    	 fieldNode.field.setAccessible(true);
	    	 Class<?> type = fieldNode.field.getType(); //字段类型
	    	 paramTypes.put(columnName, type);
	      }
	      return paramTypes;
	 }
	
	/**
	 *  设置返回对象的值
	 *  @param instance 对象实例
	 *  @param columnMap 列值关系
	 *  @param data 数据
	 *  @throws Exception Exception
	 */
	private void setParam(Object instance,Map<Column, FieldNode> columnMap,Map<String,Object> data) throws Exception{
	     // Writes every mapped column, not only those present in the row. A key missing from data
	     // yields null, and Field.set throws IllegalArgumentException if that null goes into a
	     // primitive field.
	     for(Column column: columnMap.keySet()){
	    	 FieldNode fieldNode = columnMap.get(column);
	    	 String columnName = column.Name();
	    	 Object value = data.get(columnName);
	    	 fieldNode.field.setAccessible(true);
	    	 fieldNode.field.set(instance, value);
	     }
	 }
	
	
	
	
	/**
	 *  获取用于连接数据库的公共工具类实例, 允许用户自己写sql语句操作
	 *  @return DBAccessor实例
	 */
	public DBAccessor getDBAccessor() {
		return dbAccessor;
	}

	/**
	 *  添加单条数据
	 *  @param data 要添加的数据
	 *  @throws Exception Exception
	 *  @return true 与false
	 */
	public boolean add(Object data) throws Exception{
		// Wraps the bean so that a single insert goes through the same batch path as a list.
		List<Object> datas = new ArrayList<Object>();
		datas.add(data);
		return add(datas);
	}
	
	
	
	
	/**
	 *  添加多条数据
	 *  @param datas 要添加的数据  -List中每个对象的类型必须相同
	 *  @throws Exception 
	 *  @return true或false
	 */
	public boolean add(List<?> datas ) throws Exception{
		// Null or empty input does nothing and reports false rather than throwing.
		if(datas == null || datas.size() == 0){
			return false;
		}
		// The first bean alone decides the table and the base set of columns, so every bean in the
		// list is read through the first bean's fields.
		Object obj = datas.get(0);
		Table table = AnnotationUtil.getTableAnnotation(obj);//获取对象所对应的数据库表名
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(obj);//获取数据库表中列名，被注解字段名与值
		StringBuilder colSb = new StringBuilder();
		StringBuilder termSb = new StringBuilder();
		List<Column> extraCols = new ArrayList<Column>();
		for(Column colAnt: columnMap.keySet()){
			FieldNode fieldNode = columnMap.get(colAnt);
			
			// A column that is null in the first bean is dropped entirely if it is null in every
			// bean; otherwise it is kept and recorded in extraCols so that getParam still supplies
			// it for each row.
			if(fieldNode.value == null){
				if(!hasValue(datas, fieldNode)){
					continue;
				}
				extraCols.add(colAnt);
			}
			colSb.append(colAnt.Name());
			colSb.append(",");
			
			termSb.append(":");
			termSb.append(colAnt.Name());
			termSb.append(",");
		}
		// This needs at least one kept column. If all fields are null in every bean, colSb is
		// empty and substring(0,-1) throws StringIndexOutOfBoundsException.
		String columnNames = colSb.substring(0,colSb.length()-1);
		String termMarks = termSb.substring(0,termSb.length()-1);
		
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ");
		sb.append(table.Name());
		sb.append("(");
		sb.append(columnNames);
		sb.append(") values(");
		sb.append(termMarks);
		sb.append(")");
		// For example, with columns id and name this gives "insert into T(id,name)
		// values(:id,:name)".
		String sql = sb.toString();
		
		List<Map<String,Object>> paramList = new ArrayList<Map<String,Object>>();
		int size = datas.size();
		for(int i = 0 ;i<size;i++){
			Object data = datas.get(i);
			paramList.add(getParam(data ,columnMap, extraCols));
		}
		// One parameter map per bean, all in list order, runs against the same statement text. Any
		// failure surfaces as an exception, so reaching the next line means true.
		dbAccessor.batchExec(sql, paramList);
		
        return true;
	}
	
	
	
	/**
	 *  更新单条数据
	 *  @param data 更新后的数据 -说明：该类型必须有用注解标明的（数据库表列名与象中属相对应的关系）
	 *  @throws Exception 
	 *  @return 如果更新成功，则返回true，否则返回false
	 */
	public boolean update(Object data) throws Exception{
		// A single update goes through the list path so that it gets the same SQL shape.
		List<Object> datas = new ArrayList<Object>();
		datas.add(data);
		return update(datas);
	}
	
	
	
	
	/**
	 *  更新多条数据
	 *  @param datas 更新后的数据  —列表中的每个对象的类型必须相同
	 *  @throws Exception 
	 *  @return 如果更新成功，则返回true，否则返回false
	 */
	public boolean update(List<?> datas) throws Exception{
		if(datas == null || datas.size() == 0){
			return false;
		}
		
		Object obj = datas.get(0);
		Table table = AnnotationUtil.getTableAnnotation(obj);//获取对象所对应的数据库表名
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(obj);//获取数据库表中列名，被注解字段名与值
		StringBuilder colSb = new StringBuilder();
		StringBuilder termSb = new StringBuilder();
		List<Column> extraCols = new ArrayList<Column>();
		for(Column colAnt: columnMap.keySet()){
			FieldNode fieldNode = columnMap.get(colAnt);
			if(fieldNode.value == null){
				if(!hasValue(datas, fieldNode)){
					continue;
				}
				extraCols.add(colAnt);
			}
			
			
			// Columns marked primary go to the WHERE part, and all other columns go to the SET
			// part.
			if(!colAnt.isPrimary()){
				// A bean whose field is null keeps the column's value, as update(Object) leaves it out.
				colSb.append(colAnt.Name());
				colSb.append("=COALESCE(:");
				colSb.append(colAnt.Name());
				colSb.append(",");
				colSb.append(colAnt.Name());
				colSb.append("),");
			}else{
				termSb.append(colAnt.Name());
				termSb.append("=:");
				termSb.append(colAnt.Name());
				termSb.append(",");
			}
		}
		// Both parts must be non-empty. With no non-primary field, or no primary field, that is
		// non-null in some bean, substring throws StringIndexOutOfBoundsException.
		String columnNames = colSb.substring(0,colSb.length()-1);
		String termMarks = termSb.substring(0,termSb.length()-1);
		
		
		StringBuilder sb = new StringBuilder();
		sb.append("update ");
		sb.append(table.Name());
		sb.append(" set ");
		sb.append(columnNames);
		sb.append(" where ");
		sb.append(termMarks);
		// For example, with primary id and non-primary name, this gives "update T set
		// name=COALESCE(:name,name) where id=:id".
		String sql= sb.toString();
		
		
		
		List<Map<String,Object>> paramList = new ArrayList<Map<String,Object>>();
		int size = datas.size();
		for(int i = 0 ;i<size;i++){
			Object data = datas.get(i);
			paramList.add(getParam(data ,columnMap, extraCols));
		}
		// As with add, the result is true whenever batchExec returns without throwing, whatever
		// number of rows matched.
		dbAccessor.batchExec(sql, paramList);
		
        return true;
		
		
	}
	
	
	/**
	 *  删除参数对象标注的数据
	 *  @param term 参数（数据库表的列值）
	 *  @throws Exception 
	 *  @return true或false
	 */
	public boolean remove(Object term) throws Exception{
        // A null term gives false before any annotation lookup is made.
        if(term == null){
        	return false;
        }
        
        Table table = AnnotationUtil.getTableAnnotation(term);//获取对象所对应的数据库表名
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(term);//获取数据库表中列名，被注解字段名与值
		
		StringBuilder termSb = new StringBuilder();
		for(Column colAnt: columnMap.keySet()){
			FieldNode fieldNode = columnMap.get(colAnt);
			// Only columns that are non-null on term become equality conditions, joined with
			// "and", so every non-null field must match for a row to be deleted.
			if(fieldNode.value == null){
				continue;
			}
			termSb.append(colAnt.Name());
			termSb.append("=:");
			termSb.append(colAnt.Name());
			termSb.append(" and ");
		}
		int len = " and ".length();
		// Removes the last " and " (5 characters). If all fields are null, termSb is empty and
		// substring throws StringIndexOutOfBoundsException instead of building a delete without a
		// WHERE clause.
		String termMarks = termSb.substring(0,termSb.length()-len);
		
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(table.Name());
		sb.append(" where ");
		sb.append(termMarks);
		String sql = sb.toString();
		Map<String,Object> param = getParam(term ,columnMap);
		
		// True when at least one row was deleted.
		return dbAccessor.update(sql, param) > 0;
		
	}
	
	
	
	
	/**
	 *  删除参数对象某列标注的数据
	 *  @param term 参数（数据库表的列值）
	 *  @param sql sql
	 *  @return true或false
	 *  @throws Exception Exception
	 *  推荐使用于,在sql语句中显示表名,列明。 如：delete  sql:= “DELETE FROM USER WHERE UID=:id” term:=new User(id:String)
	 */
	public boolean remove(String sql, Object term) throws Exception{
		if(term == null){
        	return false;
        }
		// The caller's sql must name its placeholders after the @Column names, because getParam
		// keys the values by column name and leaves out null fields.
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(term);//获取数据库表中列名，被注解字段名与值
		
		Map<String,Object> param = getParam(term ,columnMap);
		return dbAccessor.update(sql, param) > 0;
	}
	
	
	/**
	 *  删除某个类型的数据
	 *  @param columnName 数据库表列名
	 *  @param args 参数列表
	 *  @param resType 类型
	 *  @return 如果成功，则返回true，否则返回false
	 *  @throws Exception 
	 */
	public boolean removeByColumn(String columnName, Object[] args, 
            Class<?> resType) throws Exception{
		// Null or empty args gives false, so the or-chain below always has at least one term.
		if(args == null || args.length == 0){
			return false;
		}
        Table table = AnnotationUtil.getTableAnnotation(resType);//获取对象所对应的数据库表名
        
        StringBuilder termSb = new StringBuilder();
        int size = args.length;
        for(int i = 0 ;i<size;i++){
        	// One "?" is added per argument and joined with "or"; for example, 2 args give "delete
        	// from T where uid=? or uid=?", and args are bound by position.
        	termSb.append(columnName);
			termSb.append("=");
			termSb.append("?");
			termSb.append(" or ");
        }
        int len = " or ".length();
        
        String termMarks = termSb.substring(0,termSb.length()-len);
        StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(table.Name());
		sb.append(" where ");
		sb.append(termMarks);
		String sql = sb.toString();
		
		// True when at least one row was deleted.
		return dbAccessor.update(sql, args) > 0;
        
	}
	
	
	/**
	 *  获取对象所示的数据
	 *  @param term Java Bean
	 *  @return 列表 - 如果查询不到数据，则返回空长度的列表
	 *  @throws Exception 
	 */
	public List<?> get(Object term) throws Exception{
		 
		List<Object> resList = new ArrayList<Object>();
		
        // A null term returns null here, while get(String, Object) returns an empty list.
        if(term == null){
        	return null;
        }
        
        Table table = AnnotationUtil.getTableAnnotation(term);//获取对象所对应的数据库表名
        Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(term);//获取数据库表中列名，被注解字段名与值
        
        
        StringBuilder termSb = new StringBuilder();
        StringBuilder colSb = new StringBuilder();
        // Every mapped column is selected, but only non-null ones are used as filters, so the
        // column list gets filled before the null check.
        for(Column colAnt: columnMap.keySet()){             
        	colSb.append(colAnt.Name());
			colSb.append(",");
			FieldNode fieldNode = columnMap.get(colAnt);
			
			if(fieldNode.value == null){
				continue;
			}
			
			termSb.append(colAnt.Name());
			termSb.append("=:");
			termSb.append(colAnt.Name());
			termSb.append(" and ");
		}
		String columnNames = colSb.substring(0,colSb.length()-1);
		int len = " and ".length();
		// This needs at least one non-null field on term. Otherwise termSb is empty and substring
		// throws.
		String termMarks = termSb.substring(0,termSb.length()-len);
        
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append(columnNames);
		sb.append(" from ");
		sb.append(table.Name());
		sb.append(" where ");
		sb.append(termMarks);
		String sql = sb.toString();
		
		Map<String,Object> paramMap = getParam(term ,columnMap); 	           //获得参数值
	    Map<String,Class<?> > resTypeMap = getParamType(columnMap);            //获得参数类型
	    List<Map<String,Object>> list = dbAccessor.query(sql, paramMap, resTypeMap);
	    
	    Class<?> clazz = term.getClass();
	    int size = list.size();
	    for(int i = 0;i<size;i++){
	    	Map<String,Object> data = list.get(i);
	    	// A fresh instance is made through the class's no-argument constructor for each row,
	    	// so the bean class must have one that can be reached.
	    	Object instance = clazz.newInstance();
	    	setParam(instance,columnMap,data);
	    	resList.add(instance);
	    }
        
        return resList;
		
	}
	
	
	
	/**
	 *  推荐使用于,在sql语句中显示表名,列明。 如：select　sql:= “select UID from user where UID=:USER_ID” term:=new User(User_ID:String)
	 *  @param sql sql
	 *  @param term Java Bean
	 * @return  Bean列表
	 * @throws Exception 
	 */
	public List<?> get(String sql , Object term) throws Exception{
		
		List<Object> resList = new ArrayList<Object>();
        if(term == null){
        	// With a null term there are no parameters to bind, so an empty list is returned
        	// without running the query.
        	return resList;
        }
        
        // The term's annotations provide both the parameter values and the result types, and the
        // query's result columns are copied back by @Column name.
        Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(term);//获取数据库表中列名，被注解字段名与值
		
		Map<String,Object> paramMap = getParam(term ,columnMap); 	           //获得参数值
	    Map<String,Class<?> > resTypeMap = getParamType(columnMap);            //获得参数类型
	    List<Map<String,Object>> list = dbAccessor.query(sql, paramMap, resTypeMap);
	    
	    Class<?> clazz = term.getClass();
	    int size = list.size();
	    for(int i = 0;i<size;i++){
	    	Map<String,Object> data = list.get(i);
	    	Object instance = clazz.newInstance();
	    	setParam(instance,columnMap,data);
	    	resList.add(instance);
	    }
        
        return resList;
	}
	
	
	
	
	/**
	 *  获取同一类型的所有数据   ———“如果类型属性包括了表中全部字段，则执行以下操作”
	 *  @param type Java Bean
	 *  @return Bean 列表 - 如果无数据，则返回空长度的表
	 *  @throws Exception 
	 */
	public List<?> getAll(Class<?> type) throws Exception{
        List<Object> resList = new ArrayList<Object>();
        if(type == null){
        	// A null type returns null rather than an empty list.
        	return null;
        }
        
        Table table = AnnotationUtil.getTableAnnotation(type);//获取对象所对应的数据库表名
        Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(type);//获取数据库表中列名，被注解字段名与值
		StringBuilder colSb = new StringBuilder();
		
		for(Column colAnt: columnMap.keySet()){
			colSb.append(colAnt.Name());
			colSb.append(",");
		}
		String columnNames = colSb.substring(0,colSb.length()-1);
		
		
		
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append(columnNames);
		sb.append(" from ");
		sb.append(table.Name());
		// There is no WHERE clause, so every row of the table is read, and an empty parameter map
		// goes with it.
		String sql = sb.toString();
		
		Map<String,Object> paramMap = new HashMap<String, Object>();
		Map<String,Class<?> > resTypeMap = getParamType(columnMap);
		List<Map<String,Object>> list = dbAccessor.query(sql, paramMap, resTypeMap);
		
		int size = list.size();
		for(int i = 0 ;i <size;i++){
			Map<String,Object> data = list.get(i);
			// newInstance calls the class's no-argument constructor for each row.
			Object instance = type.newInstance();
			setParam(instance,columnMap,data);
			resList.add(instance);
		}
		return resList;
		
		
		
		
	}
	
	
	
	/**
	 *  获取相同列名数据
	 *  @param columnName 列名（用注解标点）
	 *  @param args 参数列表
	 *  @param resType 类型
	 *  @return Bean列表—— 如果查询不到数据，则返回空长度列表
	 *  @throws Exception 
	 */
	public List<?> getByCloumn(String columnName, Object[] args, 
            Class<?> resType) throws Exception{
		List<Object> resList = new ArrayList<Object>();
		if(args == null || args.length == 0){
			// Null or empty args returns null rather than an empty list.
			return null;
		}
		
		Table table = AnnotationUtil.getTableAnnotation(resType);//获取对象所对应的数据库表名
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(resType);//获取数据库表中列名，被注解字段名与值
		StringBuilder sb = new StringBuilder();
		
		StringBuilder opsSb = new StringBuilder();
		opsSb.append("select ");
		for(Column colAnt: columnMap.keySet()){
			opsSb.append(colAnt.Name());
			opsSb.append(",");
		}
		String opsSql = opsSb.substring(0,opsSb.length() - 1);
		sb.append(opsSql);
		sb.append(" from ");
		sb.append(table.Name());
		sb.append(" where ");
		
		
		StringBuilder termSb = new StringBuilder();
		int size = args.length;
		for(int i = 0 ;i<size ;i++){
			termSb.append(columnName);
			termSb.append("=");
			termSb.append("?");
			termSb.append(" or ");
		}
		int len = " or ".length();
		// Matches any of the values: for 3 args the filter is "col=? or col=? or col=?", bound by
		// position from args.
		String termMarks = termSb.substring(0,termSb.length()-len);
		sb.append(termMarks);
		
		String sql = sb.toString();
		
		Map<String,Class<?> > resTypeMap = getParamType(columnMap);
		// This uses the positional form of query, with args as they are, and getParamType still
		// maps the result columns.
		List<Map<String,Object>> list = dbAccessor.query(sql, args, resTypeMap);
	    
	    size = list.size();
	    for(int i = 0;i<size;i++){
	    	Map<String,Object> data = list.get(i);
	    	Object instance = resType.newInstance();
	    	setParam(instance,columnMap,data);
	    	resList.add(instance);
	    }
		return resList;
		
	}
	
	
	
	/**
	 *   获取数据库以来返回与term对象数据相似的Bean对象
	 *  @param term Java bean
	 *  @return  Bean列表  ——如果没有数据，则返回空长度列表
	 *  @throws Exception 
	 */
	public List<?> getLike(Object term) throws Exception{

		List<Object> resList = new ArrayList<Object>();
		if(term == null){
			return null;
		}
		
		Table table = AnnotationUtil.getTableAnnotation(term);//获取对象所对应的数据库表名
		
		Map<Column,FieldNode> columnMap = AnnotationUtil.getColumnAnnotationsAndValue(term);//获取数据库表中列名，被注解字段名与值

		StringBuilder termSb = new StringBuilder();
		StringBuilder colSb = new StringBuilder();
		for(Column colAnt: columnMap.keySet()){
			colSb.append(colAnt.Name());
			colSb.append(",");
			FieldNode fieldNode = columnMap.get(colAnt);
			// Each non-null field adds a "like" test, and the tests are joined with "or", so a row
			// matching any one of them is returned.
			if(fieldNode.value == null){
				continue;
			}
			termSb.append(colAnt.Name());
			termSb.append(" like :");
			termSb.append(colAnt.Name());
			termSb.append(" or ");
		}
		int len = " or ".length();
		// This needs at least one non-null field on term. Otherwise substring throws.
		String termMarks = termSb.substring(0,termSb.length()-len);
		
		StringBuilder sb = new StringBuilder();
		// The query selects the mapped @Column names, the ones setParam copies back.
		sb.append("select ");
		sb.append(colSb.substring(0,colSb.length()-1));
		sb.append(" from ");
		sb.append(table.Name());
		sb.append(" where ");
		sb.append(termMarks);
		String sql = sb.toString();
		
		
		// Values are bound exactly as stored in the bean; no wildcard is added here, so any
		// pattern characters have to be in the field values themselves.
		Map<String,Object> paramMap = getParam(term ,columnMap); 	           //获得参数值
	    Map<String,Class<?> > resTypeMap = getParamType(columnMap);            //获得参数类型
	    List<Map<String,Object>> list = dbAccessor.query(sql, paramMap, resTypeMap);
	    
	    Class<?> clazz = term.getClass();
	    int size = list.size();
	    for(int i = 0;i<size;i++){
	    	Map<String,Object> data = list.get(i);
	    	// Every matching row becomes a new instance of term's own class, filled through
	    	// setParam.
	    	Object instance = clazz.newInstance();
	    	setParam(instance,columnMap,data);
	    	resList.add(instance);
	    }
        
        return resList;
		
		
	}
}
