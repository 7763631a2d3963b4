/*
 * Ties each message source to a session. messageReceived finds or creates the session for the
 * source address, records the source against the physical connection in AddressMapping, stamps the
 * last operation time and binds the session to the current thread before passing the message on.
 * The listener registered in init undoes this when a connection closes, removing every address
 * mapped to that connection and the session held under each. When no session exists yet, the
 * incoming message must be a Message.
 */
package cn.com.renberia.phoenix.communication.server.filter;

import cn.com.renberia.phoenix.commons.util.StringUtil;
import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageDispatchFilter;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.MessageDispatchFilterChain;
import cn.com.renberia.phoenix.communication.MessageDispatcher;
import cn.com.renberia.phoenix.communication.Session;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;
import cn.com.renberia.phoenix.communication.server.AddressMapping;
import cn.com.renberia.phoenix.communication.server.MinaServerMsgChannel;
import cn.com.renberia.phoenix.session.SessionManager;

import java.util.List;

/**
 * 消息会话Filter
 * <p/>此Filter主要是用于管理会话
 * <br>根据messageReceived方法里收到的消息录入会话信息
 * <br>当连接断开时自动清除会话信息
 * <p/>线程安全：无状态对象
 * 
 */
public class SessionFilter implements IMessageDispatchFilter, ProtocolConstants {

	private String createSessionId(String source) {
		String[] parts = StringUtil.split(source, "|");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String[] ss = StringUtil.split(parts[i], ".");
			for (int j = 0; j < ss.length; j++) {
				ss[j] = ss[j].trim();
				if (j == 3) {
					sb.append(ss[j]);
				} else {
					int value = Integer.parseInt(ss[j]);
					String item = Integer.toHexString(value);
					if (item.length() == 1)
						sb.append("0");
					sb.append(item);
				}
			}
		}
		return sb.toString();
	}

	public void init(MessageDispatcher messageDispatcher) {
		MinaServerMsgChannel messageChannel = (MinaServerMsgChannel) messageDispatcher
				.getMessageChannel();
		IConnectionStateListener sessionListener = new IConnectionStateListener() {
			@Override
			public void onMessage(ConnectionState state, String remoteAddress,
					Object data) {
				// Only disconnects clear sessions.
				if (!ConnectionState.DISCONNECTED.equals(state))
					return;
				// remoteAddress is the physical address, so every logical address sharing that
				// connection is dropped together; null means nothing was mapped.
				List<String> addressList = AddressMapping
						.removeByRealAddress(remoteAddress);
				if (addressList != null) {
					SessionManager sessionManager = SessionManager
							.getInstance();
					for (int i = 0, size = addressList.size(); i < size; i++) {
						String address = addressList.get(i);
						sessionManager.removeSession(address);
					}
				} else {
					return;
				}
			}
		};
		messageChannel.addConnectionStateListener(sessionListener);
	}

	public void destroy(MessageDispatcher messageDispatcher) {
	}

	public void messageReceived(MessageDispatchFilterChain filterChain,
			Session session, Object message) {
		String source = session.getSource();
		int index = source.indexOf("/");
		if (index != -1)// UDP来源带有以'/'分隔的第二个地址，只取前一个
			source = new String(source.substring(0, index));
		SessionManager sessionManager = SessionManager.getInstance();
		cn.com.renberia.phoenix.session.Session se = sessionManager
				.getSessionByAddress(source);
		if (se == null) {
			Message msg = (Message) message;
			// An id supplied in the seId header is reused; otherwise one is derived from the
			// source and written back into the header so later filters see the same id.
			String id = msg.getHeader("seId");
			if (id == null) {
				id = createSessionId(source);
				msg.setHeader("seId", id);
			}
			String physicalSource = msg.getHeader("phySrc");
			se = new cn.com.renberia.phoenix.session.Session(id, source,
					physicalSource);
			// When addSession returns true, the session stored under the source address is fetched
			// again and used instead of the new object.
			if (sessionManager.addSession(se)) {
				se = sessionManager.getSessionByAddress(source);
			}
			String realSource = session.getRealSource();
			// put refuses an address that is already mapped, so the old mapping is removed and
			// replaced, pointing the address at the current physical connection.
			if (!AddressMapping.put(source, realSource)) {
				AddressMapping.removeByAddress(source);
				AddressMapping.put(source, realSource);
			}
		}
		// Runs for new and existing sessions alike, before the chain continues, so downstream
		// filters and handlers can read the bound session.
		se.setLastOpsTime(System.currentTimeMillis());
		sessionManager.bindSessionToCurrentThread(se);

		filterChain.messageReceived(session, message);
	}

	public void messageSent(MessageDispatchFilterChain filterChain,
			Session session, Object message) throws Exception {
		filterChain.messageSent(session, message);
	}

}
