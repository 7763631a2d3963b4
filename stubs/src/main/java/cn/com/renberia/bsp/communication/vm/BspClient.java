package cn.com.renberia.bsp.communication.vm;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the BSP product's in-VM client (the BSP back end can't be had): a service call runs
 * the listeners registered with ListenerRegister on the request map, one after another, each on
 * the map the one before returned; the last map is the reply. A call that takes longer than the
 * timeout (ms) throws TimeoutException.
 */
public class BspClient {
	private volatile int timeout;

	public BspClient(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Map<String, Object> invokeService(String moduleName, String serviceMethodName, final Map<String, Object> reqMap,
			Map<String, Object> commonContext, final String invokeId) throws Exception {
		FutureTask<Map<String, Object>> task = new FutureTask<Map<String, Object>>(() -> {
			Map<String, Object> data = reqMap;
			for (IListener listener : ListenerRegister.getListeners()) {
				data = listener.handle(invokeId, data);
			}
			return data;
		});
		Thread thread = new Thread(task, "BSP " + moduleName + "." + serviceMethodName + " [" + invokeId + "]");
		thread.setDaemon(true);
		thread.start();
		return task.get(timeout, TimeUnit.MILLISECONDS);
	}

	public Map<String, Object> invokeService(String serviceName, String flowName, Map<String, Object> context) throws Exception {
		return invokeService(serviceName, flowName, context, null, null);
	}
}
