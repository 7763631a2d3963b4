/*
 * Keeps a map from topic to its observers, guarded by a read-write lock: registration changes take
 * the write lock and notifications take only the read lock. Each notification copies the topic's
 * list under the read lock and then calls the observers after releasing it. A callback may
 * therefore add or remove registrations without blocking on the lock, and such changes do not
 * alter the delivery already under way. An exception from one observer is logged and does not stop
 * delivery to the others.
 */
package cn.com.renberia.phoenix.notification.subject;

import cn.com.renberia.phoenix.notification.IObserver;
import cn.com.renberia.phoenix.notification.ISubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSubject implements ISubject {

	private Logger  logger    = LoggerFactory.getLogger(DefaultSubject.class);

	private ReentrantReadWriteLock lock  = new ReentrantReadWriteLock();
	// 注册信息
	private Map<String, List<IObserver>> observerRegisters = new HashMap<String, List<IObserver>>();

	@Override
	public void addObserver(String topic,IObserver observer) {
		lock.writeLock().lock();
		try {
			List<IObserver> observerList = observerRegisters.get(topic);
			if(observerList == null) {
				// The list is created on the first registration for a topic; adding the same
				// observer twice stores it twice, so it is notified twice.
				observerList = new LinkedList<IObserver>();
				observerRegisters.put(topic, observerList);
			}
			observerList.add(observer);
		}
		finally {
			lock.writeLock().unlock();
		}
		
	}

	@Override
	public void removeObserver(String topic) {
		lock.writeLock().lock();
		try {
			observerRegisters.remove(topic);
		}
		finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public void removeObserver(String topic, IObserver observer) {
		lock.writeLock().lock();
		try {
			List<IObserver> observerList = observerRegisters.get(topic);
			if(observerList != null) {
				// indexOf compares with equals and finds only the first match, so one call removes
				// a single copy of a duplicate.
				int index = observerList.indexOf(observer);
				if(index != -1) {
					observerList.remove(index);
				}
				// Drops the topic once its last observer is gone, so the map keeps no empty lists.
				if(observerList.size() == 0) {
					observerRegisters.remove(topic);
				}
			}
		}
		finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public void notifyObserver(String topic, Object message) {
		List<IObserver> observerList = null;
		lock.readLock().lock();
		try {
			List<IObserver> list = observerRegisters.get(topic);
			if(list != null) {
				// A null list means the topic has no observers, and the delivery loop below is
				// skipped.
				observerList = new ArrayList<IObserver>();
				observerList.addAll(list);
			}
		}
		finally {
			lock.readLock().unlock();
		}

		if(observerList != null) {
			for(int i = 0; i < observerList.size(); i ++) {
				IObserver observer = observerList.get(i);
				try{
					observer.onMessage(topic, message);
				}catch(Throwable e) {
					logger.error(e.getMessage(), e);
				}

			}
		}
	}

	@Override
	public void asynNotifyObserver(final String topic, final Object message) {
		final List<IObserver> observerList = new ArrayList<IObserver>();
		lock.readLock().lock();
		try {
			List<IObserver> list = observerRegisters.get(topic);
			if(list != null) {
				observerList.addAll(list);
			}
		}
		finally {
			lock.readLock().unlock();
		}
		
		if(observerList.size() > 0) {
			// A new thread per call delivers the snapshot in registration order, and the caller
			// does not wait for it. Messages from separate calls can therefore arrive concurrently
			// or out of order.
			Thread notifyThread = new Thread() {
				@Override
				public void run() {
					for(int i = 0; i < observerList.size(); i ++) {
						IObserver observer = observerList.get(i);
						try{
							observer.onMessage(topic, message);
						}catch(Throwable e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			};
			notifyThread.start();
		}
	}

}
