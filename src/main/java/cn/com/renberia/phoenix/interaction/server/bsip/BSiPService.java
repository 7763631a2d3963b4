/*
 * Decodes the request bean into arguments for BSiP.one.invokeService. When the bean holds
 * "jdkGzipBytes", the whole request is first decoded from those bytes, and the response is sent
 * back gzipped in the same form.
 */
package cn.com.renberia.phoenix.interaction.server.bsip;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;

import java.util.Map;

public class BSiPService {
	public static final String BSiP_UseJdkGzipBytes = "BSiP_UseJdkGzipBytes";
	
	public Map<String,Object> invokeService(Map<String,Object> reqBean){
		boolean useJdkGzipBytes = reqBean.containsKey("jdkGzipBytes");
		if (useJdkGzipBytes) {
			byte[] jdkGzipBytes = (byte[])reqBean.get("jdkGzipBytes");
			reqBean = (Map<String, Object>)SerializableUtil.decode_jdk_gzip(jdkGzipBytes);
		}
		Map<String, Object> commonContext = (Map<String, Object>)reqBean.get("commonContext");
		// commonContext must be present; the flag is removed before it is forwarded.
		commonContext.remove(BSiP_UseJdkGzipBytes);
		Map<String,Object> retBean = BSiP.one.invokeService((String)reqBean.get("invokeId"), (String)reqBean.get("moduleName"),
				(String)reqBean.get("serviceMethodName"), (Map<String, Object>)reqBean.get("reqMap"),
				commonContext);
		if (useJdkGzipBytes){
			byte[] jdkGzipBytes = SerializableUtil.encode_jdk_gzip(retBean);
			// Clears the map returned by BSiP, leaving only the encoded bytes.
			retBean.clear();
			retBean.put("jdkGzipBytes", jdkGzipBytes);
		}
		return retBean;
	}
}
