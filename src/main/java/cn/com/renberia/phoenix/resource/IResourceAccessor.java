/*
 * Exposes the workspace and its resources to callers; a lookup that cannot find a resource may
 * throw FileNotFoundException.
 */
package cn.com.renberia.phoenix.resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 资源访问接口,路径为"工程名/工程内路径"
 */
public interface IResourceAccessor {

	String getWorkspaceRoot();

	String[] getActiveProjects();

	String getProjectName(Class<?> clazz);

	File getResourceAsFile(String path) throws FileNotFoundException;

	InputStream getResourceAsStream(String path) throws FileNotFoundException;
}
