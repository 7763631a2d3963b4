/*
 * Opens Parent and Child trades in the shared workbench's trade container. It checks that a
 * child's export variables reach its parent in each open style and that closing a parent disposes
 * its child. It also checks that direct messages and published topics reach the parent's
 * onMessage. Each test does all its work in one onEdt call and exits its parent at the end.
 */
package cn.com.renberia.phoenix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Text;

public class TradeContainerTest {

	/**
	 * Set once in open before any test runs and shared by both tests.
	 */
	static TradeContainer container;

	public static class Parent extends Trade {
		public Map<String, Object> resumed;
		public List<String> messages = new ArrayList<String>();

		public Parent(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
			new Text(this).setText("parent");
		}

		/**
		 * Named as the callback in asynOpenTrade; it receives the child's export map.
		 */
		public void resume(Map<String, Object> exportVar) {
			resumed = exportVar;
		}

		@Override
		public void onMessage(String type, Object content) {
			// Records "type=content" in arrival order, which the message test compares as a list.
			messages.add(type + "=" + content);
		}
	}

	public static class Child extends Trade {
		public Child(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
			// Exports in + 1, so in(1) gives out 2 and in(5) gives out 6; an import map without
			// "in" makes this throw.
			exportVar.put("out", (Integer) importVar.get("in") + 1);
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		container = TestWorkbench.open().getTradeContainer();
	}

	private static Map<String, Object> in(int value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("in", value);
		return map;
	}

	@Test
	public void tradesOpenInEachStyleAndExitWithTheirExportVariables() throws Exception {
		TestWorkbench.onEdt(() -> {
			Parent parent = (Parent) container.synOpenTrade(null, Parent.class.getName(), OpenTradeStyle.NORMAL, null, null,
					new HashMap<String, Object>(), null);
			assertTrue(container.isTradeOpened(parent.getTradeId()));
			for (OpenTradeStyle style : new OpenTradeStyle[] { OpenTradeStyle.NORMAL, OpenTradeStyle.WINDOW, OpenTradeStyle.LOCK }) {
				Map<String, Object> exportVar = new HashMap<String, Object>();
				// Opened asynchronously with "resume" as the callback; for each of the three
				// styles, resume must already hold the export map with out 2 once exitNoInterrupt
				// returns.
				Trade child = parent.asynOpenTrade(Child.class.getName(), style, null, in(1), "resume");
				assertEquals(parent, child.getParent());
				child.exitNoInterrupt(0);
				assertTrue(child.isDisposed());
				assertEquals(2, parent.resumed.get("out"));
				// Cleared so the next style's check cannot pass on the previous style's value.
				parent.resumed = null;
			}
			Map<String, Object> exportVar = new HashMap<String, Object>();
			// The synchronous open fills the caller's exportVar during the call: in 5 gives out 6.
			Trade child = parent.synOpenTrade(Child.class.getName(), OpenTradeStyle.WINDOW, null, in(5), exportVar);
			assertEquals(6, exportVar.get("out"));
			// closing the parent closes its children first
			parent.exitNoInterrupt(0);
			assertTrue(child.isDisposed());
			assertFalse(container.isTradeOpened(parent.getTradeId()));
			return null;
		});
	}

	@Test
	public void tradeToTradeMessagesReachOpenTradesOfThatCode() throws Exception {
		TestWorkbench.onEdt(() -> {
			Parent parent = (Parent) container.synOpenTrade(null, Parent.class.getName(), OpenTradeStyle.NORMAL, null, null,
					new HashMap<String, Object>(), null);
			Trade child = parent.synOpenTrade(Child.class.getName(), OpenTradeStyle.NORMAL, null, in(1), new HashMap<String, Object>());
			// The message is addressed by trade code, here the Parent class name, so the open
			// parent records "hello=world".
			child.sendMessage2Trade(Parent.class.getName(), "hello", "world");
			parent.subscribe("topic.x");
			// The parent subscribed just before, so the topic arrives after the direct message,
			// giving the expected order.
			child.publish("topic.x", "news");
			assertEquals("[hello=world, topic.x=news]", parent.messages.toString());
			assertNotNull(container.getTrade(child.getTradeId()));
			parent.exitNoInterrupt(0);
			return null;
		});
	}
}
