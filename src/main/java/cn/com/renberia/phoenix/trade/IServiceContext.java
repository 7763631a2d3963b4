/*
 * Per-service view of the runtime that identifies the transaction and its source and exposes
 * configuration metadata and properties as maps. It resolves delegates for a service and supplies
 * transaction counters and state recorders by service id, plus the extension registry.
 */
package cn.com.renberia.phoenix.trade;

import cn.com.renberia.phoenix.plugin.ExtensionRegistry;
import cn.com.renberia.phoenix.trade.monitor.ITransStateRecorder;
import cn.com.renberia.phoenix.trade.monitor.ITransactionCounter;

import java.util.Map;

public interface IServiceContext {

	/**
	 * 获取交易ID
	 * @return
	 */
	public String getId();

	/**
	 * 获取交易来源
	 * @return
	 */
	public String getSource();

	/**
	 * 获取服务的配置参数
	 * 
	 * @return
	 */
	public Map<String, Object> getServiceMetadata();

	/**
	 * 获取服务的属性
	 * 
	 * @return
	 */
	public Map<String, Object> getServiceProperties();

	/**
	 * 获取服务容器中的代理器
	 * 
	 * @param delegateType
	 * @return
	 */
	public IDelegate getDelegate(Object service,
			Class<? extends IDelegate> delegateType);

	/**
	 * 获取系统交易计数器
	 * 
	 * @param serviceId
	 * @return ITransactionCounter
	 */
	public ITransactionCounter getTransactionCounter(String serviceId);
	
	/**
	 * Returns the recorder of transaction states for the given service id.
	 */
	public ITransStateRecorder getTransStateRecorder(String serviceId);
	
	public ExtensionRegistry getExtensionRegistry();
}
