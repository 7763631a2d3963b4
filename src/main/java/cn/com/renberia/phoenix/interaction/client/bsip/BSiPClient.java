/*
 * Sends a trade's request map to a remote service through one fixed endpoint, logging both
 * directions, and maps trade messages to and from that call. The shared instance `one` holds an id
 * generator and a per-thread context map that callers fill before a call. invokeService reads that
 * context, sends it with the request, and removes it in its finally block, so settings such as
 * masking maps or gzip last for one call on that thread. The exchange methods convert trade data
 * to a map through C2M, set masking maps, invoke, then write the reply back into the trade.
 */
package cn.com.renberia.phoenix.interaction.client.bsip;

import cn.com.renberia.phoenix.commons.serializable.ObjectToStringTool;
import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.context.commons.TellerLogger;
import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.trade.ui.Trade;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BSiPClient {
	public final static String BSP_RESPONSE_CODE = "BSP_RESPONSE_CODE";
	public final static String BSP_RESPONSE_MSG = "BSP_RESPONSE_MSG";

	private final static org.slf4j.Logger logger = LoggerFactory.getLogger(BSiPClient.class);
	/**
	 * Single shared instance; the constructor is private, so all callers use this one and share
	 * its generator.
	 */
	public final static BSiPClient one = new BSiPClient();
	private IBSiPInvokeIdGenerator invokeIdGenerator;

	private BSiPClient() {
		// Default generator returns a fresh random UUID string per call.
		invokeIdGenerator = new IBSiPInvokeIdGenerator() {
			AtomicLong invokeIdGenerator = new AtomicLong();

			@Override
			public String generateInvokeId() {
				invokeIdGenerator.incrementAndGet();
				return UUID.randomUUID().toString();
			}
		};
	}

	/**
	 * Because `one` is shared, a replaced generator applies on every thread.
	 */
	public void setInvokeIdGenerator(IBSiPInvokeIdGenerator invokeIdGenerator) {
		this.invokeIdGenerator = invokeIdGenerator;
	}

	public final static String BSiP_Magic = "BSiP_Magic";

	public int getTimeout(Trade trade) {
		int ret = -1;
		// Sends an empty request to the magic module; the reply must hold an Integer under
		// "getTimeout" for the unboxing to succeed.
		Map<String, Object> retMap = invokeService(trade, BSiP_Magic, "getTimeout", new HashMap<>());
		ret = (Integer) retMap.get("getTimeout");
		return ret;
	}

	public void setTimeout(Trade trade, int timeout) {
		Map<String, Object> map = new HashMap<>();
		map.put("timeout", timeout);
		invokeService(trade, BSiP_Magic, "setTimeout", map);
	}

	public final static String BSiP_UseJdkGzipBytes = "BSiP_UseJdkGzipBytes";
	public final static String BSiP_TellerLoggerLevel = "BSiP_TellerLoggerLevel";
	public final static String BSiP_PwdMap_Req = "BSiP_PwdMap_Req";
	public final static String BSiP_PwdMap_Ret = "BSiP_PwdMap_Ret";
	public final static String BSiP_MapFilters_Req = "BSiP_MapFilters_Req";
	public final static String BSiP_MapFilters_Ret = "BSiP_MapFilters_Ret";

	/**
	 * Each thread starts with gzip off and a logger level read from preferences under this class's
	 * name, defaulting to "debug".
	 */
	public final ThreadLocal<Map<String, Object>> commonContext = new ThreadLocal<Map<String, Object>>() {

		@Override
		protected Map<String, Object> initialValue() {
			Map<String, Object> map = new HashMap<>();
			map.put(BSiP_UseJdkGzipBytes, false);
			map.put(BSiP_TellerLoggerLevel, Platform.getPreferencesService().getString(BSiPClient.class.getName(), BSiP_TellerLoggerLevel, "debug", null));
			return map;
		};
	};

	private final static String servicePrefix = "platform.internal/bsip/cn.com.renberia.phoenix.interaction.server.bsip.BSiPService.";

	public Map<String, Object> invokeService(Trade trade, String moduleName, String serviceMethodName, Map<String, Object> reqMap) {
		// These three reads must come before the call, because the finally block removes the whole
		// context.
		String tellerLoggerLevel = (String) commonContext.get().get(BSiP_TellerLoggerLevel);
		Map<String, Object> pwdMapReq = (Map<String, Object>) commonContext.get().get(BSiP_PwdMap_Req);
		Map<String, Object> pwdMapRet = (Map<String, Object>) commonContext.get().get(BSiP_PwdMap_Ret);
		String invokeId = invokeIdGenerator.generateInvokeId();
		StringBuilder sb = new StringBuilder();
		sb.append("invokeService>>>[").append(invokeId).append("] : ");
		sb.append(trade).append("<>");
		sb.append(moduleName).append("<>");
		sb.append(serviceMethodName).append("<>");
		Logger tellerLogger = TellerLogger.getTellerLogger();
		String str = sb.toString();
		tellerLogger.info(str);
		// The info header is skipped when debug or trace is on, since the fuller debug message
		// below already starts with it.
		if (!(logger.isDebugEnabled() || logger.isTraceEnabled())) {
			logger.info(str);
		}
		sb.append(commonContext.get()).append("<>").append("\r\n");
		if (pwdMapReq == null) {
			sb.append(ObjectToStringTool.toString(reqMap));
		} else {
			// When a masking map is set, the logged request text goes through replaceAll with it.
			sb.append(ObjectToStringTool.toString(ObjectToStringTool.replaceAll(reqMap, pwdMapReq)));
		}
		str = sb.toString();
		log(tellerLogger, tellerLoggerLevel, str);
		logger.debug(str);
		Map<String, Object> reqBean = new HashMap<>();
		reqBean.put("invokeId", invokeId);
		reqBean.put("moduleName", moduleName);
		reqBean.put("serviceMethodName", serviceMethodName);
		reqBean.put("reqMap", reqMap);
		// The current thread's context travels with the request, so settings put there reach the
		// service.
		reqBean.put("commonContext", commonContext.get());
		boolean useJdkGzipBytes = (boolean) commonContext.get().get(BSiP_UseJdkGzipBytes);
		if (useJdkGzipBytes) {
			byte[] jdkGzipBytes = SerializableUtil.encode_jdk_gzip(reqBean);
			// send only the compressed payload
			reqBean.clear();
			reqBean.put("jdkGzipBytes", jdkGzipBytes);
		}
		Map<String, Object> retBean = null;
		try {
			retBean = trade.requestService(servicePrefix + "invokeService", reqBean, Map.class);
			if (useJdkGzipBytes) {
				byte[] jdkGzipBytes = (byte[]) retBean.get("jdkGzipBytes");
				retBean = (Map<String, Object>) SerializableUtil.decode_jdk_gzip(jdkGzipBytes);
			}
		} catch (Throwable e) {
			tellerLogger.error(str, e);
			logger.error(str, e);
			// Any failure, including Errors, is logged with the request text and rethrown wrapped
			// in a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			// Clearing here means the next call on this thread starts from initialValue again,
			// even after a failure.
			commonContext.remove();
		}
		sb = new StringBuilder();
		sb.append("invokeService<<<[").append(invokeId).append("] : ").append("\r\n");
		if (pwdMapRet == null) {
			sb.append(ObjectToStringTool.toString(retBean));
		} else {
			sb.append(ObjectToStringTool.toString(ObjectToStringTool.replaceAll(retBean, pwdMapRet)));
		}
		str = sb.toString();
		log(tellerLogger, tellerLoggerLevel, str);
		logger.debug(str);
		return retBean;
	}

	/**
	 * Level is matched case-insensitively: "INFO" becomes "info" and logs at info, null or unknown
	 * text logs at debug, and "off" logs nothing.
	 */
	private static void log(org.slf4j.Logger logger, String level, String msg) {
		if (logger == null) {
			return;
		}
		if(level==null) {
			level = "debug";
		}else {
			level = level.toLowerCase();
		}
		if (level.equals("debug")) {
			logger.debug(msg);
		} else if (level.equals("info")) {
			logger.info(msg);
		} else if (level.equals("warn")) {
			logger.warn(msg);
		} else if (level.equals("error")) {
			logger.error(msg);
		} else if (level.equals("trace")) {
			logger.trace(msg);
		} else if (level.equals("off")) {
		} else {
			logger.debug(msg);
		}
	}

	/**
	 * Routing comes from two keys inside reqMap, and the whole map, those keys included, is sent
	 * as the request.
	 */
	public Map<String, Object> invokeService(Trade trade, Map<String, Object> reqMap) {
		if (reqMap.containsKey("MESSAGE_TARGET_MODULE_NAME")
				&& reqMap.containsKey("MESSAGE_TARGET_SERVICE_METHOD_NAME")) {
			String moduleName = (String) reqMap.get("MESSAGE_TARGET_MODULE_NAME");
			String serviceMethodName = (String) reqMap.get("MESSAGE_TARGET_SERVICE_METHOD_NAME");
			return invokeService(trade, moduleName, serviceMethodName, reqMap);
		}
		throw new RuntimeException("Must contain moduleName and serviceMethodName in reqMap !");
	}

	public void exchange(Trade trade, String moduleName, String serviceMethodName, String upMessageURL, String downMessageURL) {
		Map<String, Object> reqMap = C2M.one.c2m(trade, upMessageURL);
		// Masking maps must be stored before invokeService, which reads them and then clears the
		// context.
		one.commonContext.get().put(BSiP_PwdMap_Req, C2M.one.c2m_buildPwdMap(trade, upMessageURL));
		one.commonContext.get().put(BSiP_PwdMap_Ret, C2M.one.c2m_buildPwdMap(trade, downMessageURL));
		Map<String, Object> respMap = invokeService(trade, moduleName, serviceMethodName, reqMap);
		C2M.one.m2c(trade, downMessageURL, respMap);
	}

	public void exchange(Trade trade, String upMessageURL, String downMessageURL) {
		Map<String, Object> reqMap = C2M.one.c2m(trade, upMessageURL);
		one.commonContext.get().put(BSiP_PwdMap_Req, C2M.one.c2m_buildPwdMap(trade, upMessageURL));
		one.commonContext.get().put(BSiP_PwdMap_Ret, C2M.one.c2m_buildPwdMap(trade, downMessageURL));
		Map<String, Object> respMap = invokeService(trade, reqMap);
		C2M.one.m2c(trade, downMessageURL, respMap);
	}

	public void exchangeWithFirstAndSecondMessage(Trade trade) {
		// Request is built from the message at index prefix 0 and the reply is written to the one
		// at prefix 1.
		String upMessageURL = "MESSAGE_ID_INDEX_PREFIX_0";
		String downMessageURL = "MESSAGE_ID_INDEX_PREFIX_1";
		exchange(trade, upMessageURL, downMessageURL);
	}

	public void exchangeWithFirstMessage(Trade trade) {
		String upMessageURL = "MESSAGE_ID_INDEX_PREFIX_0";
		// The same message serves as both request source and reply target.
		String downMessageURL = "MESSAGE_ID_INDEX_PREFIX_0";
		exchange(trade, upMessageURL, downMessageURL);
	}
}
