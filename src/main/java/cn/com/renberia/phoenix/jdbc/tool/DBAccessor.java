/*
 * Runs SQL against one data source from DBSourceManager, chosen by name or taken as the default,
 * through plain JDBC. Each operation opens its own connection, builds a plain Statement or has
 * DBUtil build a prepared or callable one, runs it, converts any result, then closes the statement
 * and the connection in finally. Errors are logged with the SQL and inputs, then rethrown
 * unchanged. Every successful operation passes through recordCostTime, which updates counters
 * shared by all instances under a class-wide lock. The row limit and the slow-query threshold are
 * read from Eclipse preferences once, in the private constructor, which only the static factories
 * call.
 */
package cn.com.renberia.phoenix.jdbc.tool;

import cn.com.renberia.phoenix.jdbc.DBSourceManager;
import cn.com.renberia.phoenix.jdbc.DBSourceManager.DBType;
import cn.com.renberia.phoenix.jdbc.DBUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nothing in the class changes name, dbType or dataSource after the constructor, so an instance
 * keeps pointing at one data source for its whole life.
 */
public class DBAccessor {
    private static Logger logger = LoggerFactory.getLogger(DBAccessor.class);
    private String name;
    private DBType dbType;
    private DataSource dataSource; //数据源
    /**
     * Static, so it counts operations from every instance. Only recordCostTime changes it, inside
     * a lock on DBAccessor.class, and it goes back to zero after each 1000th count.
     */
    private static long accessCount = 0L;//访问次数
    /**
     * Sum in milliseconds of the cost times counted in accessCount since the last reset, kept
     * under the same lock.
     */
    private static long totalCostTime = 0L;//总耗时
    /**
     * The value here is replaced in the constructor from preferences, falling back to the same
     * 5000. Every query method passes it to DBUtil's result conversion.
     */
    private long maxQuerySize = 5000L;
    /**
     * Threshold in milliseconds, so 180000 is three minutes. The constructor replaces it from
     * preferences. An operation whose elapsed time reaches it is logged at WARN instead of DEBUG.
     */
    private long warnCostTime = 180000L;

    /**
     * 创建默认的数据库访问者
     * @return DBAccessor 默认数据库访问者对象，如果数据源管理器不存在，则返回null
     */
    public static DBAccessor getDBAccessor() {
        // Returns null when the manager is not available. Otherwise the null name makes the
        // constructor use the manager's default data source.
        DBSourceManager dbSourceMg = DBSourceManager.getInstance();
        if (dbSourceMg == null) {
            return null;
        }
        // 创建类实例
        return new DBAccessor(null);
    }

    /**
     * 创建数据库访问者
     * @param name 数据源名称
     * @return DBAccessor 数据库访问者
     * @description 数据源必须在系统中注册，否则返回null
     */
    public static DBAccessor getDBAccessor(String name) {
        // A null name skips the registration check and goes straight to the constructor, which
        // then uses the default data source.
        if (name != null) {
            DBSourceManager dbSourceMg = DBSourceManager.getInstance();
            // An unregistered name returns null instead of throwing, so callers have to check the
            // result before use.
            if (dbSourceMg == null || !dbSourceMg.isContainDataSource(name)) {
                return null;
            }
        }
        // 创建类实例
        return new DBAccessor(name);
    }

    /**
     * 根据数据源名称获取数据库类型
     * @param name 数据源名称
     * @return DBType 数据库类型
     */
    public static DBType getDBType(String name) {
        // UNKNOW is returned both for a null name and for a name the manager does not contain.
        // Only a registered name reaches the manager's own type lookup.
        if (name != null) {
            DBSourceManager dbSourceMg = DBSourceManager.getInstance();
            if (!dbSourceMg.isContainDataSource(name)) {
                return DBType.UNKNOW;
            }
            return dbSourceMg.getDBType(name);
        }
        return DBType.UNKNOW;
    }

