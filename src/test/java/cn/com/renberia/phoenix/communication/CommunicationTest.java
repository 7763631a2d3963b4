/*
 * Starts the Eclipse runtime, sets server preferences (port, idle disconnect time, a black-listed
 * address) and the client's server address, and writes a cluster file naming this server. It then
 * starts a client controller and a "server" Boot in one JVM. Tests talk to the server over raw
 * sockets using frames of a four-byte length followed by the body, through the client controller,
 * through standalone SocketMessageDispatchers, and through the JMX monitor. The server, the client
 * and the echo services registered in start are shared by all tests.
 */
package cn.com.renberia.phoenix.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.commons.util.ByteUtil;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.server.MinaServerMsgChannel;
import cn.com.renberia.phoenix.communication.server.util.ClusterAddressLoader;
import cn.com.renberia.phoenix.communication.socket.MessageParser;
import cn.com.renberia.phoenix.communication.socket.Router;
import cn.com.renberia.phoenix.communication.socket.SocketMessageDispatcher;
import cn.com.renberia.phoenix.communication.socket.SocketMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The platform server as its boot starts it (port 18086 through its preferences) and a client
 * CommunicationController with the client channel, in one JVM.
 */
public class CommunicationTest {

	private static final String SERVER = "cn.com.renberia.phoenix.communication.server";
	private static final String COMMUNICATION = "cn.com.renberia.phoenix.communication";
	private static final String CLIENT = "cn.com.renberia.phoenix.communication.client";

