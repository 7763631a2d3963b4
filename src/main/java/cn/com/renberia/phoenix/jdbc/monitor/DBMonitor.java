/*
 * Reports on the data sources held by a DBSourceManager: it lists their names and, for a given
 * name, gives the source type, the database type name and, for commons-dbcp BasicDataSource pools,
 * the current and maximum connection counts. Each query first checks whether a manager was
 * supplied, and falls back to an empty array, null or -1 when it was not.
 */
package cn.com.renberia.phoenix.jdbc.monitor;

import cn.com.renberia.phoenix.jdbc.DBSourceManager;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 *  数据层监控器，用于管理和监控数据层
 */
public class DBMonitor {
	
	/**
	 * Set once by the constructor and may be null; in that case every method below returns its
	 * fallback value and never reaches the manager.
	 */
	private DBSourceManager dbSourceManager = null;
	
	/**
	 *  构造器，不提供默认构造器
	 *  @param dbSourceManager 数据源管理器
	 */
	public DBMonitor(DBSourceManager dbSourceManager) {
		this.dbSourceManager = dbSourceManager;
	}
	
	/**
	 *  获取所有数据源
	 *  @return 数据源名称列表，如果没有数据源则返回长度为零的列表
	 */
	public String[] getDBSourceNames() {
		if (dbSourceManager == null) {
			return new String[0];
		}
		
		return dbSourceManager.getDataSourceNames();
	}
	
	/**
	 *  获取数据源的类型
	 *  @param name 数据源名称
	 *  @return 如果数据源存在，则返回数据源类型，否则返回null
	 */
	public String doGetDBSourceType(String name) {
		if (dbSourceManager == null) {
			return null;
		}
		
		return dbSourceManager.getDBSourceType(name);
	}
	
	/**
	 *  获取数据源的数据库类型
	 *  @param name 数据源名称
	 *  @return 如果数据源存在，则返回数据库类型名称，否则返回null
	 */
	public String doGetDBType(String name) {
		if (dbSourceManager == null) {
			return null;
		}
		
		// The manager returns an enum-like DBType, so a null result is caught here before getName
		// is called on it.
		DBSourceManager.DBType dbType = dbSourceManager.getDBType(name);
		if (dbType == null) {
			return null;
		}
		
		return dbType.getName();
	}
	
	/**
	 *  获取数据连接池当前连接数
	 *  @param name 数据源名称
	 *  @return 如果数据源是BasicDataSource则返回连接池连接数，否则返回0；没有数据源管理器时返回-1
	 */
	public int doGetConnectionNum(String name) {
		if (dbSourceManager == null) {
			return -1;
		}
		
		// Stays 0 when the source is not a BasicDataSource, including when the manager returns
		// null for an unknown name, because instanceof is false for null.
		int connectionNum = 0;
		DataSource dataSource = dbSourceManager.getDataSource(name);
		if (dataSource instanceof BasicDataSource) {
			BasicDataSource basicDbSource = (BasicDataSource ) dataSource;
			// Counts the pool's live connections, both borrowed and waiting; for example, 3 active
			// plus 2 idle gives 5.
			connectionNum = basicDbSource.getNumActive() + basicDbSource.getNumIdle();
		}
		
		return connectionNum;
	}
	
	/**
	 *  获取数据连接池最大连接数
	 *  @param name 数据源名称
	 *  @return 如果数据源是BasicDataSource则返回连接池最大连接数，否则返回0；没有数据源管理器时返回-1
	 */
	public int doGetMaxConnectionNum(String name) {
		if (dbSourceManager == null) {
			return -1;
		}
		
		int maxConnectionNum = 0;
		DataSource dataSource = dbSourceManager.getDataSource(name);
		if (dataSource instanceof BasicDataSource) {
			BasicDataSource basicDbSource = (BasicDataSource ) dataSource;
			// This reports the pool's configured upper bound on borrowed connections, not a count
			// taken from its current state.
			maxConnectionNum = basicDbSource.getMaxActive();
		}
		
		return maxConnectionNum;
	}
}
