/*
 * Drives JdbcToolClient from a trade opened on a test server, against the phoenix data source. The
 * class setup opens a Teller trade and builds one client on it, which all tests share. Before each
 * test rt_account is dropped and recreated empty. After the class, the table, procedure and
 * function are dropped before the server stops. The tests cover updates, batches, queries, stored
 * calls, savepoints, nested transactions and the gzip byte option.
 */
package cn.com.renberia.phoenix.jdbc.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.view.TestServer;
import cn.com.renberia.phoenix.view.TestWorkbench;
import cn.com.renberia.phoenix.view.TradeContainer;

/**
 * JdbcToolClient from a trade of the workbench to a platform server started in the test
 * (127.0.0.1:18161), on MariaDB through the server's shipped jdbc.xml (data source "phoenix").
 */
public class JdbcToolClientTest {

	private static Trade trade;
	private static JdbcToolClient jdbc;

	/**
	 * Its init does nothing; it gives synOpenTrade a class to open and the client a trade to send
	 * through.
	 */
	public static class Teller extends Trade {
		public Teller(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TradeContainer container = TestServer.start(18161).getTradeContainer();
		trade = TestWorkbench.onEdt(() -> container.synOpenTrade(null, Teller.class.getName(), OpenTradeStyle.NORMAL, null, null,
				new HashMap<String, Object>(), null));
		jdbc = new JdbcToolClient(trade, "phoenix");
	}

	@AfterClass
	public static void stop() throws Exception {
		jdbc.execute("drop table if exists rt_account");
		jdbc.execute("drop procedure if exists rt_total");
		jdbc.execute("drop function if exists rt_double");
		TestServer.stop();
	}

	@Before
	public void table() {
		jdbc.execute("drop table if exists rt_account");
		jdbc.execute("create table rt_account (id int primary key, name varchar(20), amount int)");
	}

	/**
	 * Goes through the shared client, so inside doInTransaction it counts the transaction's
	 * uncommitted rows too.
	 */
	private static int count() {
		return jdbc.queryForList("select id from rt_account").size();
	}

	@Test
	public void updatesBatchesQueriesAndProcedures() {
		assertEquals(1, jdbc.update("insert into rt_account values (?, ?, ?)", 1, "张三", 100));
		assertArrayEquals(new int[] { 1, 1 },
				jdbc.batchUpdate("insert into rt_account values (2, 'b', 200)", "insert into rt_account values (3, 'c', 300)"));
		Map<String, Object> amount = new HashMap<String, Object>();
		amount.put("amount", 50);
		// One named statement with one map gives one count, 3 because every row matches; the
		// amounts become 150, 250 and 350.
		assertArrayEquals(new int[] { 3 }, jdbc.batchUpdate("update rt_account set amount = amount + :amount", amount));
		// With 150, 250 and 350, amount > 200 keeps ids 2 and 3, and ordering by id puts b with
		// 250 first.
		List<Map<String, Object>> rows = jdbc.queryForList("select name, amount from rt_account where amount > ? order by id", 200);
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(0).get("name"));
		assertEquals(250, ((Number) rows.get(0).get("amount")).intValue());

		jdbc.execute("drop procedure if exists rt_total");
		jdbc.execute("create procedure rt_total(in least int) select count(*) n, sum(amount) total from rt_account where amount >= least");
		// With least = 200, the amounts 250 and 350 qualify, so n = 2 and total = 600 in the
		// returned row map.
		Map<String, Object> total = jdbc.callStoredProcedure("{call rt_total(?)}", 200);
		assertEquals(2, ((Number) total.get("n")).intValue());
		assertEquals(600, ((Number) total.get("total")).intValue());
		jdbc.execute("drop function if exists rt_double");
		jdbc.execute("create function rt_double(x int) returns int deterministic return x * 2");
		assertEquals(42, (int) jdbc.callStoredFunction("{? = call rt_double(?)}", Integer.class, 21));
	}

	@Test
	public void transactionRolledBackToSavepoint() {
		JdbcToolClient outside = new JdbcToolClient(trade, "phoenix");
		jdbc.doInTransaction(() -> {
			jdbc.update("insert into rt_account values (1, 'a', 1)");
			// transactionIDTL holds the id of this thread's open transaction; the savepoint comes
			// after row 1, so rolling back to it drops only row 2.
			String savepoint = jdbc.createSavepoint(jdbc.transactionIDTL.get());
			jdbc.update("insert into rt_account values (2, 'b', 2)");
			assertEquals(2, count());
			// outside the transaction nothing is committed yet
			assertEquals(0, outside.queryForList("select id from rt_account").size());
			jdbc.rollbackToSavepoint(jdbc.transactionIDTL.get(), savepoint);
			return null;
		});
		assertEquals(1, count());
		// a failure inside rolls the whole transaction back
		try {
			jdbc.doInTransaction(() -> {
				jdbc.update("insert into rt_account values (3, 'c', 3)");
				throw new IllegalStateException("stop");
			});
			fail();
		} catch (RuntimeException e) {
			// doInTransaction rethrows the failure wrapped, with the original as the cause.
			assertEquals(IllegalStateException.class, e.getCause().getClass());
		}
		assertEquals(1, count());
	}

	@Test
	public void workAfterANestedTransactionStaysInTheOuterOne() {
		try {
			jdbc.doInTransaction(() -> {
				// The inner transaction finishes before the outer one fails. The expected single
				// row means the insert made after it belongs to the outer transaction and is
				// rolled back with it.
				jdbc.doInTransaction(() -> jdbc.update("insert into rt_account values (1, 'a', 1)"));
				jdbc.update("insert into rt_account values (2, 'b', 2)");
				throw new IllegalStateException("stop");
			});
			fail();
		} catch (RuntimeException e) {
		}
		assertEquals(1, count());
	}

	@Test
	public void gzipBytesBothWays() {
		// The flag is set on the shared client's config and cleared in finally, so later tests run
		// with it off; the Chinese name must survive the round trip.
		jdbc.config.get().put(JdbcToolClient.JdbcTool_UseJdkGzipBytes, true);
		try {
			assertEquals(1, jdbc.update("insert into rt_account values (?, ?, ?)", 1, "张三", 100));
			assertEquals("张三", jdbc.queryForList("select name from rt_account").get(0).get("name"));
		} finally {
			jdbc.config.get().put(JdbcToolClient.JdbcTool_UseJdkGzipBytes, false);
		}
	}
}
