/*
 * Builds TLS SSLContext objects from a JKS key store whose name and passwords come from plugin
 * preferences, paired with a trust manager that passes every check to the JVM's default X509 trust
 * manager. The constructor looks for the key store in the configuration root, then in the plugin
 * bundle, and initializes a KeyManagerFactory once. getSSLContext then creates a new "TLS" context
 * on each call from those key managers and X509_MANAGERS.
 */
package cn.com.renberia.phoenix.communication.server.util;

import cn.com.renberia.phoenix.resource.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class SslContextFactory {
	private static final String COMMUNICATION_PLUGIN_ID = "cn.com.renberia.phoenix.communication.server";

	/**
	 * Each method looks up the default trust manager at call time; getAcceptedIssuers returns an
	 * empty array instead of failing when none can be obtained.
	 */
	public static final X509TrustManager X509 = new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] x509Certificates,
				String s) throws CertificateException {
			platformTrustManager().checkClientTrusted(x509Certificates, s);
		}

		public void checkServerTrusted(X509Certificate[] x509Certificates,
				String s) throws CertificateException {
			platformTrustManager().checkServerTrusted(x509Certificates, s);
		}

		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}
	};

	private static X509TrustManager platformTrustManager()
			throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trust store.
			tmf.init((KeyStore) null);
			// The first X509 manager found is used; if there is none, the method throws after the
			// loop.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			// Setup failures are wrapped so the check methods throw only the CertificateException
			// their interface allows.
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	public static final TrustManager[] X509_MANAGERS = new TrustManager[] { X509 };

	private KeyManagerFactory keyManagerFactory;

	private String keyPassword;

	private String keyStorePassword;

	private static SslContextFactory instance;

	/**
	 * Created lazily; if the constructor throws, instance stays null and a later call tries again.
	 */
	public static SslContextFactory getInstance() throws Exception {
		if (instance == null)
			instance = new SslContextFactory();
		return instance;
	}

	private SslContextFactory() throws Exception {
		IPreferencesService pref = Platform.getPreferencesService();
		IScopeContext[] scopes = { InstanceScope.INSTANCE,
				ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
		// keyPassword recovers the private key entries, while keyStorePassword opens the store
		// itself.
		keyPassword = pref.getString(COMMUNICATION_PLUGIN_ID,
				"keyPassword",
				"<KEY_PASSWORD>", scopes);

		keyStorePassword = pref.getString(COMMUNICATION_PLUGIN_ID,
				"keyStorePassword",
				"<KEY_STORE_PASSWORD>", scopes);

		String keyStoreName = pref.getString(COMMUNICATION_PLUGIN_ID,
				"keyStoreName",
				"serverKeyStore.jks", scopes);

		String configDir = ResourceManager.getInstance()
				.getConfigurationRoot();
		File keyStoreFile = new File(configDir, keyStoreName);
		// When the name is not a regular file in the configuration root, the same name is resolved
		// inside the plugin bundle.
		if (!keyStoreFile.isFile())
			keyStoreFile = ResourceManager.getInstance().getBundleFilePath(
					keyStoreName, COMMUNICATION_PLUGIN_ID);

		KeyStore keyStore = KeyStore.getInstance("JKS");
		InputStream stream = null;
		try {
			stream = new FileInputStream(keyStoreFile);
			char[] pwd = keyStorePassword.toCharArray();
			// Throws when the file cannot be read or the password fails the store's check; the
			// finally block closes the stream in both cases.
			keyStore.load(stream, pwd);
		} finally {
			if (stream != null)
				stream.close();
		}

		// The key manager algorithm comes from the java.security property rather than being fixed
		// here.
		String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
		keyManagerFactory = KeyManagerFactory.getInstance(algorithm);

		char[] pwd = keyPassword.toCharArray();
		// Fails when keyPassword cannot recover the keys in the store.
		keyManagerFactory.init(keyStore, pwd);
	}

	public SSLContext getSSLContext() throws Exception {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		// A null SecureRandom lets the provider choose its default source; every context shares
		// key managers from the one factory.
		sslContext.init(keyManagerFactory.getKeyManagers(), X509_MANAGERS, null);

		return sslContext;

	}
}
