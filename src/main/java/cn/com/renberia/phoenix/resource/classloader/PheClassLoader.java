/*
 * Builds one class loader over the classes folders of the workspace projects that exist at first
 * use. It loads classes child-first, so a project class wins over a parent-loader class of the
 * same name. Projects created after the first getInstance are not on its path, because the
 * instance is never rebuilt.
 */
package cn.com.renberia.phoenix.resource.classloader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import cn.com.renberia.phoenix.resource.IResourceConstants;
import cn.com.renberia.phoenix.resource.ResourceManager;

/**
 * 加载工作空间中各工程classes目录下的类,找不到时再由程序自身的类加载器加载
 */
public class PheClassLoader extends URLClassLoader {

	private static PheClassLoader instance;

	/**
	 * Synchronized lazy creation; the project list and its sorted order come from ResourceManager
	 * at that moment.
	 */
	public static synchronized PheClassLoader getInstance() {
		if (instance == null) {
			ResourceManager resourceManager = ResourceManager.getInstance();
			List<URL> urls = new ArrayList<URL>();
			for (String project : resourceManager.getActiveProjects()) {
				File classes = new File(new File(resourceManager.getWorkspaceRoot(), project), IResourceConstants.CLASSES_FOLDER);
				try {
					// 目录URL须以/结尾,否则classes目录尚不存在时被当作jar,之后放入的类找不到
					String url = classes.toURI().toString();
					urls.add(new URL(url.endsWith("/") ? url : url + "/"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			instance = new PheClassLoader(urls.toArray(new URL[0]));
		}
		return instance;
	}

	private PheClassLoader(URL[] urls) {
		// The loader of this class becomes the parent used for fallback.
		super(urls, PheClassLoader.class.getClassLoader());
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> clazz = findLoadedClass(name);
		if (clazz == null) {
			try {
				clazz = findClass(name);
			} catch (ClassNotFoundException e) {
				// Names not found in the project folders fall back to standard delegation,
				// starting with the parent.
				return super.loadClass(name, resolve);
			}
		}
		if (resolve) {
			resolveClass(clazz);
		}
		return clazz;
	}
}