	private static CommunicationController client;
	private static Boot boot;
	private static File cluster;

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		InstanceScope.INSTANCE.getNode(SERVER).putInt("port", 18086);
		// The idle-client test expects the connection to close no sooner than 3000 ms, given this
		// 4000 ms setting.
		InstanceScope.INSTANCE.getNode(SERVER).putInt("autoDisconnectTimeout", 4000);
		InstanceScope.INSTANCE.getNode(COMMUNICATION).put("ipBlackList", "127.0.0.2~127.0.0.2");
		InstanceScope.INSTANCE.getNode(CLIENT).put("address", "127.0.0.1:18086");
		// the cluster file lists this server, as each server of a cluster lists all of them
		cluster = new File(Platform.getConfigurationLocation().getURL().getPath(), "clusterAddress.properties");
		Files.write(cluster.toPath(), "127.0.0.1:18086\n".getBytes());
		// the client connects on its first send; the server starts last, so getInstance() is the server's
		client = controller("client");
		boot = new Boot("server");
		boot.start();
		MessageHandler echo = CommunicationController.getInstance().getMessageHandler("echo");
		// "echo" returns the request content with its content type, "empty" returns null, and
		// "fail" throws, which clients see as statusCode[500].
		echo.addMessageService("echo", (source, request, monitor) -> new ResponseMessage(request.getContent(), request.getContentType()));
		echo.addMessageService("empty", (source, request, monitor) -> null);
		echo.addMessageService("fail", (source, request, monitor) -> {
			throw new IllegalStateException("boom");
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops the client, then the server, then removes the preference nodes and the cluster
		// file, so later tests in this JVM start clean.
		client.stop(null);
		boot.stop();
		InstanceScope.INSTANCE.getNode(SERVER).removeNode();
		InstanceScope.INSTANCE.getNode(COMMUNICATION).removeNode();
		InstanceScope.INSTANCE.getNode(CLIENT).removeNode();
		cluster.delete();
	}

	private static CommunicationController controller(String program) throws Exception {
		// Builds the pre-startup registered in plugin.xml for this program and class name, and
		// requires its start status to be OK.
		CommunicationController controller = (CommunicationController) TestHost.preStartup(program, CommunicationController.class.getName());
		assertTrue(controller.start(null).isOK());
		return controller;
	}

	private static byte[] frame(DataInputStream in) throws IOException {
		// DataInputStream reads the length as big-endian; readFully throws if the stream ends
		// mid-frame.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	/** true when the server closes the connection, false when it is still open after the read timeout */
	private static boolean closedByServer(InputStream in) {
		// Reading to end of stream (-1) means the server closed the connection. A
		// SocketTimeoutException from setSoTimeout means it is still open. Any other IOException,
		// such as a reset, also counts as closed.
		try {
			while (in.read() != -1) {
			}
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	@Test
	public void serverSendsHandshakeAnswersHeartbeatAndDropsIdleClient() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 18086)) {
			s.setSoTimeout(15000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			// The server speaks first: a handshake map whose fromAddress ends with this socket's
			// own local port.
			Map<String, String> handshake = ByteUtil.bytes2Map(frame(in));
			assertEquals("none", handshake.get("securityPolicy"));
			assertTrue(handshake.get("toAddress").endsWith(":18086"));
			assertTrue(handshake.get("fromAddress").endsWith(":" + s.getLocalPort()));
			// Sends a frame of length 1 with a single zero byte; the server answers with a
			// one-byte frame holding 1.
			s.getOutputStream().write(new byte[] { 0, 0, 0, 1, 0 });
			assertArrayEquals(new byte[] { 1 }, frame(in));
			// After that the client stays idle. The 15000 ms read timeout leaves room for the
			// server's 4000 ms idle disconnect, which must take at least 3000 ms.
			long t = System.currentTimeMillis();
			assertTrue(closedByServer(in));
			assertTrue(System.currentTimeMillis() - t >= 3000);
		}
	}

	@Test
	public void clientReachesServerServices() throws Exception {
		// a fresh connection, not one the server may be dropping after autoDisconnectTimeout
		client.getMessageChannel().disConnection();
		MessageHandler handler = client.getMessageHandler("test");
		String node = handler.getRemoteAddress()[0];
		// Round trips of a UTF-8 string, a byte array and a 2000-character string through the echo
		// service.
		assertEquals("你好", handler.syncSend(MessageType.Request, node, "echo", "echo", "你好", ContentType.String_UTF8, 5000));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) handler.syncSend(MessageType.Request, node, "echo", "echo",
				new byte[] { 1, 2, 3 }, ContentType.Binary_Array, 5000));
		String big = "报文".repeat(1000);
		assertEquals(big, handler.syncSend(MessageType.Request, node, "echo", "echo", big, ContentType.String_UTF8, 5000));

		// The latch counts down on a reply or an exception, so the await cannot hang. On an
		// exception, reply[0] stays null and the equality check fails.
		final Object[] reply = new Object[1];
		final CountDownLatch latch = new CountDownLatch(1);
		handler.asyncSend(MessageType.Request, node, "echo", "echo", "async", ContentType.String_UTF8, new IMessageCallback() {
			public void onMessage(String source, String srvName, Object resContent) {
				reply[0] = resContent;
				latch.countDown();
			}

			public void onException(String source, String srvName, Object exContent) {
				latch.countDown();
			}

			public void onReport(String source, String srvName, Object reportContent) {
			}
		});
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertEquals("async", reply[0]);

		// a redirect, like a notify, gets no reply
		assertArrayEquals(new byte[0], (byte[]) handler.syncSend(MessageType.Redirect, node, "echo", "echo", "r", ContentType.String_UTF8, 2000));

		// The unregistered service "nothing" fails with statusCode[400], and the throwing "fail"
		// service with statusCode[500].
		for (String[] service : new String[][] { { "nothing", "statusCode[400]" }, { "fail", "statusCode[500]" } }) {
			try {
				handler.syncSend(MessageType.Request, node, "echo", service[0], "x", ContentType.String_UTF8, 5000);
				fail(service[0]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(service[1]));
			}
		}
	}

	@Test
	public void broadcastReachesEveryConnectedClient() throws Exception {
		// Two counts: one for each connected client whose "hello" service receives the broadcast.
		final CountDownLatch latch = new CountDownLatch(2);
		IMessageService hello = (source, request, monitor) -> {
			latch.countDown();
			return null;
		};
		// A second client, independent of the shared controller, routed to the same server.
		SocketMessageDispatcher other = new SocketMessageDispatcher(new Router("127.0.0.1:18086", null));
		client.getMessageChannel().disConnection();
		try {
			SocketMessageHandler otherHandler = other.getMessageHandler("bc");
			otherHandler.addMessageService("hello", hello);
			// getRemoteAddress makes the dispatcher pick and connect to its server, as the
			// failover test shows, so it is connected before the notify goes out. Its result is
			// unused.
			otherHandler.getRemoteAddress();
			MessageHandler handler = client.getMessageHandler("bc");
			handler.addMessageService("hello", hello);
			// A Notify to "*" is to reach the "hello" service of module "bc" on every connected
			// client.
			handler.asyncSend(MessageType.Notify, "*", "bc", "hello", "hi", ContentType.String_UTF8);
			assertTrue(latch.await(5, TimeUnit.SECONDS));
		} finally {
			other.destroy();
		}
	}

