/*
 * Runs a TCP message channel on Apache MINA that both accepts inbound connections and opens
 * outbound ones on demand, keeping sessions of both directions in one map keyed by an "ip:port"
 * string. start reads the preferences, binds the acceptor and registers a JMX monitor, and it must
 * run before getLocalAddress, which reads the acceptor's bound port. Each accepted session is
 * first sent a metadata frame. After that, one-byte control frames (heartbeat request, heartbeat
 * response, SSL install) are handled here, and all other frames go to the accept listener. send
 * opens outbound sessions through createSession, which waits for the peer's metadata frame before
 * putting the session in the map. Connection state changes go to the registered listeners under a
 * read-write lock.
 */
package cn.com.renberia.phoenix.communication.server;

import cn.com.renberia.phoenix.commons.util.ByteUtil;
import cn.com.renberia.phoenix.commons.util.SocketUtil;
import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageChannel;
import cn.com.renberia.phoenix.communication.IMessageListener;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;
import cn.com.renberia.phoenix.communication.exception.CommunicationException;
import cn.com.renberia.phoenix.communication.server.monitor.CommunicationServerMonitor;
import cn.com.renberia.phoenix.communication.server.util.SslContextFactory;
import cn.com.renberia.phoenix.monitor.JmxMonitorRegister;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.SSLContext;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NIO 通讯信道实现类
 */
public class MinaServerMsgChannel implements IMessageChannel {

	/**
	 * 日志接口
	 */
	private static Logger logger = LoggerFactory.getLogger(MinaServerMsgChannel.class);

	/**
	 * 通讯组件ID
	 */
	private static final String COMMUNICATION_PLUGIN_ID = "cn.com.renberia.phoenix.communication.server";

	/**
	 * 地址
	 */
	private static final String ADDRESS = "address";

	/**
	 * 连接器
	 */
	private static final String CONNECTOR = "connector";

	/**
	 * 心跳请求标识
	 */
	private static final byte HEART_REQUEST_MARK = 0;

	/**
	 * 心跳应答标识
	 */
	private static final byte HEART_RESPONSE_MARK = 1;

	/**
	 * 安全策略安装标识
	 */
	private static final byte SEC_INSTALL_MARK = 2;

	/**
	 * 接收消息监听器
	 */
	private IMessageListener acceptListener;

	/**
	 * 连接状态监听器
	 */
	private List<IConnectionStateListener> connectionStateListeners = new ArrayList<IConnectionStateListener>();

	/**
	 * 监听器列表读写锁
	 */
	private ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock();

	/**
	 * session锁
	 */
	private Lock sessionCreatLock = new ReentrantLock();

	/**
	 * IoSession 映射表
	 */
	private Map<String, IoSession> sessionMap = new ConcurrentHashMap<String, IoSession>();

	/**
	 * SoLinger超时时长
	 */
	private int soLingerTime = 0;

	/**
	 * 连接超时时长
	 */
	private long connectTimeout = 30000;

	/**
	 * 连接自动断开超时时长
	 */
	private int autoDisconnectTimeout = 60000;

	/**
	 * 响应超时时长
	 */
	private int pingTimeout = 300;

	/**
	 * mina 接受连接器
	 */
	private SocketAcceptor acceptor;

	/**
	 * host 域名或ip地址
	 */
	private String host;

	/**
	 * 端口号
	 */
	private int port;
	
	/**
	 * Cached "ip:port" of this end, filled on the first successful getLocalAddress call and reused
	 * after that.
	 */
	private String localAddress = null;

	/**
	 * 启动成功标识
	 */
	private boolean isStarted = false;
	
	/**
	 * 安全策略信息配置
	 */
	private String securityPolicy = "none";
	
	/**
	 * Created and registered at the end of start and unregistered by stop; stays null if binding
	 * fails.
	 */
	private CommunicationServerMonitor communicationServerMonitor;

