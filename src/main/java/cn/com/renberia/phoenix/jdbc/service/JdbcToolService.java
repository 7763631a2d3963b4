/*
 * Serves remote JDBC calls. invoke picks the data source from the request, then dispatches by
 * reflection to the first public method whose name matches and whose parameter types accept the
 * arguments. Each query, update, batch, procedure and function method takes its connection from
 * connection() and releases it through close(). Outside a transaction these give a fresh
 * autocommit connection and close it; inside one they reuse the transaction's connection and leave
 * it open. invoke must run first on an instance because it sets accessor and dbType, which every
 * later step reads.
 */
package cn.com.renberia.phoenix.jdbc.service;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.jdbc.DBSourceManager.DBType;
import cn.com.renberia.phoenix.jdbc.DBUtil;
import cn.com.renberia.phoenix.jdbc.ObjectCovert;
import cn.com.renberia.phoenix.jdbc.tool.DBAccessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远程JDBC服务,JdbcToolClient的服务端(platform.internal/jdbc/...JdbcToolService.invoke).
 * invoke以请求中的args调用本类与methodName同名、参数相符的方法,结果放在返回map的ret中;
 * 请求只含jdkGzipBytes时,返回也只含jdkGzipBytes.
 * 事务按id保存在服务端(连接、保存点、仅回滚标志),事务中的调用经reflectExecuteInTransaction使用该事务的连接,
 * 其余调用各取一个自动提交的连接,用完关闭.
 */
public class JdbcToolService {
	private static final Logger logger = LoggerFactory.getLogger(JdbcToolService.class);
	/**
	 * Static, so it is shared by every instance and thread. Each entry and its open connection
	 * stay here from beginTransaction until endTransaction removes it.
	 */
	private static final Map<String, Transaction> transactions = new ConcurrentHashMap<String, Transaction>();

	/**
	 * Holds the server-side state of one transaction. Its monitor serializes the calls that use
	 * the same transaction id.
	 */
	private static class Transaction {
		final Connection connection;
		/**
		 * Savepoints are keyed by generated ids, so clients refer to them by string.
		 */
		final Map<String, Savepoint> savepoints = new ConcurrentHashMap<String, Savepoint>();
		/**
		 * Volatile because setRollbackOnly writes it without taking the Transaction lock, and
		 * endTransaction reads it under that lock.
		 */
		volatile boolean rollbackOnly;

		Transaction(Connection connection) {
			this.connection = connection;
		}
	}

	/**
	 * accessor and dbType are overwritten by each invoke, so an instance carries the state of its
	 * latest request.
	 */
	private DBAccessor accessor;
	private DBType dbType;
	/**
	 * It is set only by reflectExecuteInTransaction. connection() and close() read it to choose
	 * the shared connection over a fresh one.
	 */
	private Transaction transaction;// 当前调用所在的事务,不在事务中时为null

	@SuppressWarnings("unchecked")
	public Map<String, Object> invoke(Map<String, Object> reqBean) throws Exception {
		// The presence of this key decides both how the request is decoded and how the response is
		// encoded.
		boolean useJdkGzipBytes = reqBean.containsKey("jdkGzipBytes");
		if (useJdkGzipBytes) {
			// The decoded map replaces the request, so dataSourceName, methodName and args are all
			// read from it.
			reqBean = (Map<String, Object>) SerializableUtil.decode_jdk_gzip((byte[]) reqBean.get("jdkGzipBytes"));
		}
		String dataSourceName = (String) reqBean.get("dataSourceName");
		accessor = DBAccessor.getDBAccessor(dataSourceName);
		if (accessor == null) {
			throw new IllegalArgumentException("the data source[" + dataSourceName + "],not exist");
		}
		// dbType is passed to every DBUtil call that builds a statement or converts a result set.
		dbType = DBAccessor.getDBType(accessor.getName());
		Map<String, Object> retBean = new HashMap<String, Object>();
		// A void target method yields null under "ret".
		retBean.put("ret", reflectExecute((String) reqBean.get("methodName"), (Object[]) reqBean.get("args")));
		if (useJdkGzipBytes) {
			// The whole map, including "ret", is serialized and then swapped out, so the response
			// holds that single key.
			byte[] jdkGzipBytes = SerializableUtil.encode_jdk_gzip(retBean);
			retBean.clear();
			retBean.put("jdkGzipBytes", jdkGzipBytes);
		}
		return retBean;
	}

