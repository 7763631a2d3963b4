/*
 * Container whose items are added, removed and cleared by sending ADD_ITEM, REMOVE_ITEM and CLEAR
 * commands through the UI context, with the arguments packed in an Object array. The interval and
 * the orientation are kept as plain attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class Circular extends Container {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.CIRCULAR;
	}

	public Circular(Container container) {
		super(container, null);
	}

	public void add(String id, String text, Listener listener) {
		UIContext context = getUIContext();
		// The array order is id, text, listener.
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { id, text, listener });
	}

	public void remove(String id) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { id });
	}

	@Override
	public void clear() {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}

	public void setInterval(long interval) {
		setAttribute("interval", interval);
	}

	public long getInterval() {
		// Casting Object to long unboxes through Long, and setInterval autoboxes to Long, so the
		// types match; a null value would throw NullPointerException.
		return (long) getAttribute("interval");
	}

	public void setOrientation(int orientation) {
		setAttribute("orientation", orientation);
	}

	public int getOrientation() {
		return (int) getAttribute("orientation");
	}
}
