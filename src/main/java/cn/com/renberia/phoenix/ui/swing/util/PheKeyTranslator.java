/*
 * Converts between AWT keyboard input, given as a key code plus a modifier bit mask, and readable
 * shortcut strings such as "CTRL+ALT+ESC", in both directions. keyToStrKey writes the set SHIFT,
 * CTRL and ALT bits as names, then appends a name looked up from the key code. strKeyToKey sends
 * the string through split, which cuts it on the '+' separator and uppercases each piece. It then
 * ORs the leading pieces into a modifier mask and maps the last piece back to a key code.
 * Everything is static; the separator character and the segment limit are the only shared values,
 * and both directions read them.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * java keyCode型 和 字符串型 的相互转化
 *
 *
 */
public class PheKeyTranslator {

	// 分割符
	private static char SPLITOR = '+';

	// 最大拆分层数
	private static int MAX_KEY_NUM = 5;

	/**
	 * @param keyCode
	 * @param modifier
	 * @return 转换好的key字符串
	 */
	public static String keyToStrKey(int keyCode, int modifier) {
		// Modifier names are always written in the fixed order SHIFT, CTRL, ALT, whatever order
		// they were pressed in. For example, modifier = CTRL_MASK | SHIFT_MASK with keyCode VK_S
		// gives "SHIFT+CTRL+S".
		StringBuilder sb = new StringBuilder();
		// Masking and then comparing with the mask tests a single bit, so other bits in modifier,
		// such as meta or button bits, do not affect the output.
		if (InputEvent.SHIFT_MASK == (modifier & InputEvent.SHIFT_MASK)) {
			sb.append("SHIFT");
		}
		if (InputEvent.CTRL_MASK == (modifier & InputEvent.CTRL_MASK)) {
			// A separator is only written when a name is already present, so the string never
			// starts with '+'.
			if (sb.length() > 0)
				sb.append(SPLITOR);
			sb.append("CTRL");
		}
		if (InputEvent.ALT_MASK == (modifier & InputEvent.ALT_MASK)) {
			if (sb.length() > 0)
				sb.append(SPLITOR);
			sb.append("ALT");
		}
		// One separator goes between the modifier names and the key name whenever any modifier was
		// written. If keyCode matches none of the branches below, nothing follows it, so CTRL with
		// an unlisted key yields "CTRL+". An unlisted key with no modifiers yields an empty
		// string.
		if (sb.length() > 0)
			sb.append(SPLITOR);

		// The branches are tested top to bottom and the first equal constant wins, so at most one
		// key name is appended.
		if (KeyEvent.VK_F1 == keyCode) {
			sb.append("F1");
		} else if (KeyEvent.VK_F2 == keyCode) {
			sb.append("F2");
		} else if (KeyEvent.VK_F3 == keyCode) {
			sb.append("F3");
		} else if (KeyEvent.VK_F4 == keyCode) {
			sb.append("F4");
		} else if (KeyEvent.VK_F5 == keyCode) {
			sb.append("F5");
		} else if (KeyEvent.VK_F6 == keyCode) {
			sb.append("F6");
		} else if (KeyEvent.VK_F7 == keyCode) {
			sb.append("F7");
		} else if (KeyEvent.VK_F8 == keyCode) {
			sb.append("F8");
		} else if (KeyEvent.VK_F9 == keyCode) {
			sb.append("F9");
		} else if (KeyEvent.VK_F10 == keyCode) {
			sb.append("F10");
		} else if (KeyEvent.VK_F11 == keyCode) {
			sb.append("F11");
		} else if (KeyEvent.VK_F12 == keyCode) {
			sb.append("F12");
		} else if (KeyEvent.VK_ESCAPE == keyCode) {
			sb.append("ESC");
		} else if (KeyEvent.VK_TAB == keyCode) {
			sb.append("TAB");

		} else if (KeyEvent.VK_A == keyCode) {
			// Letters are written in uppercase, the same form split produces, so strKeyToKey
			// matches them directly.
			sb.append("A");
		} else if (KeyEvent.VK_B == keyCode) {
			sb.append("B");
		} else if (KeyEvent.VK_C == keyCode) {
			sb.append("C");
		} else if (KeyEvent.VK_D == keyCode) {
			sb.append("D");
		} else if (KeyEvent.VK_E == keyCode) {
			sb.append("E");
		} else if (KeyEvent.VK_F == keyCode) {
			sb.append("F");
		} else if (KeyEvent.VK_G == keyCode) {
			sb.append("G");
		} else if (KeyEvent.VK_H == keyCode) {
			sb.append("H");
		} else if (KeyEvent.VK_I == keyCode) {
			sb.append("I");
		} else if (KeyEvent.VK_J == keyCode) {
			sb.append("J");
		} else if (KeyEvent.VK_K == keyCode) {
			sb.append("K");
		} else if (KeyEvent.VK_L == keyCode) {
			sb.append("L");
		} else if (KeyEvent.VK_M == keyCode) {
			sb.append("M");
		}

		else if (KeyEvent.VK_N == keyCode) {
			sb.append("N");
		} else if (KeyEvent.VK_O == keyCode) {
			sb.append("O");
		} else if (KeyEvent.VK_P == keyCode) {
			sb.append("P");
		} else if (KeyEvent.VK_Q == keyCode) {
			sb.append("Q");
		} else if (KeyEvent.VK_R == keyCode) {
			sb.append("R");
		} else if (KeyEvent.VK_S == keyCode) {
			sb.append("S");
		} else if (KeyEvent.VK_T == keyCode) {
			sb.append("T");
		} else if (KeyEvent.VK_U == keyCode) {
			sb.append("U");
		} else if (KeyEvent.VK_V == keyCode) {
			sb.append("V");
		} else if (KeyEvent.VK_W == keyCode) {
			sb.append("W");
		} else if (KeyEvent.VK_X == keyCode) {
			sb.append("X");
		} else if (KeyEvent.VK_Y == keyCode) {
			sb.append("Y");
		} else if (KeyEvent.VK_Z == keyCode) {
			sb.append("Z");

		} else if (KeyEvent.VK_0 == keyCode) {
			// Top-row digits become bare digit names, while numeric-keypad digits become KEYPAD_
			// names further down; the two kinds of key stay distinct in the string form.
			sb.append("0");
		} else if (KeyEvent.VK_1 == keyCode) {
			sb.append("1");
		} else if (KeyEvent.VK_2 == keyCode) {
			sb.append("2");
		} else if (KeyEvent.VK_3 == keyCode) {
			sb.append("3");
		} else if (KeyEvent.VK_4 == keyCode) {
			sb.append("4");
		} else if (KeyEvent.VK_5 == keyCode) {
			sb.append("5");
		} else if (KeyEvent.VK_6 == keyCode) {
			sb.append("6");
		} else if (KeyEvent.VK_7 == keyCode) {
			sb.append("7");
		} else if (KeyEvent.VK_8 == keyCode) {
			sb.append("8");
		} else if (KeyEvent.VK_9 == keyCode) {
			sb.append("9");

		} else if (KeyEvent.VK_ESCAPE == keyCode) {
			sb.append("ESC");
		} else if (KeyEvent.VK_TAB == keyCode) {
			sb.append("TAB");
		} else if (KeyEvent.VK_ENTER == keyCode) {
			sb.append("ENTER");
		} else if (KeyEvent.VK_LEFT == keyCode) {
			sb.append("ARROW_LEFT");
		} else if (KeyEvent.VK_RIGHT == keyCode) {
			sb.append("ARROW_RIGHT");
		} else if (KeyEvent.VK_UP == keyCode) {
			sb.append("ARROW_UP");
		} else if (KeyEvent.VK_DOWN == keyCode) {
			sb.append("ARROW_DOWN");

			// -----------------------小键盘-----------------------
		} else if (KeyEvent.VK_PLUS == keyCode) {
			// VK_PLUS is written as the word "ADD" rather than '+', because '+' is the separator
			// and split would cut the string at it.
			sb.append("ADD");// +
		} else if (KeyEvent.VK_NUMPAD0 == keyCode) {
			sb.append("KEYPAD_0");
		} else if (KeyEvent.VK_NUMPAD1 == keyCode) {
			sb.append("KEYPAD_1");
		} else if (KeyEvent.VK_NUMPAD2 == keyCode) {
			sb.append("KEYPAD_2");
		} else if (KeyEvent.VK_NUMPAD3 == keyCode) {
			sb.append("KEYPAD_3");
		} else if (KeyEvent.VK_NUMPAD4 == keyCode) {
			sb.append("KEYPAD_4");
		} else if (KeyEvent.VK_NUMPAD5 == keyCode) {
			sb.append("KEYPAD_5");
		} else if (KeyEvent.VK_NUMPAD6 == keyCode) {
			sb.append("KEYPAD_6");
		} else if (KeyEvent.VK_NUMPAD7 == keyCode) {
			sb.append("KEYPAD_7");
		} else if (KeyEvent.VK_NUMPAD8 == keyCode) {
			sb.append("KEYPAD_8");
		} else if (KeyEvent.VK_NUMPAD9 == keyCode) {
			sb.append("KEYPAD_9");
		} else if (KeyEvent.VK_MULTIPLY == keyCode) { // 106
			sb.append("KEYPAD_*");
		} else if (KeyEvent.VK_ADD == keyCode) { // 107
			// The keypad plus key gets its own name, KEYPAD_ADD, separate from ADD, so strKeyToKey
			// can return VK_ADD for it rather than VK_PLUS.
			sb.append("KEYPAD_ADD");
		} else if (KeyEvent.VK_DIVIDE == keyCode) { // 111
			sb.append("KEYPAD_/");
		} else if (KeyEvent.VK_SLASH == keyCode) {
			// The main-keyboard slash is written bare as "/", while the keypad divide key above is
			// "KEYPAD_/"; strKeyToKey recognises both names.
			sb.append("/");
		} else if (KeyEvent.VK_SUBTRACT == keyCode) { // 109
			sb.append("KEYPAD_-");
		} else if (KeyEvent.VK_DECIMAL == keyCode) { // 110
			sb.append("KEYPAD_.");
		} else if (KeyEvent.VK_PERIOD == keyCode) {
			sb.append(".");
		} else if (KeyEvent.VK_EQUALS == keyCode) {
			sb.append("=");
		} else if (KeyEvent.VK_MINUS == keyCode) {
			sb.append("-");

			// ------------------功能键------------------------
		} else if (KeyEvent.VK_DELETE == keyCode) {
			// The trailing numbers on these lines are the existing notes on each constant and play
			// no part in the logic.
			sb.append("DELETE"); // 127
		} else if (KeyEvent.VK_INSERT == keyCode) {
			sb.append("INSERT");// 155
		} else if (KeyEvent.VK_HOME == keyCode) {
			sb.append("HOME"); // 36
		} else if (KeyEvent.VK_PAGE_UP == keyCode) {
			sb.append("PAGE_UP"); // 33
		} else if (KeyEvent.VK_PAGE_DOWN == keyCode) {
			sb.append("PAGE_DOWN"); // 34
		} else if (KeyEvent.VK_END == keyCode) {
			sb.append("END"); // 35
		} else if (KeyEvent.VK_CAPS_LOCK == keyCode) {
			sb.append("CAPS_LOCK"); // 20
		} else if (KeyEvent.VK_TAB == keyCode) {
			sb.append("TAB"); // 9
		} else if (KeyEvent.VK_SPACE == keyCode) {
			sb.append("SPACE"); // 32
		} else if (KeyEvent.VK_PRINTSCREEN == keyCode) {
			sb.append("PRINT_SCREEN"); // 154
		} else if (KeyEvent.VK_PAUSE == keyCode) {
			sb.append("PAUSE"); // 19
		} else if (KeyEvent.VK_SCROLL_LOCK == keyCode) {
			sb.append("SCROLL_LOCK"); // 145
		} else if (KeyEvent.VK_COMMA == keyCode) {
			sb.append(",");
		} else if (KeyEvent.VK_SEMICOLON == keyCode) {
			sb.append(";");
		} else if (KeyEvent.VK_QUOTE == keyCode) {
			sb.append("'");
		} else if (KeyEvent.VK_OPEN_BRACKET == keyCode) {
			sb.append("[");
		} else if (KeyEvent.VK_CLOSE_BRACKET == keyCode) {
			sb.append("]");
		} else if (KeyEvent.VK_BACK_SLASH == keyCode) {
			sb.append("\\");
		} else if (KeyEvent.VK_BACK_QUOTE == keyCode) {
			sb.append("`");
		} else if (KeyEvent.VK_BACK_SPACE == keyCode) {
			// Backspace is spelled out as BACK_SPACE rather than as a symbol, like the other named
			// keys in this section.
			sb.append("BACK_SPACE"); // 退格键
		}

		// Only the key name and its preceding modifier names are returned; the raw codes are not
		// kept.
		return sb.toString();

	}

