/*
 * Keeps one process-wide instance that forwards each call unchanged to a single
 * ICommunicationProxy. registerProxy must run first: until then the proxy field is null, so every
 * other method throws NullPointerException.
 */
package cn.com.renberia.phoenix.communication.http.msg;

public class MessageDispatcher {

	/**
	 * Built eagerly when the class loads, so getInstance needs no locking.
	 */
	private static MessageDispatcher instance = new MessageDispatcher();

	public static MessageDispatcher getInstance() {
		return instance;
	}

	private ICommunicationProxy proxy;

	private MessageDispatcher() {
	}

	public void registerProxy(ICommunicationProxy proxy) {
		this.proxy = proxy;
	}

	public void send(String targetAddress, String msg) throws Exception {
		proxy.send(targetAddress, msg);
	}

	public String getLocalAddress() {
		return proxy.getLocalAddress();
	}

	public boolean isConnected(String address) {
		return proxy.isConnected(address);
	}

	public String[] getRemoteAddress() {
		return proxy.getRemoteAddress();
	}

	public void addMesssageListener(IMessageListener listener) {
		proxy.addMesssageListener(listener);
	}

	public void removeMessageListener(IMessageListener listener) {
		proxy.removeMessageListener(listener);
	}
}