	@Test
	public void blackListedClientIsRefused() throws Exception {
		try (Socket s = new Socket()) {
			// Binding the local end to the black-listed address makes the server close the
			// connection. If the connection stayed open, the 2000 ms timeout would make
			// closedByServer return false.
			s.bind(new InetSocketAddress("127.0.0.2", 0));
			s.connect(new InetSocketAddress("127.0.0.1", 18086));
			s.setSoTimeout(2000);
			assertTrue(closedByServer(s.getInputStream()));
		}
	}

	@Test
	public void socketClientFailsOverToTheNextAddress() throws Exception {
		// Nothing in this test listens on 18087, so the router must fall over to 18086.
		SocketMessageDispatcher dispatcher = new SocketMessageDispatcher(new Router("127.0.0.1:18087,127.0.0.1:18086", null));
		try {
			SocketMessageHandler handler = dispatcher.getMessageHandler("test");
			String node = handler.getRemoteAddress()[0];
			assertEquals("127.0.0.1:18086", node);
			assertEquals("ok", handler.syncSend(MessageType.Request, node, "echo", "echo", "ok", ContentType.String_UTF8, 5000));
			// an empty reply is a reply, not a timeout
			assertNull(handler.syncSend(MessageType.Request, node, "echo", "empty", "", ContentType.String_UTF8, 3000));
		} finally {
			dispatcher.destroy();
		}
	}

	@Test
	public void socketClientDropsTheConnectionOnANegativeFrameLength() throws Exception {
		// A fake server on a free port. connect runs on another thread because it waits for the
		// handshake that this thread writes.
		try (ServerSocket server = new ServerSocket(0)) {
			SocketMessageDispatcher dispatcher = new SocketMessageDispatcher(new Router("127.0.0.1:" + server.getLocalPort(), null));
			new Thread(() -> dispatcher.connect()).start();
			try (Socket s = server.accept()) {
				Map<String, String> handshake = new HashMap<String, String>();
				handshake.put("toAddress", "127.0.0.1:" + server.getLocalPort());
				handshake.put("fromAddress", "127.0.0.1:" + s.getPort());
				byte[] bytes = ByteUtil.map2Bytes(handshake);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(bytes.length);
				out.write(bytes);
				// After a valid handshake frame, a length of -1 follows; the client is expected to
				// close the connection within the 3000 ms timeout.
				out.writeInt(-1);
				out.flush();
				s.setSoTimeout(3000);
				assertTrue(closedByServer(s.getInputStream()));
			} finally {
				dispatcher.destroy();
			}
		}
	}

	@Test
	public void socketClientIsNotConnectedAfterAFailedHandshake() throws Exception {
		SocketMessageDispatcher dispatcher;
		try (ServerSocket server = new ServerSocket(0)) {
			dispatcher = new SocketMessageDispatcher(new Router("127.0.0.1:" + server.getLocalPort(), null));
			new Thread(() -> {
				try {
					// The fake server closes the socket before any handshake, so connect must
					// return false and the channel must report not connected.
					server.accept().close();
				} catch (IOException e) {
				}
			}).start();
			assertFalse(dispatcher.connect());
		}
		assertFalse(dispatcher.getMessageChannel().isConnected());
		dispatcher.destroy();
	}

