/*
 * Builds a column of four memory buttons (MC, MR, MS, M+) stacked top to bottom; callers attach
 * actions through the fields.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class MopButs extends JPanel{
	JButton	mAdd	= new JButton("M+");
	JButton	mC	= new JButton("MC");
	JButton	mR	= new JButton("MR");
	JButton	mS	= new JButton("MS");

	MopButs(){
		setLayout(new GridLayout(4, 1));
		
		add(mC);
		add(mR);
		add(mS);
		add(mAdd);		
	}
}
