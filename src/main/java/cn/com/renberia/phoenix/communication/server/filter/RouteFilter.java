/*
 * Routes each message by the first segment of its "des" header: "*" broadcasts to every remote
 * connection and then forwards through the cluster, "+" broadcasts locally only, "-" sends one
 * copy to every cluster server, "H_" addresses go to the HTTP dispatcher, and anything else is a
 * direct "IP:PORT" or a relayed "top|bottom" address. Inbound traffic enters through
 * messageReceived, outbound through messageSent, and both hand copies on via
 * filterChain.messageSent. When the destination is not reachable directly, retransmission forwards
 * a copy marked as cluster traffic either to one cluster node or to all of them. Nodes whose
 * forward failed are remembered in faultClusterAddressMap and skipped until a retry interval
 * passes. init must run before any message, because it sets the dispatcher, the channel, the
 * cluster loader and the proxy list.
 */
package cn.com.renberia.phoenix.communication.server.filter;

import cn.com.renberia.phoenix.commons.util.IPUtil;
import cn.com.renberia.phoenix.communication.IMessageDispatchFilter;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.MessageDispatchFilterChain;
import cn.com.renberia.phoenix.communication.MessageDispatcher;
import cn.com.renberia.phoenix.communication.Session;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;
import cn.com.renberia.phoenix.communication.server.MinaServerMsgChannel;
import cn.com.renberia.phoenix.communication.server.util.ClusterAddressLoader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 路由过滤器：按目标地址分发消息，支持广播、集群转发及HTTP消息
 */

public class RouteFilter implements IMessageDispatchFilter, ProtocolConstants{

	/**
	 * Preference node for the retry interval and the proxy list read in init.
	 */
	private static final String COMMUNICATION_PLUGIN_ID = "cn.com.renberia.phoenix.communication.server";	
	private static final String CLUSTER_ADDRESS = "clusterAddress";
	private static final String FAULT_CLUSTER_RETRY_INTERVAL = "faultClusterRetryInterval";
	private static final String CLUSTER_ADDRESS_SPLITOR = ",";
	/**
	 * Value of the "srcT" header on copies relayed between cluster nodes; a message carrying it is
	 * never relayed again, so a relayed copy stops at the node that receives it.
	 */
	private static final String CLUSTER_SERVER = "clusterServer";
	private static final String PROXY_ADDRESS = "proxyAddress";
	/**
	 * "srcT" value stamped on every broadcast copy; it differs from CLUSTER_SERVER, so a node
	 * receiving such a copy may still relay it.
	 */
	private static final String SERVER = "server";
	private static Logger logger = LoggerFactory.getLogger(RouteFilter.class);
	
	/**
	 * Separates the address segment from the module path in "des", e.g. "a:8888/b:9999".
	 */
	private static final char ADDRESS_SPLITOR = '/';
	private static final char PORT_SPLITOR = ':';
	private MessageDispatcher dispatcher;
	private MinaServerMsgChannel messageChannel;
	/**
	 * Cluster address mapped to the time in ms of its last failed broadcast forward; an entry is
	 * removed after the next successful send to that address.
	 */
	private Map<String, Long> faultClusterAddressMap = new ConcurrentHashMap<String, Long>();
	/**
	 * Replaced in init by the preference value, which defaults to 600000 ms.
	 */
	private long faultClusterRetryInterval = 10000;
	private ClusterAddressLoader clusterAddressLoader;
	/**
	 * Volatile so the double-checked lazy load in getLocalIPList publishes the finished list; it
	 * stays null if interface enumeration fails.
	 */
	private volatile List<String> localIpList = null;
	private Lock lock = new ReentrantLock();
	/**
	 * Proxy addresses in "IP:PORT" form, filled once in init with loopback hosts rewritten; a
	 * destination equal to one of them is treated as this node.
	 */
	private List<String> proxyAddressList = new ArrayList<String>();
	/**
	 * Cached "H_" plus the channel's physical address, built on first use.
	 */
	private String httpLocalAddress;
	