	/**
	 * @param strKey
	 * @return 拆分后的按键组合,如CTRL+ALT+ESC->CTRL,ALT,ESC
	 */
	private static String[] split(String strKey) {
		// Walks strKey with indexOf, cutting at each separator, and trims and uppercases each
		// piece. For example, "ctrl + alt+esc" gives ["CTRL","ALT","ESC"]. Two adjacent separators
		// produce an empty piece: "CTRL++A" gives ["CTRL","","A"]. A trailing separator adds
		// nothing: "CTRL+" gives ["CTRL"]. An empty string gives a zero-length array, and a null
		// strKey throws at length().
		int startIndex = 0;
		int endIndex;
		// Pieces are collected in a buffer of MAX_KEY_NUM slots; text after that many pieces is
		// not read.
		String[] keys = new String[MAX_KEY_NUM];
		int i = 0;
		int size = strKey.length();

		// The loop stops either when the string is used up or when the buffer is full. Whichever
		// happens first decides how many pieces come back.
		while (startIndex < size && i < MAX_KEY_NUM) {
			endIndex = strKey.indexOf(SPLITOR, startIndex);

			// When no separator remains, the last piece runs to the end of the string.
			if (endIndex == -1) {
				endIndex = size;
			}
			String s = strKey.substring(startIndex, endIndex);
			keys[i] = s.trim().toUpperCase();

			// Moving one past the separator skips the '+' itself. When the string ends with '+',
			// this puts startIndex at size and ends the loop.
			startIndex = endIndex + 1;
			i++;
		}
		// Only the filled slots are copied, so callers can use length - 1 to find the last piece.
		String[] resKeys = new String[i];
		System.arraycopy(keys, 0, resKeys, 0, i);

		return resKeys;

	}

