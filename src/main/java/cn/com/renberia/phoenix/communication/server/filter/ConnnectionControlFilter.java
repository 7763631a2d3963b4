/*
 * Screens new connections and incoming messages. On each new connection it checks, in order, the
 * allowNewClient switch, an IP whitelist or blacklist range, a total connection cap and a
 * per-time-window connection cap, disconnecting at the first failed check. init loads the limits
 * from the cn.com.renberia.phoenix.communication preferences before registering the connection
 * listener, and a notification observer can flip allowNewClient at runtime. messageReceived
 * disconnects a source whose message exceeds the configured length before anything goes down the
 * filter chain.
 */
package cn.com.renberia.phoenix.communication.server.filter;

import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageDispatchFilter;
import cn.com.renberia.phoenix.communication.MessageDispatchFilterChain;
import cn.com.renberia.phoenix.communication.MessageDispatcher;
import cn.com.renberia.phoenix.communication.Session;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;
import cn.com.renberia.phoenix.communication.server.MinaServerMsgChannel;
import cn.com.renberia.phoenix.notification.IObserver;
import cn.com.renberia.phoenix.notification.NotificationManager;

import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接控制Filter
 * <p/>
 * 连接控制Filter放在最外层,可以保护整个系统s
 * <p/>
 * 此Filter透传messageReceived但不仅于此，此Filter主要做为每个消息请求的入口把关者：
 * <p/>
 * 它会从源头上来控制整个系统能允许接受的最大通信量及最大的并发的连接数等
 * 
 */
