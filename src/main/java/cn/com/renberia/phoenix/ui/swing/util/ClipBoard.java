/*
 * Reads and writes plain text on the system clipboard through the AWT toolkit. Reading returns
 * null both when no text is on the clipboard and when access fails, and a failure is logged.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统剪贴板的文本读写。
 */
public class ClipBoard {
	private static Logger logger = LoggerFactory.getLogger(ClipBoard.class);

	/**
	 * @return 剪贴板中的文本，没有文本时为 null
	 */
	public static String getPasteText() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return (String) clipboard.getData(DataFlavor.stringFlavor);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	public static void setPasteText(String text) {
		StringSelection selection = new StringSelection(text);
		// The StringSelection is its own ClipboardOwner, so no separate owner object is needed.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
