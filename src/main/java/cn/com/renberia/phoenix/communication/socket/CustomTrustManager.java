/*
 * Wraps the JVM's default X509 trust manager and forwards every client check, server check and
 * issuer query to it. Initialising the factory with a null KeyStore makes it use the default trust
 * store.
 */
package cn.com.renberia.phoenix.communication.socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * sslsocket://连接用的信任管理器:按JVM默认的信任库(javax.net.ssl.trustStore,否则cacerts)检查服务器出示的证书
 */
public class CustomTrustManager implements X509TrustManager {

	private final X509TrustManager trustManager;

	public CustomTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		// Takes the first trust manager the factory returns. If that manager is not an
		// X509TrustManager, the cast throws ClassCastException and construction fails.
		trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}
}
