/*
 * Lifecycle contract for services: a context holder plus init and destroy hooks, each allowed to
 * throw.
 */
package cn.com.renberia.phoenix.trade;

public interface IService {

	void setServiceContext(IServiceContext context);

	IServiceContext getServiceContext();

	/**
	 * 初始化服务
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception;

	/**
	 * 销毁服务
	 * 
	 * @throws Exception
	 */
	public void destroy() throws Exception;
}
