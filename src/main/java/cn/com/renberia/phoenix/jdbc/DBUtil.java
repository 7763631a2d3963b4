/*
 * Turns SQL text with named ":name" marks into JDBC statements, and maps query rows back into maps
 * or bean objects. The three map-taking factory methods scan for colons and use getEndIndex to
 * find where each mark stops. Each mark found in the parameter map becomes '?' and its value is
 * collected in order, then the statement is prepared and setAllData binds each value by its
 * runtime class through setData. The row readers walk a ResultSet, throw OverrideSizeException
 * once too many rows arrive, and convert each column by Oracle date rules or through getData and
 * ObjectCovert. Returned statements stay open for the caller and are closed here only when binding
 * fails.
 */
package cn.com.renberia.phoenix.jdbc;

import cn.com.renberia.phoenix.jdbc.exception.OverrideSizeException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库工具类
 */
public class DBUtil {
    private static Logger logger = LoggerFactory.getLogger(DBUtil.class);

    /**
     * Characters the named-mark rewrite relies on: a colon opens a mark, a comma, space or right
     * bracket ends it, and each mark found in the map is replaced by a question mark.
     */
    private static char PLACE_HOLDER = '?';
    private static char SPACE = ' ';
    private static char COMMA = ',';
    private static char RIGHT_BRACKETS = ')';
    private static char COLON = ':';

    /**
     * 获取占位符结束标志的位置
     * 
     * @param s
     * @param formIndex
     * @return
     */
    private static int getEndIndex(String s, int formIndex) {
        // Returns the smallest index at or after formIndex of a comma, space or ')', or -1 when
        // none occurs. Example: for "a=:id,b" with formIndex 3, the comma at 5 wins, so the mark
        // is "id". Tabs, newlines and '=' do not end a mark, so they become part of it.
        int commaIndex = s.indexOf(COMMA, formIndex);
        int spaceIndex = s.indexOf(SPACE, formIndex);
        int rightBrackets = s.indexOf(RIGHT_BRACKETS, formIndex);

        // Starts from the comma and lets a present, closer space or bracket replace it; -1 means
        // absent, so it never beats a real index.
        int index = commaIndex;
        if (spaceIndex != -1 && (index == -1 || index > spaceIndex)) {
            index = spaceIndex;
        }
        if (rightBrackets != -1 && (index == -1 || index > rightBrackets)) {
            index = rightBrackets;
        }
        return index;
    }

