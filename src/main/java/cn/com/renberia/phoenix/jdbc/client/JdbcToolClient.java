/*
 * Sends database operations as a method name plus an argument array to a remote service through
 * Trade.requestService, and returns the "ret" entry of the reply map. Every typed wrapper calls
 * invoke. invoke builds the request from the data source name, the method name, the arguments and
 * the current thread's config, can gzip-serialize it, logs the request and the reply, and unwraps
 * the result. doInTransaction begins a remote transaction and keeps its ID in a thread-local, so
 * that invoke routes other calls through reflectExecuteInTransaction. It marks the transaction
 * rollback-only on any throwable, then ends it and restores any enclosing ID.
 */
package cn.com.renberia.phoenix.jdbc.client;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.context.commons.TellerLogger;
import cn.com.renberia.phoenix.trade.ui.Trade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcToolClient{
	
	private final static Logger logger=LoggerFactory.getLogger(JdbcToolClient.class);
	public final Trade trade;
	public final String dataSourceName;
	
	public JdbcToolClient(Trade trade,String dataSourceName){
		this.trade = trade;
		this.dataSourceName = dataSourceName;
		
		// Only the keys of this map are consulted: these methods are sent unchanged even while a
		// transaction ID is set, so transaction control never gets wrapped in itself.
		transactionMethodMap.put("beginTransaction", "");
		transactionMethodMap.put("reflectExecuteInTransaction", "");
		transactionMethodMap.put("createSavepoint", "");
		transactionMethodMap.put("rollbackToSavepoint", "");
		transactionMethodMap.put("setRollbackOnly", "");
		transactionMethodMap.put("endTransaction", "");
	}
	
	@Override
	public String toString() {
		return "JdbcToolClient [trade=" + trade + ", dataSourceName=" + dataSourceName + "]";
	}
	
	public static final String JdbcTool_TellerLoggerLevel = "JdbcTool_TellerLoggerLevel";
	public static final String JdbcTool_UseJdkGzipBytes = "JdbcTool_UseJdkGzipBytes";
	/**
	 * Settings are per thread and per instance, and callers change them by mutating config.get().
	 * The initial map holds no teller logger level, so log falls back to debug. The gzip flag must
	 * stay a Boolean, because invoke unboxes it directly.
	 */
	public final ThreadLocal<Map<String,Object>> config = new ThreadLocal<Map<String,Object>>(){
		@Override
		protected Map<String,Object> initialValue(){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put(JdbcTool_UseJdkGzipBytes, false);
			return map;
		}
	};
	
	/**
	 * invoke appends "invoke" to this prefix, so every operation goes to the same remote entry
	 * point, and the real method travels inside the request.
	 */
	private final static String servicePrefix = "platform.internal/jdbc/cn.com.renberia.phoenix.jdbc.service.JdbcToolService.";
	public Object invoke(String methodName,Object ... args){
		// inside doInTransaction, ordinary calls are routed through reflectExecuteInTransaction
		if(transactionIDTL.get()!=null&&!transactionMethodMap.containsKey(methodName)){
			String transactionID = transactionIDTL.get();
			
			// Example: with transaction ID "t1", queryForList(sql) arrives as ("queryForList",
			// [sql]) and leaves as reflectExecuteInTransaction with ["t1", "queryForList", [sql]].
			// The original array is nested as a single third element. With no arguments, only the
			// ID and the name are sent.
			if(args==null||args.length==0){
				args= new Object[]{transactionID,methodName};
			}
			else{
				args= new Object[]{transactionID,methodName,args};
			}
			methodName = "reflectExecuteInTransaction";
		}
		Map<String,Object> reqBean = new HashMap<String,Object>();
		reqBean.put("dataSourceName", dataSourceName);
		reqBean.put("methodName", methodName);
		reqBean.put("args", args);
		reqBean.put("config", config.get());
		
		Logger tellerLogger = TellerLogger.getTellerLogger();
		String tellerLoggerLevel = (String)config.get().get(JdbcTool_TellerLoggerLevel);
		
		// Logged before compression, so the log shows the readable request rather than bytes.
		log(tellerLogger,tellerLoggerLevel,"reqBean="+reqBean);
		logger.debug("reqBean="+reqBean);
		
		boolean useJdkGzipBytes = (Boolean)config.get().get(JdbcTool_UseJdkGzipBytes);
		
		// The whole request is serialized into one entry and the same map is reused. The reply is
		// expected to have the same single-entry shape and is decoded back into a map before "ret"
		// is read.
		if(useJdkGzipBytes){
			byte[] jdkGzipBytes = SerializableUtil.encode_jdk_gzip(reqBean);
			reqBean.clear();
			reqBean.put("jdkGzipBytes", jdkGzipBytes);
		}
		
		Map<String,Object> retBean = null;
		
		try {
			retBean = trade.requestService(servicePrefix+"invoke", reqBean, Map.class);
			
			if(useJdkGzipBytes){
				byte[] jdkGzipBytes = (byte[])retBean.get("jdkGzipBytes");
				retBean = (Map<String, Object>)SerializableUtil.decode_jdk_gzip(jdkGzipBytes);	
			}
			
		} catch (Exception e) {
			// The teller logger can be null when none is bound to the thread. Wrapping in
			// RuntimeException passes checked failures from requestService to callers unchecked.
			if(tellerLogger!=null){
				tellerLogger.error(e.toString(),e);
			}
			logger.error(e.toString(),e);
			throw new RuntimeException(e);
		}
		
		log(tellerLogger,tellerLoggerLevel,"retBean="+retBean);
		logger.debug("retBean="+retBean);
		
		return retBean.get("ret");
	}
	
	/**
	 * Matching is case-insensitive, so "WARN" logs at warn. A null or unrecognised level logs at
	 * debug, and "off" suppresses the message.
	 */
	private static void log(Logger logger,String level,String msg){
		if(logger==null){
			return;
		}
		if(level==null){
			level = "debug";
		}
		else{
			level = level.toLowerCase();
		}
		
		if(level.equals("debug")){
			logger.debug(msg);
		}
		else if(level.equals("info")){
			logger.info(msg);
		}
		else if(level.equals("warn")){
			logger.warn(msg);
		}
		else if(level.equals("error")){
			logger.error(msg);
		}
		else if(level.equals("trace")){
			logger.trace(msg);
		}
		else if(level.equals("off")){
			
		}
		else{
			logger.debug(msg);
		}
	}
	
	public void execute(String sql){
		invoke("execute", sql);
	}
	
	public Map<String,Object> queryForMap(String sql){
		// These casts rely on the service returning the matching type for each method name.
		return (Map<String,Object>)invoke("queryForMap", sql);
	}
	public Map<String,Object> queryForMapWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap){
		return (Map<String,Object>)invoke("queryForMapWithRequiredType", sql,requiredTypeMap);
	}
	
	public Map<String,Object> queryForMap(String sql,Object ... args){
		return (Map<String,Object>)invoke("queryForMap", sql,args);
	}
	public Map<String,Object> queryForMapWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap,Object ... args){
		return (Map<String,Object>)invoke("queryForMapWithRequiredType", sql,requiredTypeMap,args);
	}
	
	public Map<String,Object> queryForMap(String sql,Map<String,?> paramMap){
		return (Map<String,Object>)invoke("queryForMap", sql,paramMap);
	}
	public Map<String,Object> queryForMapWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap,Map<String,?> paramMap){
		return (Map<String,Object>)invoke("queryForMapWithRequiredType", sql,requiredTypeMap,paramMap);
	}
	
	public List<Map<String,Object>> queryForList(String sql){
		return (List<Map<String,Object>>)invoke("queryForList", sql);
	}
	public List<Map<String,Object>> queryForListWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap){
		return (List<Map<String,Object>>)invoke("queryForListWithRequiredType", sql,requiredTypeMap);
	}
	
	public List<Map<String,Object>> queryForList(String sql,Object ... args){
		return (List<Map<String,Object>>)invoke("queryForList", sql,args);
	}
	public List<Map<String,Object>> queryForListWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap,Object ... args){
		return (List<Map<String,Object>>)invoke("queryForListWithRequiredType", sql,requiredTypeMap,args);
	}
	
	public List<Map<String,Object>> queryForList(String sql,Map<String,?> paramMap){
		return (List<Map<String,Object>>)invoke("queryForList", sql,paramMap);
	}
	public List<Map<String,Object>> queryForListWithRequiredType(String sql,Map<String,Class<?>> requiredTypeMap,Map<String,?> paramMap){
		return (List<Map<String,Object>>)invoke("queryForListWithRequiredType", sql,requiredTypeMap,paramMap);
	}
	
	/**
	 * The reply is unboxed from Integer.
	 */
	public int update(String sql){
		return (Integer)invoke("update", sql);
	}
	
	public int update(String sql,Object ... args){
		return (Integer)invoke("update", sql,args);
	}
	
	public int update(String sql,Map<String,?> paramMap){
		return (Integer)invoke("update", sql,paramMap);
	}
	
	public int[] batchUpdate(String ... sqls){
		// A String[] is passed as the args array itself, so each SQL becomes a separate argument.
		// An empty call therefore sends no arguments at all.
		return (int[])invoke("batchUpdate", sqls);
	}
	
	public int[] batchUpdate(List<String> sqls){
		// The list travels as one single argument, unlike the array overload.
		return (int[])invoke("batchUpdate", sqls);
	}
	
	public int[] batchUpdate(String sql, Map<String, ?> ... batchValues){
		return (int[])invoke("batchUpdate", sql,batchValues);
	}
	
	public Map<String,Object> callStoredProcedure(String procedureName,Object ... args){
		// args is nested as the second element, not spread out.
		return (Map<String,Object>)invoke("callStoredProcedure", procedureName,args);
	}
	
	public Map<String,Object> callStoredProcedure(String procedureName,Map<String,?> args){
		return (Map<String,Object>)invoke("callStoredProcedure", procedureName,args);
	}
	
	public <T> T callStoredFunction(String functionName,Class<T> returnType,Object ... args){
		return (T)invoke("callStoredFunction", functionName,returnType,args);
	}
	
	public <T> T callStoredFunction(String functionName,Class<T> returnType,Map<String,?> args){
		return (T)invoke("callStoredFunction", functionName,returnType,args);
	}
	
	public String beginTransaction(){
		// This method is exempt from rerouting, so inside doInTransaction it still starts a
		// separate transaction and returns its new ID.
		return (String)invoke("beginTransaction");
	}
	
	public Object reflectExecuteInTransaction(String transactionID,String methodName,Object ... args){
		// This method is also exempt, so an explicit call is sent as-is even inside a transaction.
		return invoke("reflectExecuteInTransaction", transactionID,methodName,args);
	}
	
	public String createSavepoint(String transactionID){
		return (String)invoke("createSavepoint",transactionID);
	}
	
	public void rollbackToSavepoint(String transactionID,String savepointID){
		invoke("rollbackToSavepoint", transactionID,savepointID);
	}
	
	public void setRollbackOnly(String transactionID){
		invoke("setRollbackOnly", transactionID);
	}
	
	public Object endTransaction(String transactionID){
		return invoke("endTransaction", transactionID);
	}
	

	/**
	 * Null means no active transaction. doInTransaction is the only code shown that sets this
	 * value, but any code that sets it reroutes invoke on that thread.
	 */
	public final ThreadLocal<String> transactionIDTL = new ThreadLocal<String>(){
		@Override
		protected String initialValue(){
			return null;
		}
	};

	private final Map<String,String> transactionMethodMap = new HashMap<String,String>();
	
	/**
	 * Nesting works because each level begins its own transaction and saves and restores the
	 * previous thread-local ID. Any throwable from the callable, including RuntimeExceptions and
	 * Errors, is rethrown wrapped in a new RuntimeException.
	 */
	public <T> T doInTransaction(Callable<T> callable){
		
		String transactionID = beginTransaction();
		
		// This must be read before the set below, otherwise the enclosing ID would be lost.
		String outerTransactionID = transactionIDTL.get();
		transactionIDTL.set(transactionID);
		
		try{
			return callable.call();
		}
		catch(Throwable throwable){
			// This call is exempt from rerouting, so it goes out directly even though the ID is
			// still set.
			setRollbackOnly(transactionID);
			
			throw new RuntimeException(throwable);
		}
		finally{
			// Runs on success and failure, and before the ID is cleared, so the transaction is
			// always ended. Later calls on this thread then go out unwrapped, or in the enclosing
			// transaction if there is one.
			try{
				endTransaction(transactionID);
			}
			finally{
				if(outerTransactionID==null){
					// remove drops the thread-local entry instead of keeping a null value for the
					// thread.
					transactionIDTL.remove();
				}
				else{
					transactionIDTL.set(outerTransactionID);
				}
			}
		}
	}
}
