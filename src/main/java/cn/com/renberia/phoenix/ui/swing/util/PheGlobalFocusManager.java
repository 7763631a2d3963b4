/*
 * Keeps its own record of which component holds focus in each focus cycle root, so focus can be
 * queried or restored within one window. setFocus and setFocusInWindow first offer a focus-in
 * event to the shared event dispatcher, which may consume it or mark it temporary. They then store
 * the component through recordFocusComponent and post a focus task. Records sit in a list ordered
 * by update time, newest last, guarded by a static read-write lock, and stale ones are pruned
 * before writes and global lookups. A posted task runs later on the event queue, and only the most
 * recently submitted one acts.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.event.FocusChangeEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheTransferFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheTabContainer;
import cn.com.renberia.phoenix.ui.swing.custom.listener.FocusChangeListener;
import cn.com.renberia.phoenix.ui.swing.filter.PheEventDispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JViewport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 焦点管理器，上层切换焦点方法无效时，可以由本类接管焦点操作。 本类只保证同窗口内的焦点操作有效，跨窗口操作不可行。
 */
public class PheGlobalFocusManager {

	/**
	 * 焦点快照对象，包含对焦点所在位置及状态的记录信息
	 */
	private class FocusInfoRecorder {
		/** 焦点圈根容器 */
		public Container focusCycleRoot;
		/** 当前焦点物件 */
		public Component focusedOwner;
		/** 上次更新时间 */
		public long lastModify = 0;

		/**
		 * 复制快照
		 */
		@Override
		public FocusInfoRecorder clone() {
			// Shallow copy: the new snapshot shares the same root and component references and
			// keeps the timestamp.
			FocusInfoRecorder recorder = new FocusInfoRecorder();
			recorder.focusCycleRoot = this.focusCycleRoot;
			recorder.focusedOwner = this.focusedOwner;
			recorder.lastModify = this.lastModify;
			return recorder;
		}
	}

	/** 日志 */
	private static Logger logger = LoggerFactory
			.getLogger(PheGlobalFocusManager.class);

	/** 单例 */
	private static volatile PheGlobalFocusManager instance = null;

	/** 读写锁 */
	private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/** 上个焦点物件 */
	private Component previousFocusOwner;

	/** 当前焦点物件 */
	private Component currentFocusOwner;

	/** 事件分配中心 */
	private PheEventDispatcher eventDispatcher;

	/** 焦点圈和聚焦物件的快照信息集合 */
	private List<FocusInfoRecorder> focusInfoRecorders = new ArrayList<PheGlobalFocusManager.FocusInfoRecorder>();

	/** 焦点变动监听器 */
	private List<FocusChangeListener> focusChangeListeners = new ArrayList<FocusChangeListener>();

	/** 当前任务ID */
	private long currentTaskId = 0;

	/** 任务ID增值因数 ，避免重复 */
	private long taskIdSeed = 0;

	/** 焦点收集的锁 */
	private Lock taskLock = new ReentrantLock();

	/** Component中记录焦点可遍历性是否被重写的字段 */
	private Field focusTraversableOverriddenField;

	/**
	 * 获得实例
	 * 
	 * @return
	 */
	public static PheGlobalFocusManager getInstance() {
		// Lazy singleton: the outer check avoids locking once the instance exists, and the inner
		// check stops a second instance when two threads pass the first check together.
		if (instance == null) {
			lock.writeLock().lock();
			try {
				if (instance == null) {
					instance = new PheGlobalFocusManager();
				}
			} finally {
				lock.writeLock().unlock();
			}
		}
		return instance;
	}