    /**
     * 创建PreparedStatement，sql中支持 :id 类型的占位符
     * 
     * @param con
     * @param sql
     * @param dbType 数据库类型，因为需要根据不同的数据库进行类型转换
     * @param paramMap :name 或者 :name, 或者 :name) 作为占位符标记，其中 name 作为map 的key
     * @return
     * @throws Exception
     */
    public static PreparedStatement createPreparedStatement(DBSourceManager.DBType dbType, Connection con, String sql,
            Map<String, ?> paramMap) throws Exception {
        List<Object> parameters = new ArrayList<Object>(); // 用来存放参数

        StringBuilder preSql = new StringBuilder(); // 用来生成实际的sql
        int index = 0;
        int sIndex = 0;
        int eIndex = 0;

        int len = sql.length();
        // Each turn handles one colon, and the next search starts at sIndex, the end of the last
        // mark, so copied text is not rescanned. Trace for "where id = :id and n = :n" with both
        // keys present: the first pass appends "where id = " and '?' and moves sIndex to the space
        // after "id". The second finds no terminator, uses len, appends " and n = " and '?', then
        // breaks. The result is "where id = ? and n = ?" with the two values in that order.
        for (index = sql.indexOf(COLON); index != -1 && index < len; index = sql.indexOf(COLON, sIndex)) {
            // 假设找到了 : 后面的字符肯定是占位符开始
            eIndex = getEndIndex(sql, index + 1);
            // A mark with no terminator after it runs to the end of the text.
            if (eIndex == -1) {
                eIndex = len;
            }
            // 从这个字符串中判断字符串是否合法
            String mark = sql.substring(index + 1, eIndex); // 有可能含有非法字符

            // containsKey rather than a null test, so a key mapped to null still becomes '?' and
            // is bound as SQL NULL. A name used twice yields two '?' and its value twice in
            // parameters.
            if (!paramMap.containsKey(mark)) {
                // 占位符找不到，认为这种不需要替代，直接把合适的SQL写入，
                // 但有可能是真确的占位符符，因为我们根据前后两个字符判断，前后字符多余的字符可能是无效的，此时记录日志给出提示
                preSql.append(sql.substring(sIndex, eIndex));
                // The colon and mark were just copied unchanged, so colons inside literals pass
                // through, each giving one warning.
                logger.warn(new StringBuilder("the illegal place holder[").append(mark).append("],sql:").append(sql)
                        .toString());
            } else {
                // Copies from the previous mark's end up to, but not including, the colon, so the
                // colon and name are dropped in favour of '?'.
                preSql.append(sql.substring(sIndex, index));

                preSql.append(PLACE_HOLDER); // 生成占位符

                // 设置对应的参数
                Object value = paramMap.get(mark);
                parameters.add(value);
            }
            // Scanning resumes at the terminator, which itself stays in the output with the
            // following text.
            sIndex = eIndex;

            // At len nothing remains to scan or copy.
            if (eIndex == len) {
                break;
            }
        }

        // Copies the text after the last mark, or the whole text when it has no colon at all.
        if (sIndex < len) { // 把剩下的加入到sql中
            preSql.append(sql.substring(sIndex));
        }

        // The values in parameters are in the same order as the '?' in preSql, so binding starts
        // at position 1.
        PreparedStatement stm = con.prepareStatement(preSql.toString());

        setAllData(stm, 1, parameters, dbType);

        return stm;
    }

    /**
     * 创建PreparedStatement
     * 
     * @param con
     * @param sql
     * @param dbType 数据库类型，因为需要根据不同的数据库进行类型转换
     * @param args
     * @return
     * @throws Exception
     */
    public static PreparedStatement createPreparedStatement(DBSourceManager.DBType dbType, Connection con, String sql,
            Object... args) throws Exception {
        // The text is used as written with its own '?' marks; args bind by position from 1, and an
        // empty args binds nothing.
        PreparedStatement stm = con.prepareStatement(sql.toString());
        setAllData(stm, 1, Arrays.asList(args), dbType);

        return stm;
    }

    /**
     * 创建存储过程CallableStatement call:getUser(:userName,:age) ，paramMap 的name 为 userName
     * 
     * @param dbType
     * @param con
     * @param call
     * @param paramMap
     * @return
     * @throws Exception
     */
    public static CallableStatement createPreparedCall(DBSourceManager.DBType dbType, Connection con, String call,
            Map<String, ?> paramMap) throws Exception {
        // Same rewrite as the map-taking createPreparedStatement, but the result is a
        // CallableStatement.
        List<Object> parameters = new ArrayList<Object>(); // 用来存放参数

        StringBuilder preCall = new StringBuilder(); // 用来生成实际的sql
        int index = 0;
        int sIndex = 0;
        int eIndex = 0;

        int len = call.length();
        for (index = call.indexOf(COLON); index != -1 && index < len; index = call.indexOf(COLON, sIndex)) {
            // 假设找到了 : 后面的字符肯定是占位符开始
            eIndex = getEndIndex(call, index + 1);
            if (eIndex == -1) {
                eIndex = len;
            }
            // 从这个字符串中判断字符串是否合法
            String mark = call.substring(index + 1, eIndex); // 有可能含有非法字符

            if (!paramMap.containsKey(mark)) {
                // 占位符找不到，认为这种不需要替代，直接把合适的SQL写入，
                // 但有可能是真确的占位符符，因为我们根据前后两个字符判断，前后字符多余的字符可能是无效的，此时记录日志给出提示
                preCall.append(call.substring(sIndex, eIndex));
                logger.warn(new StringBuilder("the illegal place holder[").append(mark).append("],call:").append(call)
                        .toString());
            } else {
                preCall.append(call.substring(sIndex, index));

                preCall.append(PLACE_HOLDER); // 生成占位符

                // 设置对应的参数
                Object value = paramMap.get(mark);
                parameters.add(value);
            }
            sIndex = eIndex;

            if (eIndex == len) {
                break;
            }
        }

        if (sIndex < len) { // 把剩下的加入到sql中
            preCall.append(call.substring(sIndex));
        }

        // Only input values are bound; any out parameters must be registered by the caller before
        // executing.
        CallableStatement stm = con.prepareCall(preCall.toString());

        setAllData(stm, 1, parameters, dbType);

        return stm;
    }