	/**
	 * Accept处理器
	 */
	private IoHandler acceptHandler = new IoHandler() {

		// Session attribute key for the millisecond time of the last heartbeat request received
		// from the peer; sessionIdle reads it with a default of 0.
		private String LAST_HEART_TIME = "lastHeartTime";

		public void sessionCreated(IoSession session) throws Exception {

			SocketAddress socketAddress = session.getRemoteAddress();

			// Idle interval in seconds, set to a quarter of the millisecond timeout, e.g. 60000 /
			// 4000 = 15 s; integer division gives 0 below 4000 ms, and MINA treats an idle time of
			// 0 as no idle events.
			int checkInterval = autoDisconnectTimeout / 4000;

			SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();

			cfg.setSoLinger(soLingerTime);
			cfg.setTcpNoDelay(true);
			cfg.setIdleTime(IdleStatus.BOTH_IDLE, checkInterval);

			String address = socketAddress2Str(socketAddress);
			int index = address.indexOf(':');
			String ip = address.substring(0, index);
			String port = address.substring(index + 1);

			if (ip.equals("127.0.0.1")) {
				String localAddress = getLocalAddress();
				index = localAddress.indexOf(':');
				address = localAddress.substring(0, index) + ":" + port;
			}
			// Stored so that sessionClosed, sessionIdle and exceptionCaught can find the map key
			// again.
			session.setAttribute(ADDRESS, address);

			// First frame on every accepted session: the peer's address as keyed here, this
			// server's address and the security policy; createSession's handler reads its first
			// received message as this map.
			Map<String,String> metadata = new HashMap<String,String>();
			metadata.put("toAddress", getLocalAddress());
			metadata.put("fromAddress", address);
			metadata.put("securityPolicy",securityPolicy);
			byte[] buffer = ByteUtil.map2Bytes(metadata);
			session.write(buffer);
						
			// With "by-server" the connecting side sees the same policy in the metadata and
			// installs its client-mode filter, so both ends add SSL without an extra mark frame.
			if(securityPolicy.equals("by-server")){
				installSEC(session,false);
			}
			// A second connection under the same key replaces the earlier map entry; listeners get
			// CONNECTED only after the put, so isConnected is already true inside them.
			sessionMap.put(address, session);
			fireConnectionStateListener(ConnectionState.CONNECTED, address,
					null);
			if (logger.isDebugEnabled()) {
				logger.debug("接受连接" + "[" + address + "]"
						+ "，当前方式连接的连接数为：" + sessionMap.size());
			}
		}

		public void sessionOpened(IoSession session) throws Exception {
		}

		// Only sessions that got an ADDRESS attribute are removed and reported.
		public void sessionClosed(IoSession session) throws Exception {
			String address = (String) session.getAttribute(ADDRESS);
			if (address != null) {
				sessionMap.remove(address);
				if (logger.isDebugEnabled()) {
					logger.debug("移除连接[" + address + "]，当前方式连接的连接数为："
							+ sessionMap.size());
				}
				fireConnectionStateListener(ConnectionState.DISCONNECTED,
						address, null);
			}
		}

		public void sessionIdle(IoSession session, IdleStatus status)
				throws Exception {

			// The session is closed only when both the last I/O and the last heartbeat request are
			// older than the timeout. If no heartbeat was ever received, lastHeartTime is 0 and
			// only the I/O age decides. Example with 60000: I/O 70 s ago and heartbeat 61 s ago
			// closes the session, but a heartbeat 30 s ago keeps it open.
			long curTime = System.currentTimeMillis();
			long idleTime = curTime - session.getLastIoTime();
			long lastHeartTime = (Long) session.getAttribute(LAST_HEART_TIME,
					0L);
			long heartIdleTime = curTime - lastHeartTime;

			if (idleTime > autoDisconnectTimeout
					&& heartIdleTime > autoDisconnectTimeout) {

				String address = (String) session.getAttribute(ADDRESS);
				// close(false) lets queued writes flush first, unlike the immediate close(true)
				// used elsewhere.
				session.close(false);
				if (logger.isDebugEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("accept连接[");
					sb.append(address);
					sb
							.append("]空闲时间大于自动断开时间,服务器主动断开连接,idleTime[");
					sb.append(idleTime);
					sb.append("],heartIdleTime[");
					sb.append(heartIdleTime);
					sb.append("]");
					logger.debug(sb.toString());
				}

				return;
			}

		}

		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {

			String address = (String) session.getAttribute(ADDRESS);
			fireConnectionStateListener(ConnectionState.EXCEPTION, address,
					cause);

			// Closing here leads to sessionClosed, so listeners see DISCONNECTED after this
			// EXCEPTION event.
			session.close(true);
		}

		/**
		 * 消息接收处理
		 */
		public void messageReceived(IoSession session, Object message)
				throws Exception {
			// Any one-byte frame equal to mark 0 or 2 is taken as a control frame, so a one-byte
			// payload with either value never reaches the listener.
			byte[] msg = (byte[]) message;

			if (msg.length == 1) {
				// Heartbeat request: a response mark is sent back and the time is kept for
				// sessionIdle.
				if (msg[0] == HEART_REQUEST_MARK) {
					session.write(new byte[] { HEART_RESPONSE_MARK });
					long lastHeartTime = System.currentTimeMillis();
					session.setAttribute(LAST_HEART_TIME, lastHeartTime);
					if (logger.isDebugEnabled()) {
						StringBuilder sb = new StringBuilder();
						sb.append("收到心跳来源:");
						sb.append(session.getAttribute(ADDRESS));
						logger.debug(sb.toString());
					}
					return;
				}else if(msg[0] == SEC_INSTALL_MARK){
					installSEC(session,false);
					
					return;
				}
			}

			// The payload is passed on with the peer's map key as its source.
			String address = (String) session.getAttribute(ADDRESS);
			acceptListener.handleMessage(address, msg);

		}

		/**
		 * do nothing
		 */
		public void messageSent(IoSession session, Object message)
				throws Exception {
		}

	};
	
