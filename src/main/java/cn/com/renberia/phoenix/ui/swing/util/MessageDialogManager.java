/*
 * Maps integer ids to internal frames so that callers can later look up or remove a dialog by the
 * id they were given. getInstance lazily creates one shared instance under a static lock. The map
 * and the id counter change only under the write side of a static read-write lock, and lookups
 * take the read side.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JInternalFrame;

public class MessageDialogManager {

	private static MessageDialogManager instance;
	private Map<Integer, JInternalFrame> registry;
	private static ReentrantLock lock;
	private static ReadWriteLock readWriteLock;
	/**
	 * Last id handed out; starting at 0 makes the first id 1.
	 */
	private int id;

	static {
		lock = new ReentrantLock();
		readWriteLock = new ReentrantReadWriteLock();
	}

	public MessageDialogManager() {
		this.registry = new HashMap<Integer, JInternalFrame>();
		this.id = 0;
	}

	public static MessageDialogManager getInstance() {
		try {
			lock.lock();
			if (instance == null) {
				instance = new MessageDialogManager();
			}
		} finally {
			lock.unlock();
		}
		return instance;
	}

	public int registryDialog(JInternalFrame dialog) {
		int newId;
		try {
			readWriteLock.writeLock().lock();
			// Pre-increment under the write lock gives each caller a distinct id: 1, then 2, and
			// so on. An id is never reused after it is unregistered.
			newId = ++id;
			registry.put(newId, dialog);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		return newId;
	}

	public void unRegistryDialog(int id) {
		try {
			readWriteLock.writeLock().lock();
			// An unknown id is ignored.
			if (registry.containsKey(id)) {
				registry.remove(id);
			}
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * Returns null when the id was never issued or has already been unregistered.
	 */
	public JInternalFrame getDialog(int id) {
		JInternalFrame dialog = null;
		try {
			readWriteLock.readLock().lock();
			if (registry.containsKey(id)) {
				dialog = registry.get(id);
			}
		} finally {
			readWriteLock.readLock().unlock();
		}
		return dialog;
	}
}
