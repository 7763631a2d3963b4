package cn.com.renberia.phoenix.plugin;

/**
 * Read-only view of one extension element: its attributes and its top-level configuration
 * elements.
 */
public interface IExtension {
	
	public IConfigElement[] getConfigElements() ;
	
	public String getAttribute(String key); 

}
