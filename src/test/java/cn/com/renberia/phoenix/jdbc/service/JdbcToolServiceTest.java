package cn.com.renberia.phoenix.jdbc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.Before;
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
		call("execute", "drop table if exists rs_account");
		call("execute", "drop procedure if exists rs_total");
		call("execute", "drop function if exists rs_double");
		client.stop(null);
		boot.stop();
		InstanceScope.INSTANCE.getNode(SERVER).removeNode();
		InstanceScope.INSTANCE.getNode(CLIENT).removeNode();
	}

	@Before
	public void table() throws Exception {
		call("execute", "drop table if exists rs_account");
		call("execute", "create table rs_account (id int primary key, name varchar(20), amount int)");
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
	@SuppressWarnings("unchecked")
	public void updatesBatchesQueriesAndProcedures() throws Exception {
		assertEquals(1, call("update", "insert into rs_account values (?, ?, ?)", new Object[] { 1, "张三", 100 }));
		// batchUpdate(String...) hands its String[] over as the whole argument array
		assertArrayEquals(new int[] { 1, 1 }, (int[]) call("batchUpdate", (Object[]) new String[] {
				"insert into rs_account values (2, 'b', 200)", "insert into rs_account values (3, 'c', 300)" }));
		Map<String, Object> amount = new HashMap<String, Object>();
		amount.put("amount", 50);
		assertArrayEquals(new int[] { 3 }, (int[]) call("batchUpdate", "update rs_account set amount = amount + :amount", new Map[] { amount }));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) call("queryForList",
				"select name, amount from rs_account where amount > ? order by id", new Object[] { 200 });
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(0).get("name"));
		assertEquals(250, ((Number) rows.get(0).get("amount")).intValue());

		call("execute", "drop procedure if exists rs_total");
		call("execute", "create procedure rs_total(in least int) select count(*) n, sum(amount) total from rs_account where amount >= least");
		Map<String, Object> total = (Map<String, Object>) call("callStoredProcedure", "{call rs_total(?)}", new Object[] { 200 });
		assertEquals(2, ((Number) total.get("n")).intValue());
		assertEquals(600, ((Number) total.get("total")).intValue());
		call("execute", "drop function if exists rs_double");
		call("execute", "create function rs_double(x int) returns int deterministic return x * 2");
		assertEquals(42, call("callStoredFunction", "{? = call rs_double(?)}", Integer.class, new Object[] { 21 }));
	}

	@Test
	public void transactionRolledBackToSavepoint() throws Exception {
		String id = (String) call("beginTransaction");
		call("reflectExecuteInTransaction", id, "update", new Object[] { "insert into rs_account values (1, 'a', 1)" });
		String savepoint = (String) call("createSavepoint", id);
		call("reflectExecuteInTransaction", id, "update", new Object[] { "insert into rs_account values (2, 'b', 2)" });
		assertEquals(2, ((List<?>) call("reflectExecuteInTransaction", id, "queryForList", new Object[] { "select id from rs_account" })).size());
		// outside the transaction nothing is committed yet
		assertEquals(0, ((List<?>) call("queryForList", "select id from rs_account")).size());
		call("rollbackToSavepoint", id, savepoint);
		assertEquals(true, call("endTransaction", id));
		assertEquals(1, ((List<?>) call("queryForList", "select id from rs_account")).size());

		id = (String) call("beginTransaction");
		call("reflectExecuteInTransaction", id, "update", new Object[] { "insert into rs_account values (3, 'c', 3)" });
		call("setRollbackOnly", id);
		assertEquals(false, call("endTransaction", id));
		assertEquals(1, ((List<?>) call("queryForList", "select id from rs_account")).size());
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

	@Test
	@SuppressWarnings("unchecked")
	public void gzipBytesInGzipBytesOut() throws Exception {
		Map<String, Object> reqBean = new HashMap<String, Object>();
		reqBean.put("jdkGzipBytes", SerializableUtil.encode_jdk_gzip(request("update", "insert into rs_account values (1, 'a', 1)")));
		Map<String, Object> ret = (Map<String, Object>) send(reqBean);
		assertEquals(1, ret.size());
		assertEquals(1, ((Map<String, Object>) SerializableUtil.decode_jdk_gzip((byte[]) ret.get("jdkGzipBytes"))).get("ret"));
	}
}
