package cn.com.renberia.phoenix.context;

/**
 * Context运行时管理接口，按contextId存取Context
 */
public interface IContextStorage {
	/**
	 * 添加值
	* 
	* @param 
	* key context的Id
	* @param 
	* value context内存可见值
	* @return <li>true 添加成功
	* @return <li>false 添加失败
	*  
	 */
	public boolean put(String key,IContext value);
	
	/**
	 * 删除值对象
	* 
	* @param 
	* key context的Id
	* @return context内存可见值，已删除对象
	*  
	 */
	public IContext remove(String key);
	
	/**
	 * 获取指定值对象
	* 
	* @param 
	* key context的Id
	* @return context内存可见值
	*  
	 */
	public IContext get(String key);
	
	/**
	 * 判断是否存在指定Id的值对象
	* 
	* @param 
	* key context的Id
	* @return 判断标示
	* <li>true 存在</li>
	* <li>false 不存在</li>
	 */
	public boolean containsKey(String key);
	
	/**
	 * 判断是否存在指定对象
	* 
	* @param 
	* value　context内存可见值
	* @return 判断标示
	* <li>true 存在</li>
	* <li>false 不存在</li>
	 */
	public boolean containsValue(String value);
}
