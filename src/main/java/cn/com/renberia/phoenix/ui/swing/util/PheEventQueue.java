/*
 * Replaces the system event queue in order to hold back key events during locked periods and later
 * release or drop them. getInstance pushes one shared instance onto the toolkit queue, so every
 * event passes through dispatchEvent. enqueueKeyEvents records lock start times, and dispatchEvent
 * buffers a key event once the current time has reached the earliest of them. dequeueKeyEvents
 * replays buffered events up to a cutoff to the global focus owner, while discardKeyEvents drops
 * them. Both then clear lock times up to the cutoff, and actionLock guards both lists.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class PheEventQueue extends EventQueue {

	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed queue.
	 */
	private static volatile PheEventQueue instance;
	private static Lock lock;

	/**
	 * Buffered key events in arrival order, each with the time it was held.
	 */
	private List<KeyEventNode> lockedKeyEventQueue;
	/**
	 * Lock start times, kept ascending because enqueueKeyEvents only appends later values.
	 */
	private List<Long> lockedTimeQueue;
	private Lock actionLock;

	static {
		lock = new ReentrantLock();
	}

	public PheEventQueue() {
		lockedKeyEventQueue = new ArrayList<KeyEventNode>();
		lockedTimeQueue = new ArrayList<Long>();
		actionLock = new ReentrantLock();
	}

	public static PheEventQueue getInstance() {
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					PheEventQueue queue = new PheEventQueue();
					Toolkit.getDefaultToolkit().getSystemEventQueue()
							.push(queue);
					instance = queue;
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	@Override
	public AWTEvent getNextEvent() throws InterruptedException {
		return super.getNextEvent();
	}

	@Override
	public void dispatchEvent(AWTEvent event) {
		// Only key events can be held; every other event goes straight to super.dispatchEvent.
		if (event instanceof KeyEvent) {
			boolean isLockTime = true;

			actionLock.lock();
			try {
				long currentTime = System.currentTimeMillis();

				int size = lockedTimeQueue.size();
				// A key event is held when a lock time exists and now is at or after the earliest
				// one. With a lock at 1000, a key at 999 is dispatched and a key at 1000 is
				// buffered.
				if (size > 0) {
					long time = lockedTimeQueue.get(0);
					if (currentTime < time) {
						isLockTime = false;
					}
				} else {
					isLockTime = false;
				}

				if (isLockTime) {
					KeyEventNode node = new KeyEventNode();
					node.event = (KeyEvent) event;
					node.time = currentTime;

					lockedKeyEventQueue.add(node);
				}
			} finally {
				actionLock.unlock();
			}

			// Returning without calling super keeps the event from its target until it is released
			// or discarded.
			if (isLockTime) {
				return;
			}
		}

		super.dispatchEvent(event);
	}

	public void enqueueKeyEvents(long after) {
		actionLock.lock();
		try {
			int index = lockedTimeQueue.size() - 1;
			if (index != -1) {
				long time = lockedTimeQueue.get(index);

				// A time not later than the last recorded one is ignored, which keeps the list
				// ascending: with [100, 200], a call with 150 adds nothing.
				if (after > time) {
					lockedTimeQueue.add(after);
				}
			} else {
				lockedTimeQueue.add(after);
			}
		} finally {
			actionLock.unlock();
		}
	}

	public void dequeueKeyEvents(long before) {
		List<KeyEvent> dispatchEvents = new ArrayList<KeyEvent>();
		actionLock.lock();
		try {
			int index = lockedTimeQueue.size() - 1;
			// With no lock times recorded, every buffered event is released, whatever the cutoff.
			if (index == -1) {
				while (lockedKeyEventQueue.size() > 0) {
					KeyEventNode node = lockedKeyEventQueue.remove(0);
					dispatchEvents.add(node.event);
				}
			} else {
				long lastLockTime = lockedTimeQueue.get(index);
				// Events are released only when the cutoff reaches the last lock time, and then
				// only those held at or before the cutoff, in order. clearLockTime still removes
				// earlier lock times either way.
				if (before >= lastLockTime) {
					while (lockedKeyEventQueue.size() > 0) {
						KeyEventNode node = lockedKeyEventQueue.get(0);
						if (node.time > before) {
							break;
						} else {
							lockedKeyEventQueue.remove(0);
							dispatchEvents.add(node.event);
						}
					}
				}
			}

			clearLockTime(before);
		} finally {
			actionLock.unlock();
		}

		// Replay happens outside actionLock, and each event is posted through invokeLater to run
		// on the event dispatch thread after the current event.
		int size = dispatchEvents.size();
		for (int i = 0; i < size; i++) {
			final AWTEvent event = dispatchEvents.get(i);
			Runnable runner = new Runnable() {
				public void run() {
					Component target = PheGlobalFocusManager.getInstance()
							.getGlobalFocusOwner();
					target = getRealSource(target);

					// With no focus owner the event goes back through dispatchEvent, which checks
					// the lock times again and may buffer it again.
					if (target != null) {
						event.setSource(target);
						KeyboardFocusManager.getCurrentKeyboardFocusManager()
								.redispatchEvent(target, event);
					} else {
						dispatchEvent(event);
					}
				}
			};
			SwingUtilities.invokeLater(runner);
		}
	}

	/**
	 * Chooses events exactly as dequeueKeyEvents does but drops them instead of replaying them.
	 */
	public void discardKeyEvents(long before) {
		actionLock.lock();
		try {
			int index = lockedTimeQueue.size() - 1;
			if (index == -1) {
				while (lockedKeyEventQueue.size() > 0) {
					lockedKeyEventQueue.remove(0);
				}
			} else {
				long lastLockTime = lockedTimeQueue.get(index);
				if (before >= lastLockTime) {
					while (lockedKeyEventQueue.size() > 0) {
						KeyEventNode node = lockedKeyEventQueue.get(0);
						if (node.time > before) {
							break;
						} else {
							lockedKeyEventQueue.remove(0);
						}
					}
				}
			}

			clearLockTime(before);
		} finally {
			actionLock.unlock();
		}
	}

	/**
	 * An InputEditor is swapped for the object its getInputEditor returns, cast to Component, so
	 * that object becomes the key event's source and target.
	 */
	private Component getRealSource(Component source) {
		if (source instanceof InputEditor) {
			Object editor = ((InputEditor) source).getInputEditor();
			source = (Component) editor;
		}
		return source;
	}

	/**
	 * Removes lock times at or before the cutoff from the front, and stops at the first later one
	 * since the list is ascending.
	 */
	private void clearLockTime(long before) {
		while (lockedTimeQueue.size() > 0) {
			long time = lockedTimeQueue.get(0);
			if (time > before) {
				break;
			} else {
				lockedTimeQueue.remove(0);
			}
		}
	}

	/**
	 * Pairs a held key event with its hold time, which the release and discard methods compare
	 * against their cutoff.
	 */
	private class KeyEventNode {
		public KeyEvent event;
		public long time;
	}
}
