/*
 * Reads and writes string settings in Eclipse preferences, with section naming the preference
 * node.
 */
package cn.com.renberia.phoenix.view;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.trade.ui.delegate.IPreferencesService;

/**
 * 系统配置:section为首选项节点(插件ID),读取时依次查实例、配置、缺省范围,写入实例范围
 */
public class PreferencesDelegate implements IPreferencesService {

	private static Logger logger = LoggerFactory.getLogger(PreferencesDelegate.class);

	@Override
	public String getSystemConfig(String section, String key) {
		// With null contexts the service searches its default scope order. A missing key yields
		// null.
		return Platform.getPreferencesService().getString(section, key, null, null);
	}

	@Override
	public boolean putSystemConfig(String section, String key, String value) {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(section);
		node.put(key, value);
		try {
			// flush persists the instance node. On failure the value stays set in memory, but
			// false is returned.
			node.flush();
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
}
