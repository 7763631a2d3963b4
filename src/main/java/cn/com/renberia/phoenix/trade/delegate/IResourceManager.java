/*
 * Delegate for reading, writing and appending named resources as streams and for querying their
 * modification stamps and files. It also resolves the workspace root and a class's project name.
 */
package cn.com.renberia.phoenix.trade.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface IResourceManager extends IDelegate {

	void appendResourceContent(String resourceName, InputStream content)
			throws IOException;

	String getProjectName(Class<?> clazz);

	/**
	 * Declares FileNotFoundException, so callers must handle an absent resource here.
	 */
	long getResourceModificationStamp(String resourceName)
			throws FileNotFoundException;

	InputStream getResourceStream(String resourceName);

	void setResourceContent(String resourceName, InputStream content) throws IOException;

	/**
	 * 获取资源文件,必须是file类型资源,如jar:file类型资源不能获取
	 * @param resourceName
	 * @return 资源不存在,返回null
	 */
	File getResourceFile(String resourceName);
	
	String getWorkspaceRoot();
}
