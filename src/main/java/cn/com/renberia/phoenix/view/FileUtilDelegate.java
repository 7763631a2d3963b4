/*
 * Moves files between the local disk and the platform server's workspace through a remote file
 * service reached by RequestDelegate.send. call packs the remote name and optional byte content
 * into a request map. It selects the service method by appending upload, download, exists or
 * delete to SERVICE. Overloads taking a file name or no timeout pass on to the File and timeout
 * forms, with a default of 60000 ms. The local-only checks use java.io.File directly.
 */
package cn.com.renberia.phoenix.view;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IFileUtilDelegate;

/**
 * 本地文件与平台服务器文件(服务器工作空间下)之间的传送,经platform.internal/file服务
 */
public class FileUtilDelegate implements IFileUtilDelegate {

	private static final String SERVICE = "platform.internal/file/cn.com.renberia.phoenix.resource.server.RemoteFileService.";

	private static final int DEFAULT_TIMEOUT = 60000;

	/**
	 * Each caller casts the reply. A null reply where a Boolean is expected throws
	 * NullPointerException on unboxing.
	 */
	private static Object call(String method, String name, byte[] content, int timeout) throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("name", name);
		request.put("content", content);
		return RequestDelegate.send(SERVICE + method, request, Object.class, timeout);
	}

	@Override
	public boolean uploadFile(Trade trade, File localFile, String remoteFileName, int msgTimeout) throws Exception {
		// The whole file is read into memory before sending, so its size is bounded by the heap.
		return (Boolean) call("upload", remoteFileName, Files.readAllBytes(localFile.toPath()), msgTimeout);
	}

	@Override
	public boolean uploadFile(Trade trade, String localFileName, String remoteFileName, int msgTimeout) throws Exception {
		return uploadFile(trade, new File(localFileName), remoteFileName, msgTimeout);
	}

	@Override
	public boolean uploadFile(Trade trade, String localFileName, String remoteFileName) throws Exception {
		return uploadFile(trade, localFileName, remoteFileName, DEFAULT_TIMEOUT);
	}

	@Override
	public boolean downloadFile(Trade trade, String remoteFileName, File localFile, int msgTimeout) throws Exception {
		// A null reply returns false before any local directory or file is created.
		byte[] content = (byte[]) call("download", remoteFileName, null, msgTimeout);
		if (content == null) {
			return false;
		}
		// Missing parent directories are created first. The absolute form gives a parent even for
		// a bare name such as a.txt.
		if (localFile.getAbsoluteFile().getParentFile() != null) {
			localFile.getAbsoluteFile().getParentFile().mkdirs();
		}
		// Files.write creates the target or truncates an existing one.
		Files.write(localFile.toPath(), content);
		return true;
	}

	@Override
	public boolean downloadFile(Trade trade, String remoteFileName, String localFileName, int msgTimeout) throws Exception {
		return downloadFile(trade, remoteFileName, new File(localFileName), msgTimeout);
	}

	@Override
	public boolean downloadFile(Trade trade, String remoteFileName, String localFileName) throws Exception {
		return downloadFile(trade, remoteFileName, localFileName, DEFAULT_TIMEOUT);
	}

	@Override
	public boolean isLocalFileExists(Trade trade, String localFileName) {
		// Only regular files count, so a directory with this name gives false.
		return new File(localFileName).isFile();
	}

	@Override
	public boolean isRemoteFileExists(Trade trade, String remoteFileName) throws Exception {
		return (Boolean) call("exists", remoteFileName, null, DEFAULT_TIMEOUT);
	}

	@Override
	public boolean deleteLocalFile(Trade trade, String localFileName) {
		// Also deletes an empty directory. A missing file or a failed delete gives false.
		return new File(localFileName).delete();
	}

	@Override
	public boolean deleteRemoteFile(Trade trade, String remoteFileName) throws Exception {
		return (Boolean) call("delete", remoteFileName, null, DEFAULT_TIMEOUT);
	}
}
