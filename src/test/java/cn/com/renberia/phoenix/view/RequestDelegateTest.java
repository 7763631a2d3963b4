/*
 * Opens a Counter trade in the shared workbench and sends its requests to the file service. It
 * uploads and downloads a file synchronously and deletes it asynchronously, and checks that a path
 * escaping the workspace and a non-service class are both refused. The synchronous calls run
 * inside onEdt. The test thread then waits on the trade's latch for the asynchronous reply and
 * finally exits the trade on the event thread.
 */
package cn.com.renberia.phoenix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.resource.server.RemoteFileService;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;

/**
 * A trade's requestService answered by a platform.internal service (the file service) of a platform server started here (port 18180).
 */
public class RequestDelegateTest {

	/**
	 * The service address prefix; a method name is appended to it, as in SERVICE + "upload".
	 */
	private static final String SERVICE = "platform.internal/file/" + RemoteFileService.class.getName() + ".";

	/** a class with a one-argument method that is no platform service */
	public static class Teller {
		public Map<String, Object> greet(Map<String, Object> req) {
			return req;
		}
	}

	public static class Counter extends Trade {
		Object reply;
		/**
		 * Counted down once by onReply so the test thread can wait for the asynchronous reply.
		 */
		CountDownLatch replied = new CountDownLatch(1);

		public Counter(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}

		/**
		 * Passed by name as both callback arguments of asynRequestService; it stores the reply
		 * before releasing the latch.
		 */
		public void onReply(Object res) {
			reply = res;
			replied.countDown();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Starts the server and client communication, and also opens the shared test workbench.
		TestServer.start(18180);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestServer.stop();
	}

	private static Map<String, Object> name(String name) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("name", name);
		return req;
	}

	private static Map<String, Object> file(String name, byte[] content) {
		Map<String, Object> req = name(name);
		req.put("content", content);
		return req;
	}

	@Test
	public void tradeRequestsAreAnsweredByTheServerService() throws Exception {
		Counter trade = TestWorkbench.onEdt(() -> {
			Counter t = (Counter) PlatformUI.getWorkbench().getTradeContainer().synOpenTrade(null, Counter.class.getName(),
					OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null);
			// Upload answers true, and download then returns the same UTF-8 bytes for the same
			// name.
			assertEquals(Boolean.TRUE, t.requestService(SERVICE + "upload", file("demo/a.txt", "您好".getBytes("UTF-8")), Boolean.class));
			assertEquals("您好", new String(t.requestService(SERVICE + "download", name("demo/a.txt"), byte[].class), "UTF-8"));
			try {
				// A name that climbs out with ".." must fail with an "outside the workspace"
				// message.
				t.requestService(SERVICE + "download", name("../a.txt"), byte[].class);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("outside the workspace"));
			}
			try {
				// Teller.greet takes one Map like a service method, but its class is refused as
				// "not a platform service".
				t.requestService("platform.internal/bsip/" + Teller.class.getName() + ".greet", name("张三"), Map.class);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("not a platform service"));
			}
			t.asynRequestService(SERVICE + "delete", name("demo/a.txt"), Boolean.class, "onReply", "onReply");
			return t;
		});
		// Waits up to ten seconds outside the onEdt block, then checks that the delete answered
		// true.
		assertTrue(trade.replied.await(10, TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, trade.reply);
		TestWorkbench.onEdt(() -> {
			trade.exitNoInterrupt(0);
			return null;
		});
	}
}
