/*
 * Tests ObjectDBAccessor mapping the @Table/@Column bean Teller onto svc_obj, which is recreated
 * before each test with an extra note column the bean leaves unmapped. nameOf reads a row back by
 * giving get a bean with only the id set, and returns null when nothing matches. The single and
 * list forms of add and update are checked, including what a null field in the first bean of a
 * batch does to later beans.
 */
package cn.com.renberia.phoenix.jdbc.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.jdbc.TestDB;
import cn.com.renberia.phoenix.jdbc.annotation.Column;
import cn.com.renberia.phoenix.jdbc.annotation.Table;

public class ObjectDBAccessorTest {

	@Table(Name = "svc_obj")
	public static class Teller {
		@Column(Name = "id", isPrimary = true)
		private Integer id;
		@Column(Name = "name")
		private String name;

		public Teller() {
		}

		Teller(Integer id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private ObjectDBAccessor accessor;

	@BeforeClass
	public static void start() {
		TestDB.start();
	}

	@Before
	public void table() throws Exception {
		accessor = ObjectDBAccessor.getObjectDBAccessor();
		accessor.getDBAccessor().execute("drop table if exists svc_obj");
		accessor.getDBAccessor().execute("create table svc_obj (id int primary key, name varchar(40), note varchar(40))");
	}

	private String nameOf(int id) throws Exception {
		List<?> list = accessor.get(new Teller(id, null));
		return list.isEmpty() ? null : ((Teller) list.get(0)).name;
	}

	@Test
	public void addGetUpdateRemoveABean() throws Exception {
		accessor.add(new Teller(1, "a"));
		assertEquals("a", nameOf(1));
		accessor.update(new Teller(1, "b"));
		assertEquals("b", nameOf(1));
		// the table's column note has no field in the bean
		assertEquals(1, accessor.getLike(new Teller(null, "b%")).size());
		assertTrue(accessor.remove(new Teller(1, null)));
		assertEquals(null, nameOf(1));
	}

	@Test
	public void batchAddWritesEachBeansOwnValues() throws Exception {
		accessor.add(Arrays.asList(new Teller(1, "a"), new Teller(2, "b")));
		assertEquals("a", nameOf(1));
		assertEquals("b", nameOf(2));
	}

	@Test
	public void batchAddKeepsLaterValuesOfAFieldTheFirstBeanLacks() throws Exception {
		// The first bean has no name, and the second bean's b must still be written.
		accessor.add(Arrays.asList(new Teller(1, null), new Teller(2, "b")));
		assertEquals(null, nameOf(1));
		assertEquals("b", nameOf(2));
	}

	@Test
	public void batchUpdateWritesLaterValuesOfAFieldTheFirstBeanLacks() throws Exception {
		accessor.add(Arrays.asList(new Teller(1, "a"), new Teller(2, "a")));
		// Row 1 must keep a, because the null field is not written, while row 2 changes to b.
		accessor.update(Arrays.asList(new Teller(1, null), new Teller(2, "b")));
		assertEquals("a", nameOf(1));
		assertEquals("b", nameOf(2));
	}
}
