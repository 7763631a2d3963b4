/*
 * Builds a URL for a named file by resolving the name against the URL of the Eclipse platform's
 * configuration location.
 */
package cn.com.renberia.phoenix.commons.util.file;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 运行时配置区(configuration)下某文件的URL
	 */
	public static URL getConfigurationFileURL(String name) throws IOException {
		return new URL(Platform.getConfigurationLocation().getURL(), name);
	}
}
