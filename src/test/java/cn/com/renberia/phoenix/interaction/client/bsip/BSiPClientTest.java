package cn.com.renberia.phoenix.interaction.client.bsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.annotation.Metadata;
import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.server.bsip.BSiPReflectListener;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.view.TestServer;
import cn.com.renberia.phoenix.view.TradeContainer;
import cn.com.renberia.phoenix.view.TestWorkbench;

/**
 * BSiP from a trade of the workbench to a platform server started in the test (127.0.0.1:18160),
 * where the BSP stand-in runs BSiPReflectListener on the class and method the request names.
 */
public class BSiPClientTest {

	private static Teller trade;

	/** the reflect listener's target on the server: class,method(Map) -> Map */
	public static class Accounts {
		public Map<String, Object> open(Map<String, Object> req) {
			Map<String, Object> ret = new HashMap<String, Object>();
			ret.put("owner", req.get("name"));
			ret.put("newPwd", new StringBuilder((String) req.get("pwd")).reverse().toString());
			return ret;
		}
	}

	/** its contexts are its @Metadata methods, its messages are in Teller.c2m beside this class */
	public static class Teller extends Trade {
		public Teller(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}

		@Metadata
		public String get_reflect() {
			return null;
		}

		@Metadata
		public String get_name() {
			return null;
		}

		@Metadata(key = "pwd", value = "true")
		public String get_pwd() {
			return null;
		}

		@Metadata
		public String get_owner() {
			return null;
		}

		@Metadata
		public String get_newPwd() {
			return null;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TradeContainer container = TestServer.start(18160).getTradeContainer();
		trade = TestWorkbench.onEdt(() -> (Teller) container.synOpenTrade(null, Teller.class.getName(), OpenTradeStyle.NORMAL, null,
				null, new HashMap<String, Object>(), null));
	}

	@AfterClass
	public static void stop() throws Exception {
		TestServer.stop();
	}

	private static Map<String, Object> mask(String key) {
		Map<String, Object> mask = new HashMap<String, Object>();
		mask.put(key, "***");
		return mask;
	}

	/** asserts that the call's events of that logger show no password but a mask */
	private static void assertMasked(String logger, Runnable call) {
		Logger log = (Logger) LoggerFactory.getLogger(logger);
		ListAppender<ILoggingEvent> logs = new ListAppender<ILoggingEvent>();
		logs.start();
		log.addAppender(logs);
		try {
			call.run();
		} finally {
			log.detachAppender(logs);
		}
		boolean masked = false;
		for (ILoggingEvent event : logs.list) {
			String message = event.getFormattedMessage();
			assertFalse(message, message.contains("135790") || message.contains("097531"));
			masked |= message.contains("***");
		}
		assertTrue(masked);
	}

	@Test
	public void invokeServiceAnswersWithTheListenersMap() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put(BSiPReflectListener.BSiPReflect, Accounts.class.getName() + ",open");
		reqMap.put("name", "张三");
		reqMap.put("pwd", "135790");
		// BSP hands the listener the request only, so its masks come with the data
		reqMap.put(BSiPClient.BSiP_PwdMap_Req, mask("pwd"));
		reqMap.put(BSiPClient.BSiP_PwdMap_Ret, mask("newPwd"));
		BSiPClient.one.commonContext.get().put(BSiPClient.BSiP_PwdMap_Req, mask("pwd"));
		BSiPClient.one.commonContext.get().put(BSiPClient.BSiP_PwdMap_Ret, mask("newPwd"));
		Map<?, ?>[] ret = new Map[1];
		assertMasked(org.slf4j.Logger.ROOT_LOGGER_NAME, () -> ret[0] = BSiPClient.one.invokeService(trade, "acct", "open", reqMap));
		assertEquals("张三", ret[0].get("owner"));
		assertEquals("097531", ret[0].get("newPwd"));
	}

	@Test
	public void exchangeMapsTheContextsToTheRequestAndTheReplyBack() throws Exception {
		IContext context = trade.getContext();
		context.setFieldValue("reflect", Accounts.class.getName() + ",open");
		context.setFieldValue("name", "李四");
		context.setFieldValue("pwd", "135790");
		// a message's own context holds for that message only
		try {
			C2M.one.c2m(trade, "elsewhere");
			fail();
		} catch (RuntimeException e) {
		}
		// the client's masks come from the messages: the field pwd, and newPwd of the down message
		assertMasked(BSiPClient.class.getName(), () -> BSiPClient.one.exchange(trade, "open", "opened"));
		assertEquals("李四", context.getFieldValue("owner"));
		assertEquals("097531", context.getFieldValue("newPwd"));
	}
}
