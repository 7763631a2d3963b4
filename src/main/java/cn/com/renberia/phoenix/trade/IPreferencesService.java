package cn.com.renberia.phoenix.trade;

/**
 * Delegate that reads configuration values by section and key.
 */
public interface IPreferencesService extends IDelegate{

	/**
	 * 依据section,key获取preferencesService缓存中相应的value值
	 * @param section
	 * @param key
	 * @return String
	 */
	public String getSystemConfig(String section, String key);
}
