/*
 * Single shared client for BSP service calls that logs each request and response to the teller log
 * and the server log. Before the call it reads control entries from commonContext: the log level,
 * the password maps used to mask logged values, and the filter specs. It then removes them from
 * the caller's map so they are not forwarded. Request filters run before the remote call and
 * response filters after it, each through a BSiPReflectListener. The module name BSiP_Magic is
 * handled locally to read or change the client timeout.
 */
package cn.com.renberia.phoenix.interaction.server.bsip;

import cn.com.renberia.bsp.communication.vm.BspClient;
import cn.com.renberia.phoenix.commons.serializable.ObjectToStringTool;
import cn.com.renberia.phoenix.context.commons.TellerLogger;
import cn.com.renberia.phoenix.interaction.server.tool.LogTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class BSiP {
	private static final Logger logger = LoggerFactory.getLogger(BSiP.class);
	/**
	 * Built eagerly when the class is initialised, and the constructor reads Platform preferences,
	 * so the preference service must already be available at that point.
	 */
	public static final BSiP one = new BSiP();
	/**
	 * Shared by every caller, so a timeout change through setTimeout or the magic module affects
	 * later calls on all threads.
	 */
	private final BspClient bspClient;
	
	private final String tellerLoggerLevel_Server;//优先级高于commonContext中的BSiP_TellerLoggerLevel
	
	//All the BSiP_Magic_xxx is reserved or special, the normal service can not use these magic strings
	
	/**
	 * magic's module_name
	 */
	public static final String BSiP_Magic = "BSiP_Magic";
	
	//commonContext 控制日志打印level
	public static final String BSiP_TellerLoggerLevel = "BSiP_TellerLoggerLevel";
	
	public static final String BSiP_PwdMap_Req = "BSiP_PwdMap_Req";
	public static final String BSiP_PwdMap_Ret = "BSiP_PwdMap_Ret";
	
	public static final String BSiP_MapFilters_Req = "BSiP_MapFilters_Req";
	public static final String BSiP_MapFilters_Ret = "BSiP_MapFilters_Ret";
	
	private BSiP(){
		// Preference qualifier is this class name, key BspClient_timeout; if the preference is not
		// set, the default is 60000.
		int timeout = Platform.getPreferencesService().getInt(BSiP.class.getName(),"BspClient_timeout", 60000, null);
		logger.info("BSiP.timeout="+timeout);
		bspClient = new BspClient(timeout);
		
		// Null when the preference is unset; the per-request BSiP_TellerLoggerLevel is then used.
		tellerLoggerLevel_Server = Platform.getPreferencesService().getString(BSiP.class.getName(),"tellerLoggerLevel_Server", null, null);
		logger.info("BSiP.tellerLoggerLevel_Server="+tellerLoggerLevel_Server);
	}

	public void setTimeout(int timeout){
		bspClient.setTimeout(timeout);
	}
	
	public Map<String, Object> invokeService(String invokeId, String moduleName, String serviceMethodName, Map<String, Object> reqMap, Map<String, Object> commonContext) {
		final Map<String, Object> commonContextCopy = new HashMap<String, Object>(commonContext);//方法内部使用的commonContext，一定要备份一下，否则，修改了会引起错误。
		// commonContext must be non-null and modifiable: the copy above throws on null, and the
		// removals below change it.
		String tellerLoggerLevel = (String)commonContext.get(BSiP_TellerLoggerLevel);
		if (tellerLoggerLevel_Server!=null) {
			tellerLoggerLevel = tellerLoggerLevel_Server;
		}
		// The casts are outside the try block, so a value of the wrong type throws
		// ClassCastException without the error logging below.
		final Map<String, Object> pwdMapReq = (Map<String, Object>)commonContext.get(BSiP_PwdMap_Req);
		final Map<String, Object> pwdMapRet = (Map<String, Object>)commonContext.get(BSiP_PwdMap_Ret);
		// A filter spec may be a String or a List of Strings; filterMap passes any other type
		// through unchanged.
		final Object mapFiltersReq = commonContext.get(BSiP_MapFilters_Req);
		final Object mapFiltersRet = commonContext.get(BSiP_MapFilters_Ret);
		
		StringBuilder sb = new StringBuilder();
		sb.append("invokeService>>>[").append(invokeId).append("] : ");
		sb.append(moduleName).append("<>");
		sb.append(serviceMethodName).append("<>");
		Logger tellerLogger = TellerLogger.getTellerLogger();
		String str = sb.toString();
		tellerLogger.info(str);//只需在交易流水log中打印通道,方法，之后的日志不用出现在交易流水中
		if (!logger.isDebugEnabled() && !logger.isTraceEnabled()) {//如果是debug或是trace模式，之后的日志不出现在server.log中
			logger.info(str);
		}
		
		// Only the request map is masked with pwdMapReq; commonContext is appended as is,
		// including its control entries.
		sb.append(commonContext).append("<>").append("\r\n");
		if (pwdMapReq==null){
			sb.append(ObjectToStringTool.toString(reqMap));
		}else{
			sb.append(ObjectToStringTool.toString(ObjectToStringTool.replaceAll(reqMap, pwdMapReq)));
		}
		str = sb.toString();
		LogTool.log(tellerLogger, tellerLoggerLevel, str);
		logger.debug(str);

		// These removals change the caller's map, so the control keys never reach the remote
		// service or the magic handler.
		commonContext.remove(BSiP_TellerLoggerLevel);
		commonContext.remove(BSiP_PwdMap_Req);
		commonContext.remove(BSiP_PwdMap_Ret);
		commonContext.remove(BSiP_MapFilters_Req);
		commonContext.remove(BSiP_MapFilters_Ret);
		
		Map<String, Object> respMap = null;
		try {
			// The magic path skips both the filters and the remote call.
			if (BSiP_Magic.equals(moduleName)) {
				respMap = invokeMagic(moduleName, serviceMethodName, reqMap, commonContext);
			}else{
				// The filters receive commonContextCopy, which still holds the control entries
				// removed above.
				reqMap = filterMap(mapFiltersReq, moduleName, serviceMethodName, reqMap, commonContextCopy, invokeId);
				respMap = bspClient.invokeService(moduleName, serviceMethodName, reqMap, commonContext, invokeId);
				respMap = filterMap(mapFiltersRet, moduleName, serviceMethodName, respMap, commonContextCopy, invokeId);
			}
		} catch (Throwable e) {
			tellerLogger.error(str, e);//记录到交易流水
			logger.error(str, e);//记录server.log
			throw new RuntimeException(e);
		}

		sb = new StringBuilder();
		sb.append("invokeService<<<[").append(invokeId).append("] : ").append("\r\n");
		if (pwdMapRet==null){
			sb.append(ObjectToStringTool.toString(respMap));
		}else{
			sb.append(ObjectToStringTool.toString(ObjectToStringTool.replaceAll(respMap, pwdMapRet)));
		}
		str = sb.toString();
		LogTool.log(tellerLogger, tellerLoggerLevel, str);//记录到交易流水
		logger.debug(str);//记录server.log
		return respMap;
	}

	/**
	 * getTimeout returns a map holding the current timeout under the key "getTimeout". setTimeout
	 * reads "timeout" as an Integer, so a missing value fails when it is unboxed, and it returns
	 * an empty map. Any other method name returns an empty map and does nothing.
	 */
	private Map<String, Object> invokeMagic(String moduleName,
			String serviceMethodName, Map<String, Object> reqMap,
			Map<String, Object> commonContext) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		if ("getTimeout".equals(serviceMethodName)) {
			retMap.put("getTimeout", bspClient.getTimeout());
		} else if ("setTimeout".equals(serviceMethodName)) {
			bspClient.setTimeout((Integer)reqMap.get("timeout"));
		}
		return retMap;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> filterMap(Object mapFilters, String moduleName, String serviceMethodName, Map<String, Object> map, Map<String, Object> commonContext, String invokeId){
		logger.debug("filterMap : mapFilters="+mapFilters);
		if (mapFilters==null) {
			return map;
		} else if(mapFilters instanceof String){
			String filter = (String)mapFilters;
			if (filter.trim().equals("")) return map;
			return callBSiPReflectListener(filter, moduleName, serviceMethodName, map, commonContext, invokeId);
		}else if(mapFilters instanceof List){
			List<String> filters = (List<String>)mapFilters;
			for (String filter:filters) {
				map = callBSiPReflectListener(filter, moduleName, serviceMethodName, map, commonContext, invokeId);
			}
			return map;
		}else{
			return map;
		}
	}

	/**
	 * One listener per BSiP instance, so classes marked as singletons are cached in this
	 * listener's instance map.
	 */
	private final BSiPReflectListener reflectListener = new BSiPReflectListener(); 
	private Map<String, Object> callBSiPReflectListener(String cnmn, String moduleName, String serviceMethodName, Map<String, Object> data, Map<String, Object> commonContext, String invokeId){
		// The spec is put first and commonContext after it, so a BSiPReflect entry in
		// commonContext replaces the spec. handle clears the thread-local when it finishes, so it
		// must be filled again before every call.
		BSiPReflectListener.context.get().put(BSiPReflectListener.BSiPReflect, cnmn);
		BSiPReflectListener.context.get().putAll(commonContext);
		return reflectListener.handle(invokeId, data);
	}
}
