/*
 * Starts the server's CommunicationController and PreferenceServer once for the class on port
 * 18120, which is set in the instance scope. The test itself then starts the client's
 * CommunicationController and PreferenceClient in the same JVM. Each pre-startup is recorded in
 * started and stopped in reverse order after the class. The preference nodes and config files the
 * test wrote are then removed.
 */
package cn.com.renberia.phoenix.preference.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.commons.util.file.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's preference service and the client's pull, each started as its program's boot
 * registers it (server on port 18120), in one JVM.
 */
public class PreferenceClientTest {

	private static final String SERVER = "cn.com.renberia.phoenix.communication.server";
	private static final String CLIENT = "cn.com.renberia.phoenix.communication.client";
	private static final String NODE = "phoenix.preference.test";

	private static List<IPreStartup> started = new ArrayList<IPreStartup>();

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		InstanceScope.INSTANCE.getNode(SERVER).putInt("port", 18120);
		InstanceScope.INSTANCE.getNode(CLIENT).put("address", "127.0.0.1:18120");
		start("server", "CommunicationController");
		start("server", "PreferenceServer");
	}

	@AfterClass
	public static void stop() throws Exception {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).stop(null);
		}
		InstanceScope.INSTANCE.getNode(SERVER).removeNode();
		InstanceScope.INSTANCE.getNode(CLIENT).removeNode();
		InstanceScope.INSTANCE.getNode(NODE).removeNode();
		ConfigurationScope.INSTANCE.getNode(NODE).removeNode();
		config("client.properties").delete();
		config("preference.properties").delete();
	}

	private static File config(String name) throws Exception {
		return new File(FileUtils.getConfigurationFileURL(name).toURI());
	}

	private static IPreStartup start(String program, String simpleName) throws Exception {
		IPreStartup preStartup = TestHost.preStartup(program, "." + simpleName);
		started.add(preStartup);
		// A pre-startup whose start status is not OK fails the assertion, with its simple name as
		// the message.
		assertTrue(simpleName, preStartup.start(null).isOK());
		return preStartup;
	}

	@Test
	public void clientStartPullsServerPreferences() throws Exception {
		// The server file marks forced with [override] and holds a line without a slash; the
		// client file, written in GBK, sets local itself.
		Files.write(config("preference.properties").toPath(), ("[override]" + NODE + "/forced=服务器\n" + NODE
				+ "/plain=server\n" + NODE + "/local=server\nnoslash=x\n").getBytes("UTF-8"));
		Files.write(config("client.properties").toPath(), (NODE + "/local=本地\n").getBytes("GBK"));
		start("client", "CommunicationController");
		start("client", "PreferenceClient");
		// The override key must land in the instance scope but not the configuration scope. Plain
		// server values go to the configuration scope, and the client's own local value wins over
		// the server's.
		assertEquals("服务器", InstanceScope.INSTANCE.getNode(NODE).get("forced", null));
		assertNull(ConfigurationScope.INSTANCE.getNode(NODE).get("forced", null));
		assertEquals("server", ConfigurationScope.INSTANCE.getNode(NODE).get("plain", null));
		assertEquals("本地", ConfigurationScope.INSTANCE.getNode(NODE).get("local", null));
	}
}
