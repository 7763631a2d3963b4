package cn.com.renberia.phoenix.session;

/**
 * @description: 会话状态监听器
 *
 */
public interface SessionStateListener {
	
	/**
	 * 会话创建事件
	 * @param session
	 */
	void sessionCreated(Session session);
	
	/**
	 * 会话关闭事件
	 * @param session
	 */
	void sessionClosed(Session session);
	
}
