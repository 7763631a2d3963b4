/*
 * Container contract: configured by a string map in init, it dispatches transactions by serial
 * number, system id and service id, as raw bytes or as objects, and hands out delegates bound to a
 * service.
 */
package cn.com.renberia.phoenix.trade;

import java.util.Map;

public interface IServiceContainer extends IDelegate {

	/**
	 * 初始化服务容器
	 */
	void init(Map<String, String> config);
	
	/**
	 * 销毁服务容器
	 */
	void destroy();

	/**
	 * 处理交易
	 * 
	 * @param message
	 * @throws Exception
	 */
	public byte[] invokeService(String serialno, String systemid, String serviceid,
			byte[] message) throws Exception;

	Object directInvokeService(String serialno, String systemid, String serviceid,
			Object message) throws Exception;
	
	/**
	 * 获取服务容器中的代理器
	 * 
	 * @param delegateType
	 * @return
	 */
	public IDelegate getDelegate(Object service,
			Class<? extends IDelegate> delegateType);

}
