/*
 * Top-level frame with no layout manager that ends the application when closed, and stores a model
 * object through bindMControl.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import javax.swing.JFrame;

public class PheWindow extends JFrame implements IControl {
	private static final long serialVersionUID = 4527158532831777235L;
	
	protected MObject mControl;
	
	public PheWindow() {
		super();
		// With no layout manager, children need explicit bounds.
		setLayout(null);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

}
