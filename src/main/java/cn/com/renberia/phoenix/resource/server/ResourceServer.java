/*
 * Serves clients' requests for resource stamps over the message handler and, when hot deploy is
 * on, polls the cached files and broadcasts which ones changed or were dropped. start must run
 * first: it creates the read-write lock, loads preferences, registers this object as a message
 * service and runs one check before starting the monitor thread. run decodes a list of
 * length-prefixed UTF-8 strings and answers each command with length-prefixed fields, in the same
 * order. Request threads and the monitor thread share the stamp cache, the change counter and the
 * compressed snapshot with its MD5, and the lock guards them.
 */
package cn.com.renberia.phoenix.resource.server;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.commons.util.GZIPUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.IMessageService;
import cn.com.renberia.phoenix.communication.IReportMonitor;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.RequestMessage;
import cn.com.renberia.phoenix.communication.ResponseMessage;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.resource.FileType;
import cn.com.renberia.phoenix.resource.IResourceConstants;
import cn.com.renberia.phoenix.resource.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @describe 资源服务类，该模块负责广播资源文件时间戳改变消息，通知客户端资源发生变化 <br>
 *           提供客户端获取资源文件时间戳的服务<br>
 */
public class ResourceServer implements IMessageService, IPreStartup, IResourceConstants {
	private static Logger logger = LoggerFactory.getLogger(ResourceServer.class);

	public static final String SERVER_NAME = "ResourceServer";
	private static final String PLUGIN_ID = "cn.com.renberia.phoenix.resource.server";
	private static final String CHARSET_NAME = "UTF-8";
	private boolean isStarted = false;
	/**
	 * Milliseconds the monitor thread sleeps between checks; loadConfig overwrites it.
	 */
	private long checkPeriod = 10000;
	private ReentrantReadWriteLock lock;
	/**
	 * Maps a formatted resource path to its cached stamp; checkResource checks only paths already
	 * in this map.
	 */
	private Map<String, CacheData> resourceStampCache = new LinkedHashMap<String, CacheData>();
	/**
	 * GZIP-compressed snapshot of path and stamp pairs built by countResourceStampCache; null
	 * until the first build and after a failed one.
	 */
	private byte[] shortcutResourceStampCache;
	private String shortcutResourceStampCacheMD5;
	/**
	 * Cache changes not yet in the snapshot; checkResource subtracts only the amount it captured,
	 * so increments made meanwhile cause another rebuild on the next pass.
	 */
	private int resChangeCount = 0;
	private MessageHandler messageHandler;
	/**
	 * Replaced by a new thread in start only when hot deploy is on; interrupting a thread that was
	 * never started has no effect.
	 */
	private Thread resourceMonitorThread = new ResourceUpdateMonitor();
	/**
	 * Files larger than this many bytes (10 MB by default) get no stamp.
	 */
	private long downloadLimit = 10 * 1024 * 1024;
	/**
	 * Snapshot size limit in KB; a negative value means no limit.
	 */
	private long maxShortcutResStampCacheSize;

	private void loadConfig() {
		IPreferencesService pre = Platform.getPreferencesService();
		// Each default here matches the field's initial value, so a missing preference changes
		// nothing.
		checkPeriod = pre.getLong(PLUGIN_ID, "checkPeriod", 10000, null);
		downloadLimit = pre.getLong(PLUGIN_ID, "downloadLimit", 10 * 1024 * 1024, null);
		maxShortcutResStampCacheSize = pre.getLong(PLUGIN_ID, "maxShortcutResStampCacheSize", 1024, null);
	}

	public IStatus start(IProgressMonitor monitor) {
		long s = System.currentTimeMillis();
		logger.info("开始启动ResourceServer模块");
		lock = new ReentrantReadWriteLock();
		loadConfig();
		try {
			messageHandler = CommunicationController.getInstance().getMessageHandler(SERVER_NAME);
			messageHandler.addMessageService("ResourceCheckService", this);

			checkResource();
			// Must be set before the monitor starts, because its loop ends as soon as this flag is
			// false.
			isStarted = true;
			if (ResourceManager.getInstance().isHotDeploy()) {
				resourceMonitorThread = new ResourceUpdateMonitor();
				resourceMonitorThread.start();
			}

			logger.info(new StringBuilder("启动ResourceServer模块完成,耗时:").append(System.currentTimeMillis() - s).toString());
		} catch (Exception e) {
			// Failure is reported through the returned ERROR status rather than thrown.
			logger.error("启动ResourceServer模块失败,cause by {}", e, e);
			return new Status(IStatus.ERROR, PLUGIN_ID, -1,
					new StringBuilder("ResourceServer启动失败 cause by ").append(e.getMessage()).toString(), e);
		}
		return Status.OK_STATUS;
	}

