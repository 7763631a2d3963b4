/*
 * Delegate for key-value data storage with get, put and remove.
 */
package cn.com.renberia.phoenix.trade.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

public interface IDataStorageDelegate extends IDelegate {

	Object get(String key);
	
	void put(String key, Object value);
	
	void remove(String key);
}
