/*
 * A JTextField marked with IPart, adding nothing beyond its serialization id.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JTextField;

/**
 * 文本框
 * 
 *  
 */
public class PartTextField extends JTextField implements IPart {
	private static final long serialVersionUID = 1712024753766876392L;	
}
