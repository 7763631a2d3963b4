/*
 * Starts the in-process runtime through Host, then runs the pre-startup tasks registered for one
 * program name in ascending "order". A task that throws is logged and skipped. A task that returns
 * a non-OK status is logged but still counted as started. stop walks the started tasks in reverse
 * and then empties the list, so a second stop does nothing.
 */
package cn.com.renberia.phoenix.boot;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取扩展点cn.com.renberia.phoenix.boot.preStartup中某程序(client/server)登记的前置任务,
 * 按order顺序启动,失败的记日志后继续;stop时逆序停止已启动的任务
 */
public class Boot {

	public static final String PRE_STARTUP_POINT = "cn.com.renberia.phoenix.boot.preStartup";

	private static Logger logger = LoggerFactory.getLogger(Boot.class);

	private final String program;

	/**
	 * Holds every task whose start call returned, including those with a non-OK status, so stop is
	 * called on them too.
	 */
	private final List<IPreStartup> started = new ArrayList<IPreStartup>();

	public Boot(String program) {
		this.program = program;
	}

	public synchronized void start() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(PRE_STARTUP_POINT);
		List<IConfigurationElement> list = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement element : elements) {
			// Written as constant-first equals, so an element without a program attribute is
			// skipped rather than failing.
			if (program.equals(element.getAttribute("program"))) {
				list.add(element);
			}
		}
		// A missing or non-numeric order throws NumberFormatException out of start before any task
		// runs. List.sort is stable, so equal orders keep registry order.
		list.sort(Comparator.comparingInt(e -> Integer.parseInt(e.getAttribute("order"))));
		for (IConfigurationElement element : list) {
			String name = element.getAttribute("class");
			try {
				IPreStartup preStartup = (IPreStartup) element.createExecutableExtension("class");
				IStatus status = preStartup.start(new NullProgressMonitor());
				if (status != null && !status.isOK()) {
					logger.error("启动失败: " + name + " " + status.getMessage(), status.getException());
				} else {
					logger.info("已启动: " + name);
				}
				started.add(preStartup);
			} catch (Throwable e) {
				logger.error("启动失败: " + name, e);
			}
		}
	}

	public synchronized void stop() {
		// Reverse order: a task started later, which may depend on earlier ones, stops first.
		for (int i = started.size() - 1; i >= 0; i--) {
			IPreStartup preStartup = started.get(i);
			try {
				preStartup.stop(new NullProgressMonitor());
				logger.info("已停止: " + preStartup.getClass().getName());
			} catch (Throwable e) {
				logger.error("停止失败: " + preStartup.getClass().getName(), e);
			}
		}
		started.clear();
	}

	/**
	 * 启动运行时与某程序的前置任务;运行目录取系统属性phoenix.home,缺省为run/程序名
	 */
	public static Boot launch(String program) throws Exception {
		// Host.start returns at once if the runtime is already up, so a second launch reuses the
		// first directory.
		Host.start(new File(System.getProperty("phoenix.home", "run/" + program)));
		final Boot boot = new Boot(program);
		boot.start();
		// The hook stops the tasks when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(boot::stop));
		return boot;
	}

	/**
	 * 平台服务器: Boot server
	 */
	public static void main(String[] args) throws Exception {
		String program = args.length > 0 ? args[0] : "server";
		launch(program);
		logger.info(program + " 已启动 " + Arrays.toString(args));
		// Joining the current thread blocks forever, keeping the server process alive.
		Thread.currentThread().join();
	}
}
