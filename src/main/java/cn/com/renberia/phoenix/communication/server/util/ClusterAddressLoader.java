/*
 * Loads a list of "host:port" cluster addresses from a text file under the Eclipse configuration
 * location and keeps it current with a background thread. init reads the file path, encoding and
 * check interval from preferences, loads once, then starts a thread that sleeps for the interval
 * and rechecks while alive is true; destroy clears that flag. checkAndLoad reparses only when the
 * file's modification time differs from the last successful load, then swaps the new list in under
 * the write lock. getAddressList copies the list under the read lock.
 */
package cn.com.renberia.phoenix.communication.server.util;

import cn.com.renberia.phoenix.commons.util.IPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 装载集群地址配置文件，以便可进行来源IP判定
 * <p>
 * 配置文件每行为“IP地址:通信端口”，空行及以#开头的行被忽略<br>
 * 如：
 * <p>
 * 192.168.1.100:8000<br>
 * 192.168.1.100:8001<br>
 * 192.168.1.100:9000<br>
 * <p>
 * 如果以127.0.0.1打头，则表示IP地址为本机
 * <p>
 * 示例：
 * <p>
 * 192.168.1.100:8000<br>
 * 127.0.0.1:8001
 */
public class ClusterAddressLoader {
	private static final char PORT_SPLITOR = ':';

	private static Logger logger = LoggerFactory
			.getLogger(ClusterAddressLoader.class);

	private ReadWriteLock lock = new ReentrantReadWriteLock();

	private File clusterAddressConfigFile;

	private String clusterAddressConfigEncoding;

	/**
	 * Only ever replaced as a whole by checkAndLoad and read through getAddressList's copy.
	 */
	private List<String> clusterAddressList = new ArrayList<String>();

	private long clusterAddressConfigCheckInterval;

	/**
	 * Modification time of the last file read without error; 0 until then, so the first check of
	 * an existing file loads it.
	 */
	private long lastModified;

	/**
	 * Volatile so the checker thread sees the false written by destroy.
	 */
	private volatile boolean alive = false;

	private Thread checker;

	private String localAddress;

	private static ClusterAddressLoader instance;

	/**
	 * Synchronized so concurrent first calls create one loader and one checker thread; if the
	 * constructor throws, instance stays null and the next call retries.
	 */
	public static synchronized ClusterAddressLoader getInstance()
			throws Exception {
		if (instance == null)
			instance = new ClusterAddressLoader();
		return instance;
	}

	private ClusterAddressLoader() throws Exception {
		init();
	}

	public void init() throws Exception {
		localAddress = IPUtil.getLocalIp();

		// Preference lookups search these scopes in this order, and the literal default applies
		// only when none defines the key.
		IScopeContext[] scopes = { InstanceScope.INSTANCE,
				ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
		IPreferencesService pre = Platform.getPreferencesService();
		String clusterAddressConfigPath = pre
				.getString(
						"cn.com.renberia.phoenix.communication.server",
						"clusterAddressConfigPath",
						"clusterAddress.properties",
						scopes);
		File file = new File(Platform.getConfigurationLocation().getURL()
				.toURI());
		this.clusterAddressConfigFile = new File(file, clusterAddressConfigPath);
		this.clusterAddressConfigEncoding = pre
				.getString(
						"cn.com.renberia.phoenix.communication.server",
						"clusterAddressConfigEncoding",
						"UTF-8",
						scopes);
		// Default check interval is 180000 ms, that is three minutes.
		this.clusterAddressConfigCheckInterval = pre
				.getLong(
						"cn.com.renberia.phoenix.communication.server",
						"clusterAddressConfigCheckInterval",
						180000L,
						scopes);
		// The first load runs on the calling thread, so getInstance returns with the list already
		// filled when the file is readable.
		checkAndLoad();

		alive = true;
		checker = new Thread() {
			public void run() {
				while (alive) {
					try {
						// An interrupt only cuts the sleep short and leads to an earlier check.
						Thread.sleep(clusterAddressConfigCheckInterval);
					} catch (InterruptedException e) {
						// Ignore
					}
					checkAndLoad();
				}
			}
		};
		checker.start();
	}

	public void destroy() {
		alive = false;
	}

	private void checkAndLoad() {

		// A missing file leaves the previously loaded list in place rather than clearing it.
		if (!clusterAddressConfigFile.exists())
			return;

		long curModified = clusterAddressConfigFile.lastModified();
		if (curModified == lastModified)
			return;

		if (logger.isInfoEnabled()) {
			StringBuilder infoSb = new StringBuilder();
			infoSb.append("开始加载集群配置文件[");
			infoSb.append(clusterAddressConfigFile.getName());
			infoSb.append("]");
			logger.info(infoSb.toString());
		}

		List<String> addressList = new ArrayList<String>();
		BufferedReader reader = null;
		int index;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(clusterAddressConfigFile),
					clusterAddressConfigEncoding));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				char c = line.charAt(0);
				if (c == '#')
					continue;
				int endIndex = line.indexOf(PORT_SPLITOR);
				if (endIndex == -1) {
					logger.error(new StringBuilder("地址[").append(line)
							.append("]格式错误").toString());
					continue;
				}
				String str = line.substring(0, endIndex);
				if (str
						.equals("127.0.0.1"))
					// 将127.0.0.1用本机地址代替
				{
					String port = line.substring(endIndex + 1);
					line = new StringBuilder(localAddress)
							.append(':').append(port).toString();
				}
				index = addressList.indexOf(line);
				if (index == -1)
					addressList.add(line);
			}
			// Recorded only after the whole file is read; on a read error the method returns
			// before this, keeping the old list and retrying on the next check.
			lastModified = curModified;
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append("读取集群地址文件[");
			sb.append(clusterAddressConfigFile.getAbsolutePath());
			sb.append("]出错");
			logger.error(sb.toString(), e);
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// The whole list is swapped at once, so readers see either the complete old list or the
		// complete new one.
		lock.writeLock().lock();
		try {
			clusterAddressList = addressList;
		} finally {
			lock.writeLock().unlock();
		}
		if (logger.isInfoEnabled()) {
			StringBuilder infoSb = new StringBuilder();
			infoSb.append("完成加载集群配置文件[");
			infoSb.append(clusterAddressConfigFile.getName());
			infoSb.append("]");
			infoSb.append(",地址列表:");
			infoSb.append(addressList.toString());
			logger.info(infoSb.toString());
		}
	}

	public List<String> getAddressList() {
		lock.readLock().lock();
		try {
			// Returns a copy, so callers can change it without touching the shared list.
			List<String> list = new ArrayList<String>();
			list.addAll(clusterAddressList);
			return list;
		} finally {
			lock.readLock().unlock();
		}
	}
}
