/*
 * Contract for a byte-level connection to one remote peer: a single message listener receives
 * incoming data, connection-state listeners are kept as a list, and the peer is named both by
 * network address and by logical address.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageListener;

/**
 * 消息通道
 * 
 */
public interface IMessageChannel {
	void setMessagetListener(IMessageListener messagetListener);

	/**
	 * 获取IMessageListener
	 * @return IMessageListener
	 */
	IMessageListener getMessagetListener();

	void addConnectionStateListener(int index, IConnectionStateListener listener);

	void addConnectionStateListener(IConnectionStateListener listener);

	/**
	 * 移除IConnectionStateListener
	 * @param listener
	 */
	void removeConnectionStateListener(IConnectionStateListener listener);

	/**
	 * SocketMessageDispatcher treats a thrown exception as a failed address and moves on to the
	 * next one, but it stops searching on any normal return, even false.
	 */
	boolean connect(String address, int timeout) throws Exception;

	boolean isConnected();

	boolean disconnect();

	/**
	 * 获取本地地址
	 * @return String
	 */
	String getLocalAddress();

	/**
	 * 获取远程地址
	 * @return String
	 */
	String getRemoteAddress();
	
	/**
	 * 获取本地逻辑地址
	 * @return String
	 */
	String getLocalLogicalAddr();
	
	/**
	 * 获取远程逻辑地址
	 * @return String
	 */
	String getRemoteLogicalAddr();

	void send(byte[] bytes) throws Exception;
}
