package cn.com.renberia.phoenix.ui.event;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * Simplified event object implementation.
 * 
 */
public class Event {

	/**
	 * Starts true; all other fields start at Java defaults, 0, false or null.
	 */
	public boolean doit = true;
	public int end;
	public int start;
	public int count;
	// source object
	public MObject source;
	// event detail
	public Object detail;
	// id of the source element of the event
	public String id;
	public int index;
	public Object data;
	// event type
	public PHE.EVENTS type;
	// x position
	public int x;
	// y position
	public int y;
	// x position on screen
	public int screenX;
	// y position on screen
	public int screenY;
	public int width;
	public int height;

	public long time;

	public int button;

	public int keyCode;

	public int stateMask;
	
	public String text;

	/**
	 * Lists only type, time, data, position, size and detail; other fields are left out.
	 */
	@Override
	public String toString() {
		return "Event {type=" + type + " time=" + time + " data=" + data
				+ " x=" + x + " y=" + y + " width=" + width + " height="
				+ height + " detail=" + detail + "}";
	}

}
