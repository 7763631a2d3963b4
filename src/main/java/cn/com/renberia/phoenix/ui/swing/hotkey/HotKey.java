/*
 * Keeps one process-wide registry of hotkeys per component. Registering binds a KeyStroke to an
 * action through the component's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input and action maps. It also
 * records a Key entry, which holds the canInput and isForeKey flags and an optional HotKeyAction,
 * in a map guarded by a read/write lock. Lookups can search only the given component, or walk up
 * its parents until a Window, so callers can ask whether a key is registered, forced or not for
 * input.
 */
package cn.com.renberia.phoenix.ui.swing.hotkey;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class HotKey {

	/**
	 * Eagerly created singleton, so every caller of getInstance shares one registry and one lock.
	 */
	private static HotKey instance = new HotKey();

	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Maps each component to its Key entries; the write lock guards all changes and getHotKey
	 * reads under the read lock.
	 */
	private Map<Component, List<Key>> hotKeyRegister = new HashMap<Component, List<Key>>();

	private HotKey() {

	}

	public static HotKey getInstance() {
		return instance;
	}

	public void registHotKey(JComponent control, int hotKey, int modifier, HotKeyAction action,
	        boolean canInput, boolean isForeKey) {
		// Declaring the local as AbstractAction makes the next call resolve to the AbstractAction
		// overload instead of recursing into this one.
		AbstractAction hotKeyAction = action;
		registHotKey(control, hotKey, modifier, hotKeyAction, canInput, isForeKey);
	}

	public void registHotKey(JComponent control, int hotKey, int modifier, AbstractAction action,
	        boolean canInput, boolean isForeKey) {
		// The action-map id joins the component's hash code, the key code and the modifier as
		// decimal text; for hash 123, key 65 and modifier 2 the id is "123652".
		String id = new StringBuilder().append(control.hashCode()).append(String.valueOf(hotKey))
		        .append(modifier).toString();
		control.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
		        KeyStroke.getKeyStroke(hotKey, modifier), id);

		control.getActionMap().put(id, action);
		// Removing a matching entry before adding keeps re-registration of the same key and
		// modifier from leaving two Key entries on this component; passing false limits the check
		// to this component.
		if (isRegistedHotKey(control, hotKey, modifier,false)) {
			removeHotKey(control, hotKey, modifier);
		}
		// Plain AbstractActions are recorded with a null action, so their Key reports isRunning
		// false and notifyAction does nothing.
		if (action instanceof HotKeyAction) {
			addHotkey(control, hotKey, modifier, canInput, isForeKey, (HotKeyAction) action);
		} else {
			addHotkey(control, hotKey, modifier, canInput, isForeKey, null);
		}

	}

	public void unRegistHotKey(JComponent component, int hotKey, int hotKeyMask) {
		String id = new StringBuilder().append(component.hashCode()).append(String.valueOf(hotKey))
		        .append(hotKeyMask).toString();
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(
		        KeyStroke.getKeyStroke(hotKey, hotKeyMask));
		component.getActionMap().remove(id);
		removeHotKey(component, hotKey, hotKeyMask);
	}

	/**
	 * Drops only the registry entries; the bindings already put in the component's input and
	 * action maps stay in place.
	 */
	public void clearComponentHotKey(Component component) {
		lock.writeLock().lock();
		try{
			hotKeyRegister.remove(component);
		}finally{
			lock.writeLock().unlock();
		}
	}

	private void addHotkey(Component source, int hotKey, int modify, boolean canInput,
	        boolean isForeKey, HotKeyAction action) {
		lock.writeLock().lock();
		try {
			// Creates the component's list lazily on its first registration.
			List<Key> keys = hotKeyRegister.get(source);
			if (keys == null) {
				keys = new ArrayList<Key>();
				hotKeyRegister.put(source, keys);
			}
			Key key = new Key(hotKey, modify, canInput, isForeKey, action);
			keys.add(key);
		} finally {
			lock.writeLock().unlock();
		}

	}

	private void removeHotKey(Component source, int hotKey, int modifier) {
		lock.writeLock().lock();
		try {
			List<Key> keys = hotKeyRegister.get(source);
			if (keys == null) {
				return;
			}
			int size = keys.size();
			Key key;
			for (int i = 0; i < size; i++) {
				key = keys.get(i);
				// Only the first match is removed, and the break also stops the loop before the
				// shifted indexes and the stale size could be used.
				if (key.equals(hotKey, modifier)) {
					keys.remove(i);
					break;
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Reads the list without locking, so callers must already hold the lock; getHotKey calls it
	 * under the read lock.
	 */
	private Key findKey(int hotKey, int modifier, List<Key> keys) {
		if (keys == null) {
			return null;
		}
		int size = keys.size();
		Key key;
		for (int i = 0; i < size; i++) {
			key = keys.get(i);
			if (key.equals(hotKey, modifier)) {
				return key;
			}
		}
		return null;
	}

	public Key getHotKey(Component source, int hotKey, int modifier, boolean containAncestor) {
		lock.readLock().lock();
		try {
			Component src = source;
			// The do-while always checks the source itself, even when it is a Window. The loop
			// then climbs parents and stops on null or before any Window, so the nearest component
			// with a match wins. If none is found, key is still null when the loop ends.
			if (containAncestor) {
				Key key = null;
				do {
					List<Key> keys = hotKeyRegister.get(src);
					key = findKey(hotKey, modifier, keys);
					if (key != null) {
						return key;
					}
					src = src.getParent();
				} while (!(src instanceof Window) && src != null);
				return key;
			} else {
				List<Key> keys = hotKeyRegister.get(src);
				return findKey(hotKey, modifier, keys);
			}
		} finally {
			lock.readLock().unlock();
		}
	}

	public boolean isRegistedHotKey(Component source, int hotKey, int modifier,
	        boolean containAncestor) {
		Key key = getHotKey(source, hotKey, modifier, containAncestor);
		return key != null;
	}

	/**
	 * True only when a matching Key is found and it was registered with isForeKey set.
	 */
	public boolean isRegistedForceHotKey(Component source, int hotKey, int modifier,
	        boolean containAncestor) {
		Key key = getHotKey(source, hotKey, modifier, containAncestor);
		if (key == null) {
			return false;
		}
		return key.isForeKey();
	}

	/**
	 * True only when a matching Key is found and it was registered with canInput false.
	 */
	public boolean isRegistedUnInputHotKey(Component source, int hotKey, int modifier,
	        boolean containAncestor) {
		Key key = getHotKey(source, hotKey, modifier, containAncestor);
		if (key == null) {
			return false;
		}
		return !key.isCanInput();
	}

	/**
	 * Holds the flags given at registration. action is null when the bound action was not a
	 * HotKeyAction.
	 */
	public static class Key {
		private int key;
		private int modifier;
		private boolean canInput;
		private boolean isForeKey;
		private HotKeyAction action;

		public Key(int key, int modifier, boolean canInput, boolean isForeKey, HotKeyAction action) {
			this.key = key;
			this.modifier = modifier;
			this.canInput = canInput;
			this.isForeKey = isForeKey;
			this.action = action;
		}

		public int getKey() {
			return key;
		}

		public int getModifier() {
			return modifier;
		}

		public boolean isCanInput() {
			return canInput;
		}

		public boolean isForeKey() {
			return isForeKey;
		}

		public boolean isRunning() {
			if (action == null) {
				return false;
			}
			return action.isRunning();
		}

		public void notifyAction(ActionEvent e) {
			if (action != null) {
				action.actionPerformed(e);
			}
		}

		/**
		 * Overloads rather than overrides Object.equals, so it matches on key code and modifier
		 * only when called directly. List methods such as remove(Object) do not use it.
		 */
		public boolean equals(int key, int modifier) {
			if (this.key == key && this.modifier == modifier) {
				return true;
			} else {
				return false;
			}
		}

	}
}
