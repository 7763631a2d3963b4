/*
 * Stand-in for the Windows look and feel class, which exists only in Windows JDK builds.
 * Only the called members: the "mnemonics hidden" flag that popup menus toggle.
 */
package com.sun.java.swing.plaf.windows;

public class WindowsLookAndFeel {

	private static boolean mnemonicHidden = true;

	public static boolean isMnemonicHidden() {
		return mnemonicHidden;
	}

	public static void setMnemonicHidden(boolean hidden) {
		mnemonicHidden = hidden;
	}
}
