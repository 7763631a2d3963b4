/*
 * A JDialog that disposes itself when closed and holds an MObject, set by bindMControl and
 * returned by mControl() for IControl.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import javax.swing.JDialog;

public class PheDialog extends JDialog implements IControl {
	private static final long serialVersionUID = 5306743402837234999L;
	protected MObject mControl;

	public PheDialog() { setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); }

	@Override
	public void bindMControl(MObject mControl) { this.mControl = mControl; }

	@Override
	public MObject mControl() { return mControl; }

}
