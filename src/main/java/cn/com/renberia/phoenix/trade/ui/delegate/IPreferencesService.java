package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Peference API declare definition<br>
 */
public interface IPreferencesService extends IDelegate {

	/**
	 * @param section
	 * @param key
	 * @return the value of preference
	 */
	String getSystemConfig(String section, String key);

	/**
	 * @param section
	 * @param key
	 * @param value
	 * @return the operate result
	 */
	boolean putSystemConfig(String section, String key, String value);
}