	public IStatus stop(IProgressMonitor monitor) {
		logger.info("关闭resourceServer模块完成");
		isStarted = false;
		// Clearing the flag ends the loop after its current pass, and the interrupt wakes the
		// thread from sleep so it exits at once.
		resourceMonitorThread.interrupt();
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return isStarted;
	}

	/**
	 * Every response field is a 4-byte big-endian length followed by that many UTF-8 bytes; for
	 * example, the request fields "resourceStamp" and "a/b.xml" give one field holding the stamp,
	 * or a zero-length field when no stamp exists.
	 */
	public ResponseMessage run(String source, RequestMessage requestMsg, IReportMonitor monitor) throws Exception {

		byte[] content = (byte[]) requestMsg.getContent();
		if (logger.isDebugEnabled()) {
			logger.debug("收到资源客户端请求：" + new String(content, CHARSET_NAME));
		}
		String[] requestArray = decodeRequest(content);
		// decodeRequest never returns null, so empty content gives an empty array and reaches the
		// exception below.
		if (requestArray != null && requestArray.length > 0) {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			for (int i = 0; i < requestArray.length; i++) {
				String s = requestArray[i];
				// hotDeploy, activeProjectNames and resourceDownLoadPort write their name before
				// the value, the stamp commands write only the value, and unknown commands write
				// nothing, so the client has to read fields in the order it asked for them.
				if ("hotDeploy".equals(s)) {
					addResponse("hotDeploy", byteOut);
					addResponse(String.valueOf(ResourceManager.getInstance().isHotDeploy()), byteOut);
				} else if ("activeProjectNames".equals(s)) {
					String[] activeProjects = ResourceManager.getInstance().getActiveProjects();
					// With no active projects nothing is written, not even the name.
					if (activeProjects != null && activeProjects.length > 0) {
						StringBuilder sb = new StringBuilder();
						for (String projectName : activeProjects) {
							sb.append(projectName);
							sb.append(",");
						}
						int len = sb.length();
						// Drops the trailing comma: projects p1 and p2 give "p1,p2".
						String res = sb.substring(0, len - 1);
						addResponse("activeProjectNames", byteOut);
						addResponse(res, byteOut);
					}
				} else if ("shortcutResourceStampCacheMD5".equals(s)) {
					addResponse(getShortcutResourceStampCacheMD5(), byteOut);
				} else if ("shortcutResourceStampCache".equals(s)) {
					addResponse(getShortcutResourceStampCache(), byteOut);
				} else if ("resourceStamp".equals(s)) {
					// Commands that take arguments consume the following fields by advancing i; a
					// request that ends too early throws ArrayIndexOutOfBoundsException out of
					// run.
					String path = requestArray[++i];
					String stamp = getResourceStamp(path);
					addResponse(stamp, byteOut);
				} else if ("listResourceFiles".equals(s)) {
					// Takes three arguments: the path, a recursion flag compared
					// case-insensitively with "true", and a file type.
					String path = requestArray[++i];
					boolean recursion = "true".equalsIgnoreCase(requestArray[++i]);
					FileType fileType = FileType.parse(requestArray[++i]);
					ResourceManager resourceManager = ResourceManager.getInstance();
					File[] files = resourceManager.listResourceFiles(path, recursion, fileType);
					for (int j = 0; j < files.length; j++) {
						String str;
						String subPath = resourceManager.formatPath(files[j].getPath());
						// Each result is cut to begin at the requested path, so "/ws/proj/a/x.xml"
						// listed under "proj/a" is sent as "proj/a/x.xml".
						int index = subPath.indexOf(path);
						str = subPath.substring(index);
						addResponse(str, byteOut);
					}

				} else if ("resourceDownLoadPort".equals(s)) {
					IPreferencesService pre = Platform.getPreferencesService();
					// The port comes from another plugin's preferences and defaults to "9090".
					String resourceDownLoadPort = pre.getString("cn.com.renberia.phoenix.jetty", "http_port", "9090", null);
					addResponse("resourceDownLoadPort", byteOut);
					addResponse(resourceDownLoadPort, byteOut);
				}

			}
			byte[] res = byteOut.toByteArray();
			return new ResponseMessage(res, ContentType.Binary_Array);
		}
		throw new Exception("请求解析错误");
	}

