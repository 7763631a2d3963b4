/*
 * Scroll bar built with no border and a null background, so it takes its background from its
 * parent.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import javax.swing.JScrollBar;

public class PheScrollBar extends JScrollBar {
	private static final long serialVersionUID = -7304789047029834291L;

	public PheScrollBar() {
		super();
		setBorder(null);
		setBackground(null);
	}
}
