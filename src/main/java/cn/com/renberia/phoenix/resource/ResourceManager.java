/*
 * Resolves resource paths against the runtime instance location, which serves as the workspace. As
 * a pre-startup task, it copies files shipped in the bundle into the configuration and workspace
 * areas, copying only files missing at the target so existing runtime files are not overwritten. A
 * successful start replaces the lazily created singleton, so later getInstance callers get the
 * instance carrying the configured shippedFolder. Lookups, listings, MD5 stamps and
 * class-to-project mapping all work from getWorkspaceRoot.
 */
package cn.com.renberia.phoenix.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.boot.IPreStartup;

/**
 * 资源管理:工作空间为运行时的instance区,其下每个目录为一个工程,资源路径为"工程名/工程内路径".<br>
 * 作为前置任务启动时,把程序包中随带的server目录(configuration与workspace)里运行目录尚缺的文件复制过去
 */
public class ResourceManager implements IPreStartup, IExecutableExtension, IResourceConstants {
	private static Logger logger = LoggerFactory.getLogger(ResourceManager.class);

	private static final String BUNDLE_ID = "cn.com.renberia.phoenix";

	/**
	 * Shared instance: created on demand by getInstance and replaced by the pre-startup instance
	 * once its start succeeds.
	 */
	private static ResourceManager instance;

	private boolean started;

	/** 随带文件的目录:登记为前置任务时取其program(server或client) */
	private String shippedFolder = SHIPPED_SERVER_FOLDER;

