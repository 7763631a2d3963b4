/*
 * Stand-in for the terminal product's colour schemes (cn.com.renberia.yuvt, not to be had here).
 * A scheme is chosen by its index in items (preference colorSecheme@<name>).
 */
package cn.com.renberia.yuvt.display;

import java.awt.Color;

public class ColorPreferences {

	public static String[] items = { "ASCII Colors on Black", "ASCII Colors on White", "White on Black",
			"Black on White", "Pastel on Black", "Pastel on White", "White on Blue" };

	/** foreground and background of each scheme, in the order of items */
	public static Color[][] colors = { { Color.LIGHT_GRAY, Color.BLACK }, { Color.BLACK, Color.WHITE },
			{ Color.WHITE, Color.BLACK }, { Color.BLACK, Color.WHITE }, { new Color(255, 220, 170), Color.BLACK },
			{ new Color(90, 90, 170), Color.WHITE }, { Color.WHITE, new Color(0, 0, 160) } };
}
