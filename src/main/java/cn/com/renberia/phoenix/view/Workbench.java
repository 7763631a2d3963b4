/*
 * Main Swing window of the client: a JFrame whose content pane is a JDesktopPane. open binds a
 * UIContext to the desktop, hands a root Composite to TradeContainer.init and shows the frame; it
 * must run before trades are opened. close tears down in order: trades, frame, boot runtime, then
 * the JVM. main launches the boot runtime, then builds the workbench on the event thread and opens
 * each argument as a top-level NORMAL trade.
 */
package cn.com.renberia.phoenix.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.boot.Boot;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.binder.SwingBinder;
import cn.com.renberia.phoenix.ui.swing.convertor.ColorConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.ImageIconConvert;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.UIContext;

/**
 * 柜员客户端工作台:主窗口,其JDesktopPane承载交易
 */
public class Workbench {

	private static Logger logger = LoggerFactory.getLogger(Workbench.class);

	private final Boot boot;

	private final JFrame frame = new JFrame("phoenix");

	private final JDesktopPane desktop = new JDesktopPane();

	/**
	 * Guards close against running twice, for example when the window close arrives after a
	 * programmatic close.
	 */
	private boolean open;

	private UIContext uiContext;

	private final TradeContainer tradeContainer = new TradeContainer();

	public Workbench(Boot boot) {
		this.boot = boot;
		// DO_NOTHING_ON_CLOSE leaves closing to close(), which stops the boot runtime and exits,
		// instead of Swing disposing the frame alone.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setContentPane(desktop);
		frame.setSize(1024, 768);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	public void open() throws Exception {
		PlatformUI.setWorkbench(this);
		uiContext = new UIContext(desktop, new SwingBinder());
		final Composite root = new Composite(uiContext);
		tradeContainer.init(root);
		// 桌面没有布局管理器:根容器随桌面大小
		desktop.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The root is resized to the desktop on every resize and laid out again.
				root.setBounds(0, 0, desktop.getWidth(), desktop.getHeight());
				root.layout();
			}
		});
		frame.setVisible(true);
		// Set only after the frame is shown, so if open throws earlier, close does nothing.
		open = true;
		logger.info("工作台已打开");
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * 关闭主窗口,停止前置任务并结束程序
	 */
	public void close() {
		if (!open) {
			return;
		}
		// Cleared before teardown so that a re-entrant close returns at once.
		open = false;
		tradeContainer.destroy();
		frame.dispose();
		boot.stop();
		System.exit(0);
	}

	/**
	 * 系统主题应用到主窗口:title(标题)、image(图标)、background(桌面背景色)
	 */
	public void upateTheme(String name, Map<String, Object> properties) {
		logger.info("系统主题: " + name);
		if (properties == null) {
			return;
		}
		if (properties.get("title") instanceof String) {
			frame.setTitle((String) properties.get("title"));
		}
		if (properties.get("image") instanceof Image) {
			// Model image and colour values are converted to their Swing forms; values of other
			// types are ignored.
			frame.setIconImage(new ImageIconConvert().m2u(properties.get("image")).getImage());
		}
		if (properties.get("background") instanceof Color) {
			desktop.setBackground(new ColorConvert().m2u(properties.get("background")));
		}
	}

	public TradeContainer getTradeContainer() {
		return tradeContainer;
	}

	public JFrame getFrame() {
		return frame;
	}

	public JDesktopPane getDesktop() {
		return desktop;
	}

	/**
	 * 柜员客户端: 启动运行时与客户端前置任务,然后打开工作台;参数为要打开的交易代码(交易的类全名)
	 */
	public static void main(final String[] args) throws Exception {
		final Boot boot = Boot.launch("client");
		// invokeAndWait runs the setup on the event thread, and main waits for it. A trade that
		// fails to open is logged and the rest still open. A failure of the workbench itself stops
		// the boot runtime and exits with status 1.
		SwingUtilities.invokeAndWait(() -> {
			try {
				Workbench workbench = new Workbench(boot);
				workbench.open();
				for (String tradeCode : args) {
					try {
						// No parent and no target, so each trade becomes its own page in the
						// multi-document area.
						workbench.getTradeContainer().synOpenTrade(null, tradeCode, ITradeConstants.OpenTradeStyle.NORMAL, null,
								new HashMap<String, Object>(), new HashMap<String, Object>(), null);
					} catch (Exception e) {
						logger.error("交易打开失败: " + tradeCode, e);
					}
				}
			} catch (Exception e) {
				logger.error("工作台打开失败", e);
				boot.stop();
				System.exit(1);
			}
		});
	}
}
