/*
 * Calls JdbcToolService over the test client's message channel without JdbcToolClient, but with
 * the same request map that client builds. It checks that failures on the server come back to the
 * caller as exceptions carrying the server's message. A test server on port 18141 is started
 * before the class and stopped after it.
 */
package cn.com.renberia.phoenix.jdbc.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
 * JdbcToolService on a platform server started in the test (port 18141, MariaDB through the
 * shipped jdbc.xml), called with the request JdbcToolClient builds, from a client MessageHandler
 * as the trade's request delegate sends it.
 */
public class JdbcToolServiceTest {

	/**
	 * Target of syncSend: the service's invoke method.
	 */
	private static final String SERVICE = "jdbc/cn.com.renberia.phoenix.jdbc.service.JdbcToolService.invoke";


	@BeforeClass
	public static void start() throws Exception {
		TestServer.start(18141);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestServer.stop();
	}

	/**
	 * Encodes the request with the JDK gzip serializer and sends it synchronously to the handler's
	 * first remote address, with a timeout of 10000. The reply is decoded the same way. The test
	 * below expects a failure on the server to surface from here as an exception.
	 */
	private static Object send(Map<String, Object> reqBean) throws Exception {
		MessageHandler handler = CommunicationController.getInstance().getMessageHandler("test");
		byte[] reply = (byte[]) handler.syncSend(MessageType.Request, handler.getRemoteAddress()[0], "platform.internal", SERVICE,
				SerializableUtil.encode_jdk_gzip(reqBean), ContentType.Binary_Array, 10000);
		return SerializableUtil.decode_jdk_gzip(reply);
	}

	/** the request of JdbcToolClient.invoke */
	private static Map<String, Object> request(String methodName, Object... args) {
		// Same keys as a request from JdbcToolClient.invoke, with an empty config map.
		Map<String, Object> reqBean = new HashMap<String, Object>();
		reqBean.put("dataSourceName", "phoenix");
		reqBean.put("methodName", methodName);
		reqBean.put("args", args);
		reqBean.put("config", new HashMap<String, Object>());
		return reqBean;
	}

	@SuppressWarnings("unchecked")
	private static Object call(String methodName, Object... args) throws Exception {
		// The reply is a map whose ret entry holds the invoked method's result.
		return ((Map<String, Object>) send(request(methodName, args))).get("ret");
	}

	@Test
	public void errorsOfTheServiceReachTheCaller() throws Exception {
		try {
			// A missing table must fail with a message that names it.
			call("queryForList", "select * from rs_nosuch");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("rs_nosuch"));
		}
		try {
			// An unknown transaction id must be refused with a message that names it.
			call("endTransaction", "no-such-id");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("the transaction[no-such-id],not exist"));
		}
	}
}