    /**
     * Resolves the data source and its type before reading preferences. For a null name, the
     * stored name is the manager's default name, so getName and getDBType refer to that default
     * and not to the null argument.
     */
    private DBAccessor(String name) {
        DBSourceManager dbSourceMg = DBSourceManager.getInstance();
        if (name != null) {
            this.name = name;
            dataSource = dbSourceMg.getDataSource(name);
            dbType = getDBType(name);
        } else {
            this.name = dbSourceMg.getDefaultDataSourceName();
            dataSource = dbSourceMg.getDefaultDataSource();
            dbType = getDBType(this.name);
        }

        // getLong searches these scopes in order: instance, then configuration, then default. The
        // first scope that holds the key gives the value, and the literal default is used only
        // when none does.
        IPreferencesService pref = Platform.getPreferencesService();
        IScopeContext[] scopes = new IScopeContext[] {
            InstanceScope.INSTANCE,
            ConfigurationScope.INSTANCE,
            DefaultScope.INSTANCE
        };

        // The key is maxQuerySize under the node cn.com.renberia.phoenix.jdbc. With no stored
        // value anywhere, this stays at 5000.
        this.maxQuerySize = pref.getLong(
            "cn.com.renberia.phoenix.jdbc",
            "maxQuerySize",
            5000L,
            scopes);

        // Same node, key warnCostTime, in milliseconds, with a fallback of 180000.
        this.warnCostTime = pref.getLong(
            "cn.com.renberia.phoenix.jdbc",
            "warnCostTime",
            180000L,
            scopes);
    }

