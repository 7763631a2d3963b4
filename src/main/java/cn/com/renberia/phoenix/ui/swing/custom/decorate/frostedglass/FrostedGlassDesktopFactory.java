/*
 * Holds one process-wide factory that creates desktop panes and internal frame UIs. getInstance
 * creates a SoftblockFactory under a lock on first use, and setInstance replaces the factory. The
 * static createUI has the signature Swing's UIManager looks up on a UI class; it returns an
 * internal frame UI from the current factory, and null for any other component.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InternalFrameUI;

public abstract class FrostedGlassDesktopFactory {

	protected static FrostedGlassDesktopFactory instance;
	protected static ReentrantLock lock = new ReentrantLock();

	public static FrostedGlassDesktopFactory getInstance() {
		try {
			// The lock keeps two threads that reach the first call together from each creating a
			// factory.
			lock.lock();
			if (instance == null) {
				instance = new SoftblockFactory();
			}
		} finally {
			lock.unlock();
		}
		return instance;
	}

	public static void setInstance(FrostedGlassDesktopFactory ins) {
		instance = ins;
	}

	public static ComponentUI createUI(JComponent component) {
		if (component instanceof JInternalFrame) {
			return getInstance().createInternalFrameUI();
		}
		return null;
	}

	public abstract JDesktopPane createDesktopPane();

	public abstract InternalFrameUI createInternalFrameUI();

}
