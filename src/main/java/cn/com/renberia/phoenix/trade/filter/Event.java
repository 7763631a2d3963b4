/*
 * Mutable carrier handed to filters for one transaction, holding its context, the input and output
 * beans, the method name and a consumed flag.
 */
package cn.com.renberia.phoenix.trade.filter;

import cn.com.renberia.phoenix.trade.IServiceContext;

/**
 * 事件体
 * 
 */
public class Event {

	private IServiceContext context;
	/**
	 * Starts false until setConsumed changes it.
	 */
	private boolean consumed = false;
	/**
	 * Both beans are typed as Object, so callers must cast them themselves.
	 */
	private Object inBean;
	private Object outBean;
	private String method;

	public IServiceContext getContext() {
		return context;
	}

	public void setContext(IServiceContext context) {
		this.context = context;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getInBean() {
		return inBean;
	}

	public void setInBean(Object inBean) {
		this.inBean = inBean;
	}

	public Object getOutBean() {
		return outBean;
	}

	public void setOutBean(Object outBean) {
		this.outBean = outBean;
	}

}