    /**
     * 针对oracle 函数调用，创建CallableStatement，调用方法：call:? = functionName(:userName,:age)
     * ;Types.constants,如果为oracle可以用oracle.jdbc.OracleTypes表达
     * 
     * @param dbType
     * @param con
     * @param call
     * @param outType 返回类型参考 java.sql.Types.constants
     * @param paramMap
     * @return
     * @throws Exception
     */
    public static CallableStatement createFunctionCall(DBSourceManager.DBType dbType, Connection con, String call,
            int outType, Map<String, ?> paramMap) throws Exception {
        // Same rewrite; a literal '?' already in the text is kept, so "{? = call f(:a,:b)}"
        // becomes "{? = call f(?,?)}".
        List<Object> parameters = new ArrayList<Object>(); // 用来存放参数

        StringBuilder preCall = new StringBuilder(); // 用来生成实际的sql
        int index = 0;
        int sIndex = 0;
        int eIndex = 0;

        int len = call.length();
        for (index = call.indexOf(COLON); index != -1 && index < len; index = call.indexOf(COLON, sIndex)) {
            // 假设找到了 : 后面的字符肯定是占位符开始
            eIndex = getEndIndex(call, index + 1);
            if (eIndex == -1) {
                eIndex = len;
            }
            // 从这个字符串中判断字符串是否合法
            String mark = call.substring(index + 1, eIndex); // 有可能含有非法字符

            if (!paramMap.containsKey(mark)) {
                // 占位符找不到，认为这种不需要替代，直接把合适的SQL写入，
                // 但有可能是真确的占位符符，因为我们根据前后两个字符判断，前后字符多余的字符可能是无效的，此时记录日志给出提示
                preCall.append(call.substring(sIndex, eIndex));
                logger.warn(new StringBuilder("the illegal place holder[").append(mark).append("],call:").append(call)
                        .toString());
            } else {
                preCall.append(call.substring(sIndex, index));

                preCall.append(PLACE_HOLDER); // 生成占位符

                // 设置对应的参数
                Object value = paramMap.get(mark);
                parameters.add(value);
            }
            sIndex = eIndex;

            if (eIndex == len) {
                break;
            }
        }

        if (sIndex < len) { // 把剩下的加入到sql中
            preCall.append(call.substring(sIndex));
        }

        CallableStatement stm = con.prepareCall(preCall.toString());

        // The first '?' in the text is position 1 and receives the function result of type
        // outType.
        stm.registerOutParameter(1, outType);

        // Mapped values therefore bind from 2: in the example above, a goes to 2 and b to 3.
        setAllData(stm, 2, parameters, dbType);

        return stm;
    }

    /**
     * 创建存储过程CallableStatement call:{callEntryName ? , ?}; 使用?占位符方式
     * 
     * @param con
     * @param sql 存储过程调用语句
     * @param dbType 数据库类型，因为需要根据不同的数据库进行类型转换
     * @param args
     * @return
     * @throws Exception
     */
    public static CallableStatement createPreparedCall(DBSourceManager.DBType dbType, Connection con, String sql,
            Object... args) throws Exception {
        // The text is used as written; args bind by position starting at 1.
        CallableStatement stm = con.prepareCall(sql.toString());
        setAllData(stm, 1, Arrays.asList(args), dbType);

        return stm;
    }

