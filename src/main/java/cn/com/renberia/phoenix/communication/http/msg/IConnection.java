package cn.com.renberia.phoenix.communication.http.msg;

/**
 * A connection is registered with ICommunicationProxy under an address. Its send methods report
 * success as a boolean, and the three time getters each return a long.
 */
public interface IConnection {
	/**
	 * 发送消息
	 * @param msg
	 * @throws Exception
	 */
	public boolean send(String msg) throws Exception;
	
	/**
	 * 发送消息
	 * @param msgType
	 * @param msg
	 * @throws Exception
	 */
	public boolean send(MessageType msgType, String msg) throws Exception;
	
	/**
	 * 判断连接是否打开
	 * @return
	 */
	public boolean isOpen();
	/**
	 * 关闭连接
	 * @return
	 */
	public boolean close();
	
	/**
	 * 获取最后一次读取的时间
	 * @return
	 */
	public long getLastReadTime();
	/**
	 * 获取最后一次写出的时间
	 * @return
	 */
	public long getLastWriteTime();
	/**
	 * 获取最后一次活动时间
	 * @return
	 */
	public long getLastActiveTime();
}