	private Object reflectExecute(String methodName, Object[] args) throws Exception {
		logger.debug("{}{}", methodName, Arrays.deepToString(args));
		// Args of ["a","b"] become one argument of type String[], which matches
		// batchUpdate(String[]). A one-element String[] is wrapped the same way.
		if (args instanceof String[]) {// batchUpdate(String...)的各SQL即是整个参数数组
			args = new Object[] { args };
		}
		// getMethods lists only public methods, so the private helpers cannot be called remotely.
		// Its order is unspecified, and with a null argument, overloads such as
		// queryForMap(String, Object[]) and queryForMap(String, Map) both match.
		for (Method method : JdbcToolService.class.getMethods()) {
			if (method.getName().equals(methodName) && matches(method.getParameterTypes(), args)) {
				try {
					return method.invoke(this, args);
				} catch (InvocationTargetException e) {
					// The cause is unwrapped so callers see the target method's own exception. A
					// cause that is an Error stays wrapped.
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(methodName + Arrays.deepToString(args));
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument matches any parameter type. Any other argument must already be an
			// instance of the parameter type, since no conversion is done.
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private Connection connection() throws Exception {
		// The transaction's connection keeps autocommit off, so its work waits for endTransaction.
		if (transaction != null) {
			return transaction.connection;
		}
		Connection con = accessor.getConnection();
		// Autocommit is set explicitly so each statement outside a transaction commits on its own.
		con.setAutoCommit(true);
		return con;
	}

	private void close(Statement stmt, Connection con) throws Exception {
		if (stmt != null) {
			stmt.close();
		}
		// A transaction's connection stays open for later calls and is closed only by
		// endTransaction.
		if (transaction == null) {
			con.close();
		}
	}

	@SuppressWarnings("unchecked")
	private PreparedStatement prepare(Connection con, String sql, Object params) throws Exception {
		// A Map gives named parameters. Anything else is taken as a positional array, where null
		// becomes an empty array and any other type throws ClassCastException.
		if (params instanceof Map) {
			return DBUtil.createPreparedStatement(dbType, con, sql, (Map<String, ?>) params);
		}
		return DBUtil.createPreparedStatement(dbType, con, sql, params == null ? new Object[0] : (Object[]) params);
	}

	private long maxQuerySize() {
		// The limit is read from the preference on every call, with 5000 as the default, and is
		// passed to DBUtil with each result set.
		return Platform.getPreferencesService().getLong("cn.com.renberia.phoenix.jdbc", "maxQuerySize", 5000L, null);
	}

	private List<Map<String, Object>> query(String sql, Map<String, Class<?>> requiredTypeMap, Object params) throws Exception {
		Connection con = connection();
		PreparedStatement stmt = null;
		try {
			stmt = prepare(con, sql, params);
			if (requiredTypeMap == null) {
				return DBUtil.convertResultSetToMap(stmt.executeQuery(), dbType, maxQuerySize());
			}
			return DBUtil.convertResultSetToMap(stmt.executeQuery(), requiredTypeMap, dbType, maxQuerySize());
		} finally {
			close(stmt, con);
		}
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows) {
		// An empty result gives null here, unlike call(), which returns an empty map.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Boolean execute(String sql) throws Exception {
		Connection con = connection();
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			// This follows JDBC semantics: true means the first result is a ResultSet.
			return stmt.execute(sql);
		} finally {
			close(stmt, con);
		}
	}

	public Map<String, Object> queryForMap(String sql) throws Exception {
		return first(query(sql, null, null));
	}

	public Map<String, Object> queryForMap(String sql, Object[] args) throws Exception {
		return first(query(sql, null, args));
	}

	public Map<String, Object> queryForMap(String sql, Map<String, ?> paramMap) throws Exception {
		return first(query(sql, null, paramMap));
	}

	public Map<String, Object> queryForMapWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap) throws Exception {
		return first(query(sql, requiredTypeMap, null));
	}

	public Map<String, Object> queryForMapWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap, Object[] args) throws Exception {
		return first(query(sql, requiredTypeMap, args));
	}

	public Map<String, Object> queryForMapWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap, Map<String, ?> paramMap) throws Exception {
		return first(query(sql, requiredTypeMap, paramMap));
	}