    /**
     * 将结果转换为List，List中每一个元素代表一条记录 记录的map存取的格式为：key:字段名称,value:字段值; 字段值的类型使用了ResultSet的GetObject(index)获取的类型，因此不同的数据库得到的值
     * 的类型可能会不一样;Oracle中对于TIMESTAMP,DATE类型,返回java.util.Date 类型
     * 
     * @param rs
     * @return List<Map<String,Object>>
     * @throws Exception
     */
    public static List<Map<String, Object>> convertResultSetToMap(ResultSet rs, DBSourceManager.DBType dbType,
            long maxResultSize) throws Exception {
        // Each row becomes a HashMap keyed by the column name that metadata reports; two columns
        // with the same name share a key, and the later column's value wins.
        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
        ResultSetMetaData resMeta = rs.getMetaData();
        int count = resMeta.getColumnCount();
        long size = 0;
        while (rs.next()) {
            // size is raised before the check, so exactly maxResultSize rows are accepted: with
            // 100, the 101st row throws and the rows already read are dropped. A limit of 0 or
            // less rejects the first row.
            size += 1;
            if (size > maxResultSize) {
                StringBuilder sb = new StringBuilder();
                sb.append("query result size is oversize,size:");
                sb.append(size);
                sb.append(",maxResultSize:");
                sb.append(maxResultSize);
                throw new OverrideSizeException(sb.toString());
            }

            Map<String, Object> rowMap = new HashMap<String, Object>();
            for (int i = 1; i <= count; i++) {
                String columnName = resMeta.getColumnName(i);
                Object value = rs.getObject(i);

                if (value != null) {
                    // clazz is taken before any LOB conversion, so the Oracle date test below
                    // still sees the class the driver returned.
                    Class<?> clazz = value.getClass();

                    // A LOB is read whole through ObjectCovert, into a buffer sized from its
                    // length, cast to int.
                    if (Blob.class.isAssignableFrom(clazz)) {
                        value = ObjectCovert.convert(value, byte[].class);
                    } else if (Clob.class.isAssignableFrom(clazz)) {
                        value = ObjectCovert.objectToStr(value);
                    }

                    // On Oracle, java.sql.Date and oracle.sql.TIMESTAMP values are read again with
                    // getTimestamp and kept as java.util.Date with the same milliseconds, keeping
                    // the time of day. Other databases keep what getObject returned.
                    switch (dbType) {
                        case ORACLE:
                            if (Date.class.isAssignableFrom(clazz)) { // 只用于Oracle
                                value = new java.util.Date(rs.getTimestamp(i).getTime());
                            } else if (clazz == TIMESTAMP.class) {
                                value = new java.util.Date(rs.getTimestamp(i).getTime());
                            }
                            break;
                        default:
                            break;
                    }
                }
                rowMap.put(columnName, value);
            }
            resList.add(rowMap);
        }
        return resList;
    }

