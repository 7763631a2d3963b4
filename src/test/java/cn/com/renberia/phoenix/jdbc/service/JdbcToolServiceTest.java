package cn.com.renberia.phoenix.jdbc.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JdbcToolService on a platform server started in the test (port 18141, MariaDB through the
 * shipped jdbc.xml), called with the request JdbcToolClient builds, from a client MessageHandler
 * as the trade's request delegate sends it.
 */
public class JdbcToolServiceTest {

	private static final String SERVER = "cn.com.renberia.phoenix.communication.server";
	private static final String CLIENT = "cn.com.renberia.phoenix.communication.client";
	private static final String SERVICE = "jdbc/cn.com.renberia.phoenix.jdbc.service.JdbcToolService.invoke";

	private static CommunicationController client;
	private static Boot boot;

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		InstanceScope.INSTANCE.getNode(SERVER).putInt("port", 18141);
		InstanceScope.INSTANCE.getNode(CLIENT).put("address", "127.0.0.1:18141");
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(Boot.PRE_STARTUP_POINT)) {
			if ("client".equals(e.getAttribute("program")) && CommunicationController.class.getName().equals(e.getAttribute("class"))) {
				client = (CommunicationController) e.createExecutableExtension("class");
				client.start(null);
			}
		}
		boot = new Boot("server");
		boot.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.stop(null);
		boot.stop();
		InstanceScope.INSTANCE.getNode(SERVER).removeNode();
		InstanceScope.INSTANCE.getNode(CLIENT).removeNode();
	}

	private static Object send(Map<String, Object> reqBean) throws Exception {
		MessageHandler handler = client.getMessageHandler("test");
		byte[] reply = (byte[]) handler.syncSend(MessageType.Request, handler.getRemoteAddress()[0], "platform.internal", SERVICE,
				SerializableUtil.encode_jdk_gzip(reqBean), ContentType.Binary_Array, 10000);
		return SerializableUtil.decode_jdk_gzip(reply);
	}

	/** the request of JdbcToolClient.invoke */
	private static Map<String, Object> request(String methodName, Object... args) {
		Map<String, Object> reqBean = new HashMap<String, Object>();
		reqBean.put("dataSourceName", "phoenix");
		reqBean.put("methodName", methodName);
		reqBean.put("args", args);
		reqBean.put("config", new HashMap<String, Object>());
		return reqBean;
	}

	@SuppressWarnings("unchecked")
	private static Object call(String methodName, Object... args) throws Exception {
		return ((Map<String, Object>) send(request(methodName, args))).get("ret");
	}

	@Test
	public void errorsOfTheServiceReachTheCaller() throws Exception {
		try {
			call("queryForList", "select * from rs_nosuch");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("rs_nosuch"));
		}
		try {
			call("endTransaction", "no-such-id");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("the transaction[no-such-id],not exist"));
		}
	}
}
