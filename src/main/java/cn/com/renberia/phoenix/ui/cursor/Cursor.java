/*
 * Fixed set of cursor kinds, each pairing a numeric id with a text key, read through id() and
 * text().
 */
package cn.com.renberia.phoenix.ui.cursor;

public enum Cursor {

	DEFAULT_CURSOR(1, "defaultCurosr"), CROSSHAIR_CURSOR(
			2, "crosshairCursor"), WAIT_CURSOR(3,
			"waitCursor"), SW_RESIZE_CURSOR(4,
			"swResizeCursor"), SE_RESIZE_CURSOR(5,
			"seResizeCursor"), NW_RESIZE_CURSOR(6,
			"nwResizeCurosr"), NE_RESIZE_CURSOR(7,
			"neResizeCurosr"), N_RESIZE_CURSOR(8,
			"nResizeCursor"), S_RESIZE_CURSOR(9,
			"sResizeCursor"), W_RESIZE_CURSOR(10,
			"wResizeCursor"), E_RESIZE_CURSOR(11,
			"eResizeCursor"), ARROW_CURSOR(12,
			"arrowCursor"), HAND_CURSOR(13,
			"handCursor"), MOVE_CURSOR(14,
			"moveCursor");

	/**
	 * Ids run from 1 for DEFAULT_CURSOR to 14 for MOVE_CURSOR, so each is one above the constant's
	 * ordinal().
	 */
	private final int id;

	private final String text;

	Cursor(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int id() {
		return id;
	}

	public String text() {
		return text;
	}

}
