/*
 * Checks that a JDICBrowser widget built through SwingBinder loads a local page. The test writes a
 * small HTML file to a temp file, navigates the widget to its file URL, and waits up to ten
 * seconds for the first tab of the native component to carry the page title. Loading does not
 * finish inside navigate, hence the polling before the final assert.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import static org.junit.Assert.assertEquals;

import cn.com.renberia.phoenix.ui.swing.binder.SwingBinder;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.JDICBrowser;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class JDICBrowserBinderAdapterTest {

	@Test
	public void browserShowsTheTitleOfALocalPage() throws Exception {
		File page = File.createTempFile("jdic", ".html");
		page.deleteOnExit();
		Files.write(page.toPath(), "<html><head><title>Teller page</title></head><body>ok</body></html>".getBytes("UTF-8"));
		Composite root = new Composite(new UIContext(new JDesktopPane(), new SwingBinder()));
		JDICBrowser browser = new JDICBrowser(root);
		browser.navigate(page.toURI().toURL().toString());

		// The native object is an AWT container whose first child is a JTabbedPane, and tab 0
		// holds the navigated page.
		JTabbedPane tabs = (JTabbedPane) ((java.awt.Container) browser.mNativeObject()).getComponent(0);
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms until the title matches or the deadline passes, so the assert after
		// the loop reports the last title seen.
		while (!"Teller page".equals(tabs.getTitleAt(0)) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("Teller page", tabs.getTitleAt(0));
	}
}
