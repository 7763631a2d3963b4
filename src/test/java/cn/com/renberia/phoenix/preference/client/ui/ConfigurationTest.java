/*
 * Opens the settings window as Configuration.showConfDialog does, on its own thread, and drives it
 * through real Swing components found by type and text across all windows. Setup shows a frame
 * around a shared desktop, creates the UIContext on it and stores the password pw. After each
 * test, a window still open is cancelled, the thread is joined, Configuration.window is cleared
 * and the written preference nodes are removed. Private fields of the window and its pages are
 * read by reflection to reach tables, combos and texts.
 */
package cn.com.renberia.phoenix.preference.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.phoenix.preference.client.ui.pages.IPropertyPage;
import cn.com.renberia.phoenix.ui.swing.binder.SwingBinder;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSearchText;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Radio;
import cn.com.renberia.phoenix.ui.widget.SearchText;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings window as Configuration opens it, driven through its Swing components.
 */
public class ConfigurationTest {

	private static final String COMM = "cn.com.renberia.phoenix.communication.client";
	private static final String DEVICE = "cn.com.renberia.phoenix.device";
	private static final String VT = "cn.com.renberia.yuvt";

	private static JDesktopPane desktop = new JDesktopPane();

	/**
	 * Runs showConfDialog; it is joined once the prompt is refused or the window closed.
	 */
	private Thread thread;

