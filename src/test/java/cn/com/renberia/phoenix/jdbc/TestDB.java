package cn.com.renberia.phoenix.jdbc;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.resource.ResourceManager;

/**
 * Starts the host, copies the shipped server settings (jdbc.xml) into it and starts the data
 * sources once per test JVM.
 */
public class TestDB {

	public static void start() {
		TestHost.start();
		ResourceManager.getInstance().start(null);
		if (DBSourceManager.getInstance() == null) {
			new DBSourceManager().start(null);
		}
	}
}
