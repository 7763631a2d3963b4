/*
 * A JComboBox marked with IPart, adding nothing beyond its serialization id.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JComboBox;

/**
 * 组合框
 *  
 */
public class PartComboBox extends JComboBox implements IPart {
	private static final long serialVersionUID = -7201305716843370842L;
}
