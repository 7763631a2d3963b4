/*
 * Resolves delegate implementations through the Eclipse platform adapter manager, keyed by the
 * delegate interface's name; calls without an adaptable, or with null, use one shared sentinel
 * object instead.
 */
package cn.com.renberia.phoenix.trade;

import org.eclipse.core.runtime.Platform;

public class DelegateManager {
	private static final Object DEFAULT_ADAPTABLE = new Object();
	
	public static <T extends IDelegate> T getDelegate(Class<T> delegateType) {
		return getDelegate(DEFAULT_ADAPTABLE, delegateType);
	}
	
	public static <T extends IDelegate> T getDelegate(Object adaptable, Class<T> delegateType) {
		if (adaptable == null) {
			adaptable = DEFAULT_ADAPTABLE;
		}
		@SuppressWarnings("unchecked")
		T delegate = (T) Platform.getAdapterManager().loadAdapter(adaptable, delegateType.getName());
		
		return delegate;
	}
}
