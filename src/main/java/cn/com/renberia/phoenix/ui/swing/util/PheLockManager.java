/*
 * Keeps a per-control record of which tokens hold a control locked, which cover overlays are shown
 * and which non-UI threads are waiting, all under one read/write lock. `lock` assigns the token a
 * fresh id, optionally opens a cover and, if blocking, registers the token and waits until
 * `unlock` removes it. On the event dispatch thread, waiting means running a nested event loop; on
 * other threads it means awaiting a condition. `unlock` clears the token's entries, wakes the
 * waiter and closes the cover on the event dispatch thread. Lock and UnLock listener events are
 * fired outside the lock.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.convertor.ImageIconConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCover;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控件加锁/解锁管理器
 */
@SuppressWarnings("restriction")
public class PheLockManager {
	private static Logger logger = LoggerFactory
			.getLogger(PheLockManager.class);

	/**
	 * Guards `controlRegister`, `tokenIdSeed` and every `Node` map; the conditions waiters use are
	 * created from its write lock, so waiting and signalling must hold the write lock.
	 */
	private ReentrantReadWriteLock blockOpslock = new ReentrantReadWriteLock();

	/**
	 * A control has an entry only while at least one of its three maps is non-null; `unlock`
	 * removes the entry once all three are empty.
	 */
	private Map<MObject, Node> controlRegister = new HashMap<MObject, Node>();

	/**
	 * Read and incremented only under the write lock, so ids are unique within the single
	 * instance; for example, the first lock gets id 0 and the second gets 1.
	 */
	private long tokenIdSeed = 0;

	private static ReentrantLock lock = new ReentrantLock();

	private static volatile PheLockManager instance;

