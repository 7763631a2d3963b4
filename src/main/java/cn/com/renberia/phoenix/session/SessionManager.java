/*
 * Keeps one process-wide registry of sessions, indexed by id and by source address, and tells
 * registered listeners when sessions are added or closed. Changes to the two maps and the listener
 * list happen under one static read-write lock, and listeners are called after the lock is
 * released, from a snapshot of the list taken while it was held. A daemon checker thread started
 * by the constructor wakes every checkPeriod ms, closes sessions idle longer than expireTime and
 * drops source mappings whose session is gone.
 */
package cn.com.renberia.phoenix.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 会话管理器
 *
 */
public class SessionManager {

	/**
	 * 日志类
	 */
	private static Logger logger = LoggerFactory.getLogger(SessionManager.class);
	
	/**
	 * 多个会话实例的集合，以会话ID为键
	 */
	private Map<String, Session> sessions = new HashMap<String, Session>();

	/**
	 * 源到会话ID的映射，以源为键
	 */
	private Map<String, String> addressSessionMap = new HashMap<String, String>();
	
	/**
	 * 与线程绑定的会话ID
	 */
	private ThreadLocal<String> threadSessionLocal = new ThreadLocal<String>();
	
	/**
	 * 内部锁
	 */
	private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * 会话状态监听器
	 */
	private List<SessionStateListener> sessionStateListeners = new ArrayList<SessionStateListener>();
	
	/**
	 * 会话状态检测线程
	 */
	private Thread checker;
	
	/**
	 * 做会话生命周期检测时用到的间隔（ms）	默认为1分钟
	 * 
	 */
	private long	checkPeriod = 1 * 60 * 1000;
	/**
	 * 会话超时时长（ms）	默认为30分钟
	 */
	private long	expireTime = 30 * 60 * 1000;
	/**
	 * 实例
	 */
	private static volatile SessionManager instance;

	/**
	 * 获取唯一实例
	 * 
	 * @return SessionManager
	 */
	public static SessionManager getInstance() {
		// The field is volatile, so a thread that sees it non-null also sees the fully built
		// manager without locking.
		if (instance != null) {
			return instance;
		}
		lock.writeLock().lock();
		try {
			// Tested again under the lock because another thread may have created the instance
			// after the first test.
			if (instance == null) {
				instance = new SessionManager();
			}
		} finally {
			lock.writeLock().unlock();
		}
		return instance;
	}

	// 私有构造子
	private SessionManager() {
		
		// Preferences are searched in instance, then configuration, then default scope, so the
		// first scope holding a key wins.
		IScopeContext[] scopes = new IScopeContext[] {
				InstanceScope.INSTANCE,
				ConfigurationScope.INSTANCE,
				DefaultScope.INSTANCE };
		IPreferencesService pre = Platform.getPreferencesService();
		expireTime = pre.getInt("cn.com.renberia.phoenix.session", "expireTime",30 * 60 * 1000, scopes);
		// With the default expireTime of 1,800,000 ms this gives a check period of 450,000 ms; the
		// fallback applies only when the quarter truncates to zero.
		int defaultTime = (int) expireTime /	4;
		if(defaultTime == 0){
			defaultTime = 5 * 60 * 1000;
		}
		checkPeriod = pre.getInt("cn.com.renberia.phoenix.session", "checkPeriod", defaultTime, scopes);
		checker = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						// An interrupted sleep just starts the check early.
						Thread.sleep(checkPeriod);
					} catch (InterruptedException e) {
					}
					List<String> expireList = new ArrayList<>();
					Map<String, Session> copySessions = new HashMap<>();
					Map<String, String> copyAddressSessionMap = new HashMap<>();
					// Both maps are copied under the read lock so the scan below does not block
					// callers; changes made after the copy are caught by the re-checks in
					// removeAddressMapping and removeSessionById.
					lock.readLock().lock();
					try {
						copySessions.putAll(sessions);
						copyAddressSessionMap.putAll(addressSessionMap);
					} finally {
						lock.readLock().unlock();
					}
					
					final long currentTime = System.currentTimeMillis();
					//检查所有会话的生命周期
					for(String address : copyAddressSessionMap.keySet()){
						String id = copyAddressSessionMap.get(address);
						Session session = copySessions.get(id);
						// 会话已按ID移除，只清理残留的源映射
						if(session == null){
							expireList.add(address);
						}
					}
					List<Session> expireSessions = new ArrayList<>();
					for(Session session : copySessions.values()){
						// Expiry needs strictly more than expireTime of idleness: with 1,800,000
						// ms, checks falling 1,800,000 and 2,250,000 ms after the last use keep
						// the session at the first and close it at the second.
						long time = currentTime - session.getLastOpsTime();
						if(time > expireTime){
							expireSessions.add(session);
						}
					}
					
