/*
 * Creates popups for menus with two fixed choices: whether to force a heavyweight window, and
 * whether to resize the contents to a requested size. A static shared instance defaults to
 * neither.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * 弹出菜单用的 PopupFactory：可强制使用重量级弹出窗口，并按给定尺寸设置弹出内容。
 * 共享实例与 Swing 全局的 PopupFactory 互不影响。
 */
public class CustomPopupFactory extends PopupFactory {

	/**
	 * The default instance is lightweight and leaves contents at their own size.
	 */
	private static CustomPopupFactory sharedInstance = new CustomPopupFactory(false, false);

	private final boolean heavyWeight;
	private final boolean keepSize;

	/**
	 * @param heavyWeight 是否使用重量级弹出窗口
	 * @param keepSize 是否把弹出内容设为 getPopup 给定的尺寸
	 */
	public CustomPopupFactory(boolean heavyWeight, boolean keepSize) {
		this.heavyWeight = heavyWeight;
		this.keepSize = keepSize;
	}

	public static void setSharedInstance(CustomPopupFactory factory) {
		sharedInstance = factory;
	}

	public static CustomPopupFactory getSharedInstance_2() {
		return sharedInstance;
	}

	/**
	 * Resizing happens only when keepSize is set and a size is given; a null size leaves the
	 * contents as they are.
	 */
	public Popup getPopup(Component owner, Component contents, int x, int y, Dimension size) {
		if (keepSize && size != null) {
			contents.setPreferredSize(size);
			// Both preferred and actual size are set, so the popup is built at the requested
			// dimensions.
			contents.setSize(size);
		}
		// Delegates to the protected PopupFactory overload that takes a heavyweight flag.
		return getPopup(owner, contents, x, y, heavyWeight);
	}
}
