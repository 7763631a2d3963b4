/*
 * Read-only view of one XML element inside an extension: its name, attributes, text and children
 * by tag.
 */
package cn.com.renberia.phoenix.plugin;

public interface IConfigElement {
	
	public String getName(); 
	
	public String getAttribute(String key); 
	
	public String getText();
	
	public IConfigElement[] getChildren(String name);

}
