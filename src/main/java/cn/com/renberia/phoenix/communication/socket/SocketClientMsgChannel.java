/*
 * Adapts a SocketMessageDispatcher, and the socket-level channel it exposes, to the communication
 * layer's IMessageChannel. start must run first: it reads the server address list and connect
 * policy from preferences, builds the dispatcher around a Router and caches the dispatcher's
 * channel. Every other method except isStarted uses those fields. The address queries and send
 * call dispatcher.connect before using the channel, so the server connection is opened on first
 * use and reopened after disConnection.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageListener;
import cn.com.renberia.phoenix.communication.exception.CommunicationException;

import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * 客户端消息通道:把SocketMsgChannel接到communication.IMessageChannel上,供客户端的CommunicationController使用.
 * 服务器地址列表与连接策略取自首选项cn.com.renberia.phoenix.communication.client的address与connectPolicy;
 * 发送时按需连接,地址不通时换下一个(SocketMessageDispatcher.connect)
 */
public class SocketClientMsgChannel implements cn.com.renberia.phoenix.communication.IMessageChannel {

	private static final String COMMUNICATION_CLIENT_PLUGIN_ID = "cn.com.renberia.phoenix.communication.client";

	/** 首选项address未设置时的服务器地址(设置页显示的也是它) */
	public static final String DEFAULT_ADDRESS = "127.0.0.1:8086";

	private SocketMessageDispatcher dispatcher;

	private IMessageChannel channel;

	/**
	 * Only reports state: start sets it and stop clears it. No method here checks it before using
	 * the dispatcher.
	 */
	private boolean started = false;

	/**
	 * The config map is not read. All settings come from the client plugin's preferences, with
	 * DEFAULT_ADDRESS and the "random" policy used when they are unset.
	 */
	public void start(Map<String, String> config) {
		IPreferencesService pre = Platform.getPreferencesService();
		String address = pre.getString(COMMUNICATION_CLIENT_PLUGIN_ID, "address", DEFAULT_ADDRESS, null);
		String connectPolicy = pre.getString(COMMUNICATION_CLIENT_PLUGIN_ID, "connectPolicy", "random", null);
		dispatcher = new SocketMessageDispatcher(new Router(address, connectPolicy));
		channel = dispatcher.getMessageChannel();
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Destroys the dispatcher that start created. Calling start again builds a new dispatcher and
	 * channel.
	 */
	public void stop() {
		dispatcher.destroy();
		started = false;
	}

	public void setAcceptListener(IMessageListener messageListener) {
		channel.setMessagetListener(messageListener);
	}

	public void addConnectionStateListener(IConnectionStateListener connectionStateListener) {
		channel.addConnectionStateListener(connectionStateListener);
	}

	public void addConnectionStateListener(int index, IConnectionStateListener connectionStateListener) {
		channel.addConnectionStateListener(index, connectionStateListener);
	}

	public void removeConnectionStateListener(IConnectionStateListener connectionStateListener) {
		channel.removeConnectionStateListener(connectionStateListener);
	}

	public String getLocalAddress() {
		return channel.getLocalAddress();
	}

	public String getLocalPhysicalAddress() {
		return channel.getLocalAddress();
	}

	/**
	 * 唯一的远端即当前连接的服务器
	 */
	public String[] getRemoteAddress() {
		// Connecting first gives the channel a current server to report. The result of connect is
		// ignored here, unlike in send.
		dispatcher.connect();
		return new String[] { channel.getRemoteAddress() };
	}

	public String getLocalLogicalAddr() {
		dispatcher.connect();
		return channel.getLocalLogicalAddr();
	}

	public String[] getRemoteLogicalAddr() {
		dispatcher.connect();
		return new String[] { channel.getRemoteLogicalAddr() };
	}

	/**
	 * 客户端只有一条连接,remoteAddress不参与选路
	 */
	public void send(String remoteAddress, byte[] message) throws CommunicationException {
		// If connect returns false, the failure becomes a CommunicationException before anything
		// is written to the channel.
		if (!dispatcher.connect()) {
			throw new CommunicationException("can not construct connection");
		}
		try {
			channel.send(message);
		} catch (Exception e) {
			// Any failure from the channel, checked or unchecked, is rewrapped with its original
			// message and kept as the cause.
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Drops the current connection through the dispatcher. The next address query or send calls
	 * connect again.
	 */
	public void disConnection() {
		dispatcher.disconnect();
	}
}
