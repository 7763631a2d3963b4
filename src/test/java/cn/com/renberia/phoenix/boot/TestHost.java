package cn.com.renberia.phoenix.boot;

import java.io.File;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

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

	/**
	 * A new, not yet started, instance of the pre-startup that plugin.xml registers for the program
	 * with a class name ending in className.
	 */
	public static IPreStartup preStartup(String program, String className) throws Exception {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(Boot.PRE_STARTUP_POINT)) {
			if (program.equals(e.getAttribute("program")) && e.getAttribute("class").endsWith(className)) {
				return (IPreStartup) e.createExecutableExtension("class");
			}
		}
		throw new AssertionError(program + " " + className);
	}
}
