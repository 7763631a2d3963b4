/*
 * Boot services extend the service lifecycle with start and stop entry points, each taking a
 * progress monitor and returning a Status, plus a readiness check.
 */
package cn.com.renberia.phoenix.trade.boot;

import cn.com.renberia.phoenix.trade.IService;
import cn.com.renberia.phoenix.trade.IServiceContext;

/**
 * 系统启动类
 * 
 * 系统启动后台线程,被系统启动时调用
 * 
 */
public interface IBoot extends IService {

	void setServiceContext(IServiceContext context);

	IServiceContext getServiceContext();
	
	/**
	 * 系统启动入口,调用结束后,系统进入等待停止阶段
	 * 
	 * @return
	 */
	public Status start(IProgressMonitor monitor);

	/**
	 * 系统停止入口,在系统启动之后被调用
	 * 
	 * @return
	 */
	public Status stop(IProgressMonitor monitor);

	/**
	 * 系统是否启动,就绪
	 * 
	 * @return
	 */
	public boolean isStarted();
}
