/*
 * Event carrying the component that lost focus, the one that gained it and a millisecond
 * timestamp; all three are public and can be replaced through setters.
 */
package cn.com.renberia.phoenix.ui.swing.custom.event;

import java.awt.Component;
import java.util.EventObject;

public class FocusChangeEvent extends EventObject{

	private static final long serialVersionUID = -4640694666132400915L;

	public Component oldFocus;

	public Component newFocus;

	public long time;

	public FocusChangeEvent(Object source,Component oldFocus,Component newFocus) {
		super(source);
		this.oldFocus = oldFocus;
		this.newFocus = newFocus;
		// Stamped with the wall-clock time at construction; setTime can overwrite it later.
		this.time = System.currentTimeMillis();
	}

	public Component getOldFocus() {
		return oldFocus;
	}

	public void setOldFocus(Component oldFocus) {
		this.oldFocus = oldFocus;
	}

	public Component getNewFocus() {
		return newFocus;
	}

	public void setNewFocus(Component newFocus) {
		this.newFocus = newFocus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
