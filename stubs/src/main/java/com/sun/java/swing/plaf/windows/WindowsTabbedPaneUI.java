/*
 * Stand-in for the Windows look and feel's tabbed pane UI, which exists only in Windows JDK builds.
 * It is the plain javax.swing.plaf.basic tabbed pane UI, so tabs work on every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsTabbedPaneUI();
	}
}