	@Override
	public void init(MessageDispatcher messageDispatcher) {
		this.dispatcher = messageDispatcher;
		this.messageChannel = (MinaServerMsgChannel) dispatcher.getMessageChannel();
		
		IPreferencesService pre = Platform.getPreferencesService();
		this.faultClusterRetryInterval = pre.getLong(COMMUNICATION_PLUGIN_ID, FAULT_CLUSTER_RETRY_INTERVAL, 10 * 60 * 1000, null);
		
		try {
			this.clusterAddressLoader = ClusterAddressLoader.getInstance();
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		// proxyAddress holds comma-separated "IP:PORT" entries; surrounding blanks are trimmed.
		String address = pre.getString(COMMUNICATION_PLUGIN_ID, PROXY_ADDRESS, null, null);
		if(address != null){
			String[] segements = address.split(CLUSTER_ADDRESS_SPLITOR);
			String localAddress = messageDispatcher.getLocalAddress();
			for(String proxy : segements){
				proxy = proxy.trim();
				int endIndex = proxy.indexOf(PORT_SPLITOR);
				String host = proxy.substring(0, endIndex);
				if(host.equals("127.0.0.1")){
					String port = proxy.substring(endIndex+1);
					endIndex = localAddress.indexOf(PORT_SPLITOR);
					proxy = new StringBuilder(localAddress.substring(0, endIndex)).append(PORT_SPLITOR).append(port).toString();
				}
				proxyAddressList.add(proxy);
			}
		}
	}

	@Override
	public void destroy(MessageDispatcher messageDispatcher) {
		this.clusterAddressLoader.destroy();
	}

	@Override
	public void messageReceived(MessageDispatchFilterChain filterChain, Session session, Object message){
        Message msg = (Message) message;

        String destination = msg.getHeader("des");
        
        String localAddress = session.getLocalAddress();
        // 解析并获取第一个地址(如a:8888/b:9999中的a:8888)
        String address;
        
        // 若地址中有'/'，获取'/'的下标；否则，直接获取目标地址
        int endIndex = destination.indexOf(ADDRESS_SPLITOR);
        if(endIndex != -1){
        	address = destination.substring(0, endIndex);
        }else{
        	address = destination;
        }
        
        if("*".equals(address)){
        	// 全部广播
        	String module = "";
        	if(endIndex != -1){
        		module = destination.substring(endIndex);
        	}
	    	try{
		    	broadcast(module, filterChain, session, msg, false);
	    	}catch(Exception e){
	    		logger.error(e.getMessage(), e);
	    		String source = session.getRealSource();
	    		handleException(filterChain, session, source, e, msg);
	    	}
	    	return;
	    }else if("+".equals(address)){
	    	// 内部广播
	    	String module = "";
        	if(endIndex != -1){
        		module = destination.substring(endIndex);
        	}
        	try{
        		broadcast(module, filterChain, session, msg, true);
        	}catch(Exception e){
        		logger.error(e.getMessage(), e);
        		String source = session.getRealSource();
	    		handleException(filterChain, session, source, e, msg);
        	}
	    	return;
	    }else if("-".equals(address)){
	    	// 全部服务器广播
	    	String module = "";
        	if(endIndex != -1){
        		module = destination.substring(endIndex);
        	}
        	try{
        		broadcast2Server(module, filterChain, session, msg);
        	}catch(Exception e){
        		logger.error(e.getMessage(), e);
        		String source = session.getRealSource();
	    		handleException(filterChain, session, source, e, msg);
        	}
        	return;
	    }else if(address.startsWith("H_")){
	    	try {
				handleHttpMessge(filterChain, session, msg, address);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
	    	return;
	    }
        
        // 从以上地址中，查找是否有'|'，有则是集群地址、无则是单机地址
        int addrSplitIndex = address.indexOf('|');
        if(addrSplitIndex == -1){
        	// 按'IP:PORT'格式拆分地址
            endIndex = address.indexOf(PORT_SPLITOR);
            String destinationIP = address.substring(0, endIndex);
            String destinationPort = address.substring(endIndex + 1);
            
            // 目标地址中字符串IP，可能为"127.0.0.1"
            // 此时获取注册本地地址，以此地址进行处理
            if(destinationIP.equals("127.0.0.1")){
	            endIndex = localAddress.indexOf(PORT_SPLITOR);
	            destinationIP = localAddress.substring(0, endIndex);
	            address = new StringBuilder(destinationIP).append(PORT_SPLITOR).append(destinationPort).toString();
            }
            
            String localPort = localAddress.substring(localAddress.indexOf(PORT_SPLITOR)+1);
            
			// The address counts as this node on an exact match, on any local non-loopback IPv4
			// with the same port, or on a configured proxy address; then the message continues up
			// the chain.
			if (localAddress.equals(address)
					|| (isLocalIP(destinationIP) && destinationPort.equals(localPort))
					|| isProxyAddress(address)) {
				filterChain.messageReceived(session, message);
			} else {
				// Not local. With an open connection the message is sent straight to it; otherwise
				// it is relayed through the cluster, unless it already came from a cluster peer,
				// in which case nothing is sent.
				boolean isConnected = this.messageChannel.isConnected(address);

				try {
					if (isConnected) {
						session.setDestination(address);
						send(filterChain, session, msg);
						return;
					} else {
						String sourceType = msg.getHeader("srcT");
						if (!CLUSTER_SERVER.equals(sourceType)) {
							retransmission(null, null, filterChain, session,
									msg);
						}
					}
					
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
		    		String source = session.getRealSource();
		    		handleException(filterChain, session, source, e, msg);
				}
			}

		}else{
			// 拆分出'|'前的中间服务地址及其后的最终服务地址
			String topAddress = address.substring(0, addrSplitIndex);
            String bottomAddress = address.substring(addrSplitIndex+1);
            
            // 按'IP:PORT'格式拆分topAddress
            endIndex = topAddress.indexOf(PORT_SPLITOR);
            String destinationIP = topAddress.substring(0, endIndex);
            String destinationPort = topAddress.substring(endIndex + 1);
            
            // 目标地址中字符串IP，可能为"127.0.0.1"
            // 此时获取注册本地地址，以此地址进行处理
            if(destinationIP.equals("127.0.0.1")){
	            endIndex = localAddress.indexOf(PORT_SPLITOR);
	            destinationIP = localAddress.substring(0, endIndex);
	            topAddress = new StringBuilder(destinationIP).append(PORT_SPLITOR).append(destinationPort).toString();
            }
            
            String localPort = localAddress.substring(localAddress.indexOf(PORT_SPLITOR)+1);
            
            try{
        		// When the top hop is this node, the message is delivered to the bottom address.
        		// Otherwise it is relayed with top as the exact cluster target, which throws if
        		// top is not a cluster peer.
        		if(topAddress.equals(localAddress) 
        		|| (isLocalIP(destinationIP) && destinationPort.equals(localPort))
        		|| isProxyAddress(topAddress)){
        			session.setDestination(bottomAddress);
        			send(filterChain, session, msg);
        		}else{
        			retransmission(topAddress, address, filterChain, session, msg);
        		}
        	}catch(Exception e){
        		logger.error(e.getMessage(), e);
        		String source = session.getRealSource();
	    		handleException(filterChain, session, source, e, msg);
        	}
		}
	}
	
	@Override
	public void messageSent(MessageDispatchFilterChain filterChain, Session session, Object message) throws Exception {
		Message msg = (Message) message;
		String destination = msg.getHeader("des");
		
		// 若地址中有'/'，获取'/'的下标；否则，直接获取目标地址
		int index = destination.indexOf(ADDRESS_SPLITOR);
		String address;
        if(index != -1){
        	address = destination.substring(0, index);
        }else{
        	address = destination;
        }
		
		// 获取'*'或'+'或'-'或IP地址，若是*或+，则必须所有的地址和链接都需要发送一次，否则不需要
		if("*".equals(address)){
			String module = "";
        	if(index != -1){
        		module = destination.substring(index);
        	}
			broadcast(module, filterChain, session, msg, false);
		}else if("+".equals(address)){
			String module = "";
        	if(index != -1){
        		module = destination.substring(index);
        	}
			broadcast(module, filterChain, session, msg, true);
		}else if("-".equals(address)){
			String module = "";
        	if(index != -1){
        		module = destination.substring(index);
        	}
            broadcast2Server(module, filterChain, session, msg);
		}else if(address.startsWith("H_")){
			handleHttpMessge(filterChain, session, msg, address);
        }else{
            // 查找中间地址
            index = address.indexOf('|');
            if(index != -1){
            	String topAddress = address.substring(0, index);
                String bottomAddress = address.substring(index+1);
                
                // 按'IP:PORT'格式拆分topAddress
                int endIndex = topAddress.indexOf(PORT_SPLITOR);
                String destinationIP = topAddress.substring(0, endIndex);
                String destinationPort = topAddress.substring(endIndex + 1);
                
                // 目标地址中字符串IP，可能为"127.0.0.1"
                // 此时获取注册本地地址，以此地址进行处理
                if(destinationIP.equals("127.0.0.1")){
                	String localAddress = this.messageChannel.getLocalAddress();
    	            endIndex = localAddress.indexOf(PORT_SPLITOR);
    	            destinationIP = localAddress.substring(0, endIndex);
    	            topAddress = new StringBuilder(destinationIP).append(PORT_SPLITOR).append(destinationPort).toString();
                }
                
                // The relay check here compares against the dispatcher's logical address, while
                // the loopback rewrite uses the channel's local address.
                String localLogicalAddr = dispatcher.getLocalLogicalAddr();
                // lastIndexOf takes the text after the final ':' as the port.
                String localPort = localLogicalAddr.substring(localLogicalAddr.lastIndexOf(PORT_SPLITOR)+1);
                
                if (localLogicalAddr.equals(topAddress)
						|| (isLocalIP(destinationIP) && destinationPort.equals(localPort))
						|| isProxyAddress(topAddress)) {
                	session.setDestination(bottomAddress);
        			send(filterChain, session, msg);
                }else{
                	retransmission(topAddress, address, filterChain, session, msg);
                }
            }else{
            	// 查找直连地址
            	boolean isConnected = this.messageChannel.isConnected(address);
            	if(isConnected){
            		send(filterChain, session, msg);
            	}else{
            		retransmission(null, address, filterChain, session, msg);
            	}
            }
        }
	}
	
	/**
	 * If the physical address lookup throws, the field stays null and the lookup is retried on the
	 * next call.
	 */
	private String getHttpLocalAddress(){
		if(httpLocalAddress == null){
			try {
				String address = this.messageChannel.getLocalPhysicalAddress();
				StringBuilder sb = new StringBuilder();
				sb.append("H_");
				sb.append(address);
				httpLocalAddress = sb.toString();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		return httpLocalAddress;
	}
	
	/**
	 * The address always starts with "H_". Relayed HTTP addresses are handed to the HTTP
	 * dispatcher whole, including the "|bottom" part.
	 */
	private void handleHttpMessge(MessageDispatchFilterChain filterChain, Session session, Message message, String address) throws Exception{
		cn.com.renberia.phoenix.communication.http.msg.MessageDispatcher httpDispatcher = cn.com.renberia.phoenix.communication.http.msg.MessageDispatcher.getInstance();
		
		if("H_*".equals(address)){
			// 全部广播
			broadcastHttpMsg(filterChain, session, message, false);
			return;
	    }else if("H_+".equals(address)){
	    	// 内部广播
	    	broadcastHttpMsg(filterChain, session, message, true);
		    return;
	    }
		
		// 从以上地址中，查找是否有'|'，有则是集群地址、无则是单机地址
        int index = address.indexOf('|');
        if(index != -1){
        	String topAddress = address.substring(0, index);
            String purTopAddress = topAddress.substring(2);
            
            // 按'IP:PORT'格式拆分去掉"H_"前缀的topAddress
            int endIndex = purTopAddress.indexOf(PORT_SPLITOR);
            String destinationIP = purTopAddress.substring(0, endIndex);
            String destinationPort = purTopAddress.substring(endIndex + 1);

            if(destinationIP.equals("127.0.0.1")){
	            destinationIP = IPUtil.getLocalIp();
	            purTopAddress = new StringBuilder(String.valueOf(destinationIP)).append(PORT_SPLITOR).append(destinationPort).toString();
	            topAddress = "H_"+purTopAddress;
            }
            
            String localAddr = getHttpLocalAddress();
            String localPort = localAddr.substring(localAddr.lastIndexOf(PORT_SPLITOR)+1);
            
            // No proxy check applies to HTTP. When the top hop is not this node, the relay target
            // is the address without "H_", since cluster addresses carry no prefix.
            if(localAddr.equals(topAddress) || (isLocalIP(destinationIP) && destinationPort.equals(localPort))){
				String data = getHttpMsgContent(message);
				httpDispatcher.send(address, data);
			}else{
				String sourceType = message.getHeader("srcT");
				if(!CLUSTER_SERVER.equals(sourceType)){
					retransmission(purTopAddress, address, filterChain, session, message);
				}
			}
        }else{
        	boolean isConnected = httpDispatcher.isConnected(address);
        	if(isConnected){
        		String data = getHttpMsgContent(message);
				httpDispatcher.send(address, data);
        	}else{
        		String sourceType = message.getHeader("srcT");
				if(!CLUSTER_SERVER.equals(sourceType)){
					retransmission(null, address, filterChain, session, message);
				}
        	}
        }
	}
	
	/**
	 * A null content is sent as an empty string; any other content is sent as its toString().
	 */
	private String getHttpMsgContent(Message message){
		Object content = message.getContent();
		if(content == null){
			return "";
		}
		return content.toString();
	}
	
	/**
	 * Sends the content to every remote HTTP address, logging each failure and continuing. It then
	 * relays through the cluster unless this is an inner broadcast or the message came from a
	 * cluster peer.
	 */
	private void broadcastHttpMsg(MessageDispatchFilterChain filterChain, 
			Session session, 
			Message message,
			boolean innerBroadcast) throws Exception{
		cn.com.renberia.phoenix.communication.http.msg.MessageDispatcher httpDispatcher = cn.com.renberia.phoenix.communication.http.msg.MessageDispatcher.getInstance();
		
		String[] remoteAddress = httpDispatcher.getRemoteAddress();
		for(String address : remoteAddress){
			String data = getHttpMsgContent(message);
			try {
				httpDispatcher.send(address, data);
			} catch (Exception e) {
				logger.error("广播发送HTTP消息异常，目标地址["+address+"],原因["+e.getMessage()+"]", e);
			}
		}
		
		String sourceType = message.getHeader("srcT");
		if(!innerBroadcast && !CLUSTER_SERVER.equals(sourceType)){
			// 进行集群转发
			retransmission(null, null, filterChain, session, message);
		}
	}
	
	/**
	 * Passes the message to the next filter; the caller sets the session destination first.
	 */
	private void send(MessageDispatchFilterChain filterChain, Session session, Message message) throws Exception{
		filterChain.messageSent(session, message);
	}
	
	/**
	 * Sends one copy to each cluster address, including this node's own entry, since nothing is
	 * skipped. Each copy has its own chain, session and message clone with "des" set to address +
	 * module. Per-target failures are logged, and no cluster relay follows.
	 */
	private void broadcast2Server(String module, MessageDispatchFilterChain filterChain, Session session, Message message) throws Exception{
		List<String> clusterAddressList = clusterAddressLoader.getAddressList();
		
		for(int i=0,size=clusterAddressList.size(); i<size; i++){
			String address = clusterAddressList.get(i);
			MessageDispatchFilterChain cloneChain = filterChain.clone();
			
			StringBuilder sb = new StringBuilder();
			sb.append(address);
			sb.append(module);
			String target = sb.toString();
			
			Session cloneSession = session.clone();
			cloneSession.setDestination(target);
			
			Message cloneMsg = message.clone();
			cloneMsg.setHeader("des", target);
			cloneMsg.setHeader("srcT", SERVER);
			try{
				send(cloneChain, cloneSession, cloneMsg);
			}catch(Exception e){
				logger.error("广播(for server)发送消息异常，目标地址["+target+"],原因["+e.getMessage()+"]",e);
			}
		}
	}
	
	/**
	 * Targets the dispatcher's remote addresses. The relay decision after the loop reads "srcT"
	 * from the original message, not from the "server"-stamped clones.
	 */
	private void broadcast(String module, MessageDispatchFilterChain filterChain, Session session, Message message, boolean innerBroadcast) throws Exception{
		String[] remoteAddress = dispatcher.getRemoteAddress();
		
		for(String address : remoteAddress){
			MessageDispatchFilterChain cloneChain = filterChain.clone();
			
			StringBuilder sb = new StringBuilder();
			sb.append(address);
			sb.append(module);
			String target = sb.toString();
			
			Session cloneSession = session.clone();
			cloneSession.setDestination(target);
			
			Message cloneMsg = message.clone();
			cloneMsg.setHeader("des", target);
			cloneMsg.setHeader("srcT", SERVER);
			try{
				send(cloneChain, cloneSession, cloneMsg);
			}catch(Exception e){
				logger.error("广播发送消息异常，目标地址["+target+"],原因["+e.getMessage()+"]", e);
			}
		}
		
		String sourceType = message.getHeader("srcT");
		if(!innerBroadcast && !CLUSTER_SERVER.equals(sourceType)){
			// 进行集群转发
			retransmission(null, null, filterChain, session, message);
		}
	}
	
	/**
	 * 
	 * <p>说明:集群转发</p>
	 * @param 	transmitTarget : 精确方式转发时，传递的集群转发地址，默认为空
	 * 			targetAddress : 真实的直连发送地址
	 * 			filterChain : 多路选择器拷贝
	 * 			session : 终端Session拷贝
	 * 			message : 传递的消息对象
	 */
	private void retransmission(String transmitTarget, String targetAddress, MessageDispatchFilterChain filterChain, Session session, Message message) throws Exception{
		List<String> clusterAddressList = clusterAddressLoader.getAddressList();
		int size = clusterAddressList.size();
		if(size == 0){
			StringBuilder sb = new StringBuilder();
			sb.append("集群转失败，集群地址为空，来源地址[");
			sb.append(message.getHeader("src"));
			sb.append("],目标地址[");
			sb.append(message.getHeader("des"));
			sb.append("],真实来源[");
			sb.append(session.getRealSource());
			sb.append("]");
			logger.warn(sb.toString());
			return;
		}
		// 确定广播/精确方式：未指定转发地址且目标不在集群地址列表中时采用广播
		boolean broadcast = false;
		if(transmitTarget == null){
			boolean found = isClusterAddress(targetAddress);
			if(found){
				transmitTarget = targetAddress;
			}else{
				broadcast = true;
			}
		}else{
			// 确定集群转发地址在集群地址列表中
			boolean found = isClusterAddress(transmitTarget);
			if(!found){
				StringBuilder sb = new StringBuilder();
				sb.append("精确方式集群转失败，目标地址不在集群地址列表中，来源地址[");
				sb.append(message.getHeader("src"));
				sb.append("],目标地址[");
				sb.append(message.getHeader("des"));
				sb.append("],真实来源[");
				sb.append(session.getRealSource());
				sb.append("]");
				throw new Exception(sb.toString());
			}
		}
		
		// 当前服务器自己的注册地址
		String localAddress = session.getLocalAddress();
		String localPort = localAddress.substring(localAddress.indexOf(PORT_SPLITOR)+1);
		
		// Read once, so every fault in this loop is stamped with the same time.
		long currentTime = System.currentTimeMillis();
		if(broadcast){
			for(int i=0;i<size;i++){
				String target = clusterAddressList.get(i);
				// E.g. a failure stamped at 1000 with a 600000 ms interval skips the address until
				// the current time exceeds 601000.
				Long time = this.faultClusterAddressMap.get(target);
				if (time != null) {
					long interval = currentTime - time;
					if (interval <= this.faultClusterRetryInterval) {
						if (logger.isDebugEnabled()) {
							StringBuilder sb = new StringBuilder();
							sb.append("广播方式集群转发消息，转换发址[");
							sb.append(target);
							sb.append("]故障，请在间隔时间超过[");
							sb.append(this.faultClusterRetryInterval);
							sb.append("]毫秒后重试");
							logger.debug(sb.toString());
						}
						continue;
					}
				}
				try{
					// 如果当前地址与源地址相同，则跳过
					// 否则，发送信息至集群地址
					if(target.equals(localAddress)) continue;
					int splitIndex = target.indexOf(PORT_SPLITOR);
					String targetIp = target.substring(0, splitIndex);
					String targetPort = target.substring(splitIndex+1);
					if(isLocalIP(targetIp) && localPort.equals(targetPort)){
						continue;
					}
					Session cloneSession = session.clone();
					cloneSession.setDestination(target);
					
					MessageDispatchFilterChain cloneFilter = filterChain.clone();
					
					Message cloneMsg = message.clone();
					// The clone is marked as cluster traffic so the receiving node does not relay
					// it again.
					cloneMsg.setHeader("srcT", CLUSTER_SERVER);
					
					send(cloneFilter, cloneSession, cloneMsg);
					if(time != null){
						this.faultClusterAddressMap.remove(target);
					}
					if(logger.isDebugEnabled()){
						StringBuilder sb = new StringBuilder();
						sb.append("广播方式集群转发消息，来源地址[");
						sb.append(message.getHeader("src"));
						sb.append("],目标地址[");
						sb.append(message.getHeader("des"));
						sb.append("],转换发址[");
						sb.append(target);
						sb.append("],真实来源[");
						sb.append(session.getRealSource());
						sb.append("]");
						logger.debug(sb.toString());
					}
				}catch(Throwable cause){
					this.faultClusterAddressMap.put(target, currentTime);
					logger.error(cause.getMessage(), cause);
				}
				
			}
			
			return;
		}
		
		// 精确集群转发
		Session cloneSession = session.clone();
		cloneSession.setDestination(transmitTarget);
		
		MessageDispatchFilterChain cloneFilter = filterChain.clone();
		
		Message cloneMsg = message.clone();
		cloneMsg.setHeader("srcT", CLUSTER_SERVER);
		
		send(cloneFilter, cloneSession, cloneMsg);
		if(logger.isDebugEnabled()){
			StringBuilder sb = new StringBuilder();
			sb.append("精确方式集群转发消息，来源地址[");
			sb.append(message.getHeader("src"));
			sb.append("],目标地址[");
			sb.append(message.getHeader("des"));
			sb.append("],转换发址[");
			sb.append(transmitTarget);
			sb.append("],真实来源[");
			sb.append(session.getRealSource());
			sb.append("]");
			logger.debug(sb.toString());
		}
	}
	
	/**
	 * 
	 * <p>说明:检查传递的目标地址，是否在集群列表中</p>
	 * @param String address
	 *			  : 目标地址
	 * @return boolean : 是否在集群地址列表中
	 */
	private boolean isClusterAddress(String address){
		if(address == null){
			return false;
		}
		
		String localAddress = this.messageChannel.getLocalAddress();
		String localPort = localAddress.substring(localAddress.indexOf(PORT_SPLITOR)+1);
		
		List<String> clusterAddressList = this.clusterAddressLoader.getAddressList();
		boolean found = false;
		for(int i=0,size=clusterAddressList.size();i<size;i++){
			String target = clusterAddressList.get(i);
			if(!target.equals(localAddress)){
				int splitIndex = target.indexOf(PORT_SPLITOR);
				String targetIp = target.substring(0, splitIndex);
				String targetPort = target.substring(splitIndex+1);
				if(isLocalIP(targetIp) && localPort.equals(targetPort)){
					continue;
				}
				if(target.equals(address)){
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * 
	 * <p>说明:获取本地地址列表</p>
	 * @return List<String> : 本地的IP地址列表
	 */
	private List<String> getLocalIPList() {
		if (localIpList == null) {
			lock.lock();
			try {
				if (localIpList == null) {
					Enumeration<NetworkInterface> netInterfaces = null;
					try {
						netInterfaces = NetworkInterface.getNetworkInterfaces();
						List<String> ipList = new ArrayList<String>();

						while (netInterfaces.hasMoreElements()) {
							NetworkInterface ni = netInterfaces.nextElement();

							Enumeration<InetAddress> address = ni.getInetAddresses();
							while (address.hasMoreElements()) {
								InetAddress ia = address.nextElement();
								if (!ia.isLoopbackAddress() && ia.getHostAddress().indexOf(":") == -1) {
									ipList.add(ia.getHostAddress());
								}
							}
						}
						localIpList = ipList;
						logger.debug("Detect IP : ipList=" + localIpList);
					} catch (SocketException e) {
						logger.error(e.getMessage(), e);
					}
				}
			} finally {
				lock.unlock();
			}
		}

		return localIpList;
	}
	
	/**
	 * 
	 * <p>说明:是否为本地地址</p>
	 * @param String ip : 判定的IP地址
	 * @return boolean : 是否属于本地地址
	 */
	private boolean isLocalIP(String ip) {
		List<String> localIpList = this.getLocalIPList();

		if (localIpList == null) {
			return false;
		} else {
			return localIpList.contains(ip);
		}
	}
	
	/**
	 * Answers only messages with an "id". The reply is a Response with status "400", addressed to
	 * the original "src", with the same id and the exception text as UTF-8 string content, sent
	 * toward the destination argument. A failure to send it is only logged.
	 */
	private void handleException(MessageDispatchFilterChain filterChain, Session session, String destination, Exception e, Message srcMsg){
		String messageId = srcMsg.getHeader("id");
		if(messageId == null){
			return;
		}
		Map<String,String> headers = new HashMap<String, String>();
		headers.put("msgT", MessageType.Response.value());
		headers.put("stC", "400");
		headers.put("des", srcMsg.getHeader("src"));
		headers.put("id", messageId);
		headers.put("cnT", ContentType.String_UTF8.value());
		String errorMsg = e.getMessage();
		
		Message exceptionMsg = new Message(headers, errorMsg);
		session.setDestination(destination);
		try {
			send(filterChain, session, exceptionMsg);
		} catch (Exception e1) {
			logger.error("send message eroor, destination="+destination, e1);
		}
	}
	
	/**
	 * 
	 * <p>说明:判定地址是否为代理地址</p>
	 * @param String address : 传递的地址
	 * @return boolean isProxy : 是否为代理地址
	 */
	private boolean isProxyAddress(String address){
		return this.proxyAddressList.contains(address);
	}

}
