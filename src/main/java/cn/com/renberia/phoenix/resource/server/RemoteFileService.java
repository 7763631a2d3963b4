/*
 * Handles remote file requests against the server workspace: each method resolves the request's
 * name to a file under the workspace root and then writes, reads, checks or deletes it. A name
 * that normalizes to a path outside the workspace is rejected before any file access.
 */
package cn.com.renberia.phoenix.resource.server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import cn.com.renberia.phoenix.resource.ResourceManager;

/**
 * 客户端文件传送(FileUtilDelegate)的服务器端:文件名相对服务器工作空间,
 * 经platform.internal/file调用,请求为{name, content}
 */
public class RemoteFileService {

	private static File file(Map<String, Object> request) {
		ResourceManager manager = ResourceManager.getInstance();
		// formatPath strips leading slashes, so an absolute-looking name stays relative to the
		// workspace.
		File file = new File(manager.getWorkspaceRoot(), manager.formatPath((String) request.get("name")));
		Path root = new File(String.valueOf(manager.getWorkspaceRoot())).toPath().toAbsolutePath().normalize();
		// Normalizing collapses .. segments, so p/../../x resolves outside the root and is
		// refused.
		if (!file.toPath().toAbsolutePath().normalize().startsWith(root)) {
			throw new SecurityException("file is outside the workspace");
		}
		return file;
	}

	public Boolean upload(Map<String, Object> request) throws Exception {
		File file = file(request);
		// Missing parent folders are created, and Files.write replaces an existing file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (byte[]) request.get("content"));
		return Boolean.TRUE;
	}

	public byte[] download(Map<String, Object> request) throws Exception {
		File file = file(request);
		// Returns null instead of throwing when the name is missing or points to a directory.
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public Boolean exists(Map<String, Object> request) {
		return file(request).isFile();
	}

	public Boolean delete(Map<String, Object> request) {
		return file(request).delete();
	}
}