	/**
	 * Adds an SslFilter from the shared context at the head of the chain, ahead of the protocol
	 * codec, so the encoded frames are encrypted; clientMode true makes this side start the
	 * handshake. Returns false and logs if anything throws.
	 */
	private boolean installSEC(IoSession session,boolean clientMode){
		try {
			SSLContext context = SslContextFactory.getInstance()
					.getSSLContext();
			SslFilter sslFilter = new SslFilter(context);
			if(clientMode==true){
				sslFilter.setUseClientMode(true);
			}
			session.getFilterChain().addFirst("SSL", sslFilter);
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return false;
		}
	}

	public int getConnectionCount() {
		return sessionMap.size();
	}

	/**
	 * Counts sessions created within [currentTime - unitTime, currentTime], both ends included;
	 * e.g. 10000 and 1000 count sessions created from 9000 to 10000 ms.
	 */
	public int getUnitTimeConnectedClientCount(long currentTime, long unitTime) {
		int unitTimeConnectionCount = 0;
		synchronized (this.sessionMap) {
			Iterator<IoSession> iter = sessionMap.values().iterator();
			while (iter.hasNext()) {
				IoSession session = iter.next();
				long sesstionStamp = session.getCreationTime();
				if (sesstionStamp <= currentTime
						&& sesstionStamp >= currentTime - unitTime) {
					unitTimeConnectionCount++;
				}
			}
			return unitTimeConnectionCount;
		}
	}
	
	public void start(Map<String,String> config){
		loadConfig();
		
		// One I/O processor more than the CPU count, with the count capped at 5: 8 CPUs give 6
		// processors, 2 CPUs give 3.
		int numCpu = Runtime.getRuntime().availableProcessors();
		if (numCpu > 5) {
			numCpu = 5;
		}

		acceptor = new NioSocketAcceptor(numCpu + 1);
		
		acceptor.setReuseAddress(true);

		// The codec sits first here; installSEC later puts the SSL filter ahead of it on each
		// session.
		acceptor.getFilterChain().addFirst(
				"protocol",
				new ProtocolCodecFilter(new MessageProtocolCodecFactory()));

		acceptor.setHandler(acceptHandler);

		try {
			// A configured host binds only that address; otherwise the port is bound on the
			// wildcard address.
			if(host!=null){
				acceptor.bind(new InetSocketAddress(host, port));
			}else{
				acceptor.bind(new InetSocketAddress(port));
			}
			
			isStarted = true;
		} catch (IOException e) {
			logger.error(e.getMessage() ,e);
			// On a bind failure isStarted stays false and no monitor is registered.
			throw new RuntimeException(
					"MinaMessageChannel启动失败, cause by " + e.getMessage(), e);
		}
		
		communicationServerMonitor = new CommunicationServerMonitor();
		JmxMonitorRegister.registerMonitorMBean(communicationServerMonitor);
	}

