/*
 * IListener that reflectively calls a public method taking a Map on a class named by a
 * "className,methodName" spec, loading the class through PheClassLoader. The spec and log settings
 * come from the per-thread context map, and entries under the same keys in the data map override
 * them. The request and response are logged to the teller log at the chosen level, with optional
 * masking. A new target instance is made for each call unless the class is annotated as a
 * singleton, in which case one instance is cached per class name.
 */
package cn.com.renberia.phoenix.interaction.server.bsip;

import cn.com.renberia.bsp.communication.vm.IListener;
import cn.com.renberia.phoenix.commons.serializable.ObjectToStringTool;
import cn.com.renberia.phoenix.context.commons.TellerLogger;
import cn.com.renberia.phoenix.interaction.server.tool.LogTool;
import cn.com.renberia.phoenix.resource.classloader.PheClassLoader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class BSiPReflectListener implements IListener{
	private static final Logger logger = LoggerFactory.getLogger(BSiPReflectListener.class);
	
	/**
	 * context key : bsn
	 */
	public static final String BSiP_bsn = "BSiP_bsn";
	public static final String BSiPReflect = "BSiPReflect";
	public static final String BSiP_TellerLoggerLevel = "BSiP_TellerLoggerLevel";
	public static final String BSiP_PwdMap_Req = "BSiP_PwdMap_Req";
	public static final String BSiP_PwdMap_Ret = "BSiP_PwdMap_Ret";
	
	/**
	 * Per-thread map, created empty on first access; BSiP fills it on the same thread just before
	 * it calls handle.
	 */
	public final static ThreadLocal<Map<String, Object>> context = new ThreadLocal<Map<String, Object>>(){
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};
	
	/**
	 * Put on a target class with isSingleton true to reuse one instance across calls.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.TYPE})
	public @interface BSiPReflectConfig{
		boolean isSingleton();
	}
	
	/**
	 * Keyed by class name, so a redefined class with the same name replaces the old entry.
	 */
	private final Map<String, Object> instanceMap = new ConcurrentHashMap<String, Object>();
	/**
	 * Both branches use double-checked locking: a lock-free lookup, then a recheck inside the
	 * lock, so only one instance is stored per name. newInstance needs an accessible no-argument
	 * constructor.
	 */
	private Object getInstance(Class<?> clazz)throws Exception{
		String className = clazz.getName(); 
		BSiPReflectConfig reflectConfig = clazz.getAnnotation(BSiPReflectConfig.class);
		boolean singleton = false;
		if (reflectConfig!=null) {
			singleton = reflectConfig.isSingleton();
		}
		if (!singleton) return clazz.newInstance();
		
		Object ret = instanceMap.get(className);
		if (ret==null){
			synchronized(instanceMap){
				ret = instanceMap.get(className);
				if (ret==null){
					ret = clazz.newInstance();
					instanceMap.put(className, ret);
				}
				return ret;
			}
		} else if(ret.getClass()!=clazz){
			synchronized(instanceMap){
				ret = instanceMap.get(className);
				if (ret.getClass()!=clazz) {
					StringBuilder sb = new StringBuilder();
					sb.append("the class was re-defined : old=").append(ret.getClass()).append("@").append(ret.getClass().hashCode());
					sb.append(" new=").append(clazz).append("@").append(clazz.hashCode());
					logger.debug(sb.toString());
					
					instanceMap.remove(className);
					ret = clazz.newInstance();
					instanceMap.put(className, ret);
				}
				return ret;
			}
		} else{
			return ret;
		}
	}
	
	@Override
	public Map<String, Object> handle(String bsn, Map<String, Object> data) {
		Map<String, Object> commonContext = context.get();
		String cnmn = (String)commonContext.get(BSiPReflect);
		
		String tellerLoggerLevel = (String)commonContext.get(BSiP_TellerLoggerLevel);
		Map<String, Object> pwdMapReq = (Map<String, Object>)commonContext.get(BSiP_PwdMap_Req);
		Map<String, Object> pwdMapRet = (Map<String, Object>)commonContext.get(BSiP_PwdMap_Ret);
		
		// Values in the data map take priority over those in the context.
		if (data.containsKey(BSiPReflect)) cnmn = (String)data.get(BSiPReflect);
		
		if (data.containsKey(BSiP_TellerLoggerLevel)) tellerLoggerLevel = (String)data.get(BSiP_TellerLoggerLevel);
		if (data.containsKey(BSiP_PwdMap_Req)) pwdMapReq = (Map<String, Object>)data.get(BSiP_PwdMap_Req);
		if (data.containsKey(BSiP_PwdMap_Ret)) pwdMapRet = (Map<String, Object>)data.get(BSiP_PwdMap_Ret);
		
		Logger tellerLogger = TellerLogger.getTellerLogger();
		StringBuilder sb = new StringBuilder();
		sb.append("BSiPReflect>>>[").append(bsn).append("] : ");
		sb.append(cnmn).append("<>").append("\r\n");
		if (pwdMapReq==null){
			sb.append(ObjectToStringTool.toString(data));
		}else{
			sb.append(ObjectToStringTool.toString(ObjectToStringTool.replaceAll(data, pwdMapReq)));
		}
		String str = sb.toString();
		LogTool.log(tellerLogger, tellerLoggerLevel, str);
		logger.debug(str);
		
		// The invoked method can read the bsn from the context while it runs; the finally block
		// clears it again.
		context.get().put(BSiP_bsn, bsn);
		
		Map<String, Object> respMap = null;
		try {
			// For "a.B,run", className is a.B and methodName is run. A spec without a comma or a
			// null spec throws here, and the error is caught, logged and wrapped.
			String[] ss = cnmn.split(",");
			String className = ss[0];
			String methodName = ss[1];
			Class<?> clazz = PheClassLoader.getInstance().loadClass(className);
			Object obj = getInstance(clazz);
			// getMethod finds only public methods whose single parameter type is exactly Map.
			Method method = clazz.getMethod(methodName, Map.class);
			// Requires the declared return type to be exactly Map, so a method declared to return
			// HashMap is rejected.
			if (method.getReturnType()!=Map.class){
				throw new RuntimeException(cnmn + " return type should be Map but it is " + method.getReturnType());
			}
			Object ret = method.invoke(obj, data);
			respMap = (Map<String, Object>)ret;
		} catch (Throwable e) {
			tellerLogger.error(str, e);//记录到交易流水
			logger.error(str, e);//记录server.log
			throw new RuntimeException(e);
		} finally {
			// The clearing runs on success and on failure, so the next call on this thread starts
			// from an empty map.
			context.remove();//将当前线程管理的本地变量删除
		}

		sb = new StringBuilder();
		sb.append("BSiPReflect<<<[").append(bsn).append("] : ").append("\r\n");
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
}
