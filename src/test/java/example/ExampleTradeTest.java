package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.view.TestWorkbench;
import cn.com.renberia.phoenix.view.TradeContainer;
import cn.com.renberia.phoenix.view.TestServer;

/**
 * The example trade in the workbench, its client talking to a platform server started in the test
 * (port 18200); its buttons are clicked as a teller would.
 */
public class ExampleTradeTest {



	@BeforeClass
	public static void start() throws Exception {
		TestServer.start(18200);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestServer.stop();
	}

	private static String text(Component c) {
		return c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
	}

	private static Component find(Component c, String prefix) {
		// shown on the screen, inside its window's visible area
		if (text(c) != null && text(c).startsWith(prefix) && c.isShowing() && !((JComponent) c).getVisibleRect().isEmpty()) {
			return c;
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				Component found = find(child, prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** waits until a showing label or button starts with prefix */
	private static Component await(String prefix) throws Exception {
		for (int i = 0; i < 200; i++) {
			Component found = TestWorkbench.onEdt(() -> {
				for (Window window : Window.getWindows()) {
					Component c = find(window, prefix);
					if (c != null) {
						return c;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(prefix);
	}

	private static void click(String text) throws Exception {
		AbstractButton button = (AbstractButton) await(text);
		// a dialog opened by the click blocks until it closes
		SwingUtilities.invokeLater(button::doClick);
	}

	@Test
	public void subTradeExportsItsTextAndTheServerAnswers() throws Exception {
		TradeContainer container = TestWorkbench.open().getTradeContainer();
		TestWorkbench.onEdt(() -> {
			container.synOpenTrade(null, ExampleTrade.class.getName(), OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(),
					null).getContext().setFieldValue("name", "张三");
			return null;
		});
		click("确认");
		click("确定");
		assertEquals("已确认: 张三 人民币", text(await("已确认")));
		click("服务器配置");
		assertTrue(text(await("服务器配置:")).contains("cn.com.renberia.phoenix.international/language"));
	}
}
