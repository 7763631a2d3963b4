/*
 * Checks that TradeExpHandler shows a blocking error dialog for an ordinary exception but returns
 * without one for a TradeInterruptException, whether thrown bare or as a cause. handle runs the
 * handler on a new thread so the test thread stays free. Through waitFor, the test searches every
 * open window for the dialog text and clicks its confirm button on the event thread.
 */
package cn.com.renberia.phoenix.trade.ui.exception.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.phoenix.trade.ui.exception.TradeInterruptException;
import cn.com.renberia.phoenix.view.TestWorkbench;

public class TradeExpHandlerTest {

	/**
	 * Only labels, text components and buttons yield text. Any other component gives null, so find
	 * skips it as a match but still searches its children.
	 */
	static String text(Component c) {
		return c instanceof JLabel ? ((JLabel) c).getText()
				: c instanceof JTextComponent ? ((JTextComponent) c).getText()
						: c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
	}

	/** a showing component whose text contains part */
	static Component find(Component c, String part) {
		// Searches depth-first and returns the first match in child order. Only a showing
		// component counts, so hidden leftovers in other windows are passed over.
		String text = text(c);
		if (text != null && text.contains(part) && c.isShowing()) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Tries up to 50 times, 100 ms apart, for about 5 s, and searches all windows on the event
	 * thread each time. It returns null if the text never shows.
	 */
	static Component waitFor(String part) throws Exception {
		for (int i = 0; i < 50; i++) {
			Component c = TestWorkbench.onEdt(() -> {
				for (Window w : Window.getWindows()) {
					Component found = find(w, part);
					if (found != null) {
						return found;
					}
				}
				return null;
			});
			if (c != null) {
				return c;
			}
			Thread.sleep(100);
		}
		return null;
	}

	static Thread handle(Throwable e) {
		Thread t = new Thread(() -> TradeExpHandler.handle(e));
		t.start();
		return t;
	}

	@Test
	public void tradeErrorShowsAnErrorDialogAndAnInterruptShowsNone() throws Exception {
		TestWorkbench.open();
		Thread t = handle(new IllegalStateException("余额不足"));
		assertNotNull(waitFor("交易出现异常，请核对账务信息(余额不足)"));
		// The handler thread is still alive while the dialog is open, which shows that the handler
		// blocks until the dialog is answered.
		assertTrue(t.isAlive());
		AbstractButton confirm = (AbstractButton) waitFor(InternationalMessages.Confirm);
		SwingUtilities.invokeAndWait(() -> confirm.doClick());
		t.join(5000);
		assertFalse(t.isAlive());

		// No dialog is clicked here, so each handler thread must end by itself within 5 s.
		for (Throwable e : new Throwable[] { new TradeInterruptException(), new RuntimeException(new TradeInterruptException()) }) {
			t = handle(e);
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}
}
