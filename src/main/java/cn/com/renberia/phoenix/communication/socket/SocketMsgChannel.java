/*
 * Runs one framed message connection over a plain or SSL socket, where every message is a 4-byte
 * length followed by that many content bytes. connect opens the socket, reads a first metadata
 * frame to learn the logical addresses, then starts a read thread and an idle thread that share
 * the alive flag and the last read and write times. The read thread hands each frame to the
 * message listener, the idle thread sends one-byte heartbeats through send, and any I/O failure
 * leads to disconnect. Connection state events go to a lock-guarded listener list.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.commons.util.ByteUtil;
import cn.com.renberia.phoenix.commons.util.IPUtil;
import cn.com.renberia.phoenix.communication.IConnectionStateListener;
import cn.com.renberia.phoenix.communication.IMessageListener;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 消息通道 
 */
public class SocketMsgChannel implements IMessageChannel {
	/** 日志对象	 */
	private static Logger logger = LoggerFactory.getLogger(SocketMsgChannel.class);
	
	/**
	 * Value of the one-byte heartbeat that idle sends, since new byte[1] holds a single 0.
	 */
	private  static  final byte HEART_REQUEST_MARK = 0;
	
	/**
	 * read drops a one-byte frame with this value, so heartbeat replies never reach the message
	 * listener.
	 */
	private  static  final byte HEART_RESPONSE_MARK = 1;
	
	/** 消息监听器 */
	private IMessageListener messageListener;

	/** 连接状态监听器 */
	private List<IConnectionStateListener> connectionStateListeners = new ArrayList<IConnectionStateListener>();
	
	/** 监听器读写锁 */
	private ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock();

	/** 超时时间 */
	private int timeout = 5 * 60000;

	/** socket */
	private Socket socket;

	/** 输入流 */
	private InputStream input;

	/** 输出流 */
	private OutputStream output;

	/** 工作状态 */
	private volatile boolean alive = false;

	/** 远程地址 */
	private String remoteAddress;

	/** 本地地址 */
	private String localAddress;
	
	/** 本地逻辑地址 */
	private String localLogicalAddr;
	
	/** 远程逻辑地址 */
	private String remoteLogicalAddr;
	
	/** 读事件处理线程 */
	private Thread readThead;

	/** 空闲事件处理线程 */
	private Thread idleThread;

	/** 空闲时间 */
	private long idleTime = 10000;

	/** 最后读数据时间 */
	private long lastReadTime;

	/** 最后写数据时间 */
	private long lastWriteTime;

	/**
	 * 设置消息监听器
	 * 
	 */
	@Override
	public void setMessagetListener(IMessageListener messageListener) {
		this.messageListener = messageListener;
	}
	
	/**
	 * 获取消息监听器
	 * 
	 */
	@Override
	public IMessageListener getMessagetListener() {
		return this.messageListener;
	}
	
	/**
	 * 添加连接状态监听器
	 * 
	 * @param connectionStateListener
	 */
	@Override
	public void addConnectionStateListener(IConnectionStateListener connectionStateListener) {
		// An index of -1 means append to the end of the list.
		this.addConnectionStateListener(-1, connectionStateListener);
	}
	
