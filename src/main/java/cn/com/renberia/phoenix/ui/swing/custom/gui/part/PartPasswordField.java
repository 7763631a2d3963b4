/*
 * A JPasswordField marked with IPart, adding nothing beyond its serialization id.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JPasswordField;

/**
 * 密码框
 *  
 */
public class PartPasswordField extends JPasswordField implements IPart {
	private static final long serialVersionUID = 4308766901599041026L;
}