public class ConnnectionControlFilter implements IMessageDispatchFilter,
		ProtocolConstants {

	private Logger logger = LoggerFactory
			.getLogger(ConnnectionControlFilter.class);
	/**
	 * Matches one dotted IPv4 address with each octet 0 to 255; REGX_IPB matches two such
	 * addresses joined by '~' as a range.
	 */
	final String REGX_IP = "((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)";
	final String REGX_IPB = "((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\~((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)";
	private MessageDispatcher dispatcher;

	/**
	 * 单位时间:毫秒
	 */
	private long unitTime;

	/**
	 * 单位时间内的最大连接数
	 */
	private int unitTimeConnectedClientCount;
	/**
	 * 最大连接数
	 */
	private int connectedClientCount;
	/**
	 * 允许的报文长度上限
	 */
	private int permissibleMessageLength;
	/**
	 * IP白名单(可接受的IP范围)
	 */
	private String ipWhiteList;
	/**
	 * IP黑名单(不可接受的IP范围)
	 */
	private String ipBlackList;
	/**
	 * IP白名单或黑名单范围的开始长整型化
	 */
	private long ipSectionStart;
	/**
	 * IP白名单或黑名单范围的结束长整型化
	 */
	private long ipSectionEnd;

	/**
	 * 是否允许新的客户端连接。false不允许新客户端连接，true：允许，默认为true。
	 */
	private volatile boolean allowNewClient = true;

	/**
	 * init must run before any connection event, because the listener relies on dispatcher and on
	 * the limits loaded here; the channel must be a MinaServerMsgChannel or the cast throws.
	 */
	public void init(MessageDispatcher messageDispatcher) {
		this.dispatcher = messageDispatcher;
		loadConfig();
		final MinaServerMsgChannel messageChannel = (MinaServerMsgChannel) dispatcher
				.getMessageChannel();
		IConnectionStateListener connControlListener = new IConnectionStateListener() {

			@Override
			public void onMessage(ConnectionState state, String remoteAddress,
					Object data) {
				// Only fresh connections are screened; disconnects and other state events pass
				// through untouched.
				if (!ConnectionState.CONNECTED.equals(state))
					return;
				if (!allowNewClient) {
					logger.warn("服务器拒绝新连接！ remoteAddress=" + remoteAddress);
					disconnect(remoteAddress);
					return;
				}
				if (!isValidIP(remoteAddress)) {
					logger.warn("IP不合法,断开连接，来源["+remoteAddress+"]");
					disconnect(remoteAddress);
					return;
				}
				// -1, the preference default, turns this check off. A connection is refused only
				// when the count is strictly greater than the limit: with a limit of 100, a count
				// of 100 passes and 101 is refused.
				if (connectedClientCount != -1) {
					int curConnectionCount = messageChannel
							.getConnectionCount();
					if (curConnectionCount > connectedClientCount) {
						logger.warn("连接数量限制,断开连接,来源[" + remoteAddress
								+ "],限制数量[" + connectedClientCount + "]");
						messageChannel.disconnect(remoteAddress);
						return;
					}
				}
				// The window is the last unitTime milliseconds up to now, 60000 by default; -1
				// again turns the check off.
				if (unitTimeConnectedClientCount != -1) {
					long currentTime = System.currentTimeMillis();
					int curConnectionCount = messageChannel
							.getUnitTimeConnectedClientCount(currentTime,
									unitTime);
					if (curConnectionCount > unitTimeConnectedClientCount) {
						logger.warn("单位时间连接数量限制,断开连接,,来源[" + remoteAddress
								+ "],限制数量[" + unitTimeConnectedClientCount
								+ "],单位时间[" + unitTime + "]");
						messageChannel.disconnect(remoteAddress);
						return;
					}
				}
			}
		};
		messageChannel.addConnectionStateListener(connControlListener);
		NotificationManager.getSubject().addObserver("ConnnectionControlFilter-config",
				new IObserver() {
					@Override
					public void onMessage(String type, Object message) {
						// The notification message is cast to a map, and only an allowNewClient
						// key is acted on; its value goes through String.valueOf and
						// Boolean.parseBoolean, so Boolean true or the text "true" in any case
						// admits new clients and any other value, null included, refuses them.
						Map<String, Object> map = (Map<String, Object>) message;
						if (logger.isDebugEnabled())
							logger.debug("ConnnectionControlFilter-config map="
									+ map);
						if (map.containsKey("allowNewClient"))
							allowNewClient = Boolean
									.parseBoolean(String.valueOf(map
											.get("allowNewClient")));
					}
				});
	}

	/**
	 * Every numeric limit defaults to -1 (off) except unitTime. At most one IP list stays in
	 * effect: a valid whitelist clears the blacklist, and a string that is neither an address nor
	 * a range is set to null and ignored.
	 */
	public void loadConfig() {
		IPreferencesService preferencesService = Platform
				.getPreferencesService();

		unitTime = preferencesService.getLong("cn.com.renberia.phoenix.communication", "unitTime",
				60000L, null);

		unitTimeConnectedClientCount = preferencesService.getInt(
				"cn.com.renberia.phoenix.communication", "unitTimeConnectedClientCount", -1,
				null);

		connectedClientCount = preferencesService.getInt("cn.com.renberia.phoenix.communication",
				"connectedClientCount", -1, null);

		permissibleMessageLength = preferencesService.getInt(
				"cn.com.renberia.phoenix.communication", "permissibleMessageLength", -1, null);

		ipWhiteList = preferencesService.getString("cn.com.renberia.phoenix.communication",
				"ipWhiteList", null, null);
		ipBlackList = preferencesService.getString("cn.com.renberia.phoenix.communication",
				"ipBlackList", null, null);

		if (ipWhiteList != null) {
			String ipSection = ipWhiteList.trim();
			if (ipSection.matches(REGX_IP))
				ipSection = ipSection + "~" + ipSection;
			if (ipSection.matches(REGX_IPB)) {
				int idx = ipSection.indexOf('~');
				String[] sips = ipSection.substring(0, idx).split("\\.");
				String[] sipe = ipSection.substring(idx + 1).split("\\.");
				ipSectionStart = 0L;
				ipSectionEnd = 0L;
				for (int i = 0; i < 4; i++) {
					ipSectionStart = (ipSectionStart << 8)
							| Integer.parseInt(sips[i]);
					ipSectionEnd = (ipSectionEnd << 8)
							| Integer.parseInt(sipe[i]);
				}
				// The whitelist wins, so the blacklist block below then skips and the range fields
				// keep the whitelist bounds.
				ipBlackList = null;
			} else {
				ipWhiteList = null;
			}
		}
		if (ipBlackList != null) {
			String ipSection = ipBlackList.trim();
			if (ipSection.matches(REGX_IP))
				ipSection = ipSection + "~" + ipSection;
			if (ipSection.matches(REGX_IPB)) {
				int idx = ipSection.indexOf('~');
				String[] sips = ipSection.substring(0, idx).split("\\.");
				String[] sipe = ipSection.substring(idx + 1).split("\\.");
				ipSectionStart = 0L;
				ipSectionEnd = 0L;
				for (int i = 0; i < 4; i++) {
					ipSectionStart = (ipSectionStart << 8)
							| Integer.parseInt(sips[i]);
					ipSectionEnd = (ipSectionEnd << 8)
							| Integer.parseInt(sipe[i]);
				}
				ipWhiteList = null;
			} else {
				ipBlackList = null;
			}
		}
	}

	@Override
	public void destroy(MessageDispatcher messageDispatcher) {
	}

	@Override
	public void messageReceived(MessageDispatchFilterChain filterChain,
			Session session, Object message) {
		byte[] msg = (byte[]) message;
		// -1 means no length limit; an oversized message disconnects its real source and is not
		// passed on.
		if (permissibleMessageLength != -1
				&& msg.length > permissibleMessageLength) {
			String realSource = session.getRealSource();
			logger.warn("报文长度超出限制,断开连接,报文长度[" + msg.length + "],来源["
					+ realSource + "],限制长度[" + permissibleMessageLength + "]");
			disconnect(realSource);
			return;
		}
		filterChain.messageReceived(session, message);
	}

	@Override
	public void messageSent(MessageDispatchFilterChain filterChain,
			Session session, Object message) throws Exception {
		filterChain.messageSent(session, message);
	}

	/**
	 * Any failure while disconnecting is logged and swallowed, so the listener or the message path
	 * keeps running.
	 */
	public void disconnect(String address) {
		try {
			MinaServerMsgChannel messageChannel = (MinaServerMsgChannel) dispatcher
					.getMessageChannel();
			messageChannel.disconnect(address);
		} catch (Throwable ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * The address is taken as "ip:port", and only the part before the first colon is compared. An
	 * address inside the inclusive range is allowed under a whitelist and refused under a
	 * blacklist; with neither list set, every address passes.
	 */
	private boolean isValidIP(String address) {
		if (ipWhiteList != null) {
			int index = address.indexOf(":");
			String ip = address.substring(0, index).trim();
			String[] sipt = ip.split("\\.");
			long ipt = 0L;
			for (int i = 0; i < 4; i++)
				ipt = (ipt << 8) | Integer.parseInt(sipt[i]);
			boolean res = ipt >= ipSectionStart && ipt <= ipSectionEnd;
			return res;
		} else if (ipBlackList != null) {
			int index = address.indexOf(":");
			String ip = address.substring(0, index).trim();
			String[] sipt = ip.split("\\.");
			long ipt = 0L;
			for (int i = 0; i < 4; i++)
				ipt = (ipt << 8) | Integer.parseInt(sipt[i]);
			boolean res = ipt >= ipSectionStart && ipt <= ipSectionEnd;
			return !res;
		}
		return true;
	}

}
