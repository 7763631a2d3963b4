package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Path-based access to project resources. getResource, isResourceFileModified,
 * getResourceModificationStamp and listFiles2Level1 declare FileNotFoundException for a missing
 * path. The other lookups declare no checked exception, so how they report a missing path is left
 * to the implementation. setResourceContent and appendResourceContent take content as an
 * InputStream and may throw IOException.
 */
public interface IProjectResourceDelegate extends IDelegate {

	/**
	 * @param path
	 * @return
	 */
	File getProjectResource(String path);

	/**
	 * @param resourcePath
	 * @return
	 */
	InputStream getProjectResourceAsStream(String resourcePath);

	/**
	 * @param path
	 * @return
	 */
	List<String> listResourceFiles(String path);

	/**
	 * @param path
	 * @param getAll
	 * @return
	 */
	List<String> listResourceFiles(String path, boolean getAll);

	/**
	 * @param resourcePath
	 * @return
	 * @throws FileNotFoundException
	 */
	boolean isResourceFileModified(String resourcePath) throws FileNotFoundException;

	/**
	 * @param resourcePath
	 * @return
	 * @throws FileNotFoundException
	 */
	long getResourceModificationStamp(String resourcePath) throws FileNotFoundException;

	/**
	 * @param resourcePath
	 * @param fileInputStream
	 * @throws IOException
	 */
	void setResourceContent(String resourcePath, InputStream fileInputStream) throws IOException;

	/**
	 * @param resourcePath
	 * @param fileInputStream
	 * @throws IOException
	 */
	void appendResourceContent(String resourcePath, InputStream fileInputStream) throws IOException;

	/**
	 * @param resourcePath
	 * @return
	 */
	String createResourceUrl(String resourcePath);

	/**
	 * @param type
	 * @return
	 */
	String getProjectName(Class<?> type);

	/**
	 * @param filePath
	 * @return
	 */
	List<String> listFiles(String filePath);

	/**
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	File getResource(String path) throws FileNotFoundException;

	/**
	 * list the files and Directories at the first level in the directory
	 * 
	 * @param path
	 *            The directory need to be listed will convert to absolute path automatically
	 * @return The result list have appended the absolute path in the front.
	 * @throws FileNotFoundException
	 *             The error occur when target directory is not found from absolute path
	 */
	List<String> listFiles2Level1(String path) throws FileNotFoundException;

}
