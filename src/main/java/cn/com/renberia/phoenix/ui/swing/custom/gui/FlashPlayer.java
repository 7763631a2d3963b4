/*
 * Wraps the native Flash player component so it can be paired with an MObject through the IControl
 * methods; the bound object is only stored and handed back.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import chrriis.dj.nativeswing.swtimpl.components.JFlashPlayer;

/**
 * Flash 播放器控件（DJ Native Swing 的 JFlashPlayer），需先打开 NativeInterface。
 */
public class FlashPlayer extends JFlashPlayer implements IControl {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until bindMControl is called; mControl() returns whatever was last bound.
	 */
	private MObject mControl;

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}
}
