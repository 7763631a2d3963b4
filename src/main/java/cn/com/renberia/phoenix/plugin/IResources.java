package cn.com.renberia.phoenix.plugin;

import java.io.File;

/**
 * One source of plugin files, identified by an id; each listed file is parsed as XML.
 */
public interface IResources {
	
	public String getId();

	public File[] listFiles();

}
