/*
 * Exercises DBSourceManager against the data sources declared in jdbc.xml in the configuration
 * area, which TestDB starts once before the class. The first two tests read the shared singleton
 * and its JMX monitor. The last two rewrite jdbc.xml and start a fresh manager on it. In finally
 * they write the shipped bytes back and start another manager, so later tests again run on the
 * shipped configuration.
 */
package cn.com.renberia.phoenix.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import javax.management.ObjectName;

import org.eclipse.core.runtime.Platform;
import org.junit.BeforeClass;
import org.junit.Test;


public class DBSourceManagerTest {

	/**
	 * Adds nothing, so its close is inherited; it is swapped into jdbc.xml in place of
	 * BasicDataSource to check that stop still closes such a pool.
	 */
	public static class Pool extends org.apache.commons.dbcp.BasicDataSource {
	}

	@BeforeClass
	public static void db() {
		TestDB.start();
	}

	@Test
	public void defaultAndNamedDataSourcesComeFromJdbcXml() throws Exception {
		DBSourceManager manager = DBSourceManager.getInstance();
		assertEquals("phoenix", manager.getDefaultDataSourceName());
		assertEquals(DBSourceManager.DBType.MYSQL, manager.getDBType("bip_scheduler"));
		Connection connection = manager.getDataSource("bip_scheduler").getConnection();
		try {
			assertEquals("test", connection.getCatalog());
		} finally {
			connection.close();
		}
	}

	@Test
	public void poolsAreMonitoredOverJmx() throws Exception {
		// The monitor MBean is reached by this name on the platform MBean server; the names it
		// returns are sorted because their order is not part of the check.
		ObjectName monitor = new ObjectName("cn.com.renberia.phoenix.monitor:type=DBMonitor");
		Object[] names = (Object[]) ManagementFactory.getPlatformMBeanServer().invoke(monitor,
				"getDBSourceNames", new Object[0], new String[0]);
		Arrays.sort(names);
		assertArrayEquals(new Object[] { "bip_scheduler", "phoenix" }, names);
		assertEquals(10, ManagementFactory.getPlatformMBeanServer().invoke(monitor,
				"doGetMaxConnectionNum", new Object[] { "phoenix" }, new String[] { String.class.getName() }));
	}

	@Test
	public void stopClosesAPoolWhoseCloseIsInherited() throws Exception {
		File file = new File(Platform.getConfigurationLocation().getURL().getPath(), "jdbc.xml");
		byte[] shipped = Files.readAllBytes(file.toPath());
		DBSourceManager manager = new DBSourceManager();
		try {
			// String.replace changes every occurrence of the class name, so the phoenix pool is
			// built as a Pool and the cast after stop holds.
			Files.write(file.toPath(), new String(shipped, "UTF-8").replace("org.apache.commons.dbcp.BasicDataSource",
					Pool.class.getName()).getBytes("UTF-8"));
			manager.start(null);
			// A connection is taken and returned before stop, so the pool has been used when stop
			// closes it.
			manager.getDataSource("phoenix").getConnection().close();
			manager.stop(null);
			assertTrue(((Pool) manager.getDataSource("phoenix")).isClosed());
		} finally {
			Files.write(file.toPath(), shipped);
			new DBSourceManager().start(null);
		}
	}

	@Test
	public void aDataSourceWithoutPropertiesDoesNotHideTheOnesAfterIt() throws Exception {
		File file = new File(Platform.getConfigurationLocation().getURL().getPath(), "jdbc.xml");
		byte[] shipped = Files.readAllBytes(file.toPath());
		DBSourceManager manager = new DBSourceManager();
		try {
			// A data source with no child properties is placed first, ahead of the shipped ones;
			// all three names must still be registered.
			Files.write(file.toPath(), new String(shipped, "UTF-8").replace("<dataSources>",
					"<dataSources><dataSource id=\"empty\" class=\"org.apache.commons.dbcp.BasicDataSource\"/>").getBytes("UTF-8"));
			manager.start(null);
			String[] names = manager.getDataSourceNames();
			Arrays.sort(names);
			assertArrayEquals(new String[] { "bip_scheduler", "empty", "phoenix" }, names);
		} finally {
			manager.stop(null);
			Files.write(file.toPath(), shipped);
			new DBSourceManager().start(null);
		}
	}
}
