/*
 * Event subclass for browser controls that adds its own EventType tag, a dialog-window flag, and
 * location and size points.
 */
package cn.com.renberia.phoenix.ui.event;

import cn.com.renberia.phoenix.ui.graphics.Point;

/**
 * 浏览器控件的扩展Event
 * 
 */
public class BrowserEvent extends Event {

	/**
	 * Hides Event.type, so code holding the object as an Event reads the PHE.EVENTS field, not
	 * this one.
	 */
	public EventType type;

	public enum EventType {
		WINDOW_WILL_OPEN, WINDOW_OPENING, WINDOW_CLOSING, TITLE_CHANGED, STATUS_CHANGED, LOCATION_CHANGING, LOCATION_CHANGED, LOCATION_CHANGE_CANCLED, LOADINT_PROGRESS_CHANGED, COMMAND_RECEIVED
	}

	public boolean isDialogWindow;

	public Point location;

	public Point size;

}
