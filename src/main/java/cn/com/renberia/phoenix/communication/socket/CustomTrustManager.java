package cn.com.renberia.phoenix.communication.socket;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * sslsocket://连接用的信任管理器:信任服务器出示的任何证书
 */
public class CustomTrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