	/**
	 * 取得锁管理器的实例。
	 * 
	 * @return
	 */
	public static PheLockManager getInstance() {
		// Double-checked creation: the volatile field lets later callers skip the static lock, and
		// the second check inside the lock stops two first callers from each creating an instance.
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new PheLockManager();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Initialized when the singleton is built and used only by the nested event loop that blocks
	 * on the dispatch thread.
	 */
	PheEventQueue eventQueue = PheEventQueue.getInstance();

	/**
	 * 通过反射取得KeyboardFocusManager.getCurrentSequencedEvent方法。
	 */
	private PheLockManager() {
		try {
			Class<?> clazz = KeyboardFocusManager.class;
			// `getCurrentSequencedEvent` is not public, so it is looked up once here and made
			// accessible. If the lookup fails, the field stays null and every later
			// `disposeCurrentSequenceEvent` call ends in a caught, logged exception.
			this.getCurSequenceEventMethod = clazz
					.getDeclaredMethod("getCurrentSequencedEvent");
			this.getCurSequenceEventMethod.setAccessible(true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private Method getCurSequenceEventMethod;

	private void activateToken(Token token) {
		this.blockOpslock.writeLock().lock();
		try {
			// The id is set on the token before any map uses it, because every `Node` map is keyed
			// by this id.
			long id = this.tokenIdSeed++;
			token.mSetId(id);
		} finally {
			this.blockOpslock.writeLock().unlock();
		}
	}

	private Condition getCondition(MObject mControl, Token token) {
		this.blockOpslock.writeLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			if (node == null) {
				node = new Node();
				this.controlRegister.put(mControl, node);
			}
			if (node.conditionMap == null) {
				node.conditionMap = new HashMap<Long, Condition>();
			}
			// The condition belongs to the write lock, so `lock` must hold that lock around
			// `await` and `unlock` must hold it around `signalAll`.
			Condition con = this.blockOpslock.writeLock().newCondition();
			Long id = token.mGetId();
			node.conditionMap.put(id, con);
			return con;
		} finally {
			this.blockOpslock.writeLock().unlock();
		}
	}

	/**
	 * 激发Lock/UnLock事件
	 * 
	 * @param mControl
	 *            激发事件源
	 * @param tokenId
	 *            对应的token
	 * @param eventType
	 *            Lock OR UnLock
	 */
	private void fireLockEvent(MObject mControl, long tokenId,
			PHE.EVENTS eventType) {
		// Only `Control` instances have a model with listeners; other objects get no Lock or
		// UnLock events.
		if (!(mControl instanceof Control)) {
			return;
		}
		Control control = (Control) mControl;
		List<Listener> listeners = control.getModel().getListener(eventType);
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		Event e = new Event();
		e.source = mControl;
		e.type = eventType;
		e.id = String.valueOf(tokenId);
		e.time = System.currentTimeMillis();
		// Each listener's exception is caught and logged, so one failing listener does not stop
		// the ones after it.
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			Listener listener = listeners.get(i);
			try {
				listener.handleEvent(e);
			} catch (Throwable ex) {
				logger.error(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * 加锁
	 * 
	 * @param mControl
	 * @param token
	 * @param block
	 * @param cover
	 * @param context
	 */
	public void lock(MObject mControl, Token token, boolean block,
			Cover cover, IBinderContext context) {
		// The token gets a new id on every lock, even when it has been used before, so an older id
		// left in the maps never matches it.
		this.activateToken(token);

		Component component = null;
		Object nativeObject = context.getNativeObject(mControl);
		String controlName = "unKnown";
		if (nativeObject instanceof Component) {
			component = (Component) nativeObject;
			controlName = component.getName();
			if (controlName == null || "".equals(controlName)) {
				controlName = "unKnown";
			}
		}

		// The cover is opened before the blocking wait starts, so the user sees the overlay while
		// the call is held.
		if (cover != null) {
			logger.debug(new StringBuilder("addCover;tokenID=")
					.append(token.mGetId()).append(";controlName:")
					.append(controlName).toString());
			this.addCover(mControl, component, token, cover);
		}

		if (block) {
			// The token must be registered before either wait loop starts, because
			// `isInBlockState` reports false for an unregistered token and the wait would end at
			// once.
			this.registerBlock(mControl, token);
			if (PheEventQueue.isDispatchThread()) {
				logger.debug(new StringBuilder("Lock操作[UI线程];tokenID=")
						.append(token.mGetId()).append(";controlName:")
						.append(controlName).toString());

				// Disposes the sequenced event that is being dispatched, so sequenced events
				// queued behind it are not held back while this call runs its own loop.
				this.disposeCurrentSequenceEvent();

				long tokenid = token.mGetId();

				// 在UI线程中自行分发事件，直到解锁
				while (this.isInBlockState(mControl, token)) {
					try {
						AWTEvent event = this.eventQueue.getNextEvent();
						if (event != null) {
							this.eventQueue.dispatchEvent(event);
						}
					} catch (Throwable e) {
						logger.error(e.getMessage(), e);
					}
				}
				System.out
						.println("-------------------------------------------"
								+ tokenid);

				return;
			}
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Lock操作[非UI线程];tokenID=")
						.append(token.mGetId()).append(";controlName:")
						.append(controlName).toString());
			}
			// The condition is registered before waiting, so that `unlock` can find it by token id
			// and signal it.
			Condition con = this.getCondition(mControl, token);
			do {
				this.blockOpslock.writeLock().lock();
				try {
					// `await` releases the write lock while waiting. The 10-second timeout makes
					// the loop recheck `isInBlockState` even without a signal, and that recheck
					// also notices a disposed control.
					con.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// The interrupt flag is set again and the call returns at once; the token
					// stays registered until `unlock` removes it.
					Thread.currentThread().interrupt();
					return;
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
				} finally {
					this.blockOpslock.writeLock().unlock();
				}
			} while (this.isInBlockState(mControl, token));
		}
	}

	/**
	 * 销毁当前事件
	 */
	private void disposeCurrentSequenceEvent() {
		try {
			KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			Object event = this.getCurSequenceEventMethod
					.invoke(keyboardFocusManager);
			if (event != null) {
				Class<?> eventClazz = event.getClass();
				// `dispose` is looked up on the runtime class of the returned event, and any
				// failure is only logged.
				Method disposeMethod = eventClazz.getDeclaredMethod("dispose");
				disposeMethod.setAccessible(true);
				disposeMethod.invoke(event);
			}
		} catch (Throwable cause) {
			logger.error(cause.getMessage(), cause);
		}
	}

	/**
	 * 解锁
	 * 
	 * @param mControl
	 * @param token
	 * @param context
	 */
	public void unlock(MObject mControl, Token token, IBinderContext context) {
		Long id = token.mGetId();
		final PheCover[] coverBasket = new PheCover[1];
		Component component = null;
		String controlNameTemp = "unKnown";
		// `isInBlockState` calls this with a null context, so in that case the name used in logs
		// is "unKnown" and the component stays unresolved.
		if (context != null) {
			Object nativeObject = context.getNativeObject(mControl);

			if (nativeObject instanceof Component) {
				component = (Component) nativeObject;
				controlNameTemp = component.getName();
				if (controlNameTemp == null || "".equals(controlNameTemp)) {
					controlNameTemp = "unKnown";
				}
			}
		}
		final String controlName = controlNameTemp;
		boolean fireLockEvent = false;
		Condition con = null;
		// All map cleanup and the signal happen under one write-lock hold. The `lock` loop
		// therefore sees the token removed as soon as it reacquires the lock after being woken.
		this.blockOpslock.writeLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			if (node == null) {
				this.controlRegister.remove(mControl);
			} else {

				if (node.tokenMap != null) {
					node.tokenMap.remove(id);
					if (node.tokenMap.size() == 0) {
						node.tokenMap = null;
					}
				}
				if (node.conditionMap != null) {
					con = node.conditionMap.remove(id);
					if (node.conditionMap.size() == 0) {
						node.conditionMap = null;
					}
				}
				if (node.coverRegister != null) {
					// The removed cover is kept in a one-element array so the anonymous `Runnable`
					// below can close it after the lock is released.
					coverBasket[0] = node.coverRegister.remove(id);
					if (node.coverRegister.size() == 0) {
						node.coverRegister = null;
						// UnLock fires only when the last cover of the control is removed,
						// mirroring Lock, which fires on the first cover. Both
						// events are per control, not per token.
						fireLockEvent = true;
					}
				}
				if (node.tokenMap == null && node.conditionMap == null
						&& node.coverRegister == null) {
					this.controlRegister.remove(mControl);
				}
				if (con != null) {
					con.signalAll();
				}
			}
		} finally {
			this.blockOpslock.writeLock().unlock();
		}

		// Listener calls and cover closing happen after the lock is released, so they cannot stall
		// other lock or unlock calls. The cover is closed on the dispatch thread, and this thread
		// waits for that to finish.
		if (!SwingUtilities.isEventDispatchThread()) {
			logger.debug(new StringBuilder("unLock操作[非UI线程];tokenID=")
					.append(id).append(";controlName:").append(controlName)
					.toString());
			if (fireLockEvent) {
				this.fireLockEvent(mControl, id, PHE.EVENTS.UnLock);
			}
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if (coverBasket[0] != null) {
							logger.debug(new StringBuilder(
									"removeCover;tokenID=")
									.append(token.mGetId())
									.append(";controlName:")
									.append(controlName).toString());
							PheCover.close(coverBasket[0]);
						}
					}

				});
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		} else {
			logger.debug(new StringBuilder("unLock操作[UI线程];tokenID=")
					.append(id).append(";controlName:").append(controlName)
					.toString());
			if (fireLockEvent) {
				this.fireLockEvent(mControl, id, PHE.EVENTS.UnLock);
			}
			PheCover.close(coverBasket[0]);
		}
	}

