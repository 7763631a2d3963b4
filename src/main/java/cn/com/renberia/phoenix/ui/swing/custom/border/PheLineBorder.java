/*
 * Draws a Swing line border with rounded corners of a configurable arc. It paints one rounded
 * rectangle per pixel of thickness, each inset one pixel further.
 */
package cn.com.renberia.phoenix.ui.swing.custom.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.LineBorder;

/**
 * 圆角线边框：颜色、线宽与圆角弧度可设。
 */
public class PheLineBorder extends LineBorder {
	private static final long serialVersionUID = 1L;
	protected int arc;

	public PheLineBorder(Color color, int thickness, int arc) {
		// The superclass flag is true only for a positive arc.
		super(color, thickness, arc > 0);
		this.arc = arc;
	}

	public int getArc() {
		return arc;
	}

	public void setArc(int arc) {
		this.arc = arc;
		// Keeps the inherited roundedCorners flag in step with the new arc.
		this.roundedCorners = arc > 0;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Works on a copy so the antialiasing hint and color do not leak into the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(lineColor);
		for (int i = 0; i < thickness; i++) {
			// The minus one keeps the right and bottom edges inside the area: thickness 2, width
			// 100 draws widths 99 at x and 97 at x+1.
			g2.draw(new RoundRectangle2D.Float(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1, arc, arc));
		}
		g2.dispose();
	}
}
