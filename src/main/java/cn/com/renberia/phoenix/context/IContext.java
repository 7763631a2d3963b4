package cn.com.renberia.phoenix.context;

import cn.com.renberia.phoenix.context.exception.ContextFieldNotExistException;

import java.util.Map;

/**
 * Context值持有者接口
* 
 */
public interface IContext {
	/**同步策略*/
	public static enum SynchronizePolicy{
		/** 不同步：缺省值 */
		NEVER_SYNCHONIZE,
		/** 同步 */
		SYNCHONIZ,
		/** 实时同步 */
		REAL_SYNCHONIZ
	}
	
	/**
	 * 获取字段定义
	* 
	* @param 
	* fieldName 字段名称
	* @return 字段定义
	* @throws ContextFieldNotExistException
	 */
	public ContextField getField(String fieldName) throws ContextFieldNotExistException;
	
	/**
	 * 获取所有字段定义
	* 
	* @return Map<String,ContextField>  key:字段名称;value:字段定义
	 */
	public Map<String,ContextField> getFields();
	
	/**
	 * 设置指定字段值
	* 
	* @param 
	* fieldName 字段名称
	* @param 
	* value 值
	* @throws ContextFieldNotExistException
	 */
	public void setFieldValue(String fieldName,Object value) throws ContextFieldNotExistException;
	
	/**
	 * 获取字段值
	* 
	* @param 
	* fieldName 字段名称
	* @return 字段值，如果是复杂类型将会执行clone操作，保护传递给外部的对象数据安全操作
	* @throws ContextFieldNotExistException
	 */
	public Object getFieldValue(String fieldName) throws ContextFieldNotExistException;
	
	/**
	 * 增加IContext通用监听器
	* 
	* @param 
	* listener 监听器
	 */
	public void addContextListener(IContextListener listener);
	
	/**
	 * 移除IContext值持有者监听器
	* 
	* @param 
	* listener 监听器
	 */
	public void removeContextListener(IContextListener listener);
	
	/**
	 * 增加指定字段监听器，外部可以增加多个监听器。
	* 
	* @param 
	* fieldName 字段名称
	* @param 
	* listener 监听器
	* @throws ContextFieldNotExistException
	 */
	public void addContextFieldListener(String fieldName,IContextFieldListener listener) throws ContextFieldNotExistException;
	
	/**
	 * 移除指定字段监听器
	* 
	* @param 
	* fieldName 字段名称
	* @param 
	* listener 监听器
	* @throws ContextFieldNotExistException
	 */
	public void removeContextFieldListener(String fieldName,IContextFieldListener listener) throws ContextFieldNotExistException;
	
	/**
	 * 获取值持有者元数据contextId
	* 
	* @return contextId
	 */
	public String getContextId();
	
	/**
	 * 是够存在元数据字段
	* 
	* @param 
	* fieldId 字段名称
	* @return <li>true：存在</li>
	* <li>false：不存在</li>
	 */
	public boolean containsField(String fieldId);
	
	
	/**
	 * 获取IContext同步策略
	 * 
	* @return IContext同步策略
	* @see IContext.SynchronizePolicy
	*  
	 */
	public SynchronizePolicy getSynchronizePolicy();
	
	
}