	/**
	 * 判断当前控件是否处在锁定状态
	 * 
	 * @param mControl
	 *            控件
	 * @param token
	 *            token(可选)
	 * @return true:锁定
	 */
	public boolean checkLockState(MObject mControl, Token token) {
		this.blockOpslock.readLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			// With no token, the answer is true whenever any token is registered for the control.
			// With a token, it is true only if that token's current id is registered.
			if (node == null || node.tokenMap == null) {
				return false;
			}
			boolean res = true;
			if (token != null) {
				Long id = token.mGetId();
				res = node.tokenMap.containsKey(id);
			}
			return res;
		} finally {
			this.blockOpslock.readLock().unlock();
		}
	}

	/**
	 * 注册控件锁
	 * 
	 * @param mControl
	 * @param token
	 */
	private void registerBlock(MObject mControl, Token token) {
		this.blockOpslock.writeLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			if (node == null) {
				node = new Node();
			}
			// A new map and the node's registration go together: an existing entry already has its
			// node registered, and a new node gets registered here.
			if (node.tokenMap == null) {
				node.tokenMap = new HashMap<Long, Token>();
				this.controlRegister.put(mControl, node);
			}
			Long id = token.mGetId();
			node.tokenMap.put(id, token);
		} finally {
			this.blockOpslock.writeLock().unlock();
		}
	}

	/**
	 * 判断控件是否已经被锁定了。
	 * 
	 * @param mControl
	 * @param token
	 * @return
	 */
	private boolean isInBlockState(MObject mControl, Token token) {
		// A disposed control can never be unlocked by its owner, so its token is released here and
		// both wait loops end.
		if (mControl instanceof Control) {
			boolean isDisposed = ((Control) mControl).isDisposed();
			if (isDisposed) {
				this.unlock(mControl, token, null);
				return false;
			}
		}
		this.blockOpslock.readLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			if (node == null || node.tokenMap == null) {
				return false;
			} else {
				Long id = token.mGetId();
				return node.tokenMap.containsKey(id);
			}
		} finally {
			this.blockOpslock.readLock().unlock();
		}
	}

	/**
	 * @param mControl
	 * @param nControl
	 * @param token
	 * @param cover
	 */
	private void addCover(MObject mControl, Component nControl, Token token,
			Cover cover) {
		// Without a showing Swing component, no cover is opened or registered and no Lock event
		// fires.
		if (nControl == null || !nControl.isShowing()) {
			return;
		}
		Long id = token.mGetId();

		// 变换Color
		int red = 0;
		int green = 0;
		int blue = 0;
		// A missing face color becomes black (0, 0, 0).
		Color color = cover.getFaceColor();
		if (color != null) {
			red = color.getRed();
			green = color.getGreen();
			blue = color.getBlue();
		}
		final java.awt.Color faceColor = new java.awt.Color(red, green, blue);

		// 变换Image
		ImageIconConvert convert = new ImageIconConvert();
		Image image = cover.getImage();
		ImageIcon icon;
		if (image != null) {
			icon = convert.m2u(image);
		} else {
			icon = null;
		}
		final float alpha = cover.getAlpha();
		final PheCover[] coverBasket = new PheCover[1];
		// `PheCover.open` always runs on the dispatch thread. From another thread, `invokeAndWait`
		// blocks until the cover exists, so it can be registered below.
		if (SwingUtilities.isEventDispatchThread()) {
			coverBasket[0] = PheCover.open(nControl, faceColor, alpha,
					icon);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						coverBasket[0] = PheCover.open(nControl, faceColor,
								alpha, icon);
					}

				});
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			}
		}

		boolean fireLockEvent = false;

		this.blockOpslock.writeLock().lock();
		try {
			Node node = this.controlRegister.get(mControl);
			if (node == null) {
				node = new Node();
				this.controlRegister.put(mControl, node);
			}
			if (node.coverRegister == null) {
				node.coverRegister = new HashMap<Long, PheCover>();
			}
			node.coverRegister.put(id, coverBasket[0]);
			// A size of 1 after the put means this is the control's first cover, which is when the
			// per-control Lock event fires.
			if (node.coverRegister.size() == 1) {
				fireLockEvent = true;
			}
		} finally {
			this.blockOpslock.writeLock().unlock();
		}

		if (fireLockEvent) {
			this.fireLockEvent(mControl, token.mGetId(), PHE.EVENTS.Lock);
		}
	}

	/**
	 * 控件对应的锁、遮罩及等待条件登记
	 */
	private static class Node {
		public Map<Long, Token> tokenMap;
		public Map<Long, PheCover> coverRegister;
		public Map<Long, Condition> conditionMap;
	}

	/**
	 * Counts lock actions minus unlock actions for the tracing helpers below; it affects no
	 * locking decision.
	 */
	private AtomicLong record = new AtomicLong(0);

	@SuppressWarnings("unused")
	private void recordLock() {
		// 追踪
		long n = this.record.incrementAndGet();
		logger.warn(new StringBuilder("lock action: locker number is ").append(
				n).toString());
		this.showThreadTrace();
	}

	@SuppressWarnings("unused")
	private void recordUnLock() {
		// 追踪
		long n = this.record.decrementAndGet();
		logger.warn(new StringBuilder("unlock action: locker number is ")
				.append(n).toString());
		this.showThreadTrace();
	}

	/**
	 * Writes the calling thread's stack, one frame per line, at warn level, so each traced lock or
	 * unlock can be matched to its caller.
	 */
	private void showThreadTrace() {
		Thread thread = Thread.currentThread();
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : thread.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		logger.warn(sb.toString());
	}

}