    /**
     * 将结果集转换为Map，使用resTypeMap中进行类型转换（也就是以resTypeMap中的类型结果为准）
     * 
     * @param rs
     * @param resTypeMap
     * @param dbType
     * @param maxResultSize
     * @return
     * @throws Exception
     */
    public static List<Map<String, Object>> convertResultSetToMap(ResultSet rs, Map<String, Class<?>> resTypeMap,
            DBSourceManager.DBType dbType, long maxResultSize) throws Exception {
        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
        ResultSetMetaData resMeta = rs.getMetaData();
        int count = resMeta.getColumnCount();

        // A result with no columns returns an empty list without reading any row, so the row limit
        // is not checked.
        if (count == 0) {
            return resList;
        }
        long size = 0;
        while (rs.next()) {
            size += 1;
            if (size > maxResultSize) {
                StringBuilder sb = new StringBuilder();
                sb.append("query result size is oversize,size:");
                sb.append(size);
                sb.append(",maxResultSize:");
                sb.append(maxResultSize);
                throw new OverrideSizeException(sb.toString());
            }

            Map<String, Object> rowMap = new HashMap<String, Object>();
            for (int i = 1; i <= count; i++) {

                Class<?> expectedType = null;

                String columnName = resMeta.getColumnName(i);

                // Looks the type up under the name as reported, then upper case, then lower case,
                // and the row key is whichever form matched. Example: column "Name" with a map key
                // "name" misses twice, matches on "name", and is stored as "name".
                expectedType = resTypeMap.get(columnName);

                if (expectedType == null) {
                    columnName = columnName.toUpperCase();
                    expectedType = resTypeMap.get(columnName);
                }

                if (expectedType == null) {
                    columnName = columnName.toLowerCase();
                    expectedType = resTypeMap.get(columnName);
                }

                // One unmatched column fails the whole call and discards the rows built so far;
                // the message shows the lower-case form.
                if (expectedType == null) { // 如果找不到类型，抛出异常
                    throw new Exception(new StringBuilder("can not found corresponding type for column[")
                            .append(columnName).append("]").toString());
                }

                // The value is converted to the type found in resTypeMap.
                Object value = getData(rs, i, expectedType, dbType);

                rowMap.put(columnName, value);
            }
            resList.add(rowMap);
        }
        return resList;
    }

    /**
     * 将结果转换为javaBean 对象 javaBean的属性名称必须与字段名称一样(不区分大小写)，直接通过反射对属性赋值
     * 
     * @param rs
     * @param type
     * @return List<T>
     * @throws Exception
     */
    public static <T> List<T> convertResultSetToBean(ResultSet rs, Class<T> type, DBSourceManager.DBType dbType,
            long maxResultSize) throws Exception {
        List<T> resList = new ArrayList<T>();
        ResultSetMetaData resMeta = rs.getMetaData();
        int count = resMeta.getColumnCount();
        if (count == 0) { // 总是返回相同的结果，无意义的查询
            return resList;
        }

        // Field names are upper-cased so column names match whatever their case; two fields
        // differing only in case share a key and one replaces the other.
        Map<String, Field> fieldMap = ClassRefletUtil.getFields(type);
        Map<String, Field> beanFieldMap = new HashMap<String, Field>(); // 将字段名称统一转换为大写进行匹配

        Iterator<Map.Entry<String, Field>> it = fieldMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Field> entry = it.next();
            String key = entry.getKey();
            Field field = entry.getValue();

            key = key.toUpperCase();

            // Accessibility is set once per field, before any row is read, so private fields can
            // be assigned.
            field.setAccessible(true);

            // 放入map中
            beanFieldMap.put(key, field);
        }

        long size = 0;
        while (rs.next()) {
            size += 1;
            if (size > maxResultSize) {
                StringBuilder sb = new StringBuilder();
                sb.append("query result size is oversize,size:");
                sb.append(size);
                sb.append(",maxResultSize:");
                sb.append(maxResultSize);
                throw new OverrideSizeException(sb.toString());
            }

            // Needs a no-argument constructor the caller can reach; each row gets a fresh bean.
            T bean = type.newInstance();
            for (int i = 1; i <= count; i++) {
                String columnName = resMeta.getColumnName(i);
                columnName = columnName.toUpperCase();

                // Columns with no matching field are skipped, and fields with no column keep their
                // constructor values.
                Field field = beanFieldMap.get(columnName);
                if (field == null) { // 如果找不到对应的属性，不进行赋值
                    continue;
                }

                // 如果可以找到对应的字段，那么就需要字段类型进行设置

                // 获取数据，并且进行转换
                Object value = getData(rs, i, field.getType(), dbType);

                // A NULL read into a primitive field leaves it at its constructor value.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                // value has already been converted to the field's declared type by getData.
                field.set(bean, value);
            }
            resList.add(bean);

        }

