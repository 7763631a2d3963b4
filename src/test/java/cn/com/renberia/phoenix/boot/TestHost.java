package cn.com.renberia.phoenix.boot;

import java.io.File;

/**
 * Starts the Eclipse runtime once per test JVM, under target/test-run.
 */
public class TestHost {

	public static void start() {
		try {
			Host.start(new File("target/test-run"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