	/**
	 * 添加连接状态监听器
	 * 
	 * @param connectionStateListener
	 */
	@Override
	public void addConnectionStateListener(int index, IConnectionStateListener connectionStateListener) {
		if (connectionStateListener == null)
			return;
		listenerLock.writeLock().lock();
		try {
			// Any other index is passed to ArrayList.add, so a value outside 0..size throws
			// IndexOutOfBoundsException.
			if (index == -1)
				this.connectionStateListeners.add(connectionStateListener);
			else
				this.connectionStateListeners.add(index, connectionStateListener);
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	/**
	 * 移除连接状态监听器
	 * 
	 * @param connectionStateListener
	 */
	@Override
	public void removeConnectionStateListener(IConnectionStateListener connectionStateListener) {
		if (connectionStateListener == null)
			return;
		listenerLock.writeLock().lock();
		try {
			this.connectionStateListeners.remove(connectionStateListener);
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	/**
	 * 设置空闲时间
	 * 
	 * @param idleTime
	 *            空闲时间(ms)
	 */
	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}
	 
	/**
	 * 获取空闲时间
	 * 
	 * @return idleTime 空闲时间(ms)
	 */
	public long getIdleTime() {
		return this.idleTime;
	}
	
	/**
	 * 通知连接状态监听器
	 * 
	 * @param state
	 *            状态信息
	 * @param remoteAddress
	 *            远程地址
	 * @param data
	 *            数据
	 */
	private void fireConnectionStateListener(ConnectionState state, String remoteAddress, Object data) {
		int size = 0;
		List<IConnectionStateListener> listeners = new ArrayList<IConnectionStateListener>();
		
		this.listenerLock.readLock().lock();
		try {
			// The list is copied under the read lock and the callbacks run on the copy with no
			// lock held, so a listener may add or remove listeners during its callback without a
			// ConcurrentModificationException.
			listeners.addAll(this.connectionStateListeners);
		} finally {
			this.listenerLock.readLock().unlock();
		}
		
		size = listeners.size();

		for (int i = 0; i < size; i++) {
			IConnectionStateListener listener = listeners.get(i);
			// Each listener's Throwable is caught and logged, so one failing listener does not
			// stop the rest from being told.
			try {
				listener.onMessage(state, remoteAddress, data);
			} catch (Throwable cause) {
				logger.error(cause.getMessage(), cause);
			}
		}
	}

	/**
	 * 从输入流读取数据
	 * 
	 * @param in
	 *            输入流
	 * @param buffer
	 * @param offset
	 * @param len
	 * @return
	 * @throws IOException
	 */
	public static int readFromInputStream(InputStream in, byte[] buffer, int offset, int len) throws IOException {
		int count = -1;
		// Loops until len bytes have arrived; a stream that returns 0 bytes is polled again every
		// 100 ms.
		do {
			count = in.read(buffer, offset, len);
			if (count == -1) {
				// 连接已被对端关闭
				throw new EOFException();
			} else if (count == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// A 10-byte request served as 6 bytes and then 4 takes two passes: len goes 10, 4, 0,
			// and offset goes 0, 6, 10.
			len -= count;
			offset += count;
		} while (len > 0);
		// The result is the whole buffer length, not len; only an empty buffer returns the last
		// count, which is 0 for a zero-length read.
		if (buffer.length == 0 ){
			return count;
		}else{
			return buffer.length;
		}
	}
	
	/**
	 * 处理收取数据
	 */
	private void handleReadEvent() {
		while (this.alive) {
			try {
				// Each frame is a 4-byte length followed by that many content bytes, the same
				// layout that send writes.
				byte[] lenBytes = new byte[4];
				readFromInputStream(this.input, lenBytes, 0, 4);
				int len = ByteUtil.byteArray2Int(lenBytes, 0);
				if (len < 0) {
					// 长度非法时后续数据已无法分帧，按连接异常处理
					throw new IOException("invalid frame length " + len);
				}
				byte[] content = new byte[len];
				readFromInputStream(this.input, content, 0, len);
				read(content);
			} catch (IOException e) {
				if (this.alive == true) { // 此判断逻辑和disconnect中的逻辑是并发过程，正常，可以保证在关闭连接时不发出此警告日志。
					logger.error(e.getMessage(), e);
					fireConnectionStateListener(ConnectionState.EXCEPTION, this.remoteAddress, e);
					this.disconnect();
				}
			}  catch (Exception e) {
				if (this.alive == true) { // 此判断逻辑和disconnect中的逻辑是并发过程，正常，可以保证在关闭连接时不发出此警告日志。
					logger.error(e.getMessage(), e);
					fireConnectionStateListener(ConnectionState.EXCEPTION, this.remoteAddress, e);
				}
			}
		}
	}

	/**
	 * 处理空闲事件
	 */
	private void handleIdleEvent() {
		// With the default idleTime of 10000 the check runs every 2500 ms; idleTime 3 gives 3/4 =
		// 0, so 3/2 = 1 ms; idleTime 1 falls through to 1 ms. The interval is fixed when the
		// thread starts, but the threshold below reads idleTime each time.
		long checkInteval = this.idleTime / 4;
		if (checkInteval == 0) 
			checkInteval = this.idleTime / 2;
		if (checkInteval == 0) 
			checkInteval = this.idleTime;
		while (this.alive == true) {
			try {
				Thread.sleep(checkInteval);
				long time = System.currentTimeMillis();
				long readIdleTime = time - this.lastReadTime;
				long writedleTime = time - this.lastWriteTime;

				// The smaller of the two gaps is used, so a heartbeat is sent only when both
				// reading and writing have been quiet longer than idleTime.
				long curIdleTime = readIdleTime > writedleTime ? writedleTime
						: readIdleTime;
				if (curIdleTime > idleTime) {
					this.idle();
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 连接
	 * 
	 * @param address
	 * @param timeout
	 * @throws Exception
	 */
	@Override
	public boolean connect(String address, int timeout) throws Exception {
		//当地址类型为ssl连接时，生成{@link SSLSocket}对象
		if(address.startsWith("sslsocket://")){
			X509TrustManager xtm = new CustomTrustManager();
			TrustManager[] tms = { xtm };
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(null, tms, null);
			SSLSocketFactory factory = ctx.getSocketFactory();
			socket = factory.createSocket();
			// 服务器证书须对应所连的主机
			SSLParameters params = ((SSLSocket) socket).getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			((SSLSocket) socket).setSSLParameters(params);
		}else{
			socket = new Socket();
		}
		int index = address.lastIndexOf("/");
		if (index != -1)
			address = address.substring(index + 1);
		this.remoteAddress = address;
		index = address.lastIndexOf(":");
		String host = address.substring(0, index);
		int port = Integer.parseInt(address.substring(index + 1));
		// With -1 the default of 300000 ms serves both as the connect timeout and as the read
		// timeout of the socket.
		if (timeout == -1)
			timeout = this.timeout;
		SocketAddress socketAddress = new InetSocketAddress(host, port);
		try {
		socket.connect(socketAddress, timeout);
		socket.setSoTimeout(timeout);
		this.input = new BufferedInputStream(socket.getInputStream());
		this.output = new BufferedOutputStream(socket.getOutputStream());
		// The peer's first frame is a metadata map; its "toAddress" and "fromAddress" entries give
		// the logical addresses.
		byte[] lenBytes = new byte[4];
		readFromInputStream(this.input, lenBytes, 0, 4);
		int len = ByteUtil.byteArray2Int(lenBytes, 0);
		byte[] content = new byte[len];
		readFromInputStream(this.input, content, 0, len);
		Map<String, String> metadata = ByteUtil.bytes2Map(content);
		this.remoteLogicalAddr = metadata.get("toAddress");
		String s = metadata.get("fromAddress");
		this.localLogicalAddr = new StringBuilder().append(this.remoteLogicalAddr)
				.append("|").append(s).toString();
		// The local port is taken after the colon in fromAddress, so "a:40001" gives port 40001,
		// joined to the local IP from IPUtil.
		int portIndex = s.indexOf(":");
		String localPort = s.substring(portIndex + 1);
		String localIp = IPUtil.getLocalIP();
		this.localAddress = new StringBuilder().append(localIp).append(":").append(localPort).toString();
		} catch (Exception e) {
			// On any failure the socket is closed and the exception is rethrown. alive stays false
			// and no thread is started.
			try {
				socket.close();
			} catch (IOException ce) {
				logger.error(ce.getMessage(), ce);
			}
			// 握手失败的socket仍报告已连接，清掉它以便下次重新连接
			socket = null;
			throw e;
		}
		this.remoteLogicalAddr = remoteAddress;
		// alive must be true before the threads start, or both loops would exit at once.
		this.alive = true;
		// Both times start at now, so the idle thread does not send a heartbeat right after
		// connecting.
		this.lastReadTime = this.lastWriteTime = System.currentTimeMillis();
		this.readThead = new Thread() {
			public void run() {
				handleReadEvent();
			}
		};
		this.readThead.start();
		this.idleThread = new Thread() {
			public void run() {	
				handleIdleEvent();
			}
		};
		this.idleThread.start();
		// CONNECTED is fired only after both threads are running.
		this.fireConnectionStateListener(ConnectionState.CONNECTED, this.remoteAddress, null);
		return true;
	}
	
	/**
	 * 是否已连接
	 * 
	 */
	@Override
	public boolean isConnected() {
		if (socket == null) {
			return false;
		} else {
			return socket.isConnected();
		}
	}

	/**
	 * 断开连接
	 * 
	 */
	@Override
	public boolean disconnect() {
		// alive is cleared first so that the read thread, whose blocked read fails when the input
		// is closed, sees false and does not report an error or call disconnect again.
		this.alive = false;
		if (this.input != null) {
			try {
				this.input.close();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		if (this.output != null) {
			try {
				this.output.close();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		// socket is set to null only when close succeeds. DISCONNECTED is fired on every call, so
		// a second call fires it again.
		if (this.socket != null && this.socket.isConnected()) {
			try {
				this.socket.close();
				this.socket = null;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		fireConnectionStateListener(ConnectionState.DISCONNECTED,
				this.remoteAddress, null);
		return true;
	}
	
	/**
	 * 获取本地地址
	 * 
	 */
	@Override
	public String getLocalAddress() {
		return this.localAddress;
	}

	/**
	 * 获取远程地址
	 * 
	 */
	@Override
	public String getRemoteAddress() {
		return this.remoteAddress;
	}

	/**
	 * 获取本地逻辑地址
	 * 
	 */
	@Override
	public String getLocalLogicalAddr() {
		return this.localLogicalAddr;
	}
	
	/**
	 * 获取远程逻辑地址
	 * 
	 */
	@Override
	public String getRemoteLogicalAddr() {
		return this.remoteLogicalAddr;
	}
	
	/**
	 * 空闲时发送心跳请求
	 */
	public void idle() {
		try {
			// new byte[1] is sent as a length of 1 plus a single 0 byte. Failures are already
			// logged and handled inside send, so they are ignored here.
			this.send(new byte[1]);
		} catch (Exception e) {
		}
	}

	/**
	 * 处理收到的数据，心跳应答直接忽略
	 */
	public void read(byte[] data) {
		// Any frame counts as read activity, heartbeat replies included, so it holds back the next
		// heartbeat.
		lastReadTime = System.currentTimeMillis();
		// Only a 1 byte is dropped; a one-byte frame holding 0 is passed to the listener like any
		// other message.
		if (data.length == 1 && data[0] == HEART_RESPONSE_MARK) {
			return;
		}
		try {
			// A listener exception is logged here and does not reach handleReadEvent, so it does
			// not close the connection.
			this.messageListener.handleMessage(this.remoteAddress, data);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 发送数据
	 * 
	 */
	@Override
	public synchronized void send(byte[] message) throws Exception {
		try {
			// synchronized keeps heartbeats from the idle thread and caller messages from
			// interleaving their length and content bytes on the stream.
			lastWriteTime = System.currentTimeMillis();
			byte[] lenBytes = ByteUtil.int2byteArray(message.length);
			this.output.write(lenBytes);
			this.output.write(message);
			this.output.flush();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			fireConnectionStateListener(ConnectionState.EXCEPTION,
					this.remoteAddress, e);
			this.disconnect();
			throw e;
		}
	}
}
