package cn.com.renberia.phoenix.plugin;

/**
 * Groups the extensions that share one point name, together with a resource id.
 */
public interface IExtensionPoint {
	
	public String getId();
	
	public IExtension[] getExtensions();

}
