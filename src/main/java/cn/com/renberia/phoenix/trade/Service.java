/*
 * Abstract base for transaction services that turn an input of type T into a result of type K.
 * Delegates are fetched from the injected context, passing the service itself, so
 * setServiceContext must run before any delegate, storage or workflow call. The get, put and
 * remove helpers all go through one storage delegate that is looked up once and then cached.
 */
package cn.com.renberia.phoenix.trade;

import cn.com.renberia.phoenix.trade.delegate.IDataStorageDelegate;
import cn.com.renberia.phoenix.trade.delegate.IResourceManager;
import cn.com.renberia.phoenix.trade.delegate.IWorkflowEngine;

public abstract class Service<T, K> implements IService {

	private IServiceContext context;
	private IDataStorageDelegate dataStorage;
	
	public final void setServiceContext(IServiceContext context) {
		this.context = context;
	}

	public final IServiceContext getServiceContext() {
		return context;
	}
	
	/**
	 * Lazy: the first call resolves the delegate, and a null result is looked up again next time.
	 */
	private IDataStorageDelegate getDataStorage() {
		if (dataStorage == null) {
			dataStorage = getDelegate(IDataStorageDelegate.class);
		}
		return dataStorage;
	}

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
	
	public abstract K execute(T input) throws Exception;

	/**
	 * 在交易中运行工作流
	 * @param workflowName
	 * @return
	 * @throws Exception 
	 */
	public boolean work(String workflowName) throws Exception {
		// Passes this service itself and a null parameter map to the engine.
		IWorkflowEngine workflowEngine = getDelegate(IWorkflowEngine.class);
		return workflowEngine.run(this, workflowName, null);
	}
}
