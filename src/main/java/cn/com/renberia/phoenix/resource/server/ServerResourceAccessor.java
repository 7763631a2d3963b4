/*
 * Provides a single IResourceAccessor that forwards every call to the ResourceManager singleton;
 * path lookups first pass the path through formatPath, the same normalization ResourceServer
 * applies to its cache keys.
 */
package cn.com.renberia.phoenix.resource.server;

import cn.com.renberia.phoenix.resource.IResourceAccessor;
import cn.com.renberia.phoenix.resource.ResourceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerResourceAccessor implements IResourceAccessor {
	/**
	 * volatile, together with the second null check under the lock, makes concurrent first callers
	 * all get one fully built instance.
	 */
	private static volatile IResourceAccessor instance;
	private static Lock lock = new ReentrantLock();

	public static IResourceAccessor getInstance() {
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new ServerResourceAccessor();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	private ServerResourceAccessor() {
	}

	public String getWorkspaceRoot() {
		return ResourceManager.getInstance().getWorkspaceRoot();
	}

	public String[] getActiveProjects() {
		return ResourceManager.getInstance().getActiveProjects();
	}

	public String getProjectName(Class<?> clazz) {
		return ResourceManager.getInstance().getProjectName(clazz);
	}

	public File getResourceAsFile(String path) throws FileNotFoundException {
		ResourceManager resourceManager = ResourceManager.getInstance();
		// The formatted path is what getResourceFile is given, so raw and normalized spellings
		// resolve the same way.
		path = resourceManager.formatPath(path);
		return ResourceManager.getInstance().getResourceFile(path);
	}

	public InputStream getResourceAsStream(String path) throws FileNotFoundException {
		ResourceManager resourceManager = ResourceManager.getInstance();
		path = resourceManager.formatPath(path);
		return ResourceManager.getInstance().getResourceStream(path);
	}
}
