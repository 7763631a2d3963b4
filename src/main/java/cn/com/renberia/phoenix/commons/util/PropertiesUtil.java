/*
 * Reads properties through a reader in the given charset; the stream is left open for the caller
 * to close.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * 按指定字符集读取properties
	 * @param in
	 * @param charsetName
	 * @return
	 * @throws Exception
	 */
	public static Properties loadProperties(InputStream in, String charsetName) throws Exception {
		Properties properties = new Properties();
		properties.load(new InputStreamReader(in, charsetName));
		return properties;
	}
}
