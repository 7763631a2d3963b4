/*
 * Holds a context's field values in a map keyed by field id, seeded from each ContextField's
 * default value, and notifies per-field and context-wide listeners whenever setFieldValue changes
 * a value. Field definitions and context metadata are fixed at construction. Value reads and
 * writes go through storageLock, while listener registration and notification share listenerLock.
 * setFieldValue writes under the storage write lock, releases it, then calls notifyDataChange,
 * which runs field listeners before context listeners under the listener read lock. getFieldValue
 * hands out non-base-type values through ObjectUtil.clone instead of the stored reference.
 */
package cn.com.renberia.phoenix.context;

import cn.com.renberia.phoenix.context.exception.ContextFieldNotExistException;
import cn.com.renberia.phoenix.context.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 运行状态 值持有者，使用读写锁保护存储和监听器。
 * 		主要功能有两个：
 * 			1、映射存储（k-v）实现值bean的传递，
 * 			2、事件机制，字段值变化时通知已注册的监听器，
 *		值bean不做任何业务限制，对值bean的业务限制由bean内部自行实现。
 */
public class Context implements IContext{
	/**logger*/
	private static Logger logger = LoggerFactory.getLogger(Context.class);
	/**field的元数据*/
	private Map<String,ContextField> fields;
	/**值存储map*/
	private Map<String,Object> storage;
	/**Context的元数据*/
	private Map<String,ContextMetadata> metadataMap;
	/**contextId*/
	private String contextId;
	/** 
	 * IContext同步策略
	 * @see {@link SynchronizePolicy}
	* <li>
	* 不同步： NEVER_SYNCHONIZE,缺省值</li>
	* <li>
	* 同步： SYNCHONIZ</li>
	* <li>
	* 实时同步： REAL_SYNCHONIZ</li>
	 */
	private SynchronizePolicy sychronizePolicy;
	/**字段值发生变化时的字段监听器*/
	private Map<String,List<IContextFieldListener>> contextFieldListeners;
	/**Context值发生变化时监听器*/
	private List<IContextListener> contextListeners;
	/**storage读写锁*/
	private ReentrantReadWriteLock storageLock=new ReentrantReadWriteLock();
	/**listener读写锁*/
	private ReentrantReadWriteLock listenerLock=new ReentrantReadWriteLock();
	
	/**
	 * 缺省使用NEVER_SYNCHONIZE策略
	 * 
	* @param 
	* contextId contextId
	* @param
	* metadatas context元数据
	* @param
	* fields context字段
	* @see {@link Context#Context(String, List, ContextField[], SynchronizePolicy)}
	*  
	 */
	public Context(String contextId,List<ContextMetadata> metadatas,ContextField[] fields){
		// Delegates with NEVER_SYNCHONIZE; the policy is only stored here and reported by
		// getSynchronizePolicy.
		this(contextId,metadatas,fields,SynchronizePolicy.NEVER_SYNCHONIZE);
	}
	
	/**
	 * Context构造函数
	* 
	* @param 
	* contextId Context的id
	* @param 
	* metadatas  Context的metadata
	* @param
	* fields	 字段
	* @param
	* sychronizePolicy IContext同步策略
	* @see {@link SynchronizePolicy}
	 */
	public Context(String contextId,List<ContextMetadata> metadatas,ContextField[] fields, SynchronizePolicy sychronizePolicy){
		this.contextId = contextId;
		this.storage = new HashMap<String,Object>();
		this.fields = new HashMap<String,ContextField>();
		this.metadataMap=new HashMap<String,ContextMetadata>();
		// A null array leaves no fields, so getField and setFieldValue then throw for every name;
		// a repeated id keeps the last field and its default.
		if(fields != null){
			for(int i=0;i<fields.length;i++){
				ContextField field = fields[i];
				// Defaults are resolved once, here, through getDefaultValue, which yields null
				// when there is no default or conversion fails, so storage still gets an entry for
				// every field id.
				Object defaultValue = field.getDefaultValue();
				storage.put(field.getId(), defaultValue);
				this.fields.put(field.getId(), field);
			}
		}
		// Metadata is keyed by name, so a later entry with the same name replaces an earlier one.
		if(metadatas != null){
			for(int i=0;i<metadatas.size();i++){
				ContextMetadata metadata = metadatas.get(i);
				this.metadataMap.put(metadata.getName(), metadata);
			}
		}
		contextFieldListeners = new HashMap<String,List<IContextFieldListener>>();
		contextListeners = new LinkedList<IContextListener>();
		this.sychronizePolicy=sychronizePolicy;
	}

