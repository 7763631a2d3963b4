package cn.com.renberia.phoenix.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.boot.Boot;

/**
 * 柜员客户端工作台:主窗口,其JDesktopPane承载交易
 */
public class Workbench {

	private static Logger logger = LoggerFactory.getLogger(Workbench.class);

	private final Boot boot;

	private final JFrame frame = new JFrame("phoenix");

	private final JDesktopPane desktop = new JDesktopPane();

	private boolean open;

	public Workbench(Boot boot) {
		this.boot = boot;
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

	public void open() {
		PlatformUI.setWorkbench(this);
		frame.setVisible(true);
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
		open = false;
		frame.dispose();
		boot.stop();
		System.exit(0);
	}

	public void upateTheme(String name, Map<String, Object> properties) {
		logger.info("系统主题: " + name);
	}

	public JFrame getFrame() {
		return frame;
	}

	public JDesktopPane getDesktop() {
		return desktop;
	}

	/**
	 * 柜员客户端: 启动运行时与客户端前置任务,然后打开工作台
	 */
	public static void main(String[] args) throws Exception {
		final Boot boot = Boot.launch("client");
		SwingUtilities.invokeAndWait(() -> new Workbench(boot).open());
	}
}
