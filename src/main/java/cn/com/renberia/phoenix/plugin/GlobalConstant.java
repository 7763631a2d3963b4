/*
 * Holds the encoding name the registry passes along when parsing plugin files.
 */
package cn.com.renberia.phoenix.plugin;

public class GlobalConstant {
	
	public static String ENCODING = "UTF-8"; 

}
