/*
 * Startup hook that builds named DataSource objects from jdbc.xml in the platform configuration
 * location and keeps them for lookup by id. start checks that the file exists, parses it in
 * initDataSources, registers the database monitor and only then publishes the static instance.
 * Each child of the XML root describes one source: its attributes give id, class, destroy-method,
 * dbType and default flag, and its child elements set bean properties through
 * ClassRefletUtil.setFieldValue, after decryption when marked. stop calls each source's destroy
 * method, unregisters the monitor and clears the instance.
 */
package cn.com.renberia.phoenix.jdbc;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.jdbc.monitor.DBMonitor;
import cn.com.renberia.phoenix.jdbc.util.EncryptAssistance;
import cn.com.renberia.phoenix.monitor.MonitorRegister;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBSourceManager  implements IPreStartup{
	/**
	 * 数据库类型
	 */
	public enum DBType{		
		/**
		 * The lower-case names are what convert2DBType compares against the dbType attribute.
		 */
		ORACLE("oracle"),MYSQL("mysql"), DB2("db2"), SQL_SERVER("sqlserver"),HBASE("hbase"),UNKNOW("unknow");
		private String name;
		DBType(String name){
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
	
	/**插件ID*/
	private static String PLUGIN_ID = "cn.com.renberia.phoenix.jdbc";
	/**日志*/
	private Logger logger = LoggerFactory.getLogger(DBSourceManager.class);
	/**配置文件名字*/
	private static String CONFIG_FILE_NAME = "jdbc.xml";

	/** 数据源Map*/
	private Map<String, Node> dataSourceMap = new HashMap<String, Node>();
	/** 默认的数据源 id。该数据源本身不存在 但是指向dataSourceMap里的其中一个数据源*/
	private String defaultDBSource;

	/** 是否启动成功*/
	private boolean started;
	/**
	 * Set only at the end of a successful start and reset to null by stop, so getInstance returns
	 * null outside that span.
	 */
	private static DBSourceManager instance;

	/**
	 * 数据库监控
	 */
	private DBMonitor dbMonitor;
	/**
	 * 获得实例
	 * @return DBSourceManager实例
	 */
	public static DBSourceManager getInstance(){
		return instance;
	}
	/**
	 * 获取默认的数据源
	 * @return
	 */
	public DataSource getDefaultDataSource(){
		// With no sources loaded, defaultDBSource is null and the map lookup yields a null
		// DataSource.
		return this.getDataSource(defaultDBSource);
	}
	/**
	 * 根据数据源ID获得数据源
	 * @param name 数据源ID
	 * @return DataSource 数据源
	 */
	public DataSource getDataSource(String name) {
		Node node = this.dataSourceMap.get(name);
		DataSource dataSource = null;
		if (node != null) {
			dataSource = node.dataSource;
		}
		return dataSource;
	}
	/**
	 * 判断数据源ID对应的数据源是否存在
	 * @param name 数据源ID
	 * @return boolean
	 */
	public boolean isContainDataSource(String name) {
		Node node = this.dataSourceMap.get(name);
		if (node != null) {
			return true;
		}
		return false;
	}
	/**
	 * 获得默认的数据源ID（默认的数据源本身不存在 但是指向dataSourceMap里的其中一个数据源）
	 * @return String
	 */
	public String getDefaultDataSourceName() {
		return this.defaultDBSource;
	}

	/**
	 * 获得所有的数据源ID
	 * @return
	 */
	public String[] getDataSourceNames(){
		// HashMap key order, so the ids come back in no fixed order.
		return this.dataSourceMap.keySet().toArray(new String[0]);
	}
	
	@Override
	public IStatus start(IProgressMonitor monitor) {

		try {
            // 创建数据库监控
            dbMonitor = new DBMonitor(this);

			// 如果配置文件不存在
			if( ! isConfigFileExist(CONFIG_FILE_NAME)){
				logger.info("配置文件["+CONFIG_FILE_NAME+"]不存在，不启动DBSourceManager");
				// Returns OK without setting instance or started, so getInstance stays null and
				// isStarted stays false.
				return Status.OK_STATUS;
			}
			// 数据源初始化
			this.initDataSources();

			// 数据库监控
			MonitorRegister.register(dbMonitor);
		}catch(Exception e) {
			logger.error("启动 DBSourceManager失败,cause by "+e.getMessage(), e);
			// Sources put into dataSourceMap before the failure stay there, but the instance is
			// not published.
			return new Status(Status.ERROR,PLUGIN_ID,-1,"DBSourceManager启动失败 cause by "+e.getMessage(), e);
		}
		DBSourceManager.instance = this;

		started = true;

		logger.info("启动DBSourceManager成功");

		return Status.OK_STATUS;
	}

	/**
	 * 	是否启动成功
	 * @return boolean
	 */
	public boolean isStarted() {
		return this.started;
	}


	/**
	 * 从配置文件里读取数据
	 * @throws Exception
	 */
	private byte[] readConfigFile(String name) throws Exception {
		URI configLocationURI = URIUtil.toURI(Platform.getConfigurationLocation().getURL());

		// The file URI is the configuration location URI joined with "/" and the file name.
		File configFile = new File(new URI(configLocationURI + "/" + name) );

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		InputStream in = null;
		try {	
			in = new BufferedInputStream(new FileInputStream(configFile));
			int len = -1;
			byte[] buffer = new byte[1024];
			// Copies the file in 1024-byte chunks until read returns -1.
			while( (len = in.read(buffer)) != -1){
				byteOut.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Read errors are logged and passed on to the caller.
			logger.error(e.getMessage(), e);
			throw e;
		}finally{
			if( in != null){
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}

		return byteOut.toByteArray();
	}

	/**
	 * 判断配置文件是否存在
	 * @param name 配置文件名字
	 * @return     配置文件是否存在
	 */
	private boolean isConfigFileExist(String name) {
		try {
			URI configLocationURI = URIUtil.toURI(Platform.getConfigurationLocation().getURL());

			File file = new File(new URI(configLocationURI + "/" + name) );

			return file.exists();
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	/**
	 * 数据源初始化
	 * @throws Exception
	 */
	private void initDataSources() throws Exception {
		byte[] buffer = null;
		buffer = this.readConfigFile(CONFIG_FILE_NAME);

		VTDGen vtdGen = new VTDGen();
		vtdGen.setDoc(buffer);
		vtdGen.parse(true);
		VTDNav vn = vtdGen.getNav();
		// Moves the cursor from the root to its first child; each pass of the outer loop handles
		// one data source element.
		if (vn.toElement(VTDNav.FIRST_CHILD)) {
			do{
				Map<String, String> header = new HashMap<String, String>();
				AutoPilot pilot = new AutoPilot(vn);
				// "@*" selects every attribute of the current element; evalXPath yields the
				// attribute-name index and getAttrVal finds its value.
				pilot.selectXPath("@*");
				int i = -1;
				while( (i = pilot.evalXPath()) != -1){
					String key = vn.toString(i);
					int j = vn.getAttrVal(key);
					String value = vn.toString(j);
					header.put(key, value);
				}
				String id = header.get("id");
				String destroyMethod = header.get("destroy-method");
				// Without a destroy-method attribute, stop calls close().
				destroyMethod = destroyMethod == null?"close":destroyMethod;

				ClassLoader classLoader = DBSourceManager.class.getClassLoader();
				String className = header.get("class");
				Class<?> clazz = classLoader.loadClass(className);
				// The class needs a public no-argument constructor and must implement DataSource,
				// or the cast fails and start returns an error status.
				DataSource dataSource = (DataSource)clazz.newInstance();
				Node node = new Node();
				node.dataSourceClazz = clazz;
				node.dataSource = dataSource;
				node.destroyMethod = destroyMethod;
				
				String dbType = header.get("dbType");
				node.dbType=convert2DBType(dbType);
				
				// An explicit default-dbsource="true" overrides the first-seen id; e.g. for
				// elements a, b(true), c the default is a, then b, and c does not replace it; with
				// several marked true, the last one wins.
				if( "true".equalsIgnoreCase(header.get("default-dbsource"))){
					defaultDBSource = id;
				} else if( defaultDBSource == null ){
					defaultDBSource = id;
				}

				// Child elements are the property settings, each read from its name and value
				// attributes.
				if( vn.toElement(VTDNav.FIRST_CHILD)){
					do{
						int attrIndex = vn.getAttrVal("name");
						String name = vn.toString(attrIndex);
						
						attrIndex = vn.getAttrVal("value");
						String value = vn.toString(attrIndex);
						// If decryption fails, this is logged and initialization stops.
						try{
							// 数据库中的密码是密文  然后需要解密后使用
							attrIndex = vn.getAttrVal("ciphertext");
							// -1 means no ciphertext attribute, so the value is used as written.
							if(attrIndex!= -1){
								String s = vn.toString(attrIndex);
								boolean isCiphertext = "true".equalsIgnoreCase(s);
								if( isCiphertext ){
									// 解密
									value = EncryptAssistance.decrypt(value);
								}
							}
						}catch(Throwable e) {
							logger.warn(e.getMessage());
							throw new Exception(e.getMessage(), e);
						}

						// 利用Java反射 调用setter方法给数据源赋值
						ClassRefletUtil.setFieldValue(clazz, node.dataSource, name, value);
					}while( vn.toElement(VTDNav.NEXT_SIBLING));
					// Returns the cursor to the data source element so the outer NEXT_SIBLING
					// moves to the next source rather than through the property elements.
					vn.toElement(VTDNav.PARENT);
				}

				// A later element with the same id replaces the earlier entry.
				dataSourceMap.put(id, node);

			}while(vn.toElement(VTDNav.NEXT_SIBLING));
		}
	}
	
	public DBType convert2DBType(String dbType){
		// Exact, case-sensitive match: "MySQL" or a missing attribute gives UNKNOW.
		if(DBType.ORACLE.name.equals(dbType)){
			return DBType.ORACLE;
		}else if(DBType.MYSQL.name.equals(dbType)){
			return DBType.MYSQL;
		}else if(DBType.DB2.name.equals(dbType)){
			return DBType.DB2;
		}else if(DBType.SQL_SERVER.name.equals(dbType)){
			return DBType.SQL_SERVER;
		}else if(DBType.HBASE.name.equals(dbType)){
			return DBType.HBASE;
		}
		return DBType.UNKNOW;
	}
	
	public DBType  getDBType(String name) {
		Node node = this.dataSourceMap.get(name);
		if(node==null){
			// null marks an unknown id, as distinct from UNKNOW for a source whose type is not
			// recognised.
			return null;
		}
		DBType dbType =null;
		if (node != null) {
			dbType = node.dbType;
		}
		return dbType;
	}
	
	public String getDBSourceType(String name) {
		Node node = this.dataSourceMap.get(name);
		if(node==null){
			return null;
		}
	
		// Returns the fully qualified name of the implementation class loaded from the class
		// attribute.
		return node.dataSourceClazz.getName();
	}
	
	@Override
	public IStatus stop(IProgressMonitor monitor) {

		for( String id : dataSourceMap.keySet()){
			try {
				// 关闭数据源
				Node node = dataSourceMap.get(id);
				// getMethod sees public methods, including inherited ones. A failure is logged,
				// and the loop goes on to close the remaining sources.
				Method method = node.dataSourceClazz.getMethod(node.destroyMethod);
				// The destroy method is looked up with no parameter types and invoked with no
				// arguments.
				method.invoke(node.dataSource);
				
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		if(this.dbMonitor!=null){
			MonitorRegister.unRegister(this.dbMonitor);
		}

		// Clearing the static reference makes getInstance return null after shutdown.
		DBSourceManager.instance = null;
		started = false;
		logger.info("关闭DBSourceManager成功");
		return Status.OK_STATUS;
	}

	/**
	 * Per-source entry in dataSourceMap holding the loaded class, the instance, its destroy method
	 * name and its database type.
	 */
	private class Node {
		/** 数据源类*/
		public Class<?> dataSourceClazz;
		/** 数据源*/
		public DataSource dataSource;
		/** 数据源消耗方法*/
		private String destroyMethod = "close";
		
		//dbType
		private DBType dbType;
	}
}
