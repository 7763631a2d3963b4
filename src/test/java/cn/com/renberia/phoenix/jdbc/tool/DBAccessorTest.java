/*
 * Tests DBAccessor on table svc_acc, which is dropped and recreated before each test on the data
 * sources TestDB starts once. The tests cover named (:name) and positional (?) parameters, rows
 * into maps and into beans, conversion of column types to other field types, and rollback of a
 * failing batch. They also cover stored procedures and functions, and the maxQuerySize limit from
 * the jdbc preference node.
 */
package cn.com.renberia.phoenix.jdbc.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.jdbc.TestDB;
import cn.com.renberia.phoenix.jdbc.exception.OverrideSizeException;

public class DBAccessorTest {

	/**
	 * Filled by queryForBean through private fields with no setters; the selected column labels
	 * match the field names.
	 */
	public static class Account {
		private int id;
		private String name;
		private BigDecimal amount;
	}

	/**
	 * The field types differ from the columns: decimal into Integer, datetime into java.sql.Date
	 * and varchar into Object.
	 */
	public static class Opening {
		private Integer amount;
		private java.sql.Date created;
		private Object name;
	}

	private DBAccessor db;

	@BeforeClass
	public static void start() {
		TestDB.start();
	}

	@Before
	public void table() throws Exception {
		db = DBAccessor.getDBAccessor();
		db.execute("drop table if exists svc_acc");
		db.execute("create table svc_acc (id int primary key, name varchar(40), amount decimal(10,2), created datetime)");
	}

	/**
	 * Pairs alternate key and value; an odd argument count throws ArrayIndexOutOfBoundsException
	 * at the last key.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void namedAndPositionalParametersIntoMapsAndBeans() throws Exception {
		Timestamp created = Timestamp.valueOf("2020-01-02 03:04:05");
		assertEquals(1, db.update("insert into svc_acc values (:id, :name, :amount, :created)",
				map("id", 1, "name", "a", "amount", new BigDecimal("1.50"), "created", created)));
		assertEquals(1, db.update("insert into svc_acc values (?, ?, ?, ?)", 2, "b", new BigDecimal("2.00"), created));
		// Each map in the list is one batch entry, so two maps give two counts of 1.
		assertArrayEquals(new int[] { 1, 1 }, db.batchExec("update svc_acc set amount=:amount where id=:id",
				Arrays.asList(map("id", 1, "amount", new BigDecimal("3.00")), map("id", 2, "amount", new BigDecimal("4.00")))));

		List<Map<String, Object>> rows = db.query("select * from svc_acc where id=:id", map("id", 1), null);
		assertEquals("a", rows.get(0).get("name"));
		assertEquals(created, rows.get(0).get("created"));
		// The amounts are now 3.00 and 4.00, so amount > 3 keeps only id 2 (b, 4.00).
		List<Account> beans = db.queryForBean("select id, name, amount from svc_acc where amount > ? order by id", new Object[] { 3 }, Account.class);
		assertEquals(1, beans.size());
		assertEquals("b", beans.get(0).name);
		assertEquals(new BigDecimal("4.00"), beans.get(0).amount);
	}

	@Test
	public void beanFieldsTakeWholeAmountsAndDatesOfOtherTypes() throws Exception {
		Timestamp created = Timestamp.valueOf("2020-01-02 03:04:05");
		db.update("insert into svc_acc values (?, ?, ?, ?)", 1, "a", new BigDecimal("5.00"), created);
		Opening bean = db.queryForBean("select amount, created, name from svc_acc", Opening.class).get(0);
		// The decimal 5.00 must land in the Integer field as 5, and the datetime must keep its
		// instant in the java.sql.Date field.
		assertEquals(Integer.valueOf(5), bean.amount);
		assertEquals(created.getTime(), bean.created.getTime());
		assertEquals("a", bean.name);
		// A null column leaves the primitive int at 0, and the double 2.5e0 becomes the BigDecimal
		// 2.5.
		Account account = db.queryForBean("select null as id, 2.5e0 as amount", Account.class).get(0);
		assertEquals(0, account.id);
		assertEquals(new BigDecimal("2.5"), account.amount);
	}

	@Test
	public void aFailingStatementRollsBackTheTransaction() throws Exception {
		try {
			// The second insert repeats primary key 1 and fails; the first insert must be rolled
			// back with it, which leaves the table empty.
			db.batchExecInTransaction(Arrays.asList("insert into svc_acc (id) values (1)", "insert into svc_acc (id) values (1)"));
			fail();
		} catch (Exception e) {
		}
		assertEquals(0, db.query("select * from svc_acc").size());
	}

	@Test
	public void storedProcedureAndFunction() throws Exception {
		db.execute("drop procedure if exists svc_acc_open");
		db.execute("create procedure svc_acc_open(in p_id int, in p_name varchar(40)) insert into svc_acc (id, name) values (p_id, p_name)");
		db.execute("drop function if exists svc_acc_count");
		db.execute("create function svc_acc_count(p_name varchar(40)) returns int reads sql data return (select count(*) from svc_acc where name = p_name)");

		db.callStoredProcedure("{call svc_acc_open(:id, :name)}", map("id", 7, "name", "g"));
		assertEquals(1, ((Number) db.callFunction("{? = call svc_acc_count(:name)}", Types.INTEGER, map("name", "g"))).intValue());
	}

	@Test
	public void storedProcedureFillsTheExportMapFromItsRow() throws Exception {
		db.execute("drop procedure if exists svc_acc_name");
		db.execute("create procedure svc_acc_name(in p_id int) select concat('n', p_id) as name");
		// The export map names the wanted key with a null value, and the procedure's row fills it:
		// concat('n', 7) gives n7.
		Map<String, Object> export = map("name", null);
		db.callStoredProcedure("{call svc_acc_name(:id)}", map("id", 7), export);
		assertEquals("n7", export.get("name"));
	}

	@Test
	public void queriesReturnUpToMaxQuerySizeRows() throws Exception {
		List<String> inserts = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			inserts.add("insert into svc_acc (id) values (" + i + ")");
		}
		db.batchExec(inserts);
		// The accessor is fetched again after the limit is set. Three rows equal the limit and
		// pass, while a fourth must make the query throw OverrideSizeException. The key is removed
		// in finally, so other tests run without the limit.
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.jdbc").putLong("maxQuerySize", 3);
		try {
			assertEquals(3, DBAccessor.getDBAccessor().query("select * from svc_acc").size());
			db.update("insert into svc_acc (id) values (4)");
			DBAccessor.getDBAccessor().query("select * from svc_acc");
			fail();
		} catch (OverrideSizeException e) {
		} finally {
			InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.jdbc").remove("maxQuerySize");
		}
	}
}
