/*
 * Panel that hosts a terminal's canvas, filling it through PheFillLayout, and sends focus requests
 * and focus queries on to the bound terminal.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;
import cn.com.renberia.yuvt.ITerminal;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public class PheVTContainer extends JPanel implements ICombination, IControl {
	private static final long serialVersionUID = 5344440061354127802L;

	protected MObject mControl;
	private ITerminal terminal;

	public PheVTContainer() {
		super();
		setLayout(new PheFillLayout());
		setFocusable(true);
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

	/**
	 * Takes the canvas from any other parent, drops the previous terminal's canvas, then adds the
	 * new one; the canvas must be a Component.
	 */
	public void bindVT(ITerminal terminal) {
		Component vtPanel = (Component)terminal.getCanvas();
		Container preContainer = vtPanel.getParent();

        if(preContainer != null && preContainer != this) {
			preContainer.remove(vtPanel);
        }
        
		if (this.terminal != null && this.terminal != terminal) {
			this.remove((Component)this.terminal.getCanvas());
		}
		this.add(vtPanel);
		this.terminal = terminal;
	}

	@Override
	public void requestFocus() {
		if (terminal != null) {
			this.terminal.setFocus();
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		if (terminal != null) {
			this.terminal.setFocus();
			return true;
		}
		return false;
	}

	@Override
	public boolean isFocusOwner() {
		// Reports the terminal's focus, false without one.
		if (terminal != null) {
			return this.terminal.isFocused();
		}
		return false;
	}
}
