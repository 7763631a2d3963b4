/*
 * Exposes monitoring operations, each tagged with a MonitorDescription, that report the remote
 * addresses of the communication controller's message channel and switch whether new connections
 * are accepted. Client addresses are the remote addresses minus those in the ClusterAddressLoader
 * list, so cluster peers are not counted as clients. The size and counter methods rebuild the list
 * on every call. Accepting new connections is switched by publishing a config map to observers
 * through the notification subject, not by changing channel state here.
 */
package cn.com.renberia.phoenix.communication.server.monitor;

import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;
import cn.com.renberia.phoenix.communication.server.util.ClusterAddressLoader;
import cn.com.renberia.phoenix.monitor.MonitorDescription;
import cn.com.renberia.phoenix.notification.ISubject;
import cn.com.renberia.phoenix.notification.NotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationServerMonitor implements ProtocolConstants {

	private static Logger logger = LoggerFactory.getLogger(CommunicationServerMonitor.class);

	private static final char PORT_SPLITOR = ':';

	private int connectionCounter = 0;

	@MonitorDescription("获得当前连接的所有客户端地址列表")
	public List<String> doGetAllClientAddress() {
		// Stays null when the loader cannot be obtained, and then every remote address is treated
		// as a client.
		List<String> clusterAddressList = null;
		// 获取所有集群地址列表
		try {
			ClusterAddressLoader clusterAddressLoader = ClusterAddressLoader
					.getInstance();
			if (clusterAddressLoader != null)
				clusterAddressList = clusterAddressLoader.getAddressList();
		} catch (Exception e) {
			// A failure to build the loader is only logged, so the method still returns a list,
			// just without cluster filtering.
			logger.error(e.getMessage(), e);
		}

		// 获取所有当前连接的地址列表
		String[] addresses = CommunicationController.getInstance()
				.getMessageChannel().getRemoteAddress();

		// 去除在集群列表中的地址
		List<String> ipList = new ArrayList<String>();
		// Each remote address "host:port" is looked up whole in the cluster list, whose entries
		// are "host:port" too.
		for (String s : addresses) {
			int index = -1;
			if (clusterAddressList != null)
				index = clusterAddressList.indexOf(s);

			if (index == -1)
				ipList.add(s);
		}
		return ipList;
	}

	@MonitorDescription("获得当前连接的所有客户端地址列表大小")
	public int doGetAllClientAddressSize() {
		List<String> address = doGetAllClientAddress();
		return address.size();
	}

	@MonitorDescription("当前客户端连接数")
	public int getConnectionCounter() {
		// Recounts from the live connections on each call; the field only holds the last computed
		// value.
		connectionCounter = doGetAllClientAddress().size();
		return connectionCounter;
	}

	@MonitorDescription("获得当前连接的所有远端地址列表")
	public List<String> doGetAllRemoteAddress() {
		String[] addresses = CommunicationController.getInstance()
				.getMessageChannel().getRemoteAddress();
		List<String> ipList = new ArrayList<String>();
		// Copies the channel's array into a new list in the same order.
		Collections.addAll(ipList, addresses);
		return ipList;
	}

	@MonitorDescription("获得当前连接的所有远端地址列表大小")
	public int doGetAllRemoteAddressSize() {
		List<String> address = doGetAllRemoteAddress();
		return address.size();
	}

	@MonitorDescription("设置是否允许服务器接收新的连接")
	public void doSetAllowNewConnection(boolean allowNewConnectoion) {
		ISubject subject = NotificationManager.getSubject();
		Map<String, Object> map = new HashMap<String, Object>();
		// The observer of the "ConnnectionControlFilter-config" topic must read this exact key;
		// the boolean is stored boxed.
		map.put("allowNewClient", allowNewConnectoion);
		subject.notifyObserver(
				"ConnnectionControlFilter-config", map);

	}

}
