/*
 * Reads from TellerInfo.ContextMapping.properties, in the Eclipse configuration location, which
 * context id and field names describe the logged-in teller. It then fetches those fields from the
 * context mounted under that id on ContextBus. The public static names keep their defaults unless
 * the file supplies a property with the same key. The file is read once, when the singleton is
 * built during class initialisation.
 */
package cn.com.renberia.phoenix.context.commons;

import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.bus.ContextBus;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TellerInfoProxy {

	private static final Logger logger = LoggerFactory.getLogger(TellerInfoProxy.class);

	public static String contextId = "TellerInfo";
	public static String NA = "N/A";
	public static String orgNo = "orgNo";
	public static String orgName = "orgName";
	public static String tellerNo = "tellerNo";
	public static String tellerName = "tellerName";
	public static String pwd = "pwd";
	public static String acctdate = "acctdate";
	public static String zone = "zone";
	public static String postCode = "postCode";
	public static String postName = "postName";

	/**
	 * Must stay below the static name fields, which are initialised in source order. If it were
	 * declared earlier, loadConfig would see null defaults, and the initialisers that run after it
	 * would then overwrite the loaded values.
	 */
	public static final TellerInfoProxy instance = new TellerInfoProxy();

	private TellerInfoProxy() {
		loadConfig();
	}

	private void loadConfig() {
		URL configLocationURL = Platform.getConfigurationLocation().getURL();
		File file = null;
		// The file URI is the configuration URL text with the file name appended. A malformed URI,
		// a missing file or a read error all return early and keep every default.
		try {
			file = new File(new URI(configLocationURL + "TellerInfo.ContextMapping.properties"));
		} catch (URISyntaxException e) {
			logger.error("", e);
			return;
		}
		if (!file.exists()) {
			logger.warn("Can not find the TellerInfo.ContextMapping.properties file !");
			return;
		}

		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
			logger.info("TellerInfo.ContextMapping.properties=" + properties);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return;
		}
		// 读取信息

		contextId = properties.getProperty("contextId", contextId);
		NA = properties.getProperty("NA", NA);
		orgNo = properties.getProperty("orgNo", orgNo);
		orgName = properties.getProperty("orgName", orgName);

		tellerNo = properties.getProperty("tellerNo", tellerNo);
		tellerName = properties.getProperty("tellerName", tellerName);
		pwd = properties.getProperty("pwd", pwd);
		acctdate = properties.getProperty("acctdate", acctdate);
		zone = properties.getProperty("zone", zone);

		postCode = properties.getProperty("postCode", postCode);
		postName = properties.getProperty("postName", postName);

	}

	public IContext getContext() {
		return ContextBus.getInstance().lookup(contextId);
	}

	/**
	 * Returns null when no context is mounted under contextId, or when the lookup throws, in which
	 * case the error is logged first.
	 */
	public Object getFieldValue(String fieldName) {

		try {
			IContext context = getContext();

			Object res = null;
			if (context != null) {
				res = context.getFieldValue(fieldName);
			}
			return res;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}

}
