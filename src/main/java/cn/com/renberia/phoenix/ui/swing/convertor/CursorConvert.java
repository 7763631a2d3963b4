/*
 * Maps the model cursor constants to Swing predefined cursors and back, by switching on each model
 * constant and on each Swing type id. m2u returns a predefined Swing cursor for any non-null
 * constant, while u2m returns null for types it does not list. Every listed constant survives a
 * round trip except ARROW_CURSOR.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Cursor;

public class CursorConvert implements IConvert<Cursor, cn.com.renberia.phoenix.ui.cursor.Cursor> {

	@Override
	public Cursor m2u(Object source) {
		// A source that is not a model cursor throws ClassCastException here, before the switch.
		cn.com.renberia.phoenix.ui.cursor.Cursor cursor = (cn.com.renberia.phoenix.ui.cursor.Cursor)source;
		int id = Cursor.DEFAULT_CURSOR;
		// A null cursor throws NullPointerException at the switch. Any constant not listed keeps
		// DEFAULT_CURSOR.
		switch(cursor)
		{
		case DEFAULT_CURSOR:
			id = Cursor.DEFAULT_CURSOR;
			break;
		case CROSSHAIR_CURSOR:
			id = Cursor.CROSSHAIR_CURSOR;
			break;
		case WAIT_CURSOR:
			id = Cursor.WAIT_CURSOR;
			break;
		case SW_RESIZE_CURSOR:
			id = Cursor.SW_RESIZE_CURSOR;
			break;
		case SE_RESIZE_CURSOR:
			id = Cursor.SE_RESIZE_CURSOR;
			break;
		case NW_RESIZE_CURSOR:
			id = Cursor.NW_RESIZE_CURSOR;
			break;
		case NE_RESIZE_CURSOR:
			id = Cursor.NE_RESIZE_CURSOR;
			break;
		case N_RESIZE_CURSOR:
			id = Cursor.N_RESIZE_CURSOR;
			break;
		case S_RESIZE_CURSOR:
			id = Cursor.S_RESIZE_CURSOR;
			break;
		case W_RESIZE_CURSOR:
			id = Cursor.W_RESIZE_CURSOR;
			break;
		case E_RESIZE_CURSOR:
			id = Cursor.E_RESIZE_CURSOR;
			break;
		// Swing has no separate arrow cursor, so ARROW_CURSOR becomes the default cursor.
		// Converting back then gives DEFAULT_CURSOR, not ARROW_CURSOR.
		case ARROW_CURSOR:
			id = Cursor.DEFAULT_CURSOR;
			break;
		case HAND_CURSOR:
			id = Cursor.HAND_CURSOR;
			break;
		case MOVE_CURSOR:
			id = Cursor.MOVE_CURSOR;
			break;
		}
		// Every id chosen above is a valid predefined type, so this call does not throw
		// IllegalArgumentException.
		return Cursor.getPredefinedCursor(id);
	}

	@Override
	public cn.com.renberia.phoenix.ui.cursor.Cursor u2m(Object source) {
		// A null source passes this cast but throws NullPointerException at getType.
		Cursor swingCursor = (Cursor)source;
		cn.com.renberia.phoenix.ui.cursor.Cursor cursor = null;
		int id = swingCursor.getType();
		// Swing cursor types not listed here, such as TEXT_CURSOR or custom cursors, give null.
		switch(id)
		{
		case Cursor.CROSSHAIR_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.CROSSHAIR_CURSOR;
			break;
		case Cursor.DEFAULT_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.DEFAULT_CURSOR;
			break;
		case Cursor.E_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.E_RESIZE_CURSOR;
			break;
		case Cursor.HAND_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.HAND_CURSOR;
			break;
		case Cursor.MOVE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.MOVE_CURSOR;
			break;
		case Cursor.N_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.N_RESIZE_CURSOR;
			break;
		case Cursor.NE_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.NE_RESIZE_CURSOR;
			break;
		case Cursor.NW_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.NW_RESIZE_CURSOR;
			break;
		case Cursor.S_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.S_RESIZE_CURSOR;
			break;
		case Cursor.SE_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.SE_RESIZE_CURSOR;
			break;
		case Cursor.SW_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.SW_RESIZE_CURSOR;
			break;
		case Cursor.W_RESIZE_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.W_RESIZE_CURSOR;
			break;
		case Cursor.WAIT_CURSOR:
			cursor = cn.com.renberia.phoenix.ui.cursor.Cursor.WAIT_CURSOR;
			break;
		}
		// Every type id that m2u can produce has a case above, so a cursor that came from m2u
		// always converts back to a non-null constant.
		return cursor;
	}

}
