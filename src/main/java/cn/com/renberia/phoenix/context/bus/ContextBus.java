/*
 * Keeps one process-wide store of IContext objects keyed by context id, so separate parts of the
 * program can share contexts by mounting, looking up and unmounting them. The store comes from the
 * Eclipse adapter manager when the single instance is first built.
 */
package cn.com.renberia.phoenix.context.bus;

import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.IContextStorage;
import cn.com.renberia.phoenix.context.test.TestMapContextStorage;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextBus {
	private static Logger logger = LoggerFactory.getLogger(ContextBus.class);

	private IContextStorage contextStorage;
	private static volatile ContextBus instance;
	private static Lock lock = new ReentrantLock();

	/**
	 * Double-checked locking: the volatile field lets later callers skip the lock, and the second
	 * null check stops two threads that both saw null from each building a bus.
	 */
	public static ContextBus getInstance() {
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new ContextBus();
				}
			} finally {
				lock.unlock();
			}
		}

		return instance;

	}

	private ContextBus() {
		logger.debug("加载context storage");
		boolean noOSGiTest = Platform.getStateStamp() == -1L ? true : false;
		noOSGiTest = false;
		
		if (noOSGiTest) {
			contextStorage = new TestMapContextStorage();
		} else {
			contextStorage = (IContextStorage) Platform.getAdapterManager().loadAdapter(this,
					IContextStorage.class.getName());
		}
	}

	public boolean mount(IContext context) {
		return contextStorage.put(context.getContextId(), context);

	}

	/**
	 * Returns false both when the id was never mounted and when the entry removed under it was
	 * null.
	 */
	public boolean unmount(String url) {

		if (!contextStorage.containsKey(url)) {
			return false;
		}
		IContext context = contextStorage.remove(url);

		if (context != null) {
			return true;
		} else {
			return false;
		}
	}

	public IContext lookup(String url) {
		if (!contextStorage.containsKey(url)) {
			return null;
		}

		return contextStorage.get(url);

	}

}
