/*
 * Delegate that runs a named workflow for a service with a parameter map, and gives the Worker for
 * a service.
 */
package cn.com.renberia.phoenix.trade.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.workflow.Worker;

import java.util.Map;

public interface IWorkflowEngine extends IDelegate {
	public static final String INVOKER = "invoker";
	
	Worker getWorker(Object service) throws Exception;

	boolean run(Object service, String workflowName, Map<String, Object> params) throws Exception;
}
