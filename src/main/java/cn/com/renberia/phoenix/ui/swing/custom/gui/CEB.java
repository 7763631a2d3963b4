/*
 * Panel holding the calculator's C and Backspace buttons side by side; Calculator attaches their
 * listeners.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class CEB extends JPanel {

	JButton butCE = new JButton("C");

	JButton butBp = new JButton("Backspace");

	CEB() {
		this.setLayout(new GridLayout(1, 2));
		this.add(this.butCE);
		this.add(this.butBp);
	}
}
