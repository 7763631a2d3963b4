/*
 * Base boot class that holds the injected service context and gives no-op init and destroy, so
 * subclasses only implement start, stop and isStarted.
 */
package cn.com.renberia.phoenix.trade.boot;

import cn.com.renberia.phoenix.trade.IServiceContext;

/**
 * 系统启动类
 * 
 * 系统启动后台线程,被系统启动时调用
 * 
 */
public abstract class AbstractBoot implements IBoot {

	private IServiceContext context;

	public final void setServiceContext(IServiceContext context) {
		this.context = context;
	}

	public final IServiceContext getServiceContext() {
		return context;
	}

	public void init() throws Exception {
	}

	public void destroy() throws Exception {
	}
}
