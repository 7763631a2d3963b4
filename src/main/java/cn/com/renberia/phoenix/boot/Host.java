/*
 * Starts Equinox inside the current JVM. The runtime bundles are taken from matching classpath
 * jars, the project directory holding plugin.xml is added, and each subdirectory of its bundles
 * folder is added too. The runtime bundles and the project are marked @start; the other bundles
 * are only installed. The static home field doubles as the started flag, so start and shutdown are
 * synchronized and idempotent.
 */
package cn.com.renberia.phoenix.boot;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在本进程内启动Eclipse运行时(Equinox),所有类都在普通类路径上
 */
public class Host {

	private static Logger logger = LoggerFactory.getLogger(Host.class);

	private static final String[] RUNTIME_BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.core.jobs",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.contenttype",
			"org.eclipse.equinox.app", "org.eclipse.core.runtime" };

	/**
	 * null means not started; set only after startup succeeds, so a failed start can be retried.
	 */
	private static File home;

	/**
	 * 启动运行时;home下为configuration与workspace目录.已启动时直接返回
	 */
	public static synchronized void start(File dir) throws Exception {
		if (home != null) {
			return;
		}
		File configuration = new File(dir, "configuration");
		File workspace = new File(dir, "workspace");
		configuration.mkdirs();
		workspace.mkdirs();
		StringBuilder bundles = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String name = new File(entry).getName();
			for (String bundle : RUNTIME_BUNDLES) {
				// Matches jar file names such as org.eclipse.core.runtime-<version>.jar; the
				// trailing "-" keeps org.eclipse.core.runtime from matching longer bundle names.
				if (name.startsWith(bundle + "-")) {
					bundles.append("reference:file:").append(new File(entry).getAbsolutePath()).append("@start,");
				}
			}
		}
		// plugin.xml must sit in a directory classpath entry; a jar: URL is not a file URI and new
		// File throws.
		File project = new File(Host.class.getResource("/plugin.xml").toURI()).getParentFile();
		bundles.append("reference:file:").append(project.getAbsolutePath()).append("@start");
		// 工程自带的其它bundle(bundles目录下各一个目录),只安装,由用到的代码启动
		File[] others = new File(project, "bundles").listFiles();
		// listFiles returns null when there is no bundles directory, which the loop condition
		// absorbs.
		for (int i = 0; others != null && i < others.length; i++) {
			bundles.append(",reference:file:").append(others[i].getAbsolutePath());
		}

		Map<String, String> props = new HashMap<String, String>();
		// The app parent loader and boot delegation of every package let bundles load classes from
		// the ordinary classpath.
		props.put("osgi.parentClassloader", "app");
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.configuration.area", configuration.toURI().toString());
		props.put("osgi.instance.area", workspace.toURI().toString());
		props.put("osgi.install.area", dir.getAbsoluteFile().toURI().toString());
		// No Eclipse application is run, and the framework stays up after startup returns.
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.noShutdown", "true");
		props.put("osgi.bundles", bundles.toString());
		EclipseStarter.setInitialProperties(props);
		EclipseStarter.startup(new String[0], null);
		home = dir;
		logger.info("Eclipse运行时已启动: " + dir.getAbsolutePath());
	}

	public static File getHome() {
		return home;
	}

	/**
	 * Clearing home lets a later start launch the runtime again.
	 */
	public static synchronized void shutdown() throws Exception {
		if (home != null) {
			EclipseStarter.shutdown();
			home = null;
		}
	}
}
