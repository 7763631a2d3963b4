/*
 * A JLabel marked with IPart, adding nothing beyond its serialization id.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JLabel;

/**
 * 标签
 */
public class PartLabel extends JLabel implements IPart {
	private static final long serialVersionUID = 147988675027354993L;
}
