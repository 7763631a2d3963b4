/*
 * Stand-in for the terminal product's terminal (cn.com.renberia.yuvt, not to be had here): a
 * plain terminal over a TCP socket. It shows what the host sends in a Swing text area (telnet
 * option requests are refused, escape sequences dropped) and sends what is typed, in GBK. It
 * emulates no VT screen, logs in to nothing by itself and has no SSH or serial ports.
 */
package cn.com.renberia.yuvt;

import cn.com.renberia.yuvt.display.ColorPreferences;
import cn.com.renberia.yuvt.display.IDisplay;
import cn.com.renberia.yuvt.net.NetArgs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketTerminal implements ITerminal {

	private static final Logger logger = LoggerFactory.getLogger(SocketTerminal.class);

	private static final Charset GBK = Charset.forName("GBK");

	private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;

	private final TerminalCanvas canvas = new TerminalCanvas();

	private final List<Object[]> triggers = new CopyOnWriteArrayList<Object[]>();

	private volatile NetArgs netArgs = new NetArgs();

	private volatile Socket socket;

	/** while set, typing is locked until this text arrives */
	private volatile String receipt;

	public Object getCanvas() {
		return canvas;
	}

	public void setFocus() {
		canvas.requestFocusInWindow();
	}

	public boolean isFocused() {
		return canvas.isFocusOwner();
	}

	public void setNetArgs(NetArgs netArgs) {
		this.netArgs = netArgs;
	}

	void setColorScheme(int index) {
		canvas.text.setForeground(ColorPreferences.colors[index][0]);
		canvas.text.setBackground(ColorPreferences.colors[index][1]);
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && !s.isClosed();
	}

	public void asyncConnect() {
		final NetArgs args = netArgs;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				read(args);
			}
		}, "vt-" + args.getRemoteIP() + ":" + args.getPort());
		thread.setDaemon(true);
		thread.start();
	}

	public void interruptConnect() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			}
		}
	}

	private void read(NetArgs args) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(args.getRemoteIP(), args.getPort()), 10000);
			socket = s;
			InputStream in = s.getInputStream();
			byte[] buf = new byte[4096];
			int n = 0;
			int b;
			while ((b = in.read()) != -1) {
				if (b == IAC && (b = in.read()) != IAC) {
					if (b == DO || b == WILL) { // 拒绝一切选项
						send(new byte[] { (byte) IAC, (byte) (b == DO ? WONT : DONT), (byte) in.read() });
					} else if (b == DONT || b == WONT) {
						in.read();
					} else if (b == SB) {
						while ((b = in.read()) != -1 && !(b == IAC && in.read() == SE)) {
						}
					}
					continue;
				}
				buf[n++] = (byte) b;
				if (n == buf.length || in.available() == 0) {
					show(new String(buf, 0, n, GBK));
					n = 0;
				}
			}
		} catch (IOException e) {
			logger.error("vt " + args.getRemoteIP() + ":" + args.getPort() + " " + e.getMessage());
		} finally {
			interruptConnect();
			socket = null;
		}
	}

	private void show(String received) {
		final String text = received.replaceAll("\u001B\\[[0-9;?]*[A-Za-z]|\u001B[^\\[]|[\r\u0007]", "");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (char c : text.toCharArray()) {
					int length = canvas.text.getDocument().getLength();
					if (c != '\b') {
						canvas.text.append(String.valueOf(c));
					} else if (length > 0) {
						canvas.text.replaceRange("", length - 1, length);
					}
				}
				canvas.text.setCaretPosition(canvas.text.getDocument().getLength());
			}
		});
		String r = receipt;
		if (r != null && text.contains(r)) {
			receipt = null;
		}
	}

	private void send(byte[] bytes) {
		Socket s = socket;
		if (s == null) {
			return;
		}
		try {
			OutputStream out = s.getOutputStream();
			synchronized (out) {
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/** A key matches a trigger by its bytes or by its character code in decimal ("13"). */
	private void typed(char c) {
		if (receipt != null) {
			return;
		}
		byte[] bytes = String.valueOf(c == '\n' ? '\r' : c).getBytes(GBK);
		for (Object[] trigger : triggers) {
			byte[] key = (byte[]) trigger[0];
			if (Arrays.equals(key, bytes) || new String(key, GBK).equals(String.valueOf((int) c))) {
				FollowAction action = (FollowAction) trigger[2];
				if (action != FollowAction.Eat) {
					send(bytes);
				}
				send((byte[]) trigger[1]);
				if (action == FollowAction.LockDevice || action == FollowAction.LockKeyboard) {
					receipt = (String) trigger[3];
				}
				return;
			}
		}
		send(bytes);
	}

	public void addTrigger(byte[] key, byte[] command, FollowAction followAction, String receipt) {
		triggers.add(new Object[] { key, command, followAction, receipt });
	}

	public void copy() {
		canvas.text.copy();
	}

	public void paste() {
		try {
			String s = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			send(s.replace('\n', '\r').getBytes(GBK));
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
	}

	public String getScreenContent() {
		return canvas.text.getText();
	}

	/** the screen: keys typed on it go to the host */
	class TerminalCanvas extends JPanel implements IDisplay {

		private static final long serialVersionUID = 1L;

		final JTextArea text = new JTextArea(24, 80);

		TerminalCanvas() {
			super(new BorderLayout());
			text.setEditable(false);
			text.setFocusable(false);
			text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
			text.setForeground(ColorPreferences.colors[0][0]);
			text.setBackground(ColorPreferences.colors[0][1]);
			add(new JScrollPane(text), BorderLayout.CENTER);
			setFocusable(true);
			addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					typed(e.getKeyChar());
				}
			});
			text.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					requestFocusInWindow();
				}
			});
		}
	}
}
