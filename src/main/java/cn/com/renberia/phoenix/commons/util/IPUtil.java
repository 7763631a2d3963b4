/*
 * Picks a local IPv4 address by scanning every interface and address.
 */
package cn.com.renberia.phoenix.commons.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机IP:优先外网IPv4,其次内网IPv4,都没有时为127.0.0.1(与MinaServerMsgChannel的本地地址取法一致)
 */
public class IPUtil {

	public static String getLocalIp() {
		String localip = "127.0.0.1";
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				Enumeration<InetAddress> address = netInterfaces.nextElement().getInetAddresses();
				while (address.hasMoreElements()) {
					InetAddress ip = address.nextElement();
					// Any address containing ':' is IPv6 and is skipped along with loopback.
					if (ip.isLoopbackAddress() || ip.getHostAddress().indexOf(":") != -1) {
						continue;
					}
					if (!ip.isSiteLocalAddress()) {
						// The first public address wins at once; private addresses only overwrite
						// the fallback, so the last one found is kept.
						return ip.getHostAddress();
					}
					localip = ip.getHostAddress();
				}
			}
		} catch (SocketException e) {
			// 取不到网卡时用127.0.0.1
		}
		return localip;
	}

	public static String getLocalIP() {
		return getLocalIp();
	}
}
