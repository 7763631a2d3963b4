/*
 * Sits between one SocketMsgChannel and named SocketMessageHandlers. The constructor registers the
 * dispatcher as the channel's message listener and adds an inner listener for connection state.
 * Outgoing messages connect on demand through the Router's RouteTable, get a session id, are
 * encoded by MessageParser and sent as bytes. Incoming bytes are decoded and passed to the handler
 * named by the des header, and any failure is answered with a 400 response. One ReentrantLock
 * serialises connecting, disconnecting and registry changes.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.commons.util.StringUtil;
import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageListener;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息分发
 * 
 */
public class SocketMessageDispatcher implements IMessageListener, ProtocolConstants {

	private static Logger logger = LoggerFactory.getLogger(SocketMessageDispatcher.class);

	static final int IN = 0;
	static final int OUT = 1;

	private Lock lock = new ReentrantLock();
	/**
	 * Handlers are keyed by module name, the path segment after the first '/' in a message's des
	 * header.
	 */
	private Map<String, SocketMessageHandler> messageHandlerRegister = Collections.synchronizedMap(new HashMap<String, SocketMessageHandler>());
	private SocketMsgChannel messageChannel;
	private MessageParser messageParser;
	private int timeout = Plugins.timeout;
	private Router router;
	private String sessionId;

	public SocketMessageDispatcher(Router router) {
		this.router = router;
		messageParser = new MessageParser();
		messageChannel = new SocketMsgChannel();
		messageChannel.setMessagetListener(this);
		ConnectionStateListener connectionStateListener = new ConnectionStateListener();
		messageChannel.addConnectionStateListener(connectionStateListener);
	}

	public void destroy() {
		messageChannel.disconnect();
	}

	/**
	 * 获取指定模块的消息处理器，不存在时创建并注册
	 * @param name
	 * @return SocketMessageHandler
	 */
	public SocketMessageHandler getMessageHandler(String name) {
		// The lock makes look-up and creation one step, so two threads asking for the same name
		// get the same handler.
		lock.lock();
		try {
			SocketMessageHandler messageHandler = messageHandlerRegister.get(name);
			if (messageHandler == null) {
				messageHandler = new SocketMessageHandler(name, this);
				messageHandlerRegister.put(name, messageHandler);
			}
			return messageHandler;
		} finally {
			lock.unlock();
		}
	}

