/*
 * A JTextArea marked with IPart, adding nothing beyond its serialization id.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JTextArea;

/**
 * 多行文本框
 * 
 *  
 */
public class PartTextArea extends JTextArea implements IPart {
	private static final long serialVersionUID = -8657050456136570354L;
}
