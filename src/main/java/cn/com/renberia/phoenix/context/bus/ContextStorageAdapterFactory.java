/*
 * Supplies an IContextStorage only when a ContextBus asks for exactly that type, and returns null
 * for anything else. Each call creates a new TestMapContextStorage, so separate adapter lookups
 * get separate, empty stores.
 */
package cn.com.renberia.phoenix.context.bus;

import cn.com.renberia.phoenix.context.IContextStorage;
import cn.com.renberia.phoenix.context.test.TestMapContextStorage;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * 为ContextBus提供IContextStorage（plugin.xml 中注册）
 */
public class ContextStorageAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof ContextBus && adapterType == IContextStorage.class) {
			return (T) new TestMapContextStorage();
		}
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IContextStorage.class };
	}
}