	/** 私有构造器 */
	private PheGlobalFocusManager() {
		eventDispatcher = PheEventDispatcher.getInstance();

		try {
			// Reads a private Component field by reflection; if the field is missing or access is
			// refused, construction throws a RuntimeException, so getInstance throws too.
			Class<?> clazz = Component.class;
			focusTraversableOverriddenField = clazz
					.getDeclaredField("isFocusTraversableOverridden");
			focusTraversableOverriddenField.setAccessible(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 焦点切换
	 * 
	 * @param comp
	 *            当前焦点物件
	 * @param forward
	 *            true-正向 ，false-逆向
	 */
	public void transferFocus(Component comp, boolean forward) {
		// Ignored unless comp holds real focus or is the newest accepted component in the records;
		// the dispatcher then performs the actual move.
		if (!comp.isFocusOwner() && this.getGlobalFocusOwner() != comp) {
			return;
		}
		PheTransferFocusEvent event = null;
		if (forward) {
			event = new PheTransferFocusEvent(comp, PheTransferFocusEvent.TRANSFRE_FOCUS_FORWARD);
		} else {
			event = new PheTransferFocusEvent(comp, PheTransferFocusEvent.TRANSFRE_FOCUS_BACKWARD);
		}
		eventDispatcher.eventDispatched(event);
	}

	/**
	 * 设置焦点，在焦点窗口变更的条件下
	 * 
	 * @param component
	 */
	public boolean setFocus(Component component) {
		return setFocus(component, true);
	}

	/**
	 * 设置焦点，在同窗是的条件下
	 * 
	 * @param component
	 *            目标物件
	 */
	public boolean setFocusInWindow(Component component) {
		return setFocusInWindow(component, true);
	}

	/**
	 * 在焦点窗口变更的条件下切换焦点，存在过滤或阻止机制
	 * 
	 * @param component
	 *            需要聚焦的物件
	 * @param isFilter
	 *            是否过滤事件，true-过滤，false-不过滤
	 */
	public boolean setFocus(Component component, boolean isFilter) {
		if (component == null) {
			return false;
		}
		// isAccepted rejects components that are unfocusable, disabled, not showing (outside a
		// PheTabContainer), zero-sized, or lying wholly left of or above their parent's origin.
		if (this.isAccepted(component)) {
			PheFocusEvent event = null;
			// With filtering off no event is created, so event stays null and the component is
			// recorded and focused directly.
			if (isFilter) {
				event = new PheFocusEvent(component,
						PheFocusEvent.FOCUS_IN);
				eventDispatcher.eventDispatched(event);
			}
			if (event != null) {
				// A consumed event vetoes the change: nothing is recorded and false is returned.
				if (event.isConsumed()) {
					return false;
				}
				// A temporary event only updates the record; no focus task is posted, so real
				// focus does not move.
				if (event.isTemporary()) {
					this.recordFocusComponent(component);
					return true;
				}
			}
			this.recordFocusComponent(component);
			// The first true lets the request change the focused window; force true runs the task
			// even while the dispatcher is busy with the root.
			this.doFocusTask(true, true);
			return true;
		}
		return false;
	}

	/**
	 * 在窗口内切换焦点，存在过滤或阻止机制
	 * 
	 * @param component
	 *            需要聚焦的物件
	 * @param isFilter
	 *            是否过滤事件，true-过滤，false-不过滤
	 */
	public boolean setFocusInWindow(Component component, boolean isFilter) {
		if (component == null) {
			return false;
		}
		if (this.isAccepted(component)) {
			PheFocusEvent event = null;
			if (isFilter) {
				event = new PheFocusEvent(component,
						PheFocusEvent.FOCUS_IN);
				eventDispatcher.eventDispatched(event);
			}
			if (event != null) {
				if (event.isConsumed()) {
					return false;
				}
				if (event.isTemporary()) {
					this.recordFocusComponent(component);
					return true;
				}
			}
			this.recordFocusComponent(component);
			// Same flow as setFocus, except the task uses requestFocusInWindow, which does not
			// switch windows.
			this.doFocusTask(false, true);
			return true;
		}
		return false;
	}

	/**
	 * 通知焦点变动
	 * 
	 * @param oldFocusComp
	 *            原先焦点对象
	 * @param newFocusComp
	 *            新的焦点对象
	 */
	private void fireFocusChangeListeners(Component oldFocusComp,
			Component newFocusComp) {
		// Holding the list's monitor blocks add and remove from other threads while listeners are
		// called.
		synchronized (focusChangeListeners) {
			try {
				FocusChangeEvent event = new FocusChangeEvent(this, oldFocusComp,
						newFocusComp);
				int size = focusChangeListeners.size();
				for (int i = 0; i < size; i++) {
					FocusChangeListener listener = focusChangeListeners.get(i);
					// A listener that throws is logged and later listeners are still notified.
					try {
						listener.foucsChange(event);
					} catch (Throwable t) {
						logger.error("焦点变动通知异常", t);
					}
				}
			} catch (Throwable t) {

			}
		}
	}

	/**
	 * 添加焦点监听器
	 * 
	 * @param listener
	 */
	public void addFocusChangeListener(FocusChangeListener listener) {
		synchronized (focusChangeListeners) {
			this.focusChangeListeners.add(listener);
		}
	}

	/**
	 * 移除焦点监听器
	 * 
	 * @param listener
	 */
	public void removeFocusChangeListener(FocusChangeListener listener) {
		synchronized (focusChangeListeners) {
			this.focusChangeListeners.remove(listener);
		}
	}

	/**
	 * 清除无效的焦点注册
	 */
	private void clearDiscardRecorderInfo() {
		// Callers hold the write lock because this removes entries. i advances only when an entry
		// is kept, since remove(i) shifts the next entry into slot i. Example: with [A kept, B
		// stale, C kept], B is removed at i=1, C moves to slot 1, size drops to 2, and the loop
		// ends after checking C.
		int i = 0;
		int size = focusInfoRecorders.size();
		while (i < size) {
			FocusInfoRecorder recorder = focusInfoRecorders.get(i);
			if (recorder.focusCycleRoot.isDisplayable()
					&& this.isValid(recorder.focusedOwner)) {
				i++;
			} else {
				focusInfoRecorders.remove(i);
				size--;
			}
		}
	}

	/**
	 * 注册焦点对象
	 * 
	 * @param component
	 *            焦点对像
	 */
	public void recordFocusComponent(Component component) {
		lock.writeLock().lock();
		try {
			this.clearDiscardRecorderInfo();

			// Components with no focus cycle root ancestor are not stored and no listener is told,
			// though pruning has already happened.
			Container root = component.getFocusCycleRootAncestor();
			if (root == null) {
				return;// 非法焦点不保存
			}

			int index = -1;
			// Searching newest-first for the same root and component lets a repeated focus reuse
			// its entry instead of adding a duplicate.
			for (int i = focusInfoRecorders.size() - 1; i >= 0; i--) {
				FocusInfoRecorder recorder = focusInfoRecorders.get(i);
				if (root == recorder.focusCycleRoot
						&& component == recorder.focusedOwner) {
					index = i;
					break;
				}
			}

			FocusInfoRecorder recorder = null;
			if (index != -1) {// 找到匹配记录
				// The matched entry is taken out and re-added at the end, keeping the list ordered
				// by last focus time.
				recorder = focusInfoRecorders.remove(index);
			} else {
				recorder = new FocusInfoRecorder();
				recorder.focusCycleRoot = root;
				recorder.focusedOwner = component;
			}
			// Each new timestamp must exceed the last entry's, so lastModify order matches list
			// order even within one millisecond. Example: last entry 1000 and now 1000 gives 1001;
			// now 998 with last 1000 also gives 1001.
			long time = System.currentTimeMillis();
			int size = focusInfoRecorders.size();
			if (size > 0) {// 最后记录的事件时间+1，表示是最后变更的记录
				FocusInfoRecorder lastRecorder = focusInfoRecorders.get(size - 1);
				if (lastRecorder.lastModify >= time) {
					time = lastRecorder.lastModify + 1;
				}
			} else if (index != -1) {// 仅有一条记录时，需控制时间不为定值
				if (recorder.lastModify == time) {
					time += 1;
				}
			}
			recorder.lastModify = time;
			this.focusInfoRecorders.add(recorder);

			// The previous owner shifts even when the component repeats. Listeners fire only on a
			// real change, and the very first record fires with a null old owner. They are called
			// while the write lock is held.
			previousFocusOwner = currentFocusOwner;
			currentFocusOwner = component;
			if (previousFocusOwner != null
					&& (currentFocusOwner == previousFocusOwner)) {
				return;
			}
			this.fireFocusChangeListeners(previousFocusOwner, currentFocusOwner);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 获得当前全局焦点物件
	 * 
	 * @return
	 */
	public Component getGlobalFocusOwner() {
		// The write lock is taken rather than the read lock because pruning removes entries.
		lock.writeLock().lock();
		try {
			this.clearDiscardRecorderInfo();

			Component target = null;
			// The newest recorded component that still passes isAccepted wins; null when none
			// qualify.
			for (int index = focusInfoRecorders.size() - 1; index >= 0; index--) {
				FocusInfoRecorder recorder = focusInfoRecorders.get(index);
				if (isAccepted(recorder.focusedOwner)) {
					target = recorder.focusedOwner;
					break;
				}
			}
			return target;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 获得物件的焦点所在圈的根容器
	 * 
	 * @param component
	 * @return
	 */
	public Container getFocusCycleRoot(Component component) {

		// Falls back to the keyboard focus manager's current cycle root when the component has
		// none; the result may still be null.
		Container currentRoot = component.getFocusCycleRootAncestor();
		if (currentRoot == null) {
			KeyboardFocusManager manager = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			currentRoot = manager.getCurrentFocusCycleRoot();
		}
		return currentRoot;
	}

	/**
	 * 获得物件上一个聚焦圈根容器
	 * 
	 * @param component
	 *            参照物件
	 * @return
	 */
	public Container getPreviousFocusCycleRoot(Component component) {
		Container currentRoot = getFocusCycleRoot(component);
		return getPreviousFocusCycleRoot(currentRoot);
	}

	/**
	 * Finds the newest snapshot for root, then walks older entries to the nearest different root
	 * that is showing. It returns null when root has no snapshot or no such root exists. Example:
	 * roots [P, Q, P, R] with root R give P if P is showing.
	 */
	public Container getPreviousFocusCycleRoot(Container root) {
		Container previousRoot = null;
		lock.readLock().lock();
		try {
			int index = -1;
			for (int i = focusInfoRecorders.size() - 1; i >= 0; i--) {
				FocusInfoRecorder recorder = focusInfoRecorders.get(i);
				if (root == recorder.focusCycleRoot) {// 找到匹配的记录
					index = i;
					break;
				}
			}
			if (index != -1) {
				for (int i = index - 1; i >= 0; i--) {
					FocusInfoRecorder recorder = focusInfoRecorders.get(i);
					if (recorder.focusCycleRoot != root
							&& recorder.focusCycleRoot.isShowing()) {
						previousRoot = recorder.focusCycleRoot;
						break;
					}
				}
			}
			return previousRoot;
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 获得根容器关注的焦点物件，焦点圈不存在返回null
	 * 
	 * @param root
	 *            特定的焦点根容器
	 * @param checkLockState是否检查上锁状态
	 * @return
	 */
	public Component getFocusOwner(Container root, boolean checkLockState) {
		// Null when root has no usable snapshot. With checkLockState the component is dropped if
		// PheLockManager reports either the root or the component locked.
		FocusInfoRecorder recorder = getFocusInfoRecorderByRoot(root);
		Component target = null;
		if (recorder != null) {
			if (!checkLockState) {
				target = recorder.focusedOwner;
			} else {
				target = !isLocked(recorder.focusCycleRoot)
						&& !isLocked(recorder.focusedOwner)
								? recorder.focusedOwner : null;
			}
		}
		return target;
	}

	/**
	 * 根据根容器获得快照信息
	 * 
	 * @param root
	 * @return
	 */
	private FocusInfoRecorder getFocusInfoRecorderByRoot(Container root) {
		FocusInfoRecorder recorder = null;
		// Null, non-cycle-root or hidden containers return null without taking the lock; otherwise
		// the newest snapshot for root whose component passes isAccepted is returned.
		if (root != null && root.isFocusCycleRoot() && root.isShowing()) {
			lock.readLock().lock();
			try {
				int index = -1;
				for (int i = focusInfoRecorders.size() - 1; i >= 0; i--) {
					FocusInfoRecorder rec = focusInfoRecorders.get(i);
					if (root.equals(rec.focusCycleRoot)) {// 找到匹配的记录
						if (this.isAccepted(rec.focusedOwner)) {
							index = i;
							break;
						}
					}
				}
				if (index != -1) {
					recorder = focusInfoRecorders.get(index);
				}
			} finally {
				lock.readLock().unlock();
			}
		}
		return recorder;
	}

	/**
	 * 物件的焦点可遍历性是否被重写过
	 * 
	 * @param component
	 * @return
	 */
	public boolean isFocusTraversableOverridden(Component component) {
		boolean res = false;
		try {
			// True only when the field reads 2; any reflection failure yields false.
			int flag = focusTraversableOverriddenField.getInt(component);
			res = flag == 2;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 是否为可聚焦物件
	 * 
	 * @param component
	 * @return
	 */
	public boolean isFocusable(Component component) {
		if (component == null) {
			return false;
		}
		// Viewports are always rejected.
		if (component instanceof JViewport) {
			return false;
		}
		if (component.isFocusable() && component.isEnabled()) {
			// A focusable, enabled component that is not showing still counts when an ancestor
			// below its focus cycle root is a PheTabContainer; otherwise it is rejected.
			if (!component.isShowing()) {
				Container root = component.getFocusCycleRootAncestor();
				Container parent = component.getParent();
				while (parent != null && parent != root) {
					if (parent instanceof PheTabContainer) {
						return true;
					}
					parent = parent.getParent();
				}
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 是否为可接受的焦点物件，排除宽高为0情形
	 * 
	 * @param component
	 *            参照物件
	 * @return
	 */
	public boolean isAccepted(Component component) {
		if (!isFocusable(component)) {
			return false;
		} else {
			Dimension size = component.getSize();
			if (size.width == 0 || size.height == 0) {
				return false;
			}
			Point location = component.getLocation();
			// Rejects a component whose right or bottom edge is at or before the parent's origin.
			// Example: x=-50 with width 50 sums to 0 and is rejected; width 51 passes.
			if (location.x + size.width <= 0 || location.y + size.height <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得针对特定组件是否被锁定
	 * 
	 * @param component
	 * @return
	 */
	private boolean isLocked(Component component) {
		boolean isLocked = false;
		// Only IControl components can be locked; their model object is checked with
		// PheLockManager using a null second argument.
		if (component instanceof IControl) {
			IControl control = (IControl) component;
			MObject mControl = control.mControl();
			PheLockManager lockManager = PheLockManager.getInstance();
			isLocked = lockManager.checkLockState(mControl, null);
		}
		return isLocked;
	}

	/**
	 * 校验物件是否符合有效的焦点物件。 可聚焦 && 可用 && 宽高不能为0
	 * 
	 * @param component
	 * @return
	 */
	private boolean isValid(Component component) {
		// Same size and position tests as isAccepted, but focusable and enabled are read directly,
		// without the showing and tab-container rules. Since pruning uses this check, a component
		// that is merely not showing keeps its snapshot.
		if (component == null) {
			return false;
		}
		if (!component.isFocusable()) {
			return false;
		}
		if (!component.isEnabled()) {
			return false;
		}
		Dimension size = component.getSize();
		if (size.width == 0 || size.height == 0) {
			return false;
		}
		Point location = component.getLocation();
		if (location.x + size.width <= 0 || location.y + size.height <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 提交一个焦点任务
	 * 
	 * @param focusedWindowChangeAllowed
	 * @param force
	 */
	public void doFocusTask(boolean focusedWindowChangeAllowed, boolean force) {
		// taskLock makes id assignment, id publication and posting one step, so ids follow posting
		// order.
		taskLock.lock();
		try {
			// Each task captures its own id, and currentTaskId holds the newest, so tasks queued
			// earlier find a mismatch and do nothing. Example: tasks 3 and 4 posted before either
			// runs leave currentTaskId at 4, so only task 4 moves focus.
			final long taskId = taskIdSeed++;
			currentTaskId = taskId;
			Runnable foucsTask = new Runnable() {
				@Override
				public void run() {
					if (taskId == currentTaskId) {// 只执行最新提交的任务
						// The target is resolved when the task runs, not when it is posted, and
						// only a showing component that is not already focus owner is requested.
						Component focus = getGlobalFocusOwner();
						if (focus != null && !focus.isFocusOwner()
								&& focus.isShowing()) {
							Container root = getFocusCycleRoot(focus);
							// Without force the request is skipped while the dispatcher reports
							// activity on the root.
							if (force || !eventDispatcher.isRunning(root)) {// 保证不打断转焦过程中的操作
								if (focusedWindowChangeAllowed) {
									focus.requestFocus();
								} else {
									focus.requestFocusInWindow();
								}
							} else {
								logger.debug("焦点设置的过程中，不执行刷新动作");
							}
						}
					}
				}
			};
			InvocationEvent event = new InvocationEvent(
					Toolkit.getDefaultToolkit(), foucsTask);
			// The task runs only when PheEventQueue dispatches this event, never on the calling
			// thread.
			PheEventQueue.getInstance().postEvent(event);
		} finally {
			taskLock.unlock();
		}
	}

	/**
	 * 刷新主窗口的焦点
	 */
	public synchronized void refreshGlobalFocus() {
		// Non-forced and in-window, so it yields to an ongoing dispatcher operation on the focus
		// root.
		doFocusTask(false, false);
	}

	/**
	 * 获得根容器上次焦点变动的特定时间
	 * 
	 * @param root
	 * @return
	 */
	public long getLastFocusChangedTime(Container root) {
		FocusInfoRecorder recorder = null;
		// Returns -1 when root is null, is not a showing focus cycle root, or has no snapshot with
		// a displayable component; otherwise the newest matching lastModify.
		if (root != null && root.isFocusCycleRoot() && root.isShowing()) {
			lock.readLock().lock();
			try {
				for (int i = focusInfoRecorders.size() - 1; i >= 0; i--) {
					FocusInfoRecorder rec = focusInfoRecorders.get(i);
					if (root.equals(rec.focusCycleRoot)) {// 找到匹配的记录
						if (rec.focusedOwner.isDisplayable()) {
							recorder = rec;
							break;
						}
					}
				}
			} finally {
				lock.readLock().unlock();
			}
			if (recorder != null) {
				return recorder.lastModify;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * 获得根容器中第一个可聚焦的子元素，一般认为Tab的首页元素需要特设， 故通过本方法可以获得特定容器的第一个可聚焦元素，用以转焦时的使用
	 * 
	 * @param container
	 * @return
	 */
	public Component getFristFocusableComponent(Container container) {
		if (container == null) {
			return null;
		}
		Component target = null;
		// A new PheFocusTraversalPolicy is used when the container has none. The policy's default
		// component is preferred over its first component, and either may be null.
		FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
		if (policy == null) {
			policy = new PheFocusTraversalPolicy();
		}
		if (policy != null) {
			Component component = policy.getDefaultComponent(container);
			if (component == null){
				component = policy.getFirstComponent(container);
			}
			target = component;
		}
		return target;
	}

}
