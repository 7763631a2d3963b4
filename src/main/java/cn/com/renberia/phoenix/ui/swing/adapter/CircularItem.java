/*
 * Lays out one circular entry as a panel with a link label wired to the caller's mouse adapter,
 * followed by a two-tab label that pads it from the next entry.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomLinkLabel;

import java.awt.event.MouseAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CircularItem extends JPanel{
	
	private static final long serialVersionUID = -8059527997084476497L;
	
	public CircularItem(String text,MouseAdapter mouseAdapter) {

		CustomLinkLabel label = new CustomLinkLabel();
		label.setLinkLabelText(text);
		label.addMouseListener(mouseAdapter);
		this.add(label);
		
		JLabel space = new JLabel("\t\t");
		this.add(space);
	}
}
