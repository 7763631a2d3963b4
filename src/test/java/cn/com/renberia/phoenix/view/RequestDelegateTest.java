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

import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;

/**
 * A trade's requestService answered by a platform.internal service of a platform server started here (port 18180).
 */
public class RequestDelegateTest {

	private static final String SERVICE = "platform.internal/bsip/" + Teller.class.getName() + ".greet";

	/** the service: a class with a one-argument method, loaded on the server */
	public static class Teller {
		public Map<String, Object> greet(Map<String, Object> req) {
			if (req.get("name") == null) {
				throw new IllegalArgumentException("缺少户名");
			}
			Map<String, Object> res = new HashMap<String, Object>();
			res.put("greeting", "您好," + req.get("name"));
			return res;
		}
	}

	public static class Counter extends Trade {
		Object reply;
		CountDownLatch replied = new CountDownLatch(1);

		public Counter(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}

		public void onReply(Map<String, Object> res) {
			reply = res;
			replied.countDown();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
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

	@Test
	@SuppressWarnings("unchecked")
	public void tradeRequestsAreAnsweredByTheServerService() throws Exception {
		Counter trade = TestWorkbench.onEdt(() -> {
			Counter t = (Counter) PlatformUI.getWorkbench().getTradeContainer().synOpenTrade(null, Counter.class.getName(),
					OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null);
			Map<String, Object> res = t.requestService(SERVICE, name("张三"), Map.class);
			assertEquals("您好,张三", res.get("greeting"));
			try {
				t.requestService(SERVICE, new HashMap<String, Object>(), Map.class);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("缺少户名"));
			}
			t.asynRequestService(SERVICE, name("李四"), Map.class, "onReply", "onReply");
			return t;
		});
		assertTrue(trade.replied.await(10, TimeUnit.SECONDS));
		assertEquals("您好,李四", ((Map<String, Object>) trade.reply).get("greeting"));
		TestWorkbench.onEdt(() -> {
			trade.exitNoInterrupt(0);
			return null;
		});
	}
}