	/**
	 * key String 转换为 key code<br>
	 * 注意：无修饰键时，~或者!@#$%^&*()_等, 实际侦听的是shift+`或者shift+1,shift+2..<br>
	 * <br>
	 * 
	 * @param strKey
	 * @return keycode数组：包括key code 和 modifier
	 */
	public static int[] strKeyToKey(String strKey) {

		// result[0] holds the key code and result[1] the modifier mask. Both start at 0, so a key
		// name that matches no branch returns key code 0.
		int[] result = new int[2];

		// With an empty strKey, split returns no pieces, and reading the last piece below throws
		// ArrayIndexOutOfBoundsException.
		String[] segmentKey = split(strKey);

		int modifier = 0;

		// Every piece except the last is treated as a modifier. Unknown names are ignored, and a
		// repeated name ORs the same bit again with no effect. For example, "CTRL+SHIFT+A" gives
		// CTRL_MASK | SHIFT_MASK.
		for (int i = 0; i < segmentKey.length - 1; i++) {
			if ("ALT".equals(segmentKey[i])) {
				modifier = modifier | InputEvent.ALT_MASK;
			} else if ("SHIFT".equals(segmentKey[i])) {
				modifier = modifier | InputEvent.SHIFT_MASK;
			} else if ("CTRL".equals(segmentKey[i])) {
				modifier = modifier | InputEvent.CTRL_MASK;
			}
		}
		result[1] = modifier;

		// The last piece is always taken as the key. A string made only of a modifier, such as
		// "CTRL", therefore has no modifiers and an unmatched key name, and returns {0, 0}.
		String key = segmentKey[segmentKey.length - 1];

		// These comparisons are case-sensitive, but split has already uppercased the input, so
		// "ctrl+f5" matches here as well.
		if ("F1".equals(key)) {
			result[0] = KeyEvent.VK_F1;
		} else if ("F2".equals(key)) {
			result[0] = KeyEvent.VK_F2;
		} else if ("F3".equals(key)) {
			result[0] = KeyEvent.VK_F3;
		} else if ("F4".equals(key)) {
			result[0] = KeyEvent.VK_F4;
		} else if ("F5".equals(key)) {
			result[0] = KeyEvent.VK_F5;
		} else if ("F6".equals(key)) {
			result[0] = KeyEvent.VK_F6;

		} else if ("F7".equals(key)) {
			result[0] = KeyEvent.VK_F7;
		} else if ("F8".equals(key)) {
			result[0] = KeyEvent.VK_F8;
		} else if ("F9".equals(key)) {
			result[0] = KeyEvent.VK_F9;
		} else if ("F10".equals(key)) {
			result[0] = KeyEvent.VK_F10;
		} else if ("F11".equals(key)) {
			result[0] = KeyEvent.VK_F11;
		} else if ("F12".equals(key)) {
			result[0] = KeyEvent.VK_F12;

		} else if ("A".equals(key)) {
			result[0] = KeyEvent.VK_A;
		} else if ("B".equals(key)) {
			result[0] = KeyEvent.VK_B;
		} else if ("C".equals(key)) {
			result[0] = KeyEvent.VK_C;
		} else if ("D".equals(key)) {
			result[0] = KeyEvent.VK_D;
		} else if ("E".equals(key)) {
			result[0] = KeyEvent.VK_E;
		} else if ("F".equals(key)) {
			result[0] = KeyEvent.VK_F;

		} else if ("G".equals(key)) {
			result[0] = KeyEvent.VK_G;

		} else if ("H".equals(key)) {
			result[0] = KeyEvent.VK_H;
		} else if ("I".equals(key)) {
			result[0] = KeyEvent.VK_I;
		} else if ("J".equals(key)) {
			result[0] = KeyEvent.VK_J;
		} else if ("K".equals(key)) {
			result[0] = KeyEvent.VK_K;
		} else if ("L".equals(key)) {
			result[0] = KeyEvent.VK_L;
		} else if ("M".equals(key)) {
			result[0] = KeyEvent.VK_M;

		} else if ("N".equals(key)) {
			result[0] = KeyEvent.VK_N;
		} else if ("O".equals(key)) {
			result[0] = KeyEvent.VK_O;
		} else if ("P".equals(key)) {
			result[0] = KeyEvent.VK_P;
		} else if ("Q".equals(key)) {
			result[0] = KeyEvent.VK_Q;

		} else if ("R".equals(key)) {
			result[0] = KeyEvent.VK_R;

		} else if ("S".equals(key)) {
			result[0] = KeyEvent.VK_S;

		} else if ("T".equals(key)) {
			result[0] = KeyEvent.VK_T;
		} else if ("U".equals(key)) {
			result[0] = KeyEvent.VK_U;
		} else if ("V".equals(key)) {
			result[0] = KeyEvent.VK_V;
		} else if ("W".equals(key)) {
			result[0] = KeyEvent.VK_W;
		} else if ("X".equals(key)) {
			result[0] = KeyEvent.VK_X;
		} else if ("Y".equals(key)) {
			result[0] = KeyEvent.VK_Y;
		} else if ("Z".equals(key)) {
			result[0] = KeyEvent.VK_Z;

		} else if ("0".equals(key)) {
			result[0] = KeyEvent.VK_0;
		} else if ("1".equals(key)) {
			result[0] = KeyEvent.VK_1;
		} else if ("2".equals(key)) {
			result[0] = KeyEvent.VK_2;
		} else if ("3".equals(key)) {
			result[0] = KeyEvent.VK_3;
		} else if ("4".equals(key)) {
			result[0] = KeyEvent.VK_4;
		} else if ("5".equals(key)) {
			result[0] = KeyEvent.VK_5;
		} else if ("6".equals(key)) {
			result[0] = KeyEvent.VK_6;
		} else if ("7".equals(key)) {
			result[0] = KeyEvent.VK_7;
		} else if ("8".equals(key)) {
			result[0] = KeyEvent.VK_8;
		} else if ("9".equals(key)) {
			result[0] = KeyEvent.VK_9;

		} else if ("ESC".equals(key)) {
			result[0] = KeyEvent.VK_ESCAPE;
		} else if ("TAB".equals(key)) {
			result[0] = KeyEvent.VK_TAB;
		} else if ("ENTER".equals(key)) {
			result[0] = KeyEvent.VK_ENTER;
		} else if ("ARROW_LEFT".equals(key)) {
			result[0] = KeyEvent.VK_LEFT;
		} else if ("ARROW_RIGHT".equals(key)) {
			result[0] = KeyEvent.VK_RIGHT;
		} else if ("ARROW_UP".equals(key)) {
			result[0] = KeyEvent.VK_UP;
		} else if ("ARROW_DOWN".equals(key)) {
			result[0] = KeyEvent.VK_DOWN;

			// -----------------------小键盘-----------------------
		} else if ("ADD".equals(key)) {// +
			// "ADD" with any modifier keeps that mask and uses VK_PLUS, so "CTRL+ADD" gives
			// {VK_PLUS, CTRL_MASK}. With no modifier it becomes the key that produces '+', equals
			// pressed with SHIFT, so "ADD" alone gives {VK_EQUALS, SHIFT_MASK}.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_PLUS;
			else {
				// 无修饰键时，+是通过SHIFT+=产生的
				result[0] = KeyEvent.VK_EQUALS;
				// The mask is assigned rather than ORed, which is the same here because this
				// branch only runs when the mask is 0.
				result[1] = KeyEvent.SHIFT_MASK;
			}

		} else if ("KEYPAD_0".equals(key)) {
			// Keypad names map to the NUMPAD and keypad-operator codes, separate from the top-row
			// digits and symbols above.
			result[0] = KeyEvent.VK_NUMPAD0;
		} else if ("KEYPAD_1".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD1;
		} else if ("KEYPAD_2".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD2;
		} else if ("KEYPAD_3".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD3;
		} else if ("KEYPAD_4".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD4;
		} else if ("KEYPAD_5".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD5;
		} else if ("KEYPAD_6".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD6;
		} else if ("KEYPAD_7".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD7;
		} else if ("KEYPAD_8".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD8;
		} else if ("KEYPAD_9".equals(key)) {
			result[0] = KeyEvent.VK_NUMPAD9;
		} else if ("KEYPAD_*".equals(key)) { // 106
			result[0] = KeyEvent.VK_MULTIPLY;
		} else if ("KEYPAD_ADD".equals(key)) { // 107
			result[0] = KeyEvent.VK_ADD;
		} else if ("KEYPAD_/".equals(key)) { // 111
			result[0] = KeyEvent.VK_DIVIDE;
		} else if ("/".equals(key)) {
			result[0] = KeyEvent.VK_SLASH;
		} else if ("KEYPAD_-".equals(key)) { // 109
			result[0] = KeyEvent.VK_SUBTRACT;
		} else if ("KEYPAD_.".equals(key)) { // 110
			result[0] = KeyEvent.VK_DECIMAL;

		} else if (".".equals(key)) {
			result[0] = KeyEvent.VK_PERIOD;
		} else if ("=".equals(key)) {
			result[0] = KeyEvent.VK_EQUALS;
		} else if ("-".equals(key)) {
			result[0] = KeyEvent.VK_MINUS;

			// ------------------功能键------------------------
		} else if ("DELETE".equals(key)) {
			result[0] = KeyEvent.VK_DELETE; // 127
		} else if ("INSERT".equals(key)) {
			result[0] = KeyEvent.VK_INSERT;// 155
		} else if ("HOME".equals(key)) {
			result[0] = KeyEvent.VK_HOME; // 36
		} else if ("PAGE_UP".equals(key)) {
			result[0] = KeyEvent.VK_PAGE_UP; // 33
		} else if ("PAGE_DOWN".equals(key)) {
			result[0] = KeyEvent.VK_PAGE_DOWN; // 34
		} else if ("END".equals(key)) {
			result[0] = KeyEvent.VK_END; // 35
		} else if ("CAPS_LOCK".equals(key)) {
			result[0] = KeyEvent.VK_CAPS_LOCK; // 20
		} else if ("TAB".equals(key)) {
			result[0] = KeyEvent.VK_TAB; // 9
		} else if ("SPACE".equals(key)) {
			result[0] = KeyEvent.VK_SPACE; // 32
		} else if ("PRINT_SCREEN".equals(key)) {
			result[0] = KeyEvent.VK_PRINTSCREEN; // 154
		} else if ("PAUSE".equals(key)) {
			result[0] = KeyEvent.VK_PAUSE; // 19
		} else if ("SCROLL_LOCK".equals(key)) {
			result[0] = KeyEvent.VK_SCROLL_LOCK; // 145
		} else if (",".equals(key)) {
			result[0] = KeyEvent.VK_COMMA;
		} else if (";".equals(key)) {
			result[0] = KeyEvent.VK_SEMICOLON;
		} else if ("'".equals(key)) {
			result[0] = KeyEvent.VK_QUOTE;
		} else if ("[".equals(key)) {
			result[0] = KeyEvent.VK_OPEN_BRACKET;
		} else if ("]".equals(key)) {
			result[0] = KeyEvent.VK_CLOSE_BRACKET;
		} else if ("\\".equals(key)) {
			result[0] = KeyEvent.VK_BACK_SLASH;
		} else if ("`".equals(key)) {
			result[0] = KeyEvent.VK_BACK_QUOTE;
		} else if ("BACK_SPACE".equals(key)) {
			result[0] = KeyEvent.VK_BACK_SPACE; // 退格键

		} else if ("~".equals(key)) {
			// From here on, shifted symbols are handled. When no modifier was given, each is
			// rewritten as its unshifted base key plus SHIFT; "~" becomes {VK_BACK_QUOTE,
			// SHIFT_MASK}. For "~", "%", "&", "*", "{", "}", "|", the double quote, "<", ">" and
			// "?", a string that also has modifiers leaves the key code at 0 and keeps the mask,
			// so "CTRL+~" gives {0, CTRL_MASK}.
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_BACK_QUOTE;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("!".equals(key)) {
			// With modifiers present, "!" keeps the given mask and uses the dedicated
			// VK_EXCLAMATION_MARK code. Without them, it becomes SHIFT plus the top-row 1, so "!"
			// alone gives {VK_1, SHIFT_MASK}.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_EXCLAMATION_MARK;
			else {
				result[0] = KeyEvent.VK_1;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("@".equals(key)) {
			// Same two-way choice as "!": "@" uses VK_AT with the given modifiers, or SHIFT plus
			// the top-row 2 without any.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_AT;
			else {
				result[0] = KeyEvent.VK_2;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("#".equals(key)) {
			if (result[1] != 0)
				result[0] = KeyEvent.VK_NUMBER_SIGN;
			else {
				result[0] = KeyEvent.VK_3;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("$".equals(key)) {
			if (result[1] != 0)
				result[0] = KeyEvent.VK_DOLLAR;
			else {
				result[0] = KeyEvent.VK_4;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("%".equals(key)) {
			// "%" has no dedicated-code branch, so only the unmodified form is mapped, to SHIFT
			// plus the top-row 5.
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_5;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("^".equals(key)) {
			// "^" with modifiers uses VK_CIRCUMFLEX; alone it becomes SHIFT plus the top-row 6.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_CIRCUMFLEX;
			else {
				result[0] = KeyEvent.VK_6;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("&".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_7;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("*".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_8;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("(".equals(key)) {
			// Parentheses follow the same pattern. With modifiers they use the dedicated codes;
			// alone, "(" maps to SHIFT+9 and ")" to SHIFT+0.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_LEFT_PARENTHESIS;
			else {
				result[0] = KeyEvent.VK_9;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if (")".equals(key)) {
			if (result[1] != 0)
				result[0] = KeyEvent.VK_RIGHT_PARENTHESIS;
			else {
				result[0] = KeyEvent.VK_0;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("_".equals(key)) {
			// "_" with modifiers uses VK_UNDERSCORE; alone it becomes SHIFT plus the minus key.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_UNDERSCORE;
			else {
				result[0] = KeyEvent.VK_MINUS;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("{".equals(key)) {
			// Braces are read as the shifted bracket keys, "{" as SHIFT+[ and "}" as SHIFT+], and
			// are only mapped when no modifier was given.
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_OPEN_BRACKET;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("}".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_CLOSE_BRACKET;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("|".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_BACK_SLASH;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if (":".equals(key)) {
			// ":" with modifiers uses VK_COLON; alone it becomes SHIFT plus the semicolon key.
			if (result[1] != 0)
				result[0] = KeyEvent.VK_COLON;
			else {
				result[0] = KeyEvent.VK_SEMICOLON;
				result[1] = InputEvent.SHIFT_MASK;
			}

		} else if ("\"".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_QUOTE;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("<".equals(key)) {
			// "<" and ">" are read as SHIFT plus comma and SHIFT plus period, and are only mapped
			// without other modifiers.
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_COMMA;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if (">".equals(key)) {
			if (result[1] == 0) {
				result[0] = KeyEvent.VK_PERIOD;
				result[1] = InputEvent.SHIFT_MASK;
			}
		} else if ("?".equals(key)) {
			if (result[1] == 0) {// ?是通过SHIFT+SLASH产生的
				result[0] = KeyEvent.VK_SLASH;
				result[1] = InputEvent.SHIFT_MASK;
			}
		}

		// The caller receives the key code in slot 0 and the mask in slot 1. For unshifted symbol
		// names these may differ from what was written, since the mask can be replaced by SHIFT.
		return result;

	}
}
