/*
 * Keeps contexts in a ConcurrentHashMap keyed by context id, so calls from several threads need no
 * extra locking. put always returns true and replaces any earlier context under the same key. A
 * null key or value makes ConcurrentHashMap throw NullPointerException.
 */
package cn.com.renberia.phoenix.context.test;

import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.IContextStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以Map实现的IContextStorage，按contextId存放Context
 */
public class TestMapContextStorage implements IContextStorage {
	private final Map<String, IContext> storage = new ConcurrentHashMap<String, IContext>();

	public boolean put(String key, IContext value) {
		storage.put(key, value);
		return true;
	}

	public IContext remove(String key) {
		return storage.remove(key);
	}

	public IContext get(String key) {
		return storage.get(key);
	}

	public boolean containsKey(String key) {
		return storage.containsKey(key);
	}

	public boolean containsValue(String value) {
		return storage.containsValue(value);
	}
}