        return resList;
    }

    /**
     * 从first位置起依次设置数据; 出错时关闭语句再抛出
     */
    private static void setAllData(PreparedStatement stm, int first, List<Object> values, DBSourceManager.DBType dbType)
            throws SQLException {
        // When binding fails the caller never receives the statement, so it is closed here before
        // the error is rethrown.
        try {
            // Values bind to first, first + 1 and so on; with first 2 and three values they go to
            // 2, 3 and 4.
            for (int i = 0; i < values.size(); i++) {
                setData(stm, first + i, values.get(i), dbType);
            }
        } catch (Exception e) {
            stm.close();
            throw e;
        }
    }

    /**
     * 设置数据
     * 
     * @param stm
     * @param index
     * @param value
     * @param dbType
     * @throws SQLException
     */
    private static void setData(PreparedStatement stm, int index, Object value, DBSourceManager.DBType dbType)
            throws SQLException {
        // NULL is bound through setObject with no SQL type hint.
        if (value == null) {
            stm.setObject(index, value);
            return;
        }

        // Boxed types match by exact class; CharSequence covers String and StringBuilder; Time and
        // Timestamp are matched exactly before the general Date branch.
        Class<?> clazz = value.getClass();
        if (byte.class == clazz || Byte.class == clazz) {
            stm.setByte(index, (Byte) value);
        } else if (short.class == clazz || Short.class == clazz) {
            stm.setShort(index, (Short) value);
        } else if (int.class == clazz || Integer.class == clazz) {
            stm.setInt(index, (Integer) value);
        } else if (long.class == clazz || Long.class == clazz) {
            stm.setLong(index, (Long) value);
        } else if (float.class == clazz || Float.class == clazz) {
            stm.setFloat(index, (Float) value);
        } else if (double.class == clazz || Double.class == clazz) {
            stm.setDouble(index, (Double) value);
        } else if (char.class == clazz || Character.class == clazz) {
            // A character is bound as a one-character string.
            stm.setString(index, value.toString());
        } else if (boolean.class == clazz || Boolean.class == clazz) {
            stm.setBoolean(index, (Boolean) value);
        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            stm.setString(index, value.toString());
        } else if (Time.class == clazz) {
            stm.setTime(index, (Time) value);
        } else if (Timestamp.class == clazz) {
            stm.setTimestamp(index, (Timestamp) value);
        } else if (java.util.Date.class.isAssignableFrom(clazz)) {
            // On Oracle any other java.util.Date, including java.sql.Date, becomes a Timestamp
            // with the same milliseconds, keeping the time of day; other databases get a
            // java.sql.Date through setDate.
            if (DBSourceManager.DBType.ORACLE == dbType) { // 如果是Oracle，设置成Timestamp类型
                if (clazz != Timestamp.class) {
                    java.util.Date date = (java.util.Date) value;
                    value = new Timestamp(date.getTime());
                }
                stm.setTimestamp(index, (Timestamp) value);
            } else {
                if (clazz != java.sql.Date.class) {
                    java.util.Date date = (java.util.Date) value;
                    value = new java.sql.Date(date.getTime());
                }
                stm.setDate(index, (java.sql.Date) value);
            }
        } else if (byte[].class == clazz) {
            stm.setBytes(index, (byte[]) value);
        } else if (Byte[].class == clazz) {
            // Unboxes element by element; a null element throws NullPointerException, which
            // setAllData catches before closing the statement.
            Byte[] buffer = (Byte[]) value;
            byte[] bytes = new byte[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                bytes[i] = buffer[i];
            }
            stm.setBytes(index, bytes);
        } else if (BigDecimal.class == clazz) {
            stm.setBigDecimal(index, (BigDecimal) value);
        } else if (Blob.class.isAssignableFrom(clazz)) {
            stm.setBlob(index, (Blob) value);
        } else if (Clob.class.isAssignableFrom(clazz)) {
            stm.setClob(index, (Clob) value);
        } else {
            // Any other class is left for the driver to map through setObject.
            stm.setObject(index, value);
        }
    }

    /**
     * 获取并转换数据，dbType用于处理一些Oracle方言
     * 
     * @param rs
     * @param index
     * @param expectedType
     * @param dbType
     * @return Object
     * @throws Exception
     */
    private static Object getData(ResultSet rs, int index, Class<?> expectedType, DBSourceManager.DBType dbType)
            throws Exception {
        // NULL returns before conversion, so a primitive target gets null, which the bean reader
        // skips.
        Object obj = rs.getObject(index);

        if (obj == null) {
            return obj;
        }

        Class<?> clazz = obj.getClass();
        // On Oracle a java.sql.Date is reread through getTimestamp to keep the time of day; an
        // oracle.sql.TIMESTAMP enters the switch but is not changed, and goes to ObjectCovert as
        // read.
        if (Date.class.isAssignableFrom(clazz) || clazz == TIMESTAMP.class) {
            switch (dbType) {
                case ORACLE:
                    if (Date.class.isAssignableFrom(clazz)) {
                        obj = new java.util.Date(rs.getTimestamp(index).getTime());
                    }
                    break;
                default:
                    break;
            }
        }

        // ObjectCovert turns the value into expectedType; its rules decide the result and any
        // failure.
        return ObjectCovert.convert(obj, expectedType);
    }

    /**
     * Runs the named-mark rewrite over a fixed Oracle query with an empty map and prints the
     * original and rewritten text. With no keys every colon, including those inside time literals
     * and format strings, is copied through unchanged and logged, so the two printed lines are the
     * same.
     */
    public static void main(String[] args) {
        String sql =
                "SELECT * FROM BTOP_TELLER_SUBSTITUTEINFO WHERE ORGID='A916' AND SUBTELLERID = '10147' and STARTTIME <to_date('2014-07-02 17:15:39','yyyy-mm-dd hh24:mi:ss') and (ENDTIME >to_date('2014-07-02 17:15:39','yyyy-mm-dd hh24:mi:ss') or ENDTIME is null) and ISVOID =0 ";

        Map<String, Object> paramMap = new HashMap<String, Object>();

        List<Object> parameters = new ArrayList<Object>(); // 用来存放参数

        StringBuilder preSql = new StringBuilder(); // 用来生成实际的sql
        int index = 0;
        int sIndex = 0;
        int eIndex = 0;

        int len = sql.length();
        for (index = sql.indexOf(COLON); index != -1 && index < len; index = sql.indexOf(COLON, sIndex)) {
            // 假设找到了 : 后面的字符肯定是占位符开始
            eIndex = getEndIndex(sql, index + 1);
            if (eIndex == -1) {
                eIndex = len;
            }
            // 从这个字符串中判断字符串是否合法
            String mark = sql.substring(index + 1, eIndex); // 有可能含有非法字符

            if (!paramMap.containsKey(mark)) {
                // 占位符找不到，认为这种不需要替代，直接把合适的SQL写入，
                // 但有可能是真确的占位符符，因为我们根据前后两个字符判断，前后字符多余的字符可能是无效的，此时记录日志给出提示
                preSql.append(sql.substring(sIndex, eIndex));
                logger.warn(new StringBuilder("the illegal place holder[").append(mark).append("],sql:").append(sql)
                        .toString());
            } else {
                preSql.append(sql.substring(sIndex, index));

                preSql.append(PLACE_HOLDER); // 生成占位符

                // 设置对应的参数
                Object value = paramMap.get(mark);
                parameters.add(value);
            }
            sIndex = eIndex;

            if (eIndex == len) {
                break;
            }
        }

        if (sIndex < len) { // 把剩下的加入到sql中
            preSql.append(sql.substring(sIndex));
        }

        System.out.println(sql);
        System.out.println(preSql);

    }
}
