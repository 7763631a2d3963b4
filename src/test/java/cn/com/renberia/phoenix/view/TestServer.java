package cn.com.renberia.phoenix.view;

import org.eclipse.core.runtime.preferences.InstanceScope;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.communication.CommunicationController;

/**
 * A platform server (its boot) on 127.0.0.1:port in the test JVM, and the test workbench whose
 * trades send their requests to it through the client's communication.
 */
public class TestServer {

	private static final String SERVER = "cn.com.renberia.phoenix.communication.server";
	private static final String CLIENT = "cn.com.renberia.phoenix.communication.client";

	private static Boot boot;
	private static CommunicationController client;

	public static Workbench start(int port) throws Exception {
		TestHost.start();
		InstanceScope.INSTANCE.getNode(SERVER).putInt("port", port);
		InstanceScope.INSTANCE.getNode(CLIENT).put("address", "127.0.0.1:" + port);
		boot = new Boot("server");
		boot.start();
		// started last, the client's controller is the CommunicationController.getInstance() of the trades' delegates
		client = (CommunicationController) TestHost.preStartup("client", CommunicationController.class.getName());
		client.start(null);
		return TestWorkbench.open();
	}

	public static void stop() throws Exception {
		client.stop(null);
		boot.stop();
		InstanceScope.INSTANCE.getNode(SERVER).removeNode();
		InstanceScope.INSTANCE.getNode(CLIENT).removeNode();
	}
}
