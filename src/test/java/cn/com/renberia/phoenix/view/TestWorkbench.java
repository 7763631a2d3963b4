/*
 * Keeps one workbench per JVM, built and opened on the event thread on the first call to open, and
 * runs callables on the event thread for the tests. Later calls to open return the same instance.
 * A checked or runtime exception thrown by a callable is rethrown to the caller as is, while
 * errors such as assertion failures reach the caller wrapped by invokeAndWait in an
 * InvocationTargetException.
 */
package cn.com.renberia.phoenix.view;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.boot.TestHost;

/**
 * Opens one workbench (window, UIContext, trade container) per test JVM, through the host.
 */
public class TestWorkbench {

	private static Workbench workbench;

	public static synchronized Workbench open() throws Exception {
		TestHost.start();
		if (workbench == null) {
			workbench = onEdt(() -> {
				Workbench w = new Workbench(new Boot("client"));
				w.open();
				return w;
			});
		}
		return workbench;
	}

	@SuppressWarnings("unchecked")
	public static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] ex = new Exception[1];
		// The result and the exception are carried out of the Runnable in one-element arrays,
		// because a lambda cannot assign local variables.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null) {
			throw ex[0];
		}
		return (T) r[0];
	}
}