	public List<Map<String, Object>> queryForList(String sql) throws Exception {
		return query(sql, null, null);
	}

	public List<Map<String, Object>> queryForList(String sql, Object[] args) throws Exception {
		return query(sql, null, args);
	}

	public List<Map<String, Object>> queryForList(String sql, Map<String, ?> paramMap) throws Exception {
		return query(sql, null, paramMap);
	}

	public List<Map<String, Object>> queryForListWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap) throws Exception {
		return query(sql, requiredTypeMap, null);
	}

	public List<Map<String, Object>> queryForListWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap, Object[] args) throws Exception {
		return query(sql, requiredTypeMap, args);
	}

	public List<Map<String, Object>> queryForListWithRequiredType(String sql, Map<String, Class<?>> requiredTypeMap, Map<String, ?> paramMap) throws Exception {
		return query(sql, requiredTypeMap, paramMap);
	}

	private Integer update(String sql, Object params) throws Exception {
		Connection con = connection();
		PreparedStatement stmt = null;
		try {
			stmt = prepare(con, sql, params);
			return stmt.executeUpdate();
		} finally {
			close(stmt, con);
		}
	}

	public Integer update(String sql) throws Exception {
		// The cast to Object selects the private update(String, Object). Without it, update(sql,
		// args) would call itself.
		return update(sql, (Object) null);
	}

	public Integer update(String sql, Object[] args) throws Exception {
		return update(sql, (Object) args);
	}

	public Integer update(String sql, Map<String, ?> paramMap) throws Exception {
		return update(sql, (Object) paramMap);
	}

	public int[] batchUpdate(String[] sqls) throws Exception {
		// The array is wrapped as a List and handed to the List overload. A List sent remotely
		// also matches that overload directly.
		return batchUpdate(Arrays.asList(sqls));
	}

	public int[] batchUpdate(List<String> sqls) throws Exception {
		Connection con = connection();
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			for (String sql : sqls) {
				stmt.addBatch(sql);
			}
			// One update count is returned per SQL, in the order added.
			return stmt.executeBatch();
		} finally {
			close(stmt, con);
		}
	}

	/**
	 * Each map runs as its own update through update(). Outside a transaction every update gets
	 * its own autocommit connection, so for three maps, rows from the first two stay committed if
	 * the third fails.
	 */
	public int[] batchUpdate(String sql, Map<String, ?>[] batchValues) throws Exception {
		int[] res = new int[batchValues.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = update(sql, (Object) batchValues[i]);
		}
		return res;
	}

	/**
	 * 返回存储过程结果集的第一行(没有时为空map)
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> call(String procedureName, Object params) throws Exception {
		Connection con = connection();
		CallableStatement stmt = null;
		try {
			if (params instanceof Map) {
				stmt = DBUtil.createPreparedCall(dbType, con, procedureName, (Map<String, ?>) params);
			} else {
				stmt = DBUtil.createPreparedCall(dbType, con, procedureName, (Object[]) params);
			}
			Map<String, Object> ret = new HashMap<String, Object>();
			// execute returns true only when the first result is a ResultSet. An update count
			// first leaves ret empty, and at most the first row is copied.
			if (stmt.execute()) {
				List<Map<String, Object>> rows = DBUtil.convertResultSetToMap(stmt.getResultSet(), dbType, maxQuerySize());
				if (!rows.isEmpty()) {
					ret.putAll(rows.get(0));
				}
			}
			return ret;
		} finally {
			close(stmt, con);
		}
	}

	public Map<String, Object> callStoredProcedure(String procedureName, Object[] args) throws Exception {
		return call(procedureName, args);
	}

	public Map<String, Object> callStoredProcedure(String procedureName, Map<String, ?> args) throws Exception {
		return call(procedureName, args);
	}

	/**
	 * functionName形如 {? = call f(...)},第一个参数为返回值
	 */
	@SuppressWarnings("unchecked")
	private Object function(String functionName, Class<?> returnType, Object params) throws Exception {
		Connection con = connection();
		CallableStatement stmt = null;
		try {
			if (params instanceof Map) {
				stmt = DBUtil.createFunctionCall(dbType, con, functionName, Types.OTHER, (Map<String, ?>) params);
			} else {
				// In the positional branch functionName is passed as is, so it must be the full
				// call escape. The return value is parameter 1, so args[0] binds to index 2.
				stmt = con.prepareCall(functionName);
				stmt.registerOutParameter(1, Types.OTHER);
				Object[] args = (Object[]) params;
				for (int i = 0; i < args.length; i++) {
					stmt.setObject(i + 2, args[i]);
				}
			}
			stmt.execute();
			// The result is converted to returnType. For example, a BigDecimal 5.00 becomes the
			// text "5.00", then "5", then Integer 5.
			return ObjectCovert.convert(stmt.getObject(1), returnType);
		} finally {
			close(stmt, con);
		}
	}

	public Object callStoredFunction(String functionName, Class<?> returnType, Object[] args) throws Exception {
		return function(functionName, returnType, args);
	}

	public Object callStoredFunction(String functionName, Class<?> returnType, Map<String, ?> args) throws Exception {
		return function(functionName, returnType, args);
	}

	private static Transaction transaction(String transactionID) {
		// An unknown id, or one already ended, throws here.
		Transaction t = transactions.get(transactionID);
		if (t == null) {
			throw new IllegalStateException("the transaction[" + transactionID + "],not exist");
		}
		return t;
	}

	public String beginTransaction() throws Exception {
		// This uses the accessor set by the invoke that delivered the call. The connection is not
		// closed here; it stays in the map until endTransaction.
		Connection con = accessor.getConnection();
		con.setAutoCommit(false);
		// A random UUID is the handle the client passes back for every later transaction call.
		String transactionID = UUID.randomUUID().toString();
		transactions.put(transactionID, new Transaction(con));
		return transactionID;
	}

	public Object reflectExecuteInTransaction(String transactionID, String methodName) throws Exception {
		return reflectExecuteInTransaction(transactionID, methodName, new Object[0]);
	}

	public Object reflectExecuteInTransaction(String transactionID, String methodName, Object[] args) throws Exception {
		Transaction t = transaction(transactionID);
		// The lock keeps two requests from using the same transaction's connection at once.
		synchronized (t) {
			// The field is set before dispatch so connection() returns the shared connection and
			// close() leaves it open. The finally resets it so later calls on this instance go
			// back to autocommit connections.
			transaction = t;
			try {
				return reflectExecute(methodName, args);
			} finally {
				transaction = null;
			}
		}
	}

	public String createSavepoint(String transactionID) throws Exception {
		Transaction t = transaction(transactionID);
		synchronized (t) {
			String savepointID = UUID.randomUUID().toString();
			t.savepoints.put(savepointID, t.connection.setSavepoint());
			return savepointID;
		}
	}

	public void rollbackToSavepoint(String transactionID, String savepointID) throws Exception {
		Transaction t = transaction(transactionID);
		synchronized (t) {
			// This undoes the work done after that savepoint. The savepoint itself stays in the
			// map.
			t.connection.rollback(t.savepoints.get(savepointID));
		}
	}

	public void setRollbackOnly(String transactionID) {
		// No lock is taken; the volatile write is enough for the next endTransaction to roll back
		// instead of committing.
		transaction(transactionID).rollbackOnly = true;
	}

	/**
	 * 提交(或在setRollbackOnly之后回滚)并结束事务,返回是否提交
	 */
	public Boolean endTransaction(String transactionID) throws Exception {
		// The entry is removed before committing, so the id is gone even if commit fails, and a
		// second endTransaction throws.
		Transaction t = transactions.remove(transactionID);
		if (t == null) {
			throw new IllegalStateException("the transaction[" + transactionID + "],not exist");
		}
		synchronized (t) {
			try {
				if (t.rollbackOnly) {
					t.connection.rollback();
				} else {
					t.connection.commit();
				}
			} finally {
				try {
					// Autocommit is restored inside a nested finally, so close still runs when the
					// restore fails.
					t.connection.setAutoCommit(true);
				} finally {
					t.connection.close();
				}
			}
			// True means the transaction was committed; false means it was rolled back.
			return !t.rollbackOnly;
		}
	}
}