	/**
	 *	@see {@link IContext#getContextId()}
	* 
	 */
	public String getContextId() {
		return contextId;
	}
	
	/**
	 *	@see {@link IContext#getSynchronizePolicy()}
	* 
	 */
	public SynchronizePolicy getSynchronizePolicy(){
		return sychronizePolicy;
	}
	
	/**
	 * 获取Context值持有者元数据信息
	* 
	* @param 
	* key 元数据名称
	* @return 元数据值
	 */
	public Object getMetadataValue(String key){
		ContextMetadata metadata = this.metadataMap.get(key);
		if(metadata != null){
			return metadata.getValue();
		}
		return null;
	}
	
	/**
	 * 获取所有Context值持有者元数据信息
	* 
	* @return 元数据值
	 */
	public Map<String,Object> getMetadatas(){
		// Builds a fresh name-to-value map on each call, so changing it does not alter this
		// context's metadata.
		Map<String,Object> metadatas = new HashMap<String,Object>();
		for(String key : metadataMap.keySet()){
			ContextMetadata metadata = metadataMap.get(key);
			metadatas.put(key, metadata.getValue());
		}
		return metadatas;
	}
	
	/**
	 *	@see {@link IContext#getField(String)}
	* 
	 */
	public ContextField getField(String fieldname) throws ContextFieldNotExistException {
		if(!containsField(fieldname))
			throw new ContextFieldNotExistException("context field["+fieldname+"],not exist.");
		return fields.get(fieldname);
	}

	/**
	 *	@see {@link IContext#getFields()}
	* 
	 */
	public Map<String,ContextField> getFields(){
		// Read-only view of the live field map, which is only filled in the constructor.
		return Collections.unmodifiableMap(fields);
	}

	/**
	 *	@see {@link IContext#setFieldValue(String, Object)}
	* 
	 */
	public void setFieldValue(String fieldname,Object value) throws ContextFieldNotExistException{
		boolean containsKey=containsField(fieldname);
		if(containsKey){
			Object oldValue = null;
			storageLock.writeLock().lock();
			try{
				oldValue = storage.get(fieldname);
				storage.put(fieldname, value);
			}finally{
				storageLock.writeLock().unlock();
			}
			// Notification runs after the write lock is released, so listeners can read or set
			// fields without blocking on storageLock. A null old value always counts as a change:
			// setting null over null still notifies, while setting an equal non-null value does
			// not.
			if(oldValue==null||!oldValue.equals(value)){
				notifyDataChange(fieldname,oldValue,value);
			}
		}else{
			throw new ContextFieldNotExistException("context field["+fieldname+"]," +
					"not exit.");
		}
	}
	
	/**
	 *	@see {@link IContext#getFieldValue(String)}
	* 
	 */
	public Object getFieldValue(String fieldname)throws ContextFieldNotExistException {
		if(!containsField(fieldname))
			throw new ContextFieldNotExistException("context field["+fieldname+"],not exist.");
		Object res=null;
		
		
		storageLock.readLock().lock();
		try{
			res=storage.get(fieldname);
		}finally{
			storageLock.readLock().unlock();
		}
		
		// Null and values for which ObjectUtil.isBaseType is true are returned as stored; others
		// are replaced by the result of ObjectUtil.clone. If cloning throws, the error is logged
		// and null is returned, so a null result does not prove the stored value is null.
		if(res != null && !ObjectUtil.isBaseType(res)){
			try {
				res = ObjectUtil.clone(res);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				res = null;
			}
		}
		
		return res;
	}

