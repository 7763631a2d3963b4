/*
 * Boots a real platform server and a client CommunicationController, both configured through
 * instance-scope preferences, and queries the server's resource check service over that link.
 * Requests and replies are runs of items, each a 4-byte length followed by that many bytes: ask
 * builds them and items parses them. A message service on the client's ResourceClient handler puts
 * every pushed stamp update into a queue, which the hot-deploy test polls. After the class, both
 * ends stop and the four preference nodes are removed.
 */
package cn.com.renberia.phoenix.resource.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.commons.util.GZIPUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.resource.ResourceManager;

/**
 * The platform server as its boot starts it (port 18100, hot deploy on) and a client
 * CommunicationController asking the resource server.
 */
public class ResourceServerTest {

	/**
	 * The order matters because start writes to these nodes by index: server port, client address,
	 * resource hot deploy, then resource server check period.
	 */
	private static final String[] NODES = { "cn.com.renberia.phoenix.communication.server", "cn.com.renberia.phoenix.communication.client",
			"cn.com.renberia.phoenix.resource", "cn.com.renberia.phoenix.resource.server" };

	private static CommunicationController client;
	private static Boot boot;
	/**
	 * Filled on the client's messaging side and drained by the test thread, so poll with a timeout
	 * can wait for a push without a busy loop.
	 */
	private static final BlockingQueue<byte[]> updates = new LinkedBlockingQueue<byte[]>();

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		InstanceScope.INSTANCE.getNode(NODES[0]).putInt("port", 18100);
		InstanceScope.INSTANCE.getNode(NODES[1]).put("address", "127.0.0.1:18100");
		InstanceScope.INSTANCE.getNode(NODES[2]).putBoolean("hotDeploy", true);
		InstanceScope.INSTANCE.getNode(NODES[3]).putLong("checkPeriod", 200);
		client = (CommunicationController) TestHost.preStartup("client", CommunicationController.class.getName());
		client.start(null);
		// The whole message content is queued as it arrives, and tests read its layout later. The
		// first byte is an operation code, 2 for a change and 3 for a delete.
		client.getMessageHandler("ResourceClient").addMessageService("ResourceStampUpdater", (source, request, monitor) -> {
			updates.add((byte[]) request.getContent());
			return null;
		});
		boot = new Boot("server");
		boot.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.stop(null);
		boot.stop();
		for (String node : NODES) {
			InstanceScope.INSTANCE.getNode(node).removeNode();
		}
	}

	/**
	 * Encodes each token as a big-endian int length plus its UTF-8 bytes, so "hotDeploy" becomes
	 * 00 00 00 09 followed by nine bytes. It sends them synchronously to the first remote address
	 * with a 5000 ms timeout and splits the binary reply into items.
	 */
	private static List<byte[]> ask(String... tokens) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String token : tokens) {
			out.writeInt(token.getBytes("UTF-8").length);
			out.write(token.getBytes("UTF-8"));
		}
		MessageHandler handler = client.getMessageHandler("ResourceTest");
		byte[] reply = (byte[]) handler.syncSend(MessageType.Request, handler.getRemoteAddress()[0], "ResourceServer", "ResourceCheckService",
				bytes.toByteArray(), ContentType.Binary_Array, 5000);
		return items(new DataInputStream(new ByteArrayInputStream(reply)));
	}

	/**
	 * Reads items until no bytes remain, relying on a ByteArrayInputStream reporting exactly what
	 * is left. Empty input gives an empty list, and a truncated item makes readFully throw
	 * EOFException.
	 */
	private static List<byte[]> items(DataInputStream in) throws Exception {
		List<byte[]> list = new ArrayList<byte[]>();
		while (in.available() > 0) {
			byte[] item = new byte[in.readInt()];
			in.readFully(item);
			list.add(item);
		}
		return list;
	}

	private static String text(List<byte[]> items, int i) throws Exception {
		return new String(items.get(i), "UTF-8");
	}

	/**
	 * Uses the resource manager's own stamp function, so expected values match whatever stamp form
	 * the server computes.
	 */
	private static String md5(File file) {
		return ResourceManager.getInstance().createResourceFileStamp(file);
	}

	@Test
	public void eachCommandAnswersForTheShippedWorkspace() throws Exception {
		File shipped = new File(ResourceManager.getInstance().getWorkspaceRoot(), "demo/config/demo.properties");
		// The reply items, traced in order, are: 0 hotDeploy, 1 true, 2 activeProjectNames, 3
		// demo, 4 the file stamp, 5 resourceDownLoadPort, 6 9090, 7 the listed path. resourceStamp
		// and listResourceFiles answer without echoing their command name, and the arguments after
		// listResourceFiles are consumed by it.
		List<byte[]> reply = ask("hotDeploy", "activeProjectNames", "resourceStamp", "demo/config/demo.properties", "resourceDownLoadPort",
				"listResourceFiles", "demo/config", "false", "file");
		assertEquals("hotDeploy", text(reply, 0));
		assertEquals("true", text(reply, 1));
		assertEquals("activeProjectNames", text(reply, 2));
		assertEquals("demo", text(reply, 3));
		assertEquals(md5(shipped), text(reply, 4));
		assertEquals("resourceDownLoadPort", text(reply, 5));
		assertEquals("9090", text(reply, 6));
		assertEquals("demo/config/demo.properties", text(reply, 7));

		// Waits three 200-unit check periods so that the server's periodic check has had time to
		// run before the cache is requested.
		Thread.sleep(600);
		reply = ask("shortcutResourceStampCacheMD5", "shortcutResourceStampCache");
		// Item 1 is gzip data, and item 0 must equal the stamp of its unzipped bytes. That stamp
		// is taken from a temporary file because the stamp function works on files. The unzipped
		// cache itself uses the same length-prefixed item layout.
		byte[] cache = GZIPUtil.unzip(reply.get(1), 0, reply.get(1).length);
		File copy = File.createTempFile("svc", ".bin");
		Files.write(copy.toPath(), cache);
		assertEquals(md5(copy), text(reply, 0));
		copy.delete();
		List<byte[]> entries = items(new DataInputStream(new ByteArrayInputStream(cache)));
		assertTrue(new String(entries.get(0), "UTF-8").startsWith("demo/"));
	}

	@Test
	public void hotDeployBroadcastsChangedAndDeletedFiles() throws Exception {
		File file = new File(ResourceManager.getInstance().getWorkspaceRoot(), "demo/config/svc.txt");
		Files.write(file.toPath(), "a".getBytes());
		// The stamp is checked before the queue is cleared, so the queue then holds only updates
		// caused by the rewrite below.
		assertEquals(md5(file), text(ask("resourceStamp", "demo/config/svc.txt"), 0));
		updates.clear();

		Files.write(file.toPath(), "b".getBytes());
		// Pushes the modification time 2 s ahead so it surely differs from the first write's, even
		// when both writes fall within one timestamp tick.
		file.setLastModified(file.lastModified() + 2000);
		// If no update arrives within 5 s, poll returns null and building the stream fails the
		// test.
		DataInputStream update = new DataInputStream(new ByteArrayInputStream(updates.poll(5, TimeUnit.SECONDS)));
		assertEquals(2, update.read());
		List<byte[]> changed = items(update);
		assertEquals("demo/config/svc.txt", text(changed, 0));
		assertEquals(md5(file), text(changed, 1));

		file.delete();
		byte[] delete = updates.poll(5, TimeUnit.SECONDS);
		// A delete update is one op byte 3, a 4-byte length, then the path. The path therefore
		// starts at offset 5, so the 19-byte "demo/config/svc.txt" makes a 24-byte message.
		assertEquals(3, delete[0]);
		assertArrayEquals("demo/config/svc.txt".getBytes("UTF-8"), Arrays.copyOfRange(delete, 5, delete.length));
	}
}