	/**
	 * Host, port and policy are looked up in instance, configuration and default scope order; the
	 * two timeouts pass null scopes, meaning the service's default lookup order. Defaults: port
	 * 8086, 60000 ms disconnect, 300 ms ping, policy "none".
	 */
	private void loadConfig(){
		IPreferencesService pre = Platform
				.getPreferencesService();

		IScopeContext[] scopes = { InstanceScope.INSTANCE,
				ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };

		host = pre.getString(COMMUNICATION_PLUGIN_ID, "host", null, scopes);
		port = pre.getInt(COMMUNICATION_PLUGIN_ID, "port", 8086,
				scopes);
		autoDisconnectTimeout = pre.getInt(COMMUNICATION_PLUGIN_ID,
				"autoDisconnectTimeout", 60000, null);
		pingTimeout = pre.getInt(COMMUNICATION_PLUGIN_ID,
				"pingTimeout", 300, null);
		
		securityPolicy = pre.getString(COMMUNICATION_PLUGIN_ID,
				"securityPolicy", "none", scopes);
	}
	
	public boolean isStarted(){
		return isStarted;
	}

	/**
	 * An unknown address is ignored; the map removal and DISCONNECTED come later from
	 * sessionClosed.
	 */
	public void disconnect(String address) {
		IoSession session = sessionMap.get(address);
		if (session != null) {
			session.close(true);
		}

	}

	/**
	 * Keys are copied first because each close runs sessionClosed, which removes map entries. Only
	 * outbound sessions carry a CONNECTOR attribute. start must have run, since acceptor is used
	 * here without a check.
	 */
	public void stop() {
		if (sessionMap.size() > 0) {
			String[] items = sessionMap.keySet().toArray(new String[0]);
			for (String key : items) {
				IoSession session = sessionMap.get(key);
				if (session == null) {
					continue;
				}
				session.close(true);

				NioSocketConnector connector = (NioSocketConnector) session
						.getAttribute(CONNECTOR);
				if (connector != null) {
					connector.dispose();
				}
			}
		}
		acceptor.dispose();
		if(communicationServerMonitor!=null){
		    JmxMonitorRegister.unregisterMonitorMBean(communicationServerMonitor);
		}
		isStarted = false;
	}

	/**
	 * Both handlers call this listener without a null check, so it must be set before any data
	 * frame arrives.
	 */
	public void setAcceptListener(IMessageListener acceptListener) {
		if (acceptListener == null) {
			throw new IllegalArgumentException(
					"acceptListener can not be null");
		}
		this.acceptListener = acceptListener;
	}

