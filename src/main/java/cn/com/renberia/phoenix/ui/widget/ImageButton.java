/*
 * An image button that keeps image stretching in the "imageStretch" attribute inherited from
 * AbstractButton. Flickering is started and stopped by sending commands with empty argument arrays
 * to the UI context.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class ImageButton extends AbstractButton {

	public ImageButton(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.IMAGE_BUTTON;
	}

	/**
	 * 当按钮背景图片被设置时，是否拉伸
	 */
	public boolean isImageStretch() {
		return (Boolean) getAttribute("imageStretch");
	}

	/**
	 * 当按钮背景图片被设置时，设置是否拉伸
	 */
	public void setImageStretch(boolean isStretch) {
		setAttribute("imageStretch", isStretch);
	}

	/**
	 * 使按钮进行闪烁
	 */
	public void startFlicker() {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.START_FLICKER, new Object[0]);
	}

	/**
	 * 停止按钮闪烁
	 */
	public void stopFlicker() {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.STOP_FLICKER, new Object[0]);
	}
}