	@BeforeClass
	public static void start() throws Exception {
		TestHost.start();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setContentPane(desktop);
			frame.setSize(930, 690);
			frame.setVisible(true);
		});
		new UIContext(desktop, new SwingBinder());
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.preference.client.ui").put("password", "pw");
	}

	@After
	public void close() throws Exception {
		// Clicking 取消 lets the thread finish for the join. Clearing Configuration.window keeps the
		// next open from seeing this test's window as already open.
		if (Configuration.window != null && !Configuration.window.isDisposed()) {
			click("取消");
		}
		thread.join(10000);
		Configuration.window = null;
		for (String node : new String[] { COMM, DEVICE, VT, "cn.com.renberia.phoenix.international" }) {
			InstanceScope.INSTANCE.getNode(node).removeNode();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, then checks once more so that a
		// timeout fails the test.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/**
	 * Depth-first search for the first showing component of the type. A given text must equal the
	 * trimmed text of a JLabel or button, so other component kinds never match a text.
	 */
	private static Component find(Container root, Class<?> type, String text) {
		for (Component c : root.getComponents()) {
			String t = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
			if (type.isInstance(c) && c.isShowing() && (text == null || (t != null && t.trim().equals(text)))) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Component waitFind(Class<?> type, String text) throws Exception {
		final Component[] found = new Component[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// A match, once found, is kept, so later windows in the same pass cannot overwrite
				// it.
				found[0] = found[0] != null ? found[0] : find(w, type, text);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** types the password into Configuration's prompt and presses OK */
	private void open(String password) throws Exception {
		// showConfDialog runs on its own thread, so this thread stays free to find the prompt's
		// password field and answer it.
		thread = new Thread(() -> Configuration.showConfDialog(desktop));
		thread.start();
		final JPasswordField field = (JPasswordField) waitFind(JPasswordField.class, null);
		SwingUtilities.invokeAndWait(() -> {
			field.setText(password);
			((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, field)).setValue(JOptionPane.OK_OPTION);
		});
		if ("pw".equals(password)) {
			waitFor(() -> Configuration.window != null);
		}
	}

	/** the window's button with this text, clicked on the event thread without waiting */
	private static void click(String text) throws Exception {
		final AbstractButton button = (AbstractButton) find((Container) Configuration.window.mNativeObject(), AbstractButton.class, text);
		// invokeLater returns before the click's handler runs, so a dialog the click opens cannot
		// hold up the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void select(String page) throws Exception {
		final JComponent label = (JComponent) waitFind(JLabel.class, page);
		// A single MOUSE_CLICKED with button 1 is dispatched on the tree label to select its page.
		SwingUtilities.invokeAndWait(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Types text into the window's search field and presses Enter there. */
	private static void search(String text) throws Exception {
		SearchText searchText = field(Configuration.window, "searchText");
		searchText.setText(text);
		final Component search = ((PheSearchText) searchText.mNativeObject()).getInputEditor();
		SwingUtilities.invokeAndWait(() -> {
			for (KeyListener l : search.getKeyListeners()) {
				l.keyPressed(new KeyEvent(search, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	private static Map<String, IPropertyPage> pages() throws Exception {
		// Holds the shown pages keyed by title, in display order as the keySet assertions expect;
		// after a search only the matches remain.
		return field(Configuration.window, "treeMap");
	}

	private static String pref(String node, String key) {
		// Reads through the preference service with no explicit scopes, so an instance value wins
		// over a default one, and null means neither is set.
		return Platform.getPreferencesService().getString(node, key, null, null);
	}

	@Test
	public void wrongPasswordRefusesRightOneOpensAllPages() throws Exception {
		open("bad");
		// Confirming the error message must end showConfDialog without a window, as the join and
		// the null check verify.
		final JLabel message = (JLabel) waitFind(JLabel.class, "密码错误!");
		SwingUtilities.invokeAndWait(() -> ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, message))
				.setValue(JOptionPane.OK_OPTION));
		thread.join(10000);
		assertFalse(thread.isAlive());
		assertNull(Configuration.window);

		open("pw");
		assertEquals(Arrays.asList("通讯配置", "外设服务", "外设配置", "多语言", "界面主题", "VT配置"), new ArrayList<String>(pages().keySet()));
	}

	@Test
	public void searchFiltersPagesByTag() throws Exception {
		open("pw");
		search("外设");
		assertEquals(Arrays.asList("外设服务", "外设配置"), new ArrayList<String>(pages().keySet()));
	}

	@Test
	public void editsMadeBeforeASearchAreStoredOnOk() throws Exception {
		InstanceScope.INSTANCE.getNode(COMM).put("address", "127.0.0.1:18121");
		open("pw");
		select("通讯配置");
		Table servers = field(pages().get("通讯配置"), "serverTable");
		servers.setCellContentAt(0, 1, "18124");
		search("外设");
		click("确定");
		waitFor(() -> Configuration.window.isDisposed());
		assertEquals("127.0.0.1:18124", pref(COMM, "address"));
	}

	@Test
	public void pagesShowStoredValuesAndStoreEdits() throws Exception {
		InstanceScope.INSTANCE.getNode(COMM).put("address", "127.0.0.1:18121,127.0.0.2:18122");
		InstanceScope.INSTANCE.getNode(COMM).put("connectPolicy", "sequence");
		InstanceScope.INSTANCE.getNode(DEVICE).put("deviceHost.prt", "127.0.0.9");
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.international").put("language", "en_US");
		InstanceScope.INSTANCE.getNode(VT).put("nameList", "vt1");
		InstanceScope.INSTANCE.getNode(VT).put("selectedName", "vt1");
		InstanceScope.INSTANCE.getNode(VT).put("host@vt1", "127.0.0.3");
		InstanceScope.INSTANCE.getNode(VT).put("serialPort1@vt1", "COM2");
		open("pw");
		Map<String, IPropertyPage> pages = pages();
		// Each page is selected once before its fields are read, as a user visiting it would.
		for (String page : pages.keySet()) {
			select(page);
		}
		IPropertyPage comm = pages.get("通讯配置");
		IPropertyPage vt = pages.get("VT配置");
		Table servers = field(comm, "serverTable");
		Table devices = field(pages.get("外设服务"), "table");
		ComboBox language = field(pages.get("多语言"), "comboBox");
		int prt = 0;
		// Column 4 holds the device key; the loop finds the prt row, whose column 1 is its host.
		while (!"prt".equals(devices.getRowData(prt).get(4))) {
			prt++;
		}
		// The VT address is waited for rather than read at once; the other checks follow after it
		// shows.
		waitFor(() -> "127.0.0.3".equals(((Text) field(vt, "addressText")).getText()));
		assertEquals(Arrays.asList("127.0.0.1", "18121"), servers.getRowData(0));
		assertTrue(((Radio) field(comm, "sequenceCheckBox")).isSelected());
		assertEquals("127.0.0.9", devices.getRowData(prt).get(1));
		assertEquals("en_US", language.getSelectedValue());
		assertEquals("TELNET", ((ComboBox) field(vt, "protocolComboBox")).getSelectedText());
		assertEquals("COM2", ((ComboBox) field(vt, "serialPort1ComboBox")).getSelectedText());

		servers.setCellContentAt(0, 1, "18123");
		((Radio) field(comm, "sequenceCheckBox")).setSelected(false);
		((Radio) field(comm, "randomCheckBox")).setSelected(true);
		devices.setCellContentAt(prt, 1, "127.0.0.8");
		language.setSelectedValue("zh_HK");
		((Text) field(vt, "addressText")).setText("127.0.0.4");
		// The test waits for the VT host to be stored and then reads the rest. The new port 18123
		// replaces only the first address of the list, and connectPolicy follows the radio pair.
		// The language must change at once.
		click("应用");
		waitFor(() -> "127.0.0.4".equals(pref(VT, "host@vt1")));
		assertEquals("127.0.0.1:18123,127.0.0.2:18122", pref(COMM, "address"));
		assertEquals("random", pref(COMM, "connectPolicy"));
		assertEquals("127.0.0.8", pref(DEVICE, "deviceHost.prt"));
		assertEquals("zh_HK", InternationalMessages.getLanguage());
		assertEquals("TELNET", pref(VT, "protocol@vt1"));
		assertEquals("vt1", pref(VT, "nameList"));
		// closing the removal's confirmation keeps the VT
		click("删除连接");
		JInternalFrame confirm = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, waitFind(JLabel.class, "是否移除VT[vt1]"));
		SwingUtilities.invokeAndWait(confirm::doDefaultCloseAction);
		// The empty task runs after any events the close queued, so nameList is read once they are
		// handled.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("vt1", pref(VT, "nameList"));

		// a bad IP is refused and the window stays open
		servers.setCellContentAt(0, 0, "server");
		click("确定");
		JLabel warning = (JLabel) waitFind(JLabel.class, "非法的IP地址:<server>");
		assertFalse(Configuration.window.isDisposed());
		assertEquals("127.0.0.1:18123,127.0.0.2:18122", pref(COMM, "address"));
		// Climbs from the warning label to the first ancestor that holds a button, whose click
		// then dismisses the warning.
		Container dialog = warning.getParent();
		while (find(dialog, AbstractButton.class, null) == null) {
			dialog = dialog.getParent();
		}
		SwingUtilities.invokeLater(((AbstractButton) find(dialog, AbstractButton.class, null))::doClick);

		// Default restores the defaults; OK stores them and closes
		click("默认");
		// The language combo showing zh_CN marks that the reset has reached the pages; the server
		// row and the prt host are then checked against their defaults.
		waitFor(() -> "zh_CN".equals(language.getSelectedValue()));
		assertEquals(Arrays.asList("127.0.0.1", "8086"), servers.getRowData(0));
		assertEquals("127.0.0.1", devices.getRowData(prt).get(1));
		click("确定");
		waitFor(() -> Configuration.window.isDisposed());
		assertEquals("127.0.0.1:8086", pref(COMM, "address"));
		assertEquals("zh_CN", InternationalMessages.getLanguage());
	}

	@Test
	public void buttonBarInsideTheWindowAtShippedSizeAndFreshRunFolderSaves() throws Exception {
		// as in a fresh run folder (the page's saves also reach the instance file and the default scope)
		InstanceScope.INSTANCE.getNode(COMM).remove("address");
		// Both scopes lose the address, so pref returns null as checked next.
		DefaultScope.INSTANCE.getNode(COMM).remove("address");
		assertNull(pref(COMM, "address"));
		open("pw");
		final Container window = ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class,
				waitFind(AbstractButton.class, "确定"))).getContentPane();
		for (String text : new String[] { "默认", "确定", "取消", "应用" }) {
			final Component button = find(window, AbstractButton.class, text);
			// Each button's bounds, converted from its parent into the content pane's coordinates,
			// must lie fully inside the pane.
			waitFor(() -> new Rectangle(window.getSize()).contains(SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), window)));
		}
		// the communication page shows the address the client channel uses when none is set, so OK stores it
		click("确定");
		waitFor(() -> Configuration.window.isDisposed());
		assertEquals("127.0.0.1:8086", pref(COMM, "address"));
	}
}
