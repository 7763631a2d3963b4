/*
 * Label styled as a hyperlink with a hand cursor and underlined text.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Cursor;

import javax.swing.JLabel;

/**
 * 超链接样式的标签：文字带下划线，鼠标为手形。
 */
public class CustomLinkLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	private String linkLabelText;

	public CustomLinkLabel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void setLinkLabelText(String text) {
		this.linkLabelText = text;
		// Keeps the raw text and shows it underlined through HTML: "Help" becomes
		// "<html><u>Help</u></html>". Null clears the label.
		setText(text == null ? null : "<html><u>" + text + "</u></html>");
	}

	public String getLinkLabelText() {
		return linkLabelText;
	}
}
