/*
 * AWT event for focus gained or lost, with a temporary flag and a public time field.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

import java.awt.AWTEvent;

public class PheFocusEvent extends AWTEvent {

	private static final long serialVersionUID = 5497481562022152441L;

	/* 获取焦点触发事件类型 */
	public static int FOCUS_IN = 1004;

	/* 失去焦点触发事件类型 */
	public static int FOCUS_OUT = 1005;

	/* 是否为临时焦点 */
	private boolean temporary = false;

	/**
	 * Stays 0 unless a caller sets it, because the constructor does not stamp it.
	 */
	public long time = 0l;

	public PheFocusEvent(Object source, int type) {
		super(source, type);
	}

	/**
	 * Returns the id passed to the constructor.
	 */
	public int getType() {
		return super.getID();
	}

	/**
	 * Sets AWTEvent's protected consumed flag directly.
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
