/*
 * Calls BSiPService.invokeService on a platform server started on port 18140 through the client's
 * test MessageHandler. Each request bean is JDK-serialized and gzipped as binary, and the reply is
 * decoded the same way. The request names Accounts.open as the reflect target, so that method
 * builds the reply map from the request map. A bean may instead carry another gzipped bean under
 * jdkGzipBytes, and the reply then comes back wrapped the same way. The BSiP_Magic module keeps
 * settings such as the timeout on the server between calls.
 */
package cn.com.renberia.phoenix.interaction.server.bsip;

import static org.junit.Assert.assertEquals;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.view.TestServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BSiP on a platform server started in the test (port 18140), called from a client
 * MessageHandler as the trade's request delegate sends it: platform.internal/bsip/...BSiPService.invokeService
 * with the request bean JDK-serialized and gzipped (b/array).
 */
public class BSiPServiceTest {

	private static final String SERVICE = "bsip/cn.com.renberia.phoenix.interaction.server.bsip.BSiPService.invokeService";


	/** a reflect listener target: class,method(Map) -> Map */
	public static class Accounts {
		public Map<String, Object> open(Map<String, Object> req) {
			Map<String, Object> ret = new HashMap<String, Object>();
			ret.put("owner", req.get("name"));
			// Compares the received password with the value request() puts in, so the reply shows
			// whether the clear text reached the method.
			ret.put("pwdOk", "135790".equals(req.get("pwd")));
			return ret;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start(18140);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestServer.stop();
	}

	private static Object send(Object bean) throws Exception {
		MessageHandler handler = CommunicationController.getInstance().getMessageHandler("test");
		// Sends to the handler's first remote address with a 10000 ms timeout and casts the reply
		// to bytes, so a reply that is not binary fails with ClassCastException.
		byte[] reply = (byte[]) handler.syncSend(MessageType.Request, handler.getRemoteAddress()[0], "platform.internal", SERVICE,
				SerializableUtil.encode_jdk_gzip(bean), ContentType.Binary_Array, 10000);
		return SerializableUtil.decode_jdk_gzip(reply);
	}

	private static Map<String, Object> request() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put(BSiPReflectListener.BSiPReflect, Accounts.class.getName() + ",open");
		reqMap.put("name", "张三");
		reqMap.put("pwd", "135790");
		Map<String, Object> pwdMap = new HashMap<String, Object>();
		pwdMap.put("pwd", "******");
		// the listener runs inside BSP, which hands it the request only: its mask comes with the data
		reqMap.put(BSiPReflectListener.BSiP_PwdMap_Req, pwdMap);
		// The common context carries the logger level and a second reference to the same mask map
		// that reqMap holds.
		Map<String, Object> commonContext = new HashMap<String, Object>();
		commonContext.put(BSiP.BSiP_TellerLoggerLevel, "info");
		commonContext.put(BSiP.BSiP_PwdMap_Req, pwdMap);
		Map<String, Object> reqBean = new HashMap<String, Object>();
		reqBean.put("invokeId", "1");
		reqBean.put("moduleName", "acct");
		reqBean.put("serviceMethodName", "open");
		reqBean.put("reqMap", reqMap);
		reqBean.put("commonContext", commonContext);
		return reqBean;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gzipBytesInGzipBytesOut() throws Exception {
		Map<String, Object> reqBean = new HashMap<String, Object>();
		reqBean.put("jdkGzipBytes", SerializableUtil.encode_jdk_gzip(request()));
		Map<String, Object> ret = (Map<String, Object>) send(reqBean);
		// The outer reply holds one entry, the wrapped bytes. Inside them, Accounts.open has
		// copied name into owner.
		assertEquals(1, ret.size());
		ret = (Map<String, Object>) SerializableUtil.decode_jdk_gzip((byte[]) ret.get("jdkGzipBytes"));
		assertEquals("张三", ret.get("owner"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void magicTimeoutIsKeptOnTheServer() throws Exception {
		Map<String, Object> reqBean = request();
		reqBean.put("moduleName", BSiP.BSiP_Magic);
		reqBean.put("serviceMethodName", "setTimeout");
		((Map<String, Object>) reqBean.get("reqMap")).put("timeout", 12345);
		send(reqBean);
		// The same bean is resent with only the method name changed. getTimeout answers under a
		// key named after itself, and it must return the 12345 that setTimeout stored.
		reqBean.put("serviceMethodName", "getTimeout");
		assertEquals(12345, ((Map<String, Object>) send(reqBean)).get("getTimeout"));
	}
}