	@Test
	public void socketClientRefusesATlsServerWhoseCertificateItDoesNotTrust() throws Exception {
		// The temp file is deleted so keytool creates a new key store at that path.
		File file = File.createTempFile("server", ".p12");
		file.delete();
		file.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
				"-keyalg", "RSA", "-keystore", file.getPath(), "-storepass", "secret1", "-dname", "CN=localhost",
				"-ext", "SAN=ip:127.0.0.1").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file.toPath())) {
			keys.load(in, "secret1".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret1".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are set, which is all the server side needs. The client is expected to
		// refuse this newly generated certificate.
		tls.init(kmf.getKeyManagers(), null, null);
		SocketMessageDispatcher dispatcher;
		try (ServerSocket server = tls.getServerSocketFactory().createServerSocket(0)) {
			dispatcher = new SocketMessageDispatcher(new Router("sslsocket://127.0.0.1:" + server.getLocalPort(), null));
			new Thread(() -> {
				// If the TLS handshake fails, the IOException is swallowed and the thread ends.
				// Otherwise it writes a handshake frame and waits on a read.
				try (Socket s = server.accept()) {
					Map<String, String> handshake = new HashMap<String, String>();
					handshake.put("toAddress", "127.0.0.1:1");
					handshake.put("fromAddress", "127.0.0.1:2");
					byte[] frame = ByteUtil.map2Bytes(handshake);
					s.getOutputStream().write(ByteUtil.int2byteArray(frame.length));
					s.getOutputStream().write(frame);
					s.getInputStream().read();
				} catch (IOException e) {
				}
			}).start();
			assertFalse(dispatcher.connect());
		}
		dispatcher.destroy();
	}

	@Test
	public void serverMonitorShowsClientsOverJmxAndRefusesNewOnes() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("cn.com.renberia.phoenix.monitor:type=CommunicationServerMonitor");
		try (Socket s = new Socket("127.0.0.1", 18086)) {
			s.setSoTimeout(2000);
			// The client's address is taken from the handshake's fromAddress and must appear in
			// the monitor's client list while the socket is open.
			String address = ByteUtil.bytes2Map(frame(new DataInputStream(s.getInputStream()))).get("fromAddress");
			assertTrue(((List<?>) server.invoke(name, "doGetAllClientAddress", null, null)).contains(address));
			assertTrue((Integer) server.getAttribute(name, "ConnectionCounter") >= 1);
		}
		// With new connections disallowed, the next socket must be closed by the server. finally
		// allows them again so the other tests can still connect.
		server.invoke(name, "doSetAllowNewConnection", new Object[] { false }, new String[] { "boolean" });
		try (Socket s = new Socket("127.0.0.1", 18086)) {
			s.setSoTimeout(2000);
			assertTrue(closedByServer(s.getInputStream()));
		} finally {
			server.invoke(name, "doSetAllowNewConnection", new Object[] { true }, new String[] { "boolean" });
		}
	}

	@Test
	public void serverMonitorLeavesClusterServersOutOfTheClients() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("cn.com.renberia.phoenix.monitor:type=CommunicationServerMonitor");
		// the server dials the cluster server (itself here), as it does to forward a broadcast
		String peer = ClusterAddressLoader.getInstance().getAddressList().get(0);
		MinaServerMsgChannel channel = (MinaServerMsgChannel) CommunicationController.getInstance().getMessageChannel();
		// Sending one zero byte makes the server dial the peer. The peer then appears among remote
		// addresses but not among clients, and finally drops that connection.
		channel.send(peer, new byte[] { 0 });
		try {
			assertTrue(((List<?>) server.invoke(name, "doGetAllRemoteAddress", null, null)).contains(peer));
			assertFalse(((List<?>) server.invoke(name, "doGetAllClientAddress", null, null)).contains(peer));
		} finally {
			channel.disconnect(peer);
		}
	}

	@Test
	public void serverTakesMessagesOverTheConnectionItOpened() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		CommunicationController.getInstance().getMessageHandler("echo").addMessageService("peer", (source, request, monitor) -> {
			latch.countDown();
			return null;
		});
		MinaServerMsgChannel channel = (MinaServerMsgChannel) CommunicationController.getInstance().getMessageChannel();
		// A fake peer on a free loopback port with a backlog of 5. It must accept twice: once for
		// the reachability check and once for the real connection.
		try (ServerSocket peer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			String address = "127.0.0.1:" + peer.getLocalPort();
			// the server dials a peer, as a cluster server does, and the peer sends a notify back on that connection
			Thread dial = new Thread(() -> {
				try {
					channel.send(address, new byte[] { 0 });
				} catch (Exception e) {
				}
			});
			dial.start();
			peer.accept().close(); // the server's reachability check
			try (Socket s = peer.accept()) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				// The peer's handshake is plain text, framed with a length like every other frame.
				byte[] handshake = "securityPolicy=none\n".getBytes();
				out.writeInt(handshake.length);
				out.write(handshake);
				// Gives the dialing thread up to 5000 ms to finish send once the handshake has
				// arrived.
				dial.join(5000);
				Map<String, String> headers = new HashMap<String, String>();
				// A Notify addressed to the server's echo/peer service, with the peer's address as
				// source and UTF-8 string content, encoded by MessageParser and length-framed.
				headers.put("msgT", MessageType.Notify.value());
				headers.put("des", "127.0.0.1:18086/echo/peer");
				headers.put("src", address + "/peer");
				headers.put("cnT", ContentType.String_UTF8.value());
				byte[] notify = new MessageParser().encodeMessage(new Message(headers, "hi"));
				out.writeInt(notify.length);
				out.write(notify);
				// The latch fires only if the server read and dispatched a message arriving on a
				// connection it opened itself.
				assertTrue(latch.await(5, TimeUnit.SECONDS));
			} finally {
				channel.disconnect(address);
			}
		}
	}
}
