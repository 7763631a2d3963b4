/*
 * Runs a VTerminal widget against a one-connection loopback server that plays the host. The server
 * opens on a free port and the terminal connects to it. The test then checks both directions: GBK
 * bytes from the host appear in getScreenContent with the option request left out, and keys typed
 * into the terminal's canvas reach the host as bytes.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.renberia.phoenix.ui.swing.binder.SwingBinder;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.UIContext;
import cn.com.renberia.phoenix.ui.widget.VTerminal;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VTerminalBinderAdapterTest {

	@Test
	public void terminalShowsWhatTheHostSendsAndSendsWhatIsTyped() throws Exception {
		// Port 0 picks a free port and backlog 1 admits just the terminal. Try-with-resources
		// closes the server even when an assert fails.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Composite root = new Composite(new UIContext(new JDesktopPane(), new SwingBinder()));
			VTerminal vt = new VTerminal(root);
			vt.setName("vt-test");
			// Set before accept, so a terminal that never connects fails the test after ten
			// seconds instead of hanging it.
			server.setSoTimeout(10000);
			vt.connect("127.0.0.1", String.valueOf(server.getLocalPort()), "teller", "");
			Socket host = server.accept();
			host.setSoTimeout(10000);
			// a telnet option request comes first; the terminal refuses it and shows nothing of it
			host.getOutputStream().write(new byte[] { (byte) 255, (byte) 253, 1 });
			// The greeting is encoded as GBK and ends its first line with CRLF, while the expected
			// screen text has a bare newline, so the terminal shows CRLF as one line break.
			host.getOutputStream().write("柜员终端\r\nlogin: ".getBytes("GBK"));
			InputStream in = host.getInputStream();
			byte[] refusal = new byte[3];
			assertEquals(3, in.read(refusal));
			// Only the middle byte of the three-byte reply is checked. 252 is the refusal code,
			// showing the terminal declined the option.
			assertEquals(252, refusal[1] & 0xFF);
			long end = System.currentTimeMillis() + 10000;
			while (!"柜员终端\nlogin: ".equals(vt.getScreenContent()) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertEquals("柜员终端\nlogin: ", vt.getScreenContent());
			assertTrue(vt.isConnected());

			// The canvas is the first child of the native container. Its first key listener gets
			// synthetic KEY_TYPED events, made on the EDT through invokeAndWait like real typing.
			final Component canvas = ((Container) vt.mNativeObject()).getComponent(0);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (char c : "ls\n".toCharArray()) {
						canvas.getKeyListeners()[0].keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
					}
				}
			});
			byte[] typed = new byte[3];
			// read may return fewer bytes than asked, so the loop gathers until all three have
			// arrived, with the ten-second socket timeout ending a stalled wait.
			for (int n = 0; n < 3;) {
				n += in.read(typed, n, 3 - n);
			}
			// The typed newline is sent as a carriage return, so ls\n arrives as ls\r.
			assertEquals("ls\r", new String(typed, "GBK"));
			host.close();
		}
	}
}
