package cn.com.renberia.phoenix.resource.server;

import cn.com.renberia.phoenix.resource.IResourceAccessor;
import cn.com.renberia.phoenix.resource.ResourceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerResourceAccessor implements IResourceAccessor {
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
		String res = ResourceManager.getInstance().getWorkspaceRoot();
		return res;
	}

	public String[] getActiveProjects() {
		String[] res = ResourceManager.getInstance().getActiveProjects();
		return res;
	}

	public String getProjectName(Class<?> clazz) {
		String res = ResourceManager.getInstance().getProjectName(clazz);
		return res;
	}

	public File getResourceAsFile(String path) throws FileNotFoundException {
		ResourceManager resourceManager = ResourceManager.getInstance();
		path = resourceManager.formatPath(path);
		File file = ResourceManager.getInstance().getResourceFile(path);
		return file;
	}

	public InputStream getResourceAsStream(String path) throws FileNotFoundException {
		ResourceManager resourceManager = ResourceManager.getInstance();
		path = resourceManager.formatPath(path);
		InputStream in = ResourceManager.getInstance().getResourceStream(path);
		return in;
	}
}
