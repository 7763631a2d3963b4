/*
 * Stand-in for the Windows look and feel's combo box UI, which exists only in Windows JDK builds.
 * It is the plain javax.swing.plaf.basic combo box UI, so combo boxes work on every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsComboBoxUI();
	}
}
