/*
 * AWT event that requests a focus transfer, with a temporary flag and consume support like
 * PheFocusEvent.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

import java.awt.AWTEvent;

public class PheTransferFocusEvent extends AWTEvent {

	/*
	 * 构造函数
	 */
	public PheTransferFocusEvent(Object source, int type) {
		super(source, type);
	}

	private static final long serialVersionUID = 6057782750516042296L;

	/**
	 * These ids sit above AWTEvent.RESERVED_ID_MAX, the range AWT leaves free for custom events.
	 */
	public static final int TRANSFRE_FOCUS_FIRST = 10000;

	public static final int TRANSFRE_FOCUS_LAST = 10001;

	/**
	 * These are aliases, so FORWARD equals FIRST and BACKWARD equals LAST, and getType cannot tell
	 * them apart.
	 */
	public static final int TRANSFRE_FOCUS_FORWARD = TRANSFRE_FOCUS_FIRST;

	public static final int TRANSFRE_FOCUS_BACKWARD = TRANSFRE_FOCUS_LAST;

	private boolean temporary = false;

	public int getType() {
		return super.getID();
	}

	/**
	 * Sets the inherited protected consumed flag.
	 */
	public void consumed() {
		this.consumed = true;
	}

	public boolean isConsumed() {
		return this.consumed;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

}
