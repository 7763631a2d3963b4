/*
 * Describes one context field entirely through a name-to-metadata map built from the constructor's
 * list. Each accessor looks up one of the constant keys through getMetadataValue. The readable,
 * writable, name and data-type entries turn a missing key into a RuntimeException, while default
 * value, format and bound property yield null. getDefaultValue combines the default and data-type
 * entries, converting a string default into the data type.
 */
package cn.com.renberia.phoenix.context;

import cn.com.renberia.phoenix.context.exception.ContextFieldNotExistException;
import cn.com.renberia.phoenix.context.util.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * context字段定义，字段信息由元数据动态描述
 * 
 */
public final class ContextField {
	/**业务名称*/
	public static final String NAME="业务名称";
	/**外部可写*/
	public static final String CAN_SET="外部可写";
	/**外部可读*/
	public static final String CAN_GET="外部可读";
	/**默认值*/
	public static final String DEFAULT_VALUE="默认值";
	/**数据类型*/
	public static final String DATA_TYPE="数据类型";
	/**格式化*/
	public static final String FORMAT="format";
	/**绑定属性*/
	public static final String BIND_PROPERTY="绑定属性";

	private static final Logger logger = LoggerFactory.getLogger(ContextField.class);

	private String id;
	
	private Map<String,ContextMetadata> contextMetadataMap;
	
	/**
	 * 构造函数，字段定义也使用元数据实现；canGet、canSet、dataType 参数未使用
	* 
	* @param 
	* id 字段名称
	* @param 
	* canGet 是否可读
	* @param 
	* canSet 是否可写
	* @param 
	* metadata 字段的元数据信息
	* @param  
	* dataType 字段数据类型
	*  
	 */
	public ContextField(String id,Boolean canGet,Boolean canSet,List<ContextMetadata> metadata,Class<?> dataType){
		// The canGet, canSet and dataType arguments are dropped; these properties come only from
		// the metadata list.
		this(id,metadata);
	}

	public ContextField(String id,List<ContextMetadata> metadatas){
		this.contextMetadataMap=new HashMap<String,ContextMetadata>();
		this.id = id;
		// The list must be non-null since it is iterated directly; entries with the same name keep
		// the last one.
		for(int i=0;i<metadatas.size();i++){
			ContextMetadata metadata = metadatas.get(i);
			String name = metadata.getName();
			this.contextMetadataMap.put(name, metadata);
		}
	}
	
	/**
	 * 获取字段信息
	* 
	* @return id值
	*  
	 */
	public String getId(){
		return this.id;
	}
	
	/**
	 * 获取值所持有元字段素定
	* 
	* @param 
	* key 元素对应字段名称
	* @return 元数据值
	 * @throws ContextFieldNotExistException 元数据不存在
	*  
	 */
	public Object getMetadataValue(String key) throws ContextFieldNotExistException{
		ContextMetadata metadata = this.contextMetadataMap.get(key);
		if(metadata==null)
			throw new ContextFieldNotExistException("context field["+key+"] not exit");
		return metadata.getValue();
	}
	
	/**
	 * 获取字段元数据
	* 
	* @return 字段元数据
	 */
	public Map<String,Object> getMetadatas(){
		Map<String,Object> metadatas = new HashMap<String,Object>();
		for(String key : contextMetadataMap.keySet()){
			ContextMetadata metadata = contextMetadataMap.get(key);
			metadatas.put(key, metadata.getValue());
		}
		return metadatas;
	}
	
	/**
	 * 是否可获取
	* 
	* @return <li>true,可获取</li><li>false,不可获取</li>
	*  
	 */
	public boolean isCanGet() {
		try{
			// Throws RuntimeException when the entry is missing; a null value fails on unboxing
			// with NullPointerException.
			return (Boolean)getMetadataValue(CAN_GET);
		}catch(ContextFieldNotExistException e){
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否可set
	* 
	* @return <li>true ,可set</li><li>false ,不可set</li>
	 */
	public boolean isCanSet() {
		try{
			return (Boolean)getMetadataValue(CAN_SET);
		}catch(ContextFieldNotExistException e){
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取业务名称
	* 
	* @return 业务名称
	 */
	public String getName() {
		try{
			return (String) getMetadataValue(NAME);
		}catch(ContextFieldNotExistException e){
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取字段缺省值
	* 
	* @return 字段缺省值
	 */
	public Object getDefaultValue(){
		try{
			Object ret=getMetadataValue(DEFAULT_VALUE);
			if(ret==null)
				return ret;
	
			Class<?> clazz=getDataType();
	
			// The class match is exact. A value already of the data type is returned unchanged;
			// otherwise it is cast to String and converted, e.g. default "10" with data type
			// Integer.class goes to ObjectUtil.strToObject("10", Integer.class). A non-String
			// value of another class, a missing data type or a failed conversion is logged and
			// gives null.
			if(ret.getClass()==clazz)
				return ret;
	
			String param=(String) ret;
			ret=ObjectUtil.strToObject(param,clazz);
	
			return ret;
		}catch(ContextFieldNotExistException e){
			return null;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			return null;
		}
	}

	/**
	 * 获取字段数据类型
	* 
	* @return 字段数据类型
	 */
	public Class<?> getDataType() {

		try {
			return (Class<?>) getMetadataValue(DATA_TYPE);
		}catch(ContextFieldNotExistException e){
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取格式化参数
	* 
	* @return 字段格式化参数
	 */
	public Object getFormat(){
		try{
			// Returns null when the entry is missing, and logs and returns null when the value is
			// not a String.
			return (String) getMetadataValue(FORMAT);
			
		}catch(ContextFieldNotExistException e){
			return null;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			return null;
		}
	}
	
	/**
	 * 获取业务字段绑定的业务实体属性
	* 
	* @return 绑定的属性名称
	 */
	public String getBindProperty(){
		try{
			// Follows the same rules as getFormat: null when missing, and logged null when the
			// value is not a String.
			return (String) getMetadataValue(BIND_PROPERTY);
			
		}catch(ContextFieldNotExistException e){
			return null;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			return null;
		}
	}

}