	public SocketMessageHandler removeMessageHandler(String name) {
		lock.lock();
		try {
			return messageHandlerRegister.remove(name);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Connects on demand before stamping seId; getSessionId may itself connect on its first call.
	 */
	public void sendMessage(Message message) throws Exception {
		boolean connected = connect();
		if (!connected) {
			throw new Exception("can not construct connection");
		}
		message.setHeader("seId", this.getSessionId());
		byte[] bytes = messageParser.encodeMessage(message);
		messageChannel.send(bytes);
	}

	/**
	 * 解码收到的消息，并按目标地址中的模块名分发给对应的处理器
	 *
	 * @param remoteAddress
	 * @param content
	 */
	public void handleMessage(String remoteAddress, byte[] content) {
		Message message = null;
		try {
			SocketMessageHandler messageHandler = null;
			message = messageParser.decodeMessage(content);

			String target = message.getHeader("des");
			String module = null;
			// Example: des "node/order/42" gives module "order", and "node/order" gives "order"
			// too because a missing second slash means end of string. A des without '/' leaves
			// module null, so no handler is found; a missing des fails inside the try and is
			// answered as an error.
			int sIndex = target.indexOf('/') + 1;
			if (sIndex > 0) {
				int eIndex = target.indexOf('/', sIndex);
				if (eIndex == -1) {
					eIndex = target.length();
				}
				module = target.substring(sIndex, eIndex);
				messageHandler = messageHandlerRegister.get(module);
			}
			if (messageHandler == null) {
				String statusCode = message.getHeader("stC");
				// A 4xx message with no handler is only logged, since answering it with another
				// 400 could set two ends replying to each other's errors.
				if (statusCode != null && statusCode.startsWith("4")) {
					// 客户端错误，且不能正确解析的错误消息，只记录错误，不再回复原发送处
					String contentText = String.valueOf(message.getContent());
					logger.error("远端返回错误:" + contentText);
					return;
				}
				String errorMsg = new StringBuilder("the module[").append(module).append("],not exist").toString();
				throw new Exception(errorMsg);
			}
			String source = message.getHeader("src");
			messageHandler.handleMessage(source, message);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The error reply goes to the raw remoteAddress, reuses the original id when decoding
			// succeeded, and carries the exception text as UTF-8 content; a failure to send it is
			// only logged.
			try {
				String errorMsg = e.getMessage();
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("msgT", MessageType.Response.value());
				headers.put("des", remoteAddress);
				headers.put("src", getLocalLogicalAddr());
				headers.put("stC", "400"); // 400-错误请求(客户端错误，暂时认为全都是客户端错误)
				if (message != null) {
					String messageId = message.getHeader("id");
					headers.put("id", messageId);
				}
				headers.put("cnT", ContentType.String_UTF8.value());
				Message exceptionMsg = new Message(headers, errorMsg);
				sendMessage(exceptionMsg);
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex.getCause());
			}
		}
	}

	/**
	 * 将异常通知给所有已注册的消息处理器
	 *
	 * @param source
	 * @param exception
	 */
	public void handleException(String source, Throwable exception) {
		// Handlers are notified from a copy taken under the lock, so the registry can change
		// during notification, and one handler's exception does not stop the rest.
		Map<String, SocketMessageHandler> map = new HashMap<String, SocketMessageHandler>();
		lock.lock();
		try {
			map.putAll(messageHandlerRegister);
		} finally {
			lock.unlock();
		}
		for (String name : map.keySet()) {
			SocketMessageHandler messageHandler = map.get(name);
			try {
				messageHandler.handleException(source, exception);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 按路由表依次尝试连接服务器
	 *
	 * @return boolean
	 */
	public boolean connect() {
		// The unlocked check lets an open channel skip the lock; it is repeated under the lock
		// because another thread may have connected meanwhile.
		boolean connected = messageChannel.isConnected();
		if (connected) {
			return true;
		}
		lock.lock();
		try {
			connected = messageChannel.isConnected();
			if (connected) {
				return true;
			}

			// The search starts at the table's cursor, so later reconnects begin with the address
			// that last worked. Example with 3 addresses and cursor 1: it tries 1, 2 and 0, then
			// stops when next() returns 1 and answers false.
			RouteTable routeTable = router.getRouteTable();
			int curIndex = routeTable.getCurrentIndex();
			int endIndex = curIndex;
			while (true) {
				Address address = routeTable.get();
				if (address == null) {
					return false;
				}
				String addressText = address.getAddress();
				try {
					connected = messageChannel.connect(addressText, timeout);
					break;
				} catch (Exception e) {
					StringBuilder sb = new StringBuilder();
					sb.append("连接服务器[");
					sb.append(addressText);
					sb.append("]失败");
					logger.warn(sb.toString(), e);
				}
				curIndex = routeTable.next();
				if (curIndex == endIndex) {
					// 遍历所有地址后,仍未连接成功则退出
					break;
				}
			}
			return connected;
		} finally {
			lock.unlock();
		}
	}

	public boolean disconnect() {
		lock.lock();
		try {
			return messageChannel.disconnect();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 获取远程地址
	 * @return String
	 * @throws Exception 
	 */
	public String getCurrentRemoteAddress() throws Exception {
		boolean connected = connect();
		if (!connected) {
			throw new Exception("can not construct connection");
		}
		return messageChannel.getRemoteAddress();
	}

	/**
	 * 获取本地地址
	 * @return String
	 */
	public String getLocalAddress() {
		return messageChannel.getLocalAddress();
	}

	/**
	 * 获取本地逻辑地址
	 * @return String
	 * @throws Exception 
	 */
	public String getLocalLogicalAddr() throws Exception {
		boolean connected = connect();
		if (!connected) {
			throw new Exception("can not construct connection");
		}
		return messageChannel.getLocalLogicalAddr();
	}

	/**
	 * 获取远程逻辑地址
	 * @return String
	 * @throws Exception 
	 */
	public String getRemoteLogicalAddr() throws Exception {
		boolean connected = connect();
		if (!connected) {
			throw new Exception("can not construct connection");
		}
		return messageChannel.getRemoteLogicalAddr();
	}

	/**
	 * 获取会话ID
	 * @return String
	 * @throws Exception 
	 */
	public String getSessionId() throws Exception {
		if (sessionId == null) {
			String localLogicalAddr = getLocalLogicalAddr();
			String[] parts = StringUtil.split(localLogicalAddr, "|");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				String[] ss = StringUtil.split(parts[i], ".");
				for (int j = 0; j < ss.length; j++) {
					if (j == 3) {
						sb.append(ss[j]);
					} else {
						int value = Integer.parseInt(ss[j]);
						String item = Integer.toHexString(value);
						if (item.length() == 1) {
							sb.append("0");
						}
						sb.append(item);
					}
				}
			}
			sessionId = sb.toString().toUpperCase(Locale.CHINA);
		}
		return sessionId;
	}

	public IMessageChannel getMessageChannel() {
		return messageChannel;
	}

	private class ConnectionStateListener implements IConnectionStateListener {

		/**
		 * 连接异常时通知所有消息处理器
		 *
		 * @param state
		 * @param address
		 * @param data
		 */
		public void onMessage(ConnectionState state, String address, Object data) {
			// Only EXCEPTION states are acted on; data that is not an Exception is wrapped using
			// its String.valueOf text, "null" for null, and every registered handler is told.
			if (ConnectionState.EXCEPTION == state) {
				Exception ex = null;
				if (data instanceof Exception) {
					ex = (Exception) data;
				} else {
					String msg = String.valueOf(data);
					ex = new Exception(msg);
				}
				handleException(address, ex);
			}
		}
	}
}
