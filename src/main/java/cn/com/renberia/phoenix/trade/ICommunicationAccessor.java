/*
 * Delegate that can close every open communication session at once.
 */
package cn.com.renberia.phoenix.trade;

public interface ICommunicationAccessor extends IDelegate {

	/** 
	 * 关闭所有会话
	 * @throws Exception
	 */
	void closeAllSession() throws Exception;
}
