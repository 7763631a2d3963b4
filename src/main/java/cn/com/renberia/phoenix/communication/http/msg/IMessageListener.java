package cn.com.renberia.phoenix.communication.http.msg;

/**
 * Listeners are added and removed through ICommunicationProxy.
 */
public interface IMessageListener {
	/**
	 * 消息监听器
	 * @param fromAddress
	 * @param msg
	 */
	public void onMessage(String fromAddress, String msg);
}