	/**
	 *	@see {@link IContext#addContextFieldListener(String, IContextFieldListener)}
	* 
	 */
	public void addContextFieldListener(String fieldName, IContextFieldListener listener) throws ContextFieldNotExistException {
		// An unknown field name is ignored without throwing; the same listener added twice is
		// stored twice and called twice per change.
		boolean containsKey=containsField(fieldName);
		if(containsKey){
			List<IContextFieldListener> listeners;
			
			listenerLock.writeLock().lock();
			try{
				listeners = contextFieldListeners.get(fieldName);
				// Per-field lists are created on first registration and are never taken out of the
				// map, even when emptied.
				if(listeners == null){
					listeners = new ArrayList<IContextFieldListener>();
					contextFieldListeners.put(fieldName, listeners);
				}
				listeners.add(listener);
			}finally{
				listenerLock.writeLock().unlock();
			}
		}
	}
	
	/**
	 *	@see {@link IContext#removeContextFieldListener(String, IContextFieldListener)}
	* 
	 */
	public void removeContextFieldListener(String fieldName, IContextFieldListener listener) throws ContextFieldNotExistException {
		boolean containsKey=containsField(fieldName);
		if(containsKey){
			List<IContextFieldListener> listeners = contextFieldListeners.get(fieldName);
			if(listeners != null){
				listenerLock.writeLock().lock();
				try{
					// Removes one occurrence, matched by equals; an unknown field or an
					// unregistered listener changes nothing.
					listeners.remove(listener);
				}finally{
					listenerLock.writeLock().unlock();
				}
			}
		}
	}
	
	/**
	 *	@see {@link IContext#addContextListener(IContextListener)}
	* 
	 */
	public void addContextListener(IContextListener listener) {
		listenerLock.writeLock().lock();
		try{
			contextListeners.add(listener);
		}finally{
			listenerLock.writeLock().unlock();
		}
	}
	
	/**
	 *	@see {@link IContext#removeContextListener(IContextListener)}
	* 
	 */
	public void removeContextListener(IContextListener listener) {
		listenerLock.writeLock().lock();
		try{
			contextListeners.remove(listener);
		}finally{
			listenerLock.writeLock().unlock();
		}
	}
	
	/**
	 * 判断是否存在值持有者元字段字段
	* 
	* @param 
	* fieldId 字段名称
	* @return 是否存在
	 */
	public boolean containsField(String fieldId){
		return fields.containsKey(fieldId);
	}
	
	/**
	 * 通知监听器，字段值发生变化
	* 
	* @param 
	* fieldname 字段名称
	* @param 
	* oldValue 原来值
	* @param 
	* newValue 新值
	 */
	protected void notifyDataChange(String fieldname,Object oldValue,Object newValue){
		// Repeats the change test from setFieldValue, so subclasses calling this directly also
		// skip unchanged values.
		if(oldValue==null||!oldValue.equals(newValue))
		{
			// Handlers run while this thread holds the listener read lock. A handler that adds or
			// removes a listener on this context would block for good, because a read lock cannot
			// be upgraded to the write lock. Registration from other threads waits until
			// notification ends.
			this.listenerLock.readLock().lock();
			try{
				List<IContextFieldListener> listeners = contextFieldListeners.get(fieldname);
				if(listeners != null){
					for(int i=0;i<listeners.size();i++){
						IContextFieldListener listener = listeners.get(i);
						// Each handler's exception is logged and swallowed, so the remaining field
						// listeners and all context listeners still run.
						try{
							listener.handle(oldValue,newValue);
						}catch(Exception e){
							logger.error(e.getMessage(),e);
						}
					}
				}
				
				for(int i=0;i<contextListeners.size();i++){
					IContextListener listener = contextListeners.get(i);
					try{
						listener.handle(fieldname,oldValue,newValue);
					}catch(Exception e){
						logger.error(e.getMessage(),e);
					}
				}
			}finally{
				this.listenerLock.readLock().unlock();
			}
		}
	}
	
}
