/*
 * Holds the state of one session: its id, the source it was opened from, a physical source, the
 * creation and last-activity times, and two key-value maps, one for system data and one for data
 * bound to the session. Both maps share one read-write lock, so reads may run together while a put
 * or clear runs alone; the id, sources and times are not guarded by it.
 */
package cn.com.renberia.phoenix.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @description: 会话对象
 *
 */
public class Session {

	/**
	 * 会话ID
	 */
	private String id;
	/**
	 * 接入源
	 */
	private String source;
	/**
	 * 物理源
	 */
	private String physicalSource;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 最后一次操作时间
	 */
	private long lastOpsTime;
	/**
	 * 系统数据
	 */
	private Map<String, Object> systemData = new HashMap<String, Object>();
	/**
	 * 应附数据，即与本会话绑定的数据。
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * 内部锁
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * The creation time is taken from the clock here. lastOpsTime starts equal to the creation time
	 * until setLastOpsTime is called, and the manager's checker measures idle time from it.
	 */
	public Session(String id, String source, String physicalSource) {
		super();
		this.id = id;
		this.source = source;
		this.physicalSource = physicalSource;
		this.createTime = System.currentTimeMillis();
		this.lastOpsTime = this.createTime;
	}

	public String getId() {
		return id;
	}

	public String getSource() {
		return source;
	}

	public String getPhysicalSource() {
		return physicalSource;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * SessionManager's checker closes a session once the current time minus this value exceeds its
	 * expireTime, so callers must refresh it on each use to keep the session alive.
	 */
	public void setLastOpsTime(long lastOpsTime) {
		this.lastOpsTime = lastOpsTime;
	}

	public long getLastOpsTime() {
		return lastOpsTime;
	}

	public void setSystemData(String key, Object data) {
		lock.writeLock().lock();
		try {
			this.systemData.put(key, data);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public Object getSystemData(String key) {
		lock.readLock().lock();
		try {
			return this.systemData.get(key);
		} finally {
			lock.readLock().unlock();
		}
	}

	public void setData(String key, Object data) {
		lock.writeLock().lock();
		try {
			this.data.put(key, data);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public Object getData(String key) {
		lock.readLock().lock();
		try {
			return this.data.get(key);
		} finally {
			lock.readLock().unlock();
		}
	}
	
	/**
	 * Only the bound data is emptied; entries set through setSystemData stay.
	 */
	public void clearData(){
		lock.writeLock().lock();
		try {
			this.data.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

}
