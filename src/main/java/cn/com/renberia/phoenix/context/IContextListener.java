package cn.com.renberia.phoenix.context;

/**
 * IContext通用监听器
* 
 */
public interface IContextListener {
	
	/**
	 * 通用监听器
	* 
	* @param 
	* fieldName 字段名称
	* @param 
	* oldValue 旧值
	* @param 
	* newValue 新值
	 */
	public void handle(String fieldName,Object oldValue,Object newValue);
}
