/*
 * Adapter factory that hands out delegates for a Trade. getAdapter casts the adaptable object to
 * Trade and builds a new delegate for the requested interface, passing the trade to the delegates
 * that take it. getAdapterList reports the six interfaces in TYPES.
 */
package cn.com.renberia.phoenix.view;

import org.eclipse.core.runtime.IAdapterFactory;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IComboUtil;
import cn.com.renberia.phoenix.trade.ui.delegate.IContextBinder;
import cn.com.renberia.phoenix.trade.ui.delegate.IFileUtilDelegate;
import cn.com.renberia.phoenix.trade.ui.delegate.IPreferencesService;
import cn.com.renberia.phoenix.trade.ui.delegate.IProjectResourceDelegate;
import cn.com.renberia.phoenix.trade.ui.delegate.IRequestDelegate;

/**
 * 交易的委托:在plugin.xml中登记为Trade的适配器工厂,每次取得一个绑定该交易的新实例
 */
public class TradeDelegateFactory implements IAdapterFactory {

	/**
	 * Keep this list in step with the branches of getAdapter; each entry has its own branch there.
	 */
	private static final Class<?>[] TYPES = { IRequestDelegate.class, IProjectResourceDelegate.class,
			IPreferencesService.class, IComboUtil.class, IContextBinder.class, IFileUtilDelegate.class };

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// Throws ClassCastException if the adaptable is not a Trade.
		Trade trade = (Trade) adaptableObject;
		Object res = null;
		if (adapterType == IRequestDelegate.class) {
			res = new RequestDelegate(trade);
		} else if (adapterType == IProjectResourceDelegate.class) {
			res = new ProjectResourceDelegate(trade);
		} else if (adapterType == IPreferencesService.class) {
			res = new PreferencesDelegate();
		} else if (adapterType == IComboUtil.class) {
			res = new ComboUtil(trade);
		} else if (adapterType == IContextBinder.class) {
			res = new ContextBinder(trade);
		} else if (adapterType == IFileUtilDelegate.class) {
			res = new FileUtilDelegate();
		}
		// A type outside the list leaves res null, and cast(null) returns null.
		// PreferencesDelegate and FileUtilDelegate are built without the trade.
		return adapterType.cast(res);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return TYPES;
	}
}