	/**
	 * A null listener is ignored; the write lock waits for any notification round in progress.
	 */
	public void addConnectionStateListener(
			IConnectionStateListener connectionStateListener) {
		if (connectionStateListener == null) {
			return;
		}
		listenerLock.writeLock().lock();
		try {
			connectionStateListeners.add(connectionStateListener);
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	/**
	 * index follows List.add, so a value outside 0..size throws IndexOutOfBoundsException.
	 */
	public void addConnectionStateListener(int index,
			IConnectionStateListener connectionStateListener) {
		if (connectionStateListener == null) {
			return;
		}
		listenerLock.writeLock().lock();
		try {
			connectionStateListeners.add(index, connectionStateListener);
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	public void removeConnectionStateListener(
			IConnectionStateListener connectionStateListener) {
		if (connectionStateListener == null) {
			return;
		}
		listenerLock.writeLock().lock();
		try {
			connectionStateListeners.remove(connectionStateListener);
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	/**
	 * Listeners run in list order under the read lock; a listener that throws is logged and the
	 * rest still run. A listener must not add or remove listeners from onMessage, because the same
	 * thread cannot take the write lock while it holds the read lock.
	 */
	private void fireConnectionStateListener(ConnectionState state,
			String remoteAddress, Object data) {
		listenerLock.readLock().lock();
		try {
			int size = connectionStateListeners.size();
			for (int i = 0; i < size; i++) {
				IConnectionStateListener listener = connectionStateListeners
						.get(i);
				try {
					listener.onMessage(state, remoteAddress, data);
				} catch (Throwable cause) {
					logger.error(cause.getMessage(), cause);
				}
			}
		} finally {
			listenerLock.readLock().unlock();
		}
	}

	
	public String getLocalAddress() {
		if(localAddress==null){
			int port = this.acceptor.getLocalAddress().getPort();
			try {
				String localip = null;// 本地IP，如果没有配置外网IP则返回它
				String netip = null;// 外网IP
	
				Enumeration<NetworkInterface> netInterfaces = NetworkInterface
						.getNetworkInterfaces();
				InetAddress ip = null;
				boolean finded = false;// 是否找到外网IP
				// finded ends the outer scan once the inner loop breaks on an external address.
				while (netInterfaces.hasMoreElements() && !finded) {
					NetworkInterface ni = netInterfaces.nextElement();
					Enumeration<InetAddress> address = ni.getInetAddresses();
					while (address.hasMoreElements()) {
						ip = address.nextElement();
						if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
								&& ip.getHostAddress().indexOf(":") == -1) {// 外网IP
							netip = ip.getHostAddress();
							finded = true;
							break;
						} else if (ip.isSiteLocalAddress()
								&& !ip.isLoopbackAddress()
								&& ip.getHostAddress().indexOf(":") == -1) {// 内网IP
							localip = ip.getHostAddress();
						}
					}
				}
	
				if (netip != null && !"".equals(netip)) {
					localAddress = netip + ":" + port;
					return localAddress;
				} else {
					if (localip == null) {
						localip = "127.0.0.1";
					}
					localAddress = localip + ":" + port;
					return localAddress;
				}
			} catch (SocketException e) {
				logger.error("本地IP没有找到", e);
			}
		}
		return localAddress;
	}

	/**
	 * A snapshot of the current map keys.
	 */
	public String[] getRemoteAddress() {
		return sessionMap.keySet().toArray(new String[0]);
	}

	/**
	 * A TCP connect probe limited to pingTimeout ms, e.g. 300. Linger is on with soLingerTime 0,
	 * so close aborts the probe connection with a reset.
	 */
	private boolean isReachable(SocketAddress socketAddress, String address) {
		Socket socket = new Socket();
		try {
			socket.setReuseAddress(true);
			socket.setSoLinger(true, soLingerTime);
			socket.connect(socketAddress, pingTimeout);
		} catch (IOException e) {
			logger.warn("address [" + address + "] is not reachable");
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return true;
	}

	public boolean isConnected(String address) {
		return sessionMap.containsKey(address);
	}

	/**
	 * sessionCreatLock serializes creation, so concurrent sends to one address reuse a single
	 * session. Returns the existing open session if there is one. Returns null when the address is
	 * unreachable, the connect times out or anything throws.
	 */
	private IoSession createSession(final String address) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("开始创建connect连接");
		}
		NioSocketConnector connector = null;
		sessionCreatLock.lock();
		try {
			IoSession session = sessionMap.get(address);

			if (session != null && !session.isClosing()) {
				if (logger.isDebugEnabled()) {
					logger.debug("获取已有connect连接");
				}
				return session;
			}

			SocketAddress socketAddress = str2SocketAddress(address);

			boolean isReachable = isReachable(socketAddress, address);

			if (!isReachable) {

				if (logger.isDebugEnabled()) {
					logger.debug("目标地址无法连通");
				}
				return null;
			}

			// Each outbound session gets its own connector, which is kept as the CONNECTOR
			// attribute and disposed when the session closes.
			connector = new NioSocketConnector();
			connector.getFilterChain().addFirst(
					"protocol",
					new ProtocolCodecFilter(new MessageProtocolCodecFactory()));

			// A one-element array lets the anonymous handler set the flag; initLock pairs with the
			// wait after connecting.
			final Boolean[] initialized = new Boolean[] { false };
			final Object initLock = new Object();
			final int conAutoDisconnectTimeout = autoDisconnectTimeout;
			final int checkInterval = autoDisconnectTimeout / 4000;

			connector.setHandler(new IoHandler() {

				public void sessionCreated(IoSession session) throws Exception {
				}

				public void sessionOpened(IoSession session) throws Exception {
				}

				// remove(s, session) removes the entry only while it still maps to this session,
				// so a newer session under the same key stays.
				public void sessionClosed(IoSession session) throws Exception {

					try {
						NioSocketConnector connector = (NioSocketConnector) session
								.getAttribute(CONNECTOR);
						if (connector != null) {
							connector.dispose();
						}
					} catch (Throwable e) {
						logger.error(e.getMessage(), e);
					}

					String s = (String) session.getAttribute(ADDRESS);
					if (s != null && sessionMap.remove(s, session)) {
						if (logger.isDebugEnabled()) {
							logger.debug("移除connect连接[" + address
									+ "]，当前方式连接的连接数为："
									+ sessionMap.size());
						}
						fireConnectionStateListener(
								ConnectionState.DISCONNECTED, address, null);
					}
				}

				public void sessionIdle(IoSession session, IdleStatus status)
						throws Exception {

					// Idle handling is skipped until the metadata frame has arrived.
					if (!initialized[0] || !session.isConnected()) {
						return;
					}

					long idleTime = System.currentTimeMillis()
							- session.getLastIoTime();

					// After conAutoDisconnectTimeout of silence this side closes the session;
					// otherwise a heartbeat request goes out once idle exceeds checkInterval
					// seconds. The accepting side answers it and records it in LAST_HEART_TIME.
					if (idleTime > conAutoDisconnectTimeout) {
						// 主动断开自己
						if (logger.isDebugEnabled()) {
							logger
									.debug("connect连接["
											+ address
											+ "]空闲时间大于自动断开时间,服务器主动断开连接");
						}
						session.close(true);
						return;
					}

					if (idleTime > checkInterval * 1000L) {
						session.write(new byte[] { HEART_REQUEST_MARK });
					}
				}

				public void exceptionCaught(IoSession session, Throwable cause)
						throws Exception {
					// Reported under the remote socket address, not the map key.
					String address = socketAddress2Str(session
							.getRemoteAddress());
					fireConnectionStateListener(ConnectionState.EXCEPTION,
							address, cause);

					session.close(true);
				}

				public void messageReceived(IoSession session, Object message)
						throws Exception {
					byte[] msg = (byte[]) message;
					if (!initialized[0]) {  // 首条消息为对端发来的元数据
						// If parsing throws, the policy stays "none"; a missing key gives null.
						// For "by-client" the install mark is sent first, so the accepting side
						// adds its server-mode filter. The metadata frame never reaches the
						// listener.
						String securityPolicy = "none";
						try{
							Map<String, String> metadata = ByteUtil.bytes2Map(msg);
							securityPolicy = metadata.get("securityPolicy");
						}catch(Exception e){
							//do nothing
						}
						
						if("by-client".equals(securityPolicy)){
							//客户端主动安装
							session.write(new byte[]{SEC_INSTALL_MARK});
							
							installSEC(session,true);

						}else if("by-server".equals(securityPolicy)){
							//服务器端主动安装
							installSEC(session,true);
						}
						
						// Sets the flag under the lock and wakes the thread waiting in
						// createSession.
						synchronized (initLock) {
							initialized[0] = true;
							initLock.notifyAll();
						}
						return;
					}

					// Heartbeat responses are dropped; an install mark adds a client-mode filter.
					if (msg.length == 1) {
						if (msg[0] == HEART_RESPONSE_MARK) {
							return;
						}else if (msg[0] == SEC_INSTALL_MARK) {
							installSEC(session,true);
							return;
						}
					}
					acceptListener.handleMessage(address, msg);
				}

				public void messageSent(IoSession session, Object message)
						throws Exception {
				}

			});

			// Waits up to connectTimeout (30000 ms); if the session is not connected by then,
			// control falls through to dispose the connector and return null.
			ConnectFuture cf = connector.connect(socketAddress);

			cf.await(connectTimeout);
			if (cf.isConnected()) {
				session = cf.getSession();
				SocketSessionConfig cfg = (SocketSessionConfig) session
						.getConfig();
				cfg.setSoLinger(soLingerTime);
				cfg.setTcpNoDelay(true);
				cfg.setIdleTime(IdleStatus.BOTH_IDLE, checkInterval);

				// Waits at most 30 s for the metadata; the session is put in the map after that
				// even if none came.
				synchronized (initLock) {
					if (!initialized[0]) {
						initLock.wait(30000);
					}
				}

				// ADDRESS is set only here, so a close before this point fires no DISCONNECTED
				// event.
				session.setAttribute(CONNECTOR, connector);
				session.setAttribute(ADDRESS, address);
				sessionMap.put(address, session);
				if (logger.isDebugEnabled()) {
					logger.debug("创建connect连接，当前方式连接的连接数为："
							+ sessionMap.size());
				}
				return session;
			}
		} catch (Throwable cause) {
			logger.error(cause.getMessage(), cause);
		} finally {
			sessionCreatLock.unlock();
		}

		// Reached after a failed connect or a caught throwable; an unreachable address returns
		// earlier, before any connector exists.
		if (connector != null) {
			if (!connector.isDisposed()) {
				connector.dispose();
			}
		}
		return null;
	}

	/**
	 * Reuses a mapped session that is not closing, else creates one. Any throwable closes the
	 * session if there is one, fires EXCEPTION and is rethrown wrapped; write itself is
	 * asynchronous and does not wait for delivery.
	 */
	public void send(String destination, byte[] message)
			throws CommunicationException {
		IoSession session = null;
		session = sessionMap.get(destination);
		try {
			if (session == null || session.isClosing()) {
				session = createSession(destination);

				if (session == null) {
					String errorMsg = "试图连接目标地址[" + destination + "]失败";
					logger.error(errorMsg);
					throw new CommunicationException(errorMsg);
				}
			}
			session.write(message);
		} catch (Throwable e) {
			if (session != null) {
				logger.error("目标地址[" + destination + "]异常");
				session.close(true);
			} else {
				logger.error("目标地址[" + destination + "]不存在");
			}

			fireConnectionStateListener(ConnectionState.EXCEPTION, destination,
					null);
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	private String socketAddress2Str(SocketAddress socketAddress) {
		return SocketUtil.socketAddress2Str(socketAddress);
	}

	/**
	 * An address without a colon throws StringIndexOutOfBoundsException, and a non-numeric port
	 * throws NumberFormatException; in createSession both are logged and give null.
	 */
	private SocketAddress str2SocketAddress(String address) {
		int index = address.indexOf(':');
		String addr = address.substring(0, index);
		int port = Integer.parseInt(address.substring(index + 1));
		return new InetSocketAddress(addr, port);
	}

	public String getLocalPhysicalAddress() {
		return getLocalAddress();
	}

	/**
	 * 本通道的本端逻辑地址，客户端为标记，服务器端为ip+port
	 */
	public String getLocalLogicalAddr(){
		return getLocalAddress();
	}
	
	/**
	 * 本通道的对端逻辑地址，客户端为标记，服务器端为ip+port
	 */
	public String[] getRemoteLogicalAddr(){
		String localAddr = getLocalLogicalAddr();
		String[] remoteAddr = getRemoteAddress();
		for (int i = 0; i < remoteAddr.length; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append(remoteAddr[i]);
			sb.append("|");
			sb.append(localAddr);
			remoteAddr[i] = sb.toString();
		}

		return remoteAddr;
	}
	
	/**
	 * 关闭连接
	 */
	public void disConnection() {
		// Map entries are removed by the sessionClosed handlers; unlike stop, this leaves the
		// acceptor bound.
		Iterator<Map.Entry<String, IoSession>> iter = sessionMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			IoSession session = iter.next().getValue();
			session.close(true);
		}
	}

}