					int size = expireList.size();
					//过期个数大于0时
					if(size > 0){
						for(int i=0;i<size;i++){
							String address = expireList.get(i);
							// The mapping is dropped only while it still points to the removed id.
							removeAddressMapping(address, copyAddressSessionMap.get(address));
						}
					}
					for(Session session : expireSessions){
						// The session is removed by its id and listeners are notified; a session
						// already removed in the meantime changes nothing and fires no event.
						removeSessionById(session.getId());
						// Removing by id leaves the source mapping, so it is dropped here while it
						// still names this id and the id has not been added again.
						removeAddressMapping(session.getSource(), session.getId());
					}
				}
			}
		};
		// As a daemon, the endless checker does not keep the JVM alive.
		checker.setDaemon(true);
		checker.start();
	}

	/**
	 * 增加会话
	 * 
	 * @param session
	 *            会话
	 */
	public boolean addSession(Session session) {
		List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();

		lock.writeLock().lock();
		try {
			String id = session.getId();
			// A duplicate id is rejected with false, without touching the source map or firing
			// events.
			if (sessions.containsKey(id)) {
				return false;
			}
			sessions.put(id, session);
			// A source already mapped is re-pointed to this id; the earlier session stays
			// registered but is reachable by id only.
			addressSessionMap.put(session.getSource(),id);
			listeners.addAll(sessionStateListeners);
		} finally {
			lock.writeLock().unlock();
		}

		// Listeners run outside the lock from the snapshot, so one may call back into the manager,
		// and a failing listener is logged without stopping the others.
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			SessionStateListener listener = listeners.get(i);
			try {
				listener.sessionCreated(session);
			} catch (Throwable cause) {
				logger.error(cause.getMessage(), cause);
			}
		}
		return true;
	}

	/**
	 * 根据源移除会话
	 * 
	 * @param address
	 */
	public void removeSession(String address) {
		Session session = null;
		List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();
		lock.writeLock().lock();
		try {
			// The source mapping is removed first and its id used to find the session;
			// sessionClosed fires only if a session was actually removed.
			String id = addressSessionMap.remove(address);
			session = sessions.remove(id);
			if(session != null){
				listeners.addAll(sessionStateListeners);
			}
		} finally {
			lock.writeLock().unlock();
		}

		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			SessionStateListener listener = listeners.get(i);
			try {
				listener.sessionClosed(session);
			} catch (Throwable cause) {
				logger.error(cause.getMessage(), cause);
			}
		}
	}

	private void removeAddressMapping(String address, String id) {
		lock.writeLock().lock();
		try {
			// All three tests must hold: the id is known, the source still maps to it rather than
			// to a newer session, and no session with that id is registered.
			if (id != null && id.equals(addressSessionMap.get(address)) && !sessions.containsKey(id)) {
				addressSessionMap.remove(address);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 根据会话ID移除会话
	 * 
	 * @param id
	 */
	public void removeSessionById(String id) {
		Session session = null;
		List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();

		lock.writeLock().lock();
		try {
			// The source mapping is left in place; getSessionByAddress returns null for it until
			// the checker drops it.
			session = sessions.remove(id);
			if(session != null){
				listeners.addAll(sessionStateListeners);
			}
		} finally {
			lock.writeLock().unlock();
		}

		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			SessionStateListener listener = listeners.get(i);
			try {
				listener.sessionClosed(session);
			} catch (Throwable cause) {
				logger.error(cause.getMessage(), cause);
			}
		}
	}
	
	/**
	 * 结束当前线程绑定的会话
	 */
	public void removeSessionByCurrentThread(){
		String id = threadSessionLocal.get();
		if(id == null){
			return;
		}
		// The thread-local id is not cleared, so getSessionFromCurrentThread afterwards returns
		// null rather than the closed session.
		removeSessionById(id);
	}

	/**
	 * 根据SessionID获取会话
	 * 
	 * @param id
	 * @return Session
	 */
	public Session getSessionById(String id) {
		lock.readLock().lock();
		try {
			return sessions.get(id);
		} finally {
			lock.readLock().unlock();
		}
	}
	
	/**
	 * 根据源获取会话
	 * 
	 * @param address	源	
	 * @return Session
	 */
	public Session getSessionByAddress(String address) {
		lock.readLock().lock();
		try {
			String id = addressSessionMap.get(address);
			if(id == null){
				return null;
			}
			return sessions.get(id);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 返回当前线程绑定的会话
	 * 
	 * @return Session
	 */
	public Session getSessionFromCurrentThread() {
		// Only the id is bound, so a session closed elsewhere reads as null here.
		String id = threadSessionLocal.get();
		if(id == null){
			return null;
		}
		lock.readLock().lock();
		try {
			return sessions.get(id);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 绑定会话到当前线程
	 * 
	 * @param session
	 */
	public void bindSessionToCurrentThread(Session session) {
		threadSessionLocal.set(session.getId());
	}

	/**
	 * 从当前线程中取消会话绑定
	 * 
	 * @param session
	 */
	public void unbindSessionFromCurrentThread(Session session) {
		threadSessionLocal.remove();
	}

	/**
	 * 添加会话状态监听器
	 * 
	 * @param listener
	 */
	public void addSessionStateListener(SessionStateListener listener) {
		// Under the same write lock as session changes, so a listener added here receives only
		// events whose snapshot is taken after this call.
		lock.writeLock().lock();
		try {
			sessionStateListeners.add(listener);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 移除会话状态监听器
	 * 
	 * @param listener
	 */
	public void removeSessionStateListener(SessionStateListener listener) {
		lock.writeLock().lock();
		try {
			sessionStateListeners.remove(listener);
		} finally {
			lock.writeLock().unlock();
		}
	}

}