	/**
	 * Called by the extension registry before start; an absent program attribute leaves
	 * shippedFolder null.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		shippedFolder = config.getAttribute("program");
	}

	/**
	 * Synchronized on the class, the same lock start uses when installing itself.
	 */
	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public IStatus start(IProgressMonitor monitor) {
		try {
			Bundle bundle = Platform.getBundle(BUNDLE_ID);
			// Walks every entry below the shipped folder recursively; findEntries returns null
			// when nothing matches, which the loop condition covers.
			Enumeration<URL> entries = bundle.findEntries(shippedFolder, "*", true);
			String prefix = "/" + shippedFolder + "/";
			while (entries != null && entries.hasMoreElements()) {
				URL url = entries.nextElement();
				// Keeps only the part after the shipped folder: for a URL path ending
				// /server/configuration/a.xml with prefix /server/, path becomes
				// configuration/a.xml.
				String path = url.getPath().substring(url.getPath().indexOf(prefix) + prefix.length());
				int index = path.indexOf('/');
				// Directory entries end in / and top-level files contain no /; both are skipped,
				// so only files inside a first-level subfolder are copied.
				if (path.endsWith("/") || index < 0) {
					continue;
				}
				// The first segment picks the root and is then dropped: configuration/a.xml goes
				// to the configuration area as a.xml, while workspace/p/x.txt goes to the
				// workspace as p/x.txt.
				String root = path.startsWith("configuration/") ? getConfigurationRoot() : getWorkspaceRoot();
				File target = new File(root, path.substring(index + 1));
				// Existing files are left untouched, so changes made at runtime survive later
				// starts.
				if (!target.exists()) {
					target.getParentFile().mkdirs();
					InputStream in = url.openStream();
					try {
						Files.copy(in, target.toPath());
					} finally {
						in.close();
					}
					logger.info("复制随带文件: " + target.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			logger.error("复制随带文件失败", e);
			// A failed copy stops the remaining copies and leaves the singleton and the started
			// flag unchanged.
			return new Status(IStatus.ERROR, RESOURCE_PLUGIN_ID, -1, "ResourceManager启动失败 cause by " + e.getMessage(), e);
		}
		// Published under the same lock as getInstance, so callers switch to this configured
		// instance.
		synchronized (ResourceManager.class) {
			instance = this;
		}
		started = true;
		return Status.OK_STATUS;
	}

	public IStatus stop(IProgressMonitor monitor) {
		started = false;
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isHotDeploy() {
		// Read from the resource plugin's preferences; false when unset.
		return Platform.getPreferencesService().getBoolean(RESOURCE_PLUGIN_ID, "hotDeploy", false, null);
	}

	public String getWorkspaceRoot() {
		return toPath(Platform.getInstanceLocation());
	}

	public String getConfigurationRoot() {
		return toPath(Platform.getConfigurationLocation());
	}

	private String toPath(Location location) {
		try {
			// Converting the location URL through a URI gives an absolute file path; any failure
			// is rethrown unchecked.
			return new File(URIUtil.toURI(location.getURL())).getAbsolutePath();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 工作空间下的工程目录(不含.开头的目录,如.metadata)
	 */
	public String[] getActiveProjects() {
		List<String> list = new ArrayList<String>();
		File[] files = new File(getWorkspaceRoot()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !file.getName().startsWith(".")) {
					list.add(file.getName());
				}
			}
		}
		String[] res = list.toArray(new String[0]);
		// Sorted by name, so callers, including the class loader's URL order, see a stable
		// sequence.
		Arrays.sort(res);
		return res;
	}

	/**
	 * 路径分隔符统一为/,去掉开头的/
	 */
	public String formatPath(String path) {
		// Example: "\\p\\a.txt" becomes "p/a.txt"; every leading slash is removed, not just one.
		path = path.replace('\\', '/');
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * @return 资源不存在,返回null
	 */
	public File getResourceFile(String path) {
		// Resolved under the workspace root, so the first segment names the project; directories
		// count as existing here.
		File file = new File(getWorkspaceRoot(), formatPath(path));
		return file.exists() ? file : null;
	}

	public InputStream getResourceStream(String path) throws FileNotFoundException {
		File file = getResourceFile(path);
		// A directory is reported as not found here, although getResourceFile returns it.
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(path);
		}
		return new FileInputStream(file);
	}

	public File[] listResourceFiles(String path, boolean recursive, FileType fileType) {
		List<File> list = new ArrayList<File>();
		File dir = getResourceFile(path);
		if (dir != null) {
			listFiles(dir, recursive, fileType, list);
		}
		return list.toArray(new File[0]);
	}

	private void listFiles(File dir, boolean recursive, FileType fileType, List<File> list) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting at each level gives a fixed depth-first order in which a directory is added
		// before its contents.
		Arrays.sort(files);
		for (File file : files) {
			if (fileType.accept(file)) {
				list.add(file);
			}
			// Recursion enters directories even when the filter rejects them, so FILE still
			// collects files nested in subfolders.
			if (recursive && file.isDirectory()) {
				listFiles(file, recursive, fileType, list);
			}
		}
	}

	/**
	 * @return 文件内容的MD5(十六进制),出错返回null
	 */
	public String createResourceFileStamp(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] result = md.digest(Files.readAllBytes(file.toPath()));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				// Masking with 0xFF makes the byte unsigned, and a single digit gets a leading 0
				// (0x0a becomes "0a"), giving 32 hex characters in total.
				String s = Integer.toHexString(0xFF & result[i]);
				if (s.length() < 2)
					sb.append('0');
				sb.append(s);
			}
			return sb.toString();
		} catch (Exception e) {
			logger.error(new StringBuilder("文件计算MD5错误,name:").append(file.getAbsolutePath()).toString(), e);
			return null;
		}
	}

	/**
	 * @return 类所在的工程名;不是从工作空间中的工程加载的类返回null
	 */
	public String getProjectName(Class<?> clazz) {
		try {
			CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
			if (codeSource != null) {
				// Both sides go through formatPath so separators match; a class from
				// <workspace>/proj/classes/ gives the path after the root as proj/classes.
				String path = formatPath(new File(codeSource.getLocation().toURI()).getAbsolutePath());
				String root = formatPath(getWorkspaceRoot()) + "/";
				if (path.startsWith(root)) {
					// The first segment after the workspace root is the project name, for example
					// proj.
					return path.substring(root.length()).split("/")[0];
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 插件包中的文件(插件都在本程序包中,找不到pluginId时取本程序包)
	 */
	public File getBundleFilePath(String name, String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			// An unknown pluginId falls back to the main bundle.
			bundle = Platform.getBundle(BUNDLE_ID);
		}
		try {
			URL url = bundle.getEntry(name);
			// FileLocator.toFileURL may extract the entry to a cache so that a real file path
			// exists; an entry that does not exist gives null.
			return url == null ? null : new File(URIUtil.toURI(FileLocator.toFileURL(url)));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}
}
