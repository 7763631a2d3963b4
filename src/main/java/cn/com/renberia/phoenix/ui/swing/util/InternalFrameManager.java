/*
 * Keeps a process-wide list of registered internal frames and reports whether any are present.
 * getInstance lazily creates the single shared instance under a static lock. Registration and
 * removal take the write side of a static read-write lock and the query takes the read side.
 * Because the locks are static, instances made through the public constructor share them.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JInternalFrame;

public class InternalFrameManager {

	private static InternalFrameManager instance;
	private List<JInternalFrame> registry;
	private static ReentrantLock lock;
	private static ReadWriteLock readWriteLock;

	static {
		lock = new ReentrantLock();
		readWriteLock = new ReentrantReadWriteLock();
	}

	public InternalFrameManager() {
		this.registry = new ArrayList<JInternalFrame>();
	}

	public static InternalFrameManager getInstance() {
		try {
			lock.lock();
			if (instance == null) {
				instance = new InternalFrameManager();
			}
		} finally {
			lock.unlock();
		}
		return instance;
	}

	public void registryInternalFrame(JInternalFrame frame) {
		try {
			readWriteLock.writeLock().lock();
			// Duplicates are kept, so a frame added twice stays registered until it is removed
			// twice (remove drops only the first match).
			registry.add(frame);
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	public void unRegistryInternalFrame(JInternalFrame frame) {
		try {
			readWriteLock.writeLock().lock();
			if (registry.contains(frame)) {
				registry.remove(frame);
			}
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	public boolean isInternalFramePopup() {
		try {
			readWriteLock.readLock().lock();
			// The early return still passes through finally, so the read lock is released on both
			// paths.
			if (registry.size() == 0) {
				return false;
			}
		} finally {
			readWriteLock.readLock().unlock();
		}
		return true;
	}
}
