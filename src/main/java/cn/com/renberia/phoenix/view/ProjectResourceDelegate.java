/*
 * Resolves trade resource paths to files and reads, writes and lists them. file is the single
 * resolver. Paths starting with a slash are taken from the workspace root, and others from the
 * trade's project folder there. When the trade class is not from a workspace project, paths
 * resolve under the class's code-source directory instead. getResource builds on file and throws
 * FileNotFoundException when nothing exists there. stamps is static, so modification checks on one
 * file are shared across instances.
 */
package cn.com.renberia.phoenix.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.com.renberia.phoenix.resource.ResourceManager;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IProjectResourceDelegate;

/**
 * 交易的工程资源.以/开头的路径相对工作空间(实例区),形如/工程/classes/...;其余路径相对交易所属工程.
 * 交易类不是从工作空间的工程加载时,其类路径根目录就是工程目录,也是其classes目录.
 */
public class ProjectResourceDelegate implements IProjectResourceDelegate {

	private static final String CLASSES = "classes/";

	/** isResourceFileModified上次查看时的修改时间 */
	private static final Map<String, Long> stamps = new ConcurrentHashMap<String, Long>();

	private final Trade trade;

	public ProjectResourceDelegate(Trade trade) {
		this.trade = trade;
	}

	private File file(String path) {
		ResourceManager manager = ResourceManager.getInstance();
		// Absoluteness is checked on the raw path, before formatPath rewrites it. Both slash and
		// backslash count.
		boolean absolute = path.startsWith("/") || path.startsWith("\\");
		path = manager.formatPath(path);
		String project = manager.getProjectName(trade.getClass());
		String own = codeSource(trade.getClass()).getName() + "/";
		// For a class-path trade, an absolute path naming its own root directory becomes relative;
		// with root app, /app/classes/x.xml becomes classes/x.xml.
		if (absolute && project == null && path.startsWith(own)) {// /本工程/... 即类路径根目录下
			absolute = false;
			path = path.substring(own.length());
		}
		if (absolute || project != null) {
			// An absolute path is joined to the workspace root as given, and a relative one goes
			// under the project folder.
			return new File(manager.getWorkspaceRoot(), absolute ? path : project + "/" + path);
		}
		// The code-source directory stands in for classes, so a leading classes/ is dropped;
		// classes/x.xml and x.xml resolve to the same file.
		return new File(codeSource(trade.getClass()), path.startsWith(CLASSES) ? path.substring(CLASSES.length()) : path);
	}

	private static File codeSource(Class<?> type) {
		try {
			// Any failure, such as a null code source, becomes an IllegalStateException.
			return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public File getProjectResource(String path) {
		File file = file(path);
		// Returns null rather than throwing when nothing exists at the resolved path.
		return file.exists() ? file : null;
	}

	@Override
	public File getResource(String path) throws FileNotFoundException {
		File file = getProjectResource(path);
		if (file == null) {
			throw new FileNotFoundException(path);
		}
		return file;
	}

	@Override
	public InputStream getProjectResourceAsStream(String resourcePath) {
		try {
			return new FileInputStream(getResource(resourcePath));
		} catch (FileNotFoundException e) {
			// A missing file gives null instead of an exception.
			return null;
		}
	}

	@Override
	public List<String> listResourceFiles(String path) {
		return listResourceFiles(path, false);
	}

	/**
	 * @return 目录下的文件路径(以/分隔,带上传入的目录路径);getAll为true时包括各级子目录中的文件
	 */
	@Override
	public List<String> listResourceFiles(String path, boolean getAll) {
		List<String> res = new ArrayList<String>();
		// Names are built from the formatted path, so they share its form. A missing or
		// non-directory path gives an empty list.
		list(file(path), ResourceManager.getInstance().formatPath(path), getAll, res);
		return res;
	}

	private static void list(File dir, String path, boolean all, List<String> res) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			// An empty path yields bare names. For path docs and a file a.txt, the entry is
			// docs/a.txt.
			String name = path.isEmpty() ? file.getName() : path + "/" + file.getName();
			if (file.isFile()) {
				res.add(name);
			} else if (all) {
				list(file, name, all, res);
			}
		}
	}

	@Override
	public boolean isResourceFileModified(String resourcePath) throws FileNotFoundException {
		File file = getResource(resourcePath);
		// put stores the new time and returns the previous one. The first call for a file reports
		// false, and each later call compares with the time seen on the call before it.
		Long last = stamps.put(file.getAbsolutePath(), file.lastModified());
		return last != null && last.longValue() != file.lastModified();
	}

	@Override
	public long getResourceModificationStamp(String resourcePath) throws FileNotFoundException {
		return getResource(resourcePath).lastModified();
	}

	@Override
	public void setResourceContent(String resourcePath, InputStream fileInputStream) throws IOException {
		write(resourcePath, fileInputStream, false);
	}

	@Override
	public void appendResourceContent(String resourcePath, InputStream fileInputStream) throws IOException {
		write(resourcePath, fileInputStream, true);
	}

	private void write(String resourcePath, InputStream in, boolean append) throws IOException {
		File file = file(resourcePath);
		// Parent directories are created first. The input stream is read to its end but not closed
		// here.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	@Override
	public String createResourceUrl(String resourcePath) {
		return file(resourcePath).toURI().toString();
	}

	/**
	 * @return 类所在工作空间工程的名称;类路径上的类为其类路径根目录的名称
	 */
	@Override
	public String getProjectName(Class<?> type) {
		String project = ResourceManager.getInstance().getProjectName(type);
		// Falls back to the code-source directory name for classes outside workspace projects.
		return project != null ? project : codeSource(type).getName();
	}

	/**
	 * @return 目录下的文件名(不含子目录)
	 */
	@Override
	public List<String> listFiles(String filePath) {
		List<String> res = new ArrayList<String>();
		File[] files = file(filePath).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					res.add(file.getName());
				}
			}
		}
		return res;
	}

	@Override
	public List<String> listFiles2Level1(String path) throws FileNotFoundException {
		File dir = getResource(path);
		List<String> res = new ArrayList<String>();
		File[] files = dir.listFiles();
		// Unlike listFiles, this throws for a missing path and returns absolute paths of both
		// files and directories. If the path is a plain file, listFiles returns null and
		// Arrays.sort throws NullPointerException.
		Arrays.sort(files);
		for (File file : files) {
			res.add(file.getAbsolutePath());
		}
		return res;
	}
}
