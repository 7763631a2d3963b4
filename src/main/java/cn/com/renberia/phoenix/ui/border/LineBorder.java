/*
 * Describes a line border as a color and a thickness, identified through mClass by the shared
 * line-border constant; nothing here draws it.
 */
package cn.com.renberia.phoenix.ui.border;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;

/**
 * 线条边框：颜色和粗细
 */
public class LineBorder extends Border {

	private Color color;

	private int thickness;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LINE_BORDER;
	}

	public LineBorder(Color color) {
		// The one-argument form gives a thickness of 1.
		this(color, 1);
	}

	public LineBorder(Color color, int thickness) {
		this.color = color;
		// Thickness is kept as given, so zero or negative values are not rejected.
		this.thickness = thickness;
	}

	public Color getColor() {
		return color;
	}

	public int getThickness() {
		return thickness;
	}
}
