/*
 * Keeps a control's properties and per-event listeners in local maps and mirrors each change to
 * the control's UI context once the control has a native object; while unbound only the maps
 * change, and flush later replays them. Methods update the maps under one lock, which subclasses
 * share, and send commands only after releasing it.
 */
package cn.com.renberia.phoenix.ui.model;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.PHE.EVENTS;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Model {
	protected Control control;
	protected Map<String, Object> properties = new HashMap<String, Object>();
	/**
	 * Listeners per event type in insertion order; addListener does not check for duplicates, so
	 * one listener can appear twice.
	 */
	protected Map<EVENTS, List<Listener>> listenerMap = new HashMap<EVENTS, List<Listener>>();
	protected Lock lock = new ReentrantLock();

	public Model(Control control) {
		this.control = control;
	}

	/**
	 * A model counts as bound once its control holds a non-null native object; until then no
	 * command reaches the context.
	 */
	protected boolean isBinded() {
		Object nativeObject = control.mNativeObject();
		return nativeObject != null;
	}

	public void setProperty(String key, Object value) {
		lock.lock();
		try {
			properties.put(key, value);
		} finally {
			lock.unlock();
		}

		if (isBinded()) {
			UIContext context = control.getUIContext();
			// command 1: set property
			context.command(control, PHE.ACTIONS.SET_ATTRIBUTE,
					new Object[] { key, value });
		}
	}

	public Object getProperty(String key) {
		Object value = null;
		// When bound, the context's answer overwrites the cache, even a null one; unbound, a key
		// never set returns null.
		if (isBinded()) {
			UIContext context = control.getUIContext();
			// command 2: get property
			value = context.command(control, PHE.ACTIONS.GET_ATTRIBUTE,
					new Object[] { key });
			lock.lock();
			try {
				properties.put(key, value);
			} finally {
				lock.unlock();
			}

		} else {
			lock.lock();
			try {
				value = properties.get(key);
			} finally {
				lock.unlock();
			}
		}
		return value;
	}

	/**
	 * Like getProperty(key) but sends an extra argument; the answer is cached under the key alone,
	 * replacing whatever the one-argument form stored.
	 */
	public Object getProperty(String key, Object args) {
		Object value = null;
		if (isBinded()) {
			UIContext context = control.getUIContext();
			value = context.command(control, PHE.ACTIONS.GET_ATTRIBUTE,
					new Object[] { key, args });
			lock.lock();
			try {
				properties.put(key, value);
			} finally {
				lock.unlock();
			}

		} else {
			lock.lock();
			try {
				value = properties.get(key);
			} finally {
				lock.unlock();
			}
		}
		return value;
	}

	public void addListener(EVENTS eventType, Listener listener) {
		lock.lock();
		try {
			List<Listener> listeners = listenerMap.get(eventType);
			if (listeners == null) {
				listeners = new ArrayList<Listener>();
				listenerMap.put(eventType, listeners);
			}

			listeners.add(listener);
		} finally {
			lock.unlock();
		}

		if (isBinded()) {
			UIContext context = control.getUIContext();
			// command 3: add listener
			Object nativeListner = context.command(control,
					PHE.ACTIONS.ADD_LISTENER, new Object[] { eventType, listener });
			// The native handle returned by the context is recorded on the listener, here and in
			// flush.
			listener.mSetNativeObject(nativeListner);
		}
	}

	public void removeListener(EVENTS eventType, Listener listener) {
		lock.lock();
		try {
			List<Listener> listeners = listenerMap.get(eventType);

			// List.remove drops only the first equal entry, and the remove command is sent when
			// bound whether or not the listener was found.
			if (listeners != null)
				listeners.remove(listener);
		} finally {
			lock.unlock();
		}

		if (isBinded()) {
			UIContext context = control.getUIContext();
			// command 4: remove listener
			context.command(control, PHE.ACTIONS.REMOVE_LISTENER,
					new Object[] { eventType, listener });
		}
	}

	public void removeListener(EVENTS eventType) {
		List<Listener> listeners = null;
		lock.lock();
		try {
			// Detaching the whole list under the lock lets the loop below send removes without
			// holding it.
			listeners = listenerMap.remove(eventType);
		} finally {
			lock.unlock();
		}

		if (listeners == null || !isBinded())
			return;

		UIContext context = control.getUIContext();
		for (int i = 0; i < listeners.size(); i++) {
			Listener listener = listeners.get(i);
			context.command(control, PHE.ACTIONS.REMOVE_LISTENER,
					new Object[] { eventType, listener });
		}
	}

	public void removeAllListener() {
		// Copying before clearing keeps the removed lists for the command loop after the lock is
		// released; unbound, they are just dropped.
		Map<EVENTS, List<Listener>> removeListenerMap = new HashMap<EVENTS, List<Listener>>();
		lock.lock();
		try {
			removeListenerMap.putAll(listenerMap);
			listenerMap.clear();
		} finally {
			lock.unlock();
		}
		
		if (!isBinded())
			return;

		UIContext context = control.getUIContext();
		for(EVENTS eventType : removeListenerMap.keySet()) {
			List<Listener> listeners = removeListenerMap.get(eventType);
			if(listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					Listener listener = listeners.get(i);
					context.command(control, PHE.ACTIONS.REMOVE_LISTENER,
							new Object[] { eventType, listener });
				}
			}
		}
	}

	public List<Listener> getListener(EVENTS eventType) {
		// Returns a fresh copy, so callers may change or iterate it without the lock; an unknown
		// event type yields an empty list.
		List<Listener> res = new ArrayList<Listener>();
		lock.lock();
		try {
			List<Listener> listeners = listenerMap
					.get(eventType);
			if (listeners != null)
				res.addAll(listeners);
		} finally {
			lock.unlock();
		}
		return res;
	}

	/**
	 * Replays the full local state to a bound control, properties first and then listeners,
	 * refreshing each listener's native handle; nothing is removed first, so calling it twice
	 * sends every add again. Unbound, it does nothing.
	 */
	public void flush() {
		Map<String, Object> updateProperties = new HashMap<String, Object>();
		Map<EVENTS, List<Listener>> upateListenerMap = new HashMap<EVENTS, List<Listener>>();

		lock.lock();
		try {
			updateProperties.putAll(properties);
			// Each list is copied as well, so adds or removes during the replay don't disturb the
			// iteration.
			for (Map.Entry<EVENTS, List<Listener>> entry : listenerMap.entrySet())
				upateListenerMap.put(entry.getKey(), new ArrayList<Listener>(entry.getValue()));
		} finally {
			lock.unlock();
		}
		
		if(!isBinded()) {
			return;
		}
		
		UIContext context = control.getUIContext();
		for(String key : updateProperties.keySet()) {
			Object value = updateProperties.get(key);
			context.command(control, PHE.ACTIONS.SET_ATTRIBUTE,
					new Object[] { key, value });
		}
		
		for(EVENTS eventType : upateListenerMap.keySet()) {
			List<Listener> listeners = upateListenerMap.get(eventType);
			if(listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					Listener listener = listeners.get(i);
					Object nativeListner = context.command(control, PHE.ACTIONS.ADD_LISTENER,
							new Object[] { eventType, listener });
					listener.mSetNativeObject(nativeListner);
				}
			}
		}
	}
}
