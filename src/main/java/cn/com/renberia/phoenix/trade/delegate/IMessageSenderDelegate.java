/*
 * Delegate for messaging: it forwards a message to a transaction or to a named target method, and
 * sends titled messages by recipient and type, with a priority and an optional expiry; send
 * returns a String.
 */
package cn.com.renberia.phoenix.trade.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * 消息代理器
 */
public interface IMessageSenderDelegate extends IDelegate {

	public void sendMessage2Trade(String serialno, String systemid, String serviceid, Object message)
			throws Exception;
	
	void sendMessage2Class(String systemid, String serviceid, Object message, String target, String method, Object... params) throws Exception;


	public void notify(String title, String to, String message, String type) throws Exception;

	public String send(String title, String to, String message, String type, int priority)
			throws Exception;

	public String send(String title, String to, String message, String type, int priority,
			int expire) throws Exception;

}