    /**
     * 获取数据源名称
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取数据源对象
     * @return
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * 获取数据库连接
     * @return
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        // Each call asks the data source for a new connection. A caller who uses this directly
        // owns the connection and must close it, whereas the methods below always close their own.
        return dataSource.getConnection();
    }


    /**
     * 执行SQL语句
     * @param sql SQL语句
     * @return boolean 执行结果
     * @throws Exception
     */
    public boolean execute(String sql) throws Exception {
        // The clock starts before a connection is requested, so the recorded cost includes
        // connection acquisition and not only the SQL itself.
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        Statement stmt = null;
        try {
            // This overload does not set auto-commit, so the statement runs in whatever commit
            // mode the data source hands out. The other single-statement methods force it to true.
            con = getConnection();
            stmt = con.createStatement();
            // Follows JDBC Statement.execute: true when the first result is a ResultSet, false
            // when it is an update count or there is no result. That result is never read and is
            // closed with the statement.
            boolean res = stmt.execute(sql);
            // Cost is recorded only on success, so failed operations never enter the shared
            // average.
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql, e);
            // Rethrows the same exception after logging, so callers see the driver's original type
            // and message.
            throw e;
        } finally {
            // The statement is closed before its connection. Close failures are only logged, so
            // they can neither replace the return value nor hide an exception already thrown.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL语句，SQL语句为带参数，参数以Map给出
     * @param sql SQL语句
     * @param paramMap 参数
     * @return boolean 执行结果
     * @throws Exception
     */
    public boolean execute(String sql, Map<String, Object> paramMap) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            // DBUtil turns the SQL and the named values in paramMap into a bound PreparedStatement
            // for this database type. How names map to placeholders is decided there.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, paramMap);
            boolean res = stmt.execute();
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            // stmt is still null if DBUtil failed while building it, and string concatenation then
            // logs the text "null" in place of the statement.
            logger.error(e.getMessage() + " ,sql=" + stmt + " ,input:" + paramMap, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL语句，SQL语句为带参数，参数以对象列表给出
     * @param sql SQL语句
     * @param args SQL语句中的参数
     * @return boolean 执行结果
     * @throws Exception
     */
    public boolean execute(String sql, Object... args) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            // Forcing auto-commit makes the single statement commit on its own, even if the
            // connection came from the data source with auto-commit off.
            con.setAutoCommit(true);
            // Values in args are bound by position. Because this is a varargs signature,
            // update(sql) and execute(sql) with no extra values resolve to the non-varargs
            // overloads.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, args);
            boolean res = stmt.execute();
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            // Arrays.toString prints each argument, or the text "null" for a null array.
            logger.error(e.getMessage() + " ,sql:" + stmt + " ,input:" + Arrays.toString(args), e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    
    /**
     * 执行同一SQL语句（不同参数），参数以Map给出，不在事务中执行
     * @param sql SQL语句
     * @param paramList 参数列表
     * @return int[] 每条语句的更新记录数
     * @throws Exception
     */
    public int[] batchExec(String sql, List<Map<String, Object>> paramList) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        // A null paramList throws here, before any connection is opened. An empty list still opens
        // a connection and returns an empty array.
        int size = paramList.size();
        Connection con = null;
        PreparedStatement stmt = null;
        int[] resArray = new int[size];
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // Statements are prepared and run one by one, not as a JDBC batch. With auto-commit
            // on, each one commits as soon as it runs. With three maps and a failure on the
            // second, the first row change stays committed, the exception propagates, and no array
            // is returned.
            for (int  i = 0; i < size; i ++) {
                Map<String, Object> paramMap = paramList.get(i);
                stmt = DBUtil.createPreparedStatement(dbType, con, sql, paramMap);
                stmt.execute();
                // getUpdateCount gives the affected row count, or -1 when the statement produced a
                // ResultSet instead.
                resArray[i] = stmt.getUpdateCount();
                // Each statement is closed before the next one is prepared, so at most one is open
                // on the connection at any time.
                stmt.close();
            }
            recordCostTime(t, sql);
            return resArray;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + paramList, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行一组带参数的SQL语句（每条语句参数以Map给出），不在事务中执行
     * @param sql SQL语句
     * @param paramList 参数列表
     * @return int[] 每条语句的更新记录数
     * @throws Exception
     */
    public int[] batchExec(List<String> sql, List<Map<String, Object>> paramList) throws Exception {
        long t = System.currentTimeMillis();
        int size = sql.size();
        // The length check runs before timing, logging and connection use. A mismatch throws
        // SQLException without touching the database and is not logged here.
        if (sql.size() != paramList.size()) {
            throw new SQLException("sql语句个数和参数列表个数不一致");
        }
        // The statements are joined for logging. For example, ["A", "B"] becomes "[A, B]", and
        // this one string is used for the start, cost and error log lines.
        String sqlMsg = Arrays.toString(sql.toArray(new String[0]));
        recordStartTime(t, sqlMsg);
        Connection con = null;
        PreparedStatement stmt = null;
        int[] resArray = new int[size];
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // sql.get(i) is paired with paramList.get(i), so both lists must be in the same order.
            // Each statement commits on its own, as in the single-SQL overload.
            for (int  i = 0; i < size; i ++) {
                Map<String, Object> paramMap = paramList.get(i);
                stmt = DBUtil.createPreparedStatement(dbType, con, sql.get(i), paramMap);
                stmt.execute();
                resArray[i] = stmt.getUpdateCount();
                stmt.close();
            }
            recordCostTime(t, sqlMsg);
            return resArray;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sqlMsg + " ,input:" + paramList, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 执行一组SQL语句，不在事务中执行
     * @param sql SQL语句
     * @return int[] 每条语句的更新记录数
     * @throws Exception
     */
    public int[] batchExec(List<String> sql) throws Exception {
        long t = System.currentTimeMillis();
        String sqlMsg = Arrays.toString(sql.toArray(new String[0]));
        recordStartTime(t, sqlMsg);
        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // A single plain Statement collects every string with addBatch, and executeBatch
            // submits them together. No parameters can be bound in this form.
            stmt = con.createStatement();
            int size = sql.size();
            for (int  i = 0; i < size; i ++) {
                stmt.addBatch(sql.get(i));
            }
            // The array has one entry per statement, in list order, as reported by the driver. On
            // failure the driver throws a BatchUpdateException, and with auto-commit on, which
            // statements already took effect depends on the driver.
            int[] res = stmt.executeBatch();
            recordCostTime(t, sqlMsg);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sqlMsg, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }

    }

    /**
     * 执行一组带参数的SQL语句（每条语句参数以Map给出），事务中执行
     * @param sql SQL语句
     * @param paramList 参数列表
     * @return int[] 每条语句的更新记录数
     * @throws Exception
     */
    public int[] batchExecInTransaction(List<String> sql, List<Map<String, Object>> paramList) throws Exception {
        long t = System.currentTimeMillis();
        int size = sql.size();
        if (sql.size() != paramList.size()) {
            throw new SQLException("sql语句个数和参数列表个数不一致");
        }
        String sqlMsg = Arrays.toString(sql.toArray(new String[0]));
        recordStartTime(t, sqlMsg);
        Connection con = null;
        int[] resArray = new int[size];
        try {
            con = getConnection();
            // Turning auto-commit off puts every statement of the loop in one transaction. Nothing
            // is visible to other connections until the commit below.
            con.setAutoCommit(false);//开启事务
            for (int  i = 0; i < size; i ++) {
                Map<String, Object> paramMap = paramList.get(i);
                logger.debug("sql:" + sql.get(i));
                PreparedStatement stmt = DBUtil.createPreparedStatement(dbType, con, sql.get(i), paramMap);
                // The inner finally closes each statement even when execute fails. This method
                // keeps no outer reference to it, so the outer finally could not close it.
                try {
                    stmt.execute();
                    resArray[i] = stmt.getUpdateCount();
                } finally {
                    stmt.close();
                }
            }
            // Commit runs only after every statement succeeded. With three statements and a
            // failure on the third, the rollback below also undoes the first two, and resArray is
            // discarded.
            con.commit();//提交事务
            recordCostTime(t, sqlMsg);
            return resArray;
        } catch (Exception e) {
            if (con != null) {
                // Rolls back every statement run so far in this transaction before the error is
                // logged and rethrown.
                con.rollback();//回滚事务
            }
            String input = "";
            if (sql != null) {
                input = paramList.toString();
            }
            logger.error(e.getMessage() + " ,sql:" + sqlMsg + " ,input:" + input, e);
            throw e;
        } finally {
            if (con != null) {
                try {
                    // Auto-commit is set back to true before close, so the connection object is
                    // not left in manual-commit mode. A failure here is only logged, so close
                    // still runs.
                    con.setAutoCommit(true);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 执行一组SQL语句，事务中执行
     * @param sql SQL语句
     * @return int[] 每条语句的更新记录数
     * @throws Exception
     */
    public int[] batchExecInTransaction(List<String> sql) throws Exception {
        long t = System.currentTimeMillis();
        String sqlMsg = Arrays.toString(sql.toArray(new String[0]));
        recordStartTime(t, sqlMsg);
        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            // The whole batch runs in one transaction, so a failing statement cannot leave earlier
            // ones committed.
            con.setAutoCommit(false);
            stmt = con.createStatement();
            int size = sql.size();
            for (int  i = 0; i < size; i ++) {
                stmt.addBatch(sql.get(i));
            }
            int[] res = stmt.executeBatch();
            con.commit();//提交事务
            recordCostTime(t, sqlMsg);
            return res;
        } catch (Exception e) {
            // A failing rollback is logged and swallowed, so the exception that triggered it is
            // the one rethrown.
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
            logger.error(e.getMessage() + " ,sql:" + sqlMsg, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    // Same restore of auto-commit as in the parameterised transactional overload,
                    // done after the statement is closed and before the connection is closed.
                    con.setAutoCommit(true);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

        
    /**
     * 执行更新SQL语句
     * @param sql SQL语句
     * @return
     * @throws Exception
     */
	public int update(String sql) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            stmt = con.createStatement();
            // Per JDBC, executeUpdate returns the affected row count, or 0 for statements such as
            // DDL that return nothing. SQL that produces a ResultSet makes it throw.
            int res = stmt.executeUpdate(sql);
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行更新SQL语句，SQL语句中参数以Map给出
     * @param sql SQL语句
     * @param paramMap 参数
     * @return
     * @throws Exception
     */
    public int update(String sql, Map<String, Object> paramMap) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // Same named-parameter binding as execute(String, Map). The returned count comes from
            // executeUpdate on the prepared statement.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, paramMap);
            int res = stmt.executeUpdate();
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + paramMap, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 执行更新SQL语句，SQL语句中参数以对象列表给出
     * @param sql SQL语句
     * @param args 参数
     * @return
     * @throws Exception
     */
	 public int update(String sql, Object... args) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // Positional binding as in the varargs execute. A call with only a SQL string resolves
            // to update(String), not here.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, args);
            int res = stmt.executeUpdate();
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + Arrays.toString(args), e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL查询语句，resTypeMap为空时数据库自动判断结果集中字段类型
     * @param sql SQL语句
     * @param resTypeMap 结果集字段类型
     * @return List<Map<String, Object>> 结果集
     * @throws Exception
     */
    public List<Map<String, Object>> query(String sql, Map<String, Class<?>> resTypeMap) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            stmt = con.createStatement();
            // rs is never closed on its own. Closing stmt in finally also closes the ResultSet it
            // produced, so conversion must finish before that happens.
            ResultSet rs = stmt.executeQuery(sql);
            List<Map<String, Object>> res = null;
            // A null or empty resTypeMap lets DBUtil choose each column's Java type for dbType.
            // Otherwise the map of column names to classes is handed over. Both paths pass
            // maxQuerySize along.
            if (resTypeMap == null || resTypeMap.size() == 0) {
                res = DBUtil.convertResultSetToMap(rs, dbType, maxQuerySize);
            } else {
                res = DBUtil.convertResultSetToMap(rs, resTypeMap, dbType, maxQuerySize);
            }
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    /**
     * 执行SQL查询语句，数据库自动判断结果集中字段类型
     * @param sql SQL语句
     * @return List<Map<String, Object>> 结果集
     * @throws Exception
     */
    public List<Map<String, Object>> query(String sql) throws Exception {
        // The null resTypeMap always selects DBUtil's type inference in the two-argument overload.
        return query(sql, null);
    }

    /**
     * 执行SQL查询语句，SQL语句中参数以Map给出，resTypeMap为空时数据库自动判断结果集中字段类型
     * @param sql SQL语句
     * @param paramMap 参数
     * @param resTypeMap 结果集字段类型
     * @return List<Map<String, Object>> 结果集
     * @throws Exception
     */
    public List<Map<String, Object>> query(String sql, Map<String, Object> paramMap, Map<String, Class<?>> resTypeMap) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // Same flow as query(String, Map), but the SQL is bound from paramMap by DBUtil first.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, paramMap);
            ResultSet rs = stmt.executeQuery();
            List<Map<String, Object>> res = null;
            if (resTypeMap == null || resTypeMap.size() == 0) {
                res = DBUtil.convertResultSetToMap(rs, dbType, maxQuerySize);
            } else {
                res = DBUtil.convertResultSetToMap(rs, resTypeMap, dbType, maxQuerySize);
            }
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + paramMap, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL查询语句，SQL语句中参数以对象列表给出，resTypeMap为空时数据库自动判断结果集中字段类型
     * @param sql SQL语句
     * @param args 参数
     * @param resTypeMap 结果集字段类型
     * @return List<Map<String, Object>> 结果集
     * @throws Exception
     */
    public List<Map<String, Object>> query(String sql, Object[] args, Map<String, Class<?>> resTypeMap) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // args is a plain Object[], not varargs, so callers must build the array themselves. A
            // null array is passed to DBUtil as is.
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, args);
            ResultSet rs = stmt.executeQuery();
            List<Map<String, Object>> res = null;
            if (resTypeMap == null || resTypeMap.size() == 0) {
                res = DBUtil.convertResultSetToMap(rs, dbType, maxQuerySize);
            } else {
                res = DBUtil.convertResultSetToMap(rs, resTypeMap, dbType, maxQuerySize);
            }
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + Arrays.toString(args), e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL查询语句，将结果集强制转换成由beanType指定的JavaBean类型
     * @param sql SQL语句
     * @param beanType Class JavaBean的类型
     * @return List<T> 结果集
     * @throws Exception
     */
    public <T> List<T> queryForBean(String sql, Class<T> beanType) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            stmt = con.createStatement();
            // As in query, the ResultSet is closed with its statement in finally. Rows are mapped
            // onto beanType by DBUtil, with maxQuerySize passed along.
            ResultSet rs = stmt.executeQuery(sql);
            List<T> res = null;
            if (beanType == null) {
                res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
            } else {
                res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
            }
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行SQL查询语句，SQL语句中参数以Map给出，将结果集强制转换成由beanType指定的JavaBean类型
     * @param sql SQL语句
     * @param paramMap 参数
     * @param beanType Class JavaBean的类型
     * @return List<T> 结果集
     * @throws Exception
     */
    public <T> List<T> queryForBean(String sql, Map<String, Object> paramMap, Class<T> beanType) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, sql);
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // Named-parameter form of queryForBean. Binding is the same as in query(String, Map,
            // Map).
            stmt = DBUtil.createPreparedStatement(dbType, con, sql, paramMap);
            ResultSet rs = stmt.executeQuery();
            List<T> res = null;
            if (beanType == null) {
                res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
            } else {
                res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
            }
            recordCostTime(t, sql);
            return res;
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + paramMap, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 执行SQL查询语句，SQL语句中参数以对象列表给出，将结果集强制转换成由beanType指定的JavaBean类型
     * @param sql SQL语句
     * @param args 参数
     * @param beanType Class JavaBean的类型
     * @return List<T> 结果集
     * @throws Exception
     */
    public <T> List<T> queryForBean(String sql, Object[] args, Class<T> beanType) throws Exception {
    	long t = System.currentTimeMillis();
    	recordStartTime(t, sql);
    	Connection con = null;
    	PreparedStatement stmt = null;
    	try {
    		con = getConnection();
    		con.setAutoCommit(true);
    		// Positional form of queryForBean. args is an array parameter, not varargs, which
    		// keeps this signature distinct from the Map overload when a null is passed for the
    		// second argument.
    		stmt = DBUtil.createPreparedStatement(dbType, con, sql, args);
    		ResultSet rs = stmt.executeQuery();
    		List<T> res = null;
    		if (beanType == null) {
    			res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
    		} else {
    			res = DBUtil.convertResultSetToBean(rs, beanType, dbType, maxQuerySize);
    		}
    		recordCostTime(t, sql);
    		return res;
    	} catch (Exception e) {
    		logger.error(e.getMessage() + " ,sql:" + sql + " ,input:" + Arrays.toString(args), e);
    		throw e;
    	} finally {
    		if (stmt != null) {
    			try {
    				stmt.close();
    			} catch (Exception e) {
    				logger.error(e.getMessage(), e);
    			}
    		}
    		if (con != null) {
    			try {
    				con.close();
    			} catch (Exception e) {
    				logger.error(e.getMessage(), e);
    			}
    		}
    	}
    }

    /**
     * 调用存储过程
     * @param call 存储过程调用语句
     * @param importArgs 输入参数，采用Map
     * @throws Exception
     */
    public void callStoredProcedure(String call, Map<String, Object> importArgs) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, call);
        Connection con = null;
        CallableStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // DBUtil binds importArgs into a CallableStatement. This overload reads nothing back,
            // so any result set or output from the procedure is discarded when the statement
            // closes.
            stmt = DBUtil.createPreparedCall(dbType, con, call, importArgs);
            stmt.execute();
            recordCostTime(t, call);
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,call:" + call + " ,input:" + importArgs, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 调用存储过程
     * @param call 存储过程调用语句
     * @param importArgs 输入参数，采用Map
     * @param exportArgs 输出参数，采用Map，按键名从结果集中取值
     * @throws Exception
     */
    public void callStoredProcedure(String call, Map<String, Object> importArgs, Map<String, Object> exportArgs) throws Exception {
        long t = System.currentTimeMillis();
        recordStartTime(t, call);
        Connection con = null;
        CallableStatement stmt = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            stmt = DBUtil.createPreparedCall(dbType, con, call, importArgs);
            stmt.execute();
            if (exportArgs != null) {
                // The keys of exportArgs choose which columns are read by name. The caller's map
                // is filled in place from the first row, and each existing value is replaced by the
                // column value. With no row, the existing values are kept.
                ResultSet rs = stmt.getResultSet();
                // getResultSet returns null when the procedure's first result is an update count
                // or nothing, which leaves exportArgs untouched. Only the first row is ever read.
                boolean hasRow = rs != null && rs.next();
                Iterator<Map.Entry<String, Object>> it = exportArgs.entrySet().iterator();
                while (hasRow && it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // Looks up the column by the map key as its label. An unknown key throws
                    // SQLException, and entries already filled before it stay changed in the
                    // caller's map.
                    Object val = rs.getObject(entry.getKey());
                    entry.setValue(val);
                }
            }
            recordCostTime(t, call);
        } catch (Exception e) {
            // The error log shows importArgs only. exportArgs may already be partly overwritten at
            // this point.
            logger.error(e.getMessage() + " ,call:" + call + " ,input:" + importArgs, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
	
    
    /**
     * 调用函数
     * @param call
     * @param outType 输出参数类型，由java.sql.Types中定义的类型给出
     * @param importArgs 输入参数，采用Map
     * @return
     * @throws Exception
     */
    public Object callFunction(String call, int outType, Map<String, Object> importArgs) throws Exception{
        long t = System.currentTimeMillis();
        Connection con = null;
        CallableStatement stmt = null;
        Object ret = null;
        try {
            con = getConnection();
            con.setAutoCommit(true);
            // DBUtil builds the call with outType as the SQL type of the returned value, using the
            // constants from java.sql.Types as the parameter documentation states.
            stmt = DBUtil.createFunctionCall(dbType, con, call, outType, importArgs);
            stmt.execute();
            // The result is read from parameter index 1, so it comes from the first parameter of
            // the call as DBUtil prepared it.
            ret = stmt.getObject(1);
            // This method writes no [start] debug line, but the cost is still recorded and counted
            // in the shared average.
            recordCostTime(t, call);
        } catch (Exception e) {
            logger.error(e.getMessage() + " ,call:" + call
                + " ,input:" + importArgs, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        // Reached only on success, because an exception has already been rethrown from the catch
        // block before this point.
        return ret;
    }

    /**
     * 记录SQL执行开始时间，校验日志级别，日志级别为DEBUG才输出
     * @param startTime
     * @param sql
     */
    public void recordStartTime(long startTime, String sql) {
        // Checking the level first means the message string is built only when DEBUG output is on.
        if (logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[start]sql:");
            sb.append(sql);
            sb.append(" ,start time:");
            sb.append(startTime);
            logger.debug(sb.toString());
        }
    }

    /**
     * 记录SQL执行耗时，每1000次访问输出一次平均耗时
     * @param startTime
     * @param sql
     */
    public void recordCostTime(long startTime, String sql) {
        long endTime = System.currentTimeMillis();
        // startTime is taken at the top of each operation, so this interval covers getting the
        // connection, executing, and converting results.
        long costTime = endTime - startTime;
        // The comparison includes the threshold itself. With the default 180000, a cost of 180000
        // ms logs a WARN and 179999 ms logs at DEBUG, which is silent unless DEBUG is enabled.
        if (costTime >= warnCostTime) {
            StringBuilder sb = new StringBuilder();
            sb.append("database operation is too long，costTime:");
            sb.append(costTime);
            sb.append("ms,sql:");
            sb.append(sql);
            logger.warn(sb.toString());
        } else {
            if (logger.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("[end]sql:");
                sb.append(sql);
                sb.append(" ,cost time:");
                sb.append(costTime);
                logger.debug(sb.toString());
            }
        }

        // The counters are static and shared by every instance and thread, so the increment, sum
        // and reset must happen together under one class-wide lock.
        synchronized (DBAccessor.class) {
            accessCount ++;
            totalCostTime += costTime;
            // Integer division of totalCostTime by accessCount gives the average. For example,
            // 250500 ms over 1000 operations logs 250ms. Both counters then reset, so each logged
            // average covers only the last 1000 successful operations.
            if (accessCount % 1000 == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("database operation average cost time is ");
                sb.append(totalCostTime / accessCount);
                sb.append("ms");
                logger.info(sb.toString());
                totalCostTime = 0;
                accessCount = 0;
            }
        }
    }

}
