/*
 * Checks that a theme stored per project under "<project>.currentTheme" in the trade UI preference
 * node is applied in two cases. It is applied to an open trade when "Trade.applyTheme" is
 * notified, and to a trade opened after it was stored. This covers the workbench frame title, icon
 * and desktop background. Colours of ThemedTrade's name control are compared as r,g,b strings.
 * Each test clears and flushes the node in finally so its stored choice does not carry into the
 * other test.
 */
package cn.com.renberia.phoenix.trade.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;

import javax.swing.JFrame;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

import cn.com.renberia.phoenix.notification.NotificationManager;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.view.ProjectResourceDelegate;
import cn.com.renberia.phoenix.view.TestWorkbench;
import cn.com.renberia.phoenix.view.Workbench;

public class ThemeManagerTest {

	/**
	 * Formats the components as r,g,b with no spaces, for example 255,255,0.
	 */
	private static String rgb(Color c) {
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	@Test
	public void themeChosenForTheProjectReThemesTheOpenTradeAndTheWorkbench() throws Exception {
		Workbench workbench = TestWorkbench.open();
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.trade.ui");
		try {
			TestWorkbench.onEdt(() -> {
				ThemedTrade trade = (ThemedTrade) workbench.getTradeContainer().synOpenTrade(null, ThemedTrade.class.getName(),
						OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null);
				// nothing chosen yet: the entry file's CurrentTheme, which the settings page also reads
				NotificationManager.getSubject().notifyObserver("Trade.applyTheme", "");
				// Before any choice is stored, the background comes from the default theme.
				assertEquals("200,200,200", rgb(trade.name.getBackground()));

				// as the settings page saves a choice and tells the open trades
				node.put(trade.getProjectName() + ".currentTheme", "Dark");
				node.flush();
				NotificationManager.getSubject().notifyObserver("Trade.applyTheme", "");
				assertEquals("255,255,0", rgb(trade.name.getForeground()));
				assertEquals("0,0,64", rgb(trade.name.getBackground()));
				JFrame frame = workbench.getFrame();
				assertEquals("柜员(深色)", frame.getTitle());
				assertNotNull(frame.getIconImage());
				assertEquals(new java.awt.Color(0, 0, 64), workbench.getDesktop().getBackground());
				trade.exitNoInterrupt(0);
				return null;
			});
		} finally {
			node.clear();
			node.flush();
		}
	}

	@Test
	public void storedThemeIsAppliedWhenTheContainerOpensTheTrade() throws Exception {
		Workbench workbench = TestWorkbench.open();
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.trade.ui");
		try {
			TestWorkbench.onEdt(() -> {
				// as the settings page stores it in the client's instance scope, before any trade is open
				node.put(new ProjectResourceDelegate(null).getProjectName(ThemedTrade.class) + ".currentTheme", "Dark");
				ThemedTrade trade = (ThemedTrade) workbench.getTradeContainer().synOpenTrade(null, ThemedTrade.class.getName(),
						OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null);
				assertEquals("255,255,0", rgb(trade.name.getForeground()));
				assertEquals("0,0,64", rgb(trade.name.getBackground()));
				assertEquals("柜员(深色)", workbench.getFrame().getTitle());
				trade.exitNoInterrupt(0);
				return null;
			});
		} finally {
			node.clear();
			node.flush();
		}
	}
}
