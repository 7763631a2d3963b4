/*
 * Declares what a transport must provide: sending strings to addresses, tracking an IConnection
 * per registered address, and passing incoming messages to IMessageListener instances.
 */
package cn.com.renberia.phoenix.communication.http.msg;

public interface ICommunicationProxy {
	public void send(String address, String message) throws Exception;
	public boolean isConnected(String address);
	public String getLocalAddress();
	public String[] getRemoteAddress();
	
	public void addMesssageListener(IMessageListener listener);
	public void removeMessageListener(IMessageListener listener);
	
	public void register(String address, IConnection connection);
	public void unRegister(String address);
	
	public void handleMessage(String localAddress, String message);
}