	/**
	 * A field of length 0 becomes a null entry; for example, bytes 00 00 00 03 'a' 'b' 'c' decode
	 * to the single string "abc".
	 */
	private String[] decodeRequest(byte[] content) {
		List<String> list = new ArrayList<String>();
		for (int index = 0; index < content.length;) {
			// Needs at least four bytes from index; content that ends mid-field throws.
			int len = byteArray2Int(content, index);
			index += 4;
			String s = null;
			if (len > 0) {
				try {
					// If decoding fails, the error is logged and null is stored, and index still
					// moves past the bytes.
					s = new String(content, index, len, CHARSET_NAME);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			index += len;
			list.add(s);
		}

		return list.toArray(new String[0]);
	}

	private void addResponse(String s, ByteArrayOutputStream byteOut) {
		byte[] data = null;
		try {
			// Null or unencodable strings are written as zero-length fields, so there is still one
			// field per answer.
			if (s != null) {
				data = s.getBytes(CHARSET_NAME);
			} else {
				data = new byte[0];
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			data = new byte[0];
		}
		addResponse(data, byteOut);
	}

	private void addResponse(byte[] data, ByteArrayOutputStream byteOut) {
		if (data == null) {
			data = new byte[0];
		}
		byte[] lenData = int2byteArray(data.length);
		byteOut.write(lenData, 0, lenData.length);
		byteOut.write(data, 0, data.length);
	}

	/**
	 * On a cache miss the stamp is computed, then cached with the file's current modification
	 * time, and the change counter is raised so the snapshot is rebuilt.
	 */
	private String getResourceStamp(String path) {
		ResourceManager resourceManager = ResourceManager.getInstance();
		path = resourceManager.formatPath(path);
		String stamp = null;
		lock.readLock().lock();
		try {
			CacheData stampCacheData = this.resourceStampCache.get(path);
			// Holds only the read lock; between the lookup and the write below, another thread may
			// compute the same path, and the later put wins.
			if (stampCacheData != null)
				stamp = stampCacheData.data;
		} finally {
			lock.readLock().unlock();
		}
		if (stamp == null) {
			File file = resourceManager.getResourceFile(path);
			// Directories and missing files are not cached and return null.
			if (file != null && file.isFile()) {
				long lastModified = file.lastModified();
				long len = file.length();
				// An oversize file is cached with a null stamp, so every later request for it
				// takes this miss path again.
				if (len > downloadLimit) {
					logger.warn(new StringBuilder("文件[").append(file.getName()).append("]大小超过限制 ").append(downloadLimit).append("，不计算MD5值").toString());
					stamp = null;
				} else {
					stamp = resourceManager.createResourceFileStamp(file);
				}
				CacheData stampCacheData = new CacheData();
				stampCacheData.data = stamp;
				stampCacheData.time = lastModified;
				lock.writeLock().lock();
				try {
					resourceStampCache.put(path, stampCacheData);
					resChangeCount++;
				} finally {
					lock.writeLock().unlock();
				}
			}
		}
		return stamp;
	}

	/**
	 * Returns the value from the last snapshot build, which may be behind the cache until the next
	 * check rebuilds it.
	 */
	private String getShortcutResourceStampCacheMD5() {
		lock.readLock().lock();
		try {
			return shortcutResourceStampCacheMD5;
		} finally {
			lock.readLock().unlock();
		}
	}

	private byte[] getShortcutResourceStampCache() {
		lock.readLock().lock();
		try {
			return shortcutResourceStampCache;
		} finally {
			lock.readLock().unlock();
		}
	}

	private void issueUpdateMessage(byte[] message) {
		try {
			logger.info("广播资源文件STAMP变化");
			// Sends a Notify to the ResourceClient service's ResourceStampUpdater; a send failure
			// is only logged, so the check goes on.
			messageHandler.asyncSend(MessageType.Notify, "+", "ResourceClient", "ResourceStampUpdater", message, ContentType.Binary_Array);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Big-endian: 258 becomes 00 00 01 02.
	 */
	private byte[] int2byteArray(int intVal) {
		byte[] res = new byte[4];
		res[0] = (byte) (intVal >> 24 & 0xFF);
		res[1] = (byte) (intVal >> 16 & 0xFF);
		res[2] = (byte) (intVal >> 8 & 0xFF);
		res[3] = (byte) (intVal & 0xFF);
		return res;
	}

	/**
	 * Each mask removes the sign extension of a byte: FF 00 00 01 reads as 0xFF000001.
	 */
	private int byteArray2Int(byte[] buffer, int offset) {
		int n = 0;
		n |= buffer[offset] << 24 & 0xFF000000;
		n |= buffer[offset + 1] << 16 & 0xFF0000;
		n |= buffer[offset + 2] << 8 & 0xFF00;
		n |= buffer[offset + 3] & 0xFF;

		return n;
	}

	/**
	 * Serializes entries as key length, key, value length, value until the size limit is reached,
	 * then stores the MD5 hex of the uncompressed bytes and their GZIP form; on any error it
	 * clears both and returns false.
	 */
	private boolean countResourceStampCache(Map<String, CacheData> resStampCache) {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// KB to bytes: 1024 gives 1,048,576; a negative setting gives -1 (no limit), and 0
			// leaves the snapshot empty.
			long maxSize = this.maxShortcutResStampCacheSize < 0 ? -1 : this.maxShortcutResStampCacheSize * 1024;
			long sumSize = 0;
			for (Iterator<Map.Entry<String, CacheData>> it = resStampCache.entrySet().iterator(); it.hasNext() && (maxSize == -1 || sumSize <= maxSize);) {
				Map.Entry<String, CacheData> entry = it.next();
				String key = entry.getKey();
				try {
					byte[] keyData = key.getBytes(CHARSET_NAME);
					byte[] keyLenData = int2byteArray(keyData.length);
					String value = entry.getValue().data;
					// Entries with a null stamp are left out and add nothing to the size.
					if (value != null) {
						byte[] valData = value.getBytes(CHARSET_NAME);
						byte[] valLenData = int2byteArray(valData.length);
						long n = keyData.length + keyLenData.length + valData.length + valLenData.length;
						sumSize += n;
						// Strictly less than: an entry that brings the total exactly to the limit
						// is not written, and the loop stops.
						if (maxSize == -1 || sumSize < maxSize) {
							byteOut.write(keyLenData, 0, keyLenData.length);
							byteOut.write(keyData, 0, keyData.length);
							byteOut.write(valLenData, 0, valLenData.length);
							byteOut.write(valData, 0, valData.length);
						} else {
							break;
						}
					}
				} catch (Exception e) {
					logger.error(new StringBuilder("file[").append(key).append("]处理出错,cause by ").append(e.getMessage()).toString(), e);
					throw e;
				}
			}

			byte[] res = byteOut.toByteArray();

			// The digest covers the uncompressed bytes, so it matches the data after unzipping;
			// each byte is padded to two hex digits, giving 32 characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] result = md.digest(res);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				String s = Integer.toHexString(0xFF & result[i]);
				if (s.length() < 2)
					sb.append('0');
				sb.append(s);
			}
			byte[] zipBytes = GZIPUtil.zip(res, 0, res.length);
			this.shortcutResourceStampCache = zipBytes;
			this.shortcutResourceStampCacheMD5 = sb.toString();
			return true;
		} catch (Exception e) {
			this.shortcutResourceStampCache = null;
			this.shortcutResourceStampCacheMD5 = null;
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Checks every cached path against the disk using a copy of the cache, applies the results
	 * under the write lock in batches, tells clients about updated and removed paths, and rebuilds
	 * the snapshot while changes are pending.
	 */
	private void checkResource() {
		Map<String, CacheData> checkResStampCache = new LinkedHashMap<String, CacheData>();
		// 复制一份当前的资源STAMP缓存
		lock.readLock().lock();
		try {
			checkResStampCache.putAll(resourceStampCache);
		} finally {
			lock.readLock().unlock();
		}
		ResourceManager resourceManager = ResourceManager.getInstance();
		boolean change = false;
		boolean timeChange = false;
		// 需要删除的文件列表
		Set<String> removeResSet = new HashSet<String>();
		// 需要更新的文件集合
		Map<String, CacheData> upateResStampMap = new HashMap<String, CacheData>();
		// 需要更新修改时间但是文件未更新的列表
		Map<String, CacheData> timeUpdateResStampMap = new HashMap<String, CacheData>();
		for (Iterator iterator = checkResStampCache.keySet().iterator(); iterator.hasNext();) {
			String path = (String) iterator.next();
			try {
				File file = resourceManager.getResourceFile(path);
				if (file == null) {
					removeResSet.add(path);
					logger.info(new StringBuilder("资源文件变动，需删除文件：").append(path).toString());
					change = true;
					continue;
				}
				long lastModified = file.lastModified();
				CacheData stampCacheData = checkResStampCache.get(path);
				// reCheckTimes forces the file to be rehashed on the next passes even when its
				// time stays the same: a new stamp sets 3, and each unchanged pass lowers it (2,
				// 1, 0), after which it is skipped until its time moves.
				if (stampCacheData.time != lastModified || stampCacheData.reCheckTimes > 0) {// 修改时间有变化或者需要循环检查，则需要计算文件的MD5
					String newStamp = null;
					if (file.length() > downloadLimit) {
						logger.warn(new StringBuilder("文件[").append(file.getName()).append("]大小超过限制 ").append(downloadLimit).append("，不计算MD5值").toString());
						// An oversize file keeps its old entry and time, so it meets this test and
						// is skipped again on every pass.
						continue;
					}
					newStamp = resourceManager.createResourceFileStamp(file);
					// A file that can't be hashed is treated as deleted.
					if (newStamp == null) {
						logger.error(new StringBuilder("文件计算MD5错误,name:").append(file.getAbsolutePath()).toString());
						removeResSet.add(path);
						change = true;
						continue;
					}
					if (!newStamp.equals(stampCacheData.data)) { // MD5有变化，文件有更新
						CacheData newStampCacheData = new CacheData();
						newStampCacheData.time = lastModified;
						newStampCacheData.data = newStamp;
						newStampCacheData.reCheckTimes = 3;
						upateResStampMap.put(path, newStampCacheData);
						logger.info(new StringBuilder("资源文件变动，需更新文件：").append(path).append(";时间戳:").append(newStamp).append(";更新时间").append(lastModified).toString());
						change = true;
					} else {
						if (stampCacheData.time != lastModified) { // MD5一致，仅需更新时间，并重新开始循环验证
							// This object is also the one in resourceStampCache, since putAll
							// copies references, so the change is visible before the locked putAll
							// below.
							stampCacheData.time = lastModified;
							stampCacheData.reCheckTimes = 3;
							timeUpdateResStampMap.put(path, stampCacheData);
							timeChange = true;
						} else { // 时间和MD5都未发生变化，需要3次循环验证
							stampCacheData.reCheckTimes--;
							timeUpdateResStampMap.put(path, stampCacheData);
							timeChange = true;
						}
					}
				}
			} catch (Throwable e) {
				removeResSet.add(path);
				change = true;
				logger.error(new StringBuilder("资源检查异常，需删除文件：").append(path).toString(), e);
			}
		}
		// Time-only updates don't count as changes: they cause no broadcast and no snapshot
		// rebuild, because no stamp changed.
		if (timeChange) {
			lock.writeLock().lock();
			try {
				resourceStampCache.putAll(timeUpdateResStampMap);
			} finally {
				lock.writeLock().unlock();
			}
		}
		if (change) {
			lock.writeLock().lock();
			try {
				for (String path : removeResSet) {
					resourceStampCache.remove(path);
				}
				resourceStampCache.putAll(upateResStampMap);
				// One increment for the whole batch, however many paths it holds.
				resChangeCount++;
			} finally {
				lock.writeLock().unlock();
			}
			// 通知客户端更新和删除的文件
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// Each updated path is written as byte 2, then length and path, then length and stamp;
			// each removed path below is byte 3, then length and path; updates always come before
			// removals.
			for (String path : upateResStampMap.keySet()) {
				try {
					byteOut.write(new byte[] { 2 }, 0, 1);
					byte[] data = path.getBytes(CHARSET_NAME);
					byte[] buf = int2byteArray(data.length);
					byteOut.write(buf, 0, buf.length);
					byteOut.write(data, 0, data.length);

					CacheData cacheData = upateResStampMap.get(path);
					data = cacheData.data.getBytes(CHARSET_NAME);
					buf = int2byteArray(data.length);
					byteOut.write(buf, 0, buf.length);
					byteOut.write(data, 0, data.length);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			for (String path : removeResSet) {
				try {
					byteOut.write(new byte[] { 3 }, 0, 1);
					byte[] data = path.getBytes(CHARSET_NAME);
					byte[] buf = int2byteArray(data.length);
					byteOut.write(buf, 0, buf.length);
					byteOut.write(data, 0, data.length);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			byte[] message = byteOut.toByteArray();
			if (message.length > 0)
				issueUpdateMessage(message);
		}
		// The count is captured under the same lock as the copy, so later increments survive the
		// subtraction; if the build fails, the count stays and the next pass tries again.
		if (resChangeCount > 0) {
			// A HashMap copy, so the snapshot's entry order follows hashing, not the cache's
			// insertion order.
			Map<String, CacheData> countResStampCache = new HashMap<String, CacheData>();
			int count = 0;
			lock.writeLock().lock();
			try {
				count = resChangeCount;
				countResStampCache.putAll(resourceStampCache);
			} finally {
				lock.writeLock().unlock();
			}
			if (count > 0) {
				boolean res = countResourceStampCache(countResStampCache);
				if (res) {
					lock.writeLock().lock();
					try {
						resChangeCount -= count;
					} finally {
						lock.writeLock().unlock();
					}
				}
			}
		}
	}

	/**
	 * Builds a hex dump with len bytes per line, each line followed by "; " and the same bytes
	 * decoded as GBK with CR and LF replaced by spaces; with len 16 and 20 bytes you get two
	 * lines.
	 */
	public static String printHexString(String hint, byte[] b, int len) {
		StringBuffer ret = new StringBuffer();
		byte[] data = new byte[len];
		ret.append(new StringBuilder(String.valueOf(hint)).append(":\n").toString());
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = new StringBuilder(String.valueOf('0')).append(hex).toString();
			}
			ret.append(new StringBuilder(String.valueOf(hex.toUpperCase())).append(" ").toString());
			if (hex.toUpperCase().equals("0A") || hex.toUpperCase().equals("0D"))
				data[j] = ' ';
			else {
				data[j] = b[i];
			}
			// i > 0 keeps the first byte from ending a line on its own.
			if (i > 0 && (i + 1) % len == 0) {
				try {
					ret.append(new StringBuilder("; ").append(new String(data, "gbk")).append("\n").toString());
				} catch (UnsupportedEncodingException e) {
				}
				j = 0;
				data = new byte[len];
			} else {
				j++;
			}
		}
		// Prints the last partial line; the unused slots are zero bytes and are decoded with the
		// rest.
		if (j > 0) {
			try {
				ret.append(new StringBuilder("; ").append(new String(data, "gbk")).append("\n").toString());
			} catch (UnsupportedEncodingException e) {
			}
		}
		ret.append("\n");
		return ret.toString();
	}

	/**
	 * Holds a stamp, the modification time it was computed at, and how many forced rechecks
	 * remain.
	 */
	private class CacheData {
		public String data;
		public long time;
		public int reCheckTimes = 0;

		private CacheData() {
		}
	}

	private class ResourceUpdateMonitor extends Thread {
		public void run() {
			while (isStarted) {
				try {
					// Sleeps before checking, so the first periodic check runs one checkPeriod
					// after start; other throwables are logged and the loop goes on.
					Thread.sleep(checkPeriod);
					checkResource();
				} catch (InterruptedException e) {
					break;
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
}
