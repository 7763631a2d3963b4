/*
 * Abstract base for transaction filters, which declares before and after hooks that receive an
 * Event. Delegates are resolved through the injected context, passing the filter itself, so
 * setServiceContext must precede any delegate or storage call. The get, put and remove helpers
 * share one storage delegate that is looked up once and cached.
 */
package cn.com.renberia.phoenix.trade.filter;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.IService;
import cn.com.renberia.phoenix.trade.IServiceContext;
import cn.com.renberia.phoenix.trade.delegate.IDataStorageDelegate;
import cn.com.renberia.phoenix.trade.delegate.IResourceManager;

/**
 * 非接触交易事件驱动器
 * 
 * 1 用于非接触交易的交易过滤器,对交易进行拦截操作
 * 2 filter可以对Event进行拦截操作
 *
 */
public abstract class Filter implements IService {
	private IServiceContext context;
	private IDataStorageDelegate dataStorage;
	
	public final void setServiceContext(IServiceContext context) {
		this.context = context;
	}

	public final IServiceContext getServiceContext() {
		return context;
	}
	
	/**
	 * While the delegate resolves to null it is fetched again on each call, and the helper then
	 * fails with NullPointerException.
	 */
	private IDataStorageDelegate getDataStorage() {
		if (dataStorage == null) {
			dataStorage = getDelegate(IDataStorageDelegate.class);
		}
		return dataStorage;
	}

	/**
	 * The cast is unchecked, so a mismatched delegate surfaces as a ClassCastException where the
	 * caller assigns the result.
	 */
	public <D extends IDelegate> D getDelegate(Class<D> delegateType) {
		@SuppressWarnings("unchecked")
		D delegate = (D) context.getDelegate(this, delegateType);
		return delegate;
	}
	
	public IResourceManager getResourceManager() {
		return getDelegate(IResourceManager.class);
	}

	public Object get(String key) {
		IDataStorageDelegate storage = getDataStorage();
		return storage.get(key);
	}

	public void put(String key, Object value) {
		IDataStorageDelegate storage = getDataStorage();
		storage.put(key, value);
	}
	
	public void remove(String key) {
		IDataStorageDelegate storage = getDataStorage();
		storage.remove(key);
	}
	
	public void init() throws Exception {
	}

	public void destroy() throws Exception {
	}
	/**
	 * 交易预处理
	 * 
	 * @param event
	 *            交易事件
	 * @throws Exception
	 */
	public abstract void before(Event event) throws Exception;

	/**
	 * 交易后处理
	 * 
	 * @param event
	 *            交易事件
	 * @throws Exception
	 */
	public abstract void after(Event event) throws Exception;

}
