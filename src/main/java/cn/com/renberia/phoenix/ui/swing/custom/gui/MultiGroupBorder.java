/*
 * Draws a titled group frame. Colour and thickness come from the wrapped border when it is a
 * LineBorder, otherwise from the component foreground at 1 pixel. lineWidth sizes the insets, has
 * reads the BorderPosition bit mask, and paintBorder strokes each chosen side once per line and
 * per pixel of thickness. The top edge keeps a gap where the title text goes.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.widget.Group;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * 分组框边框：左上角显示标题；线条取自内部的 LineBorder，
 * 按边框位置只画指定的边，边框样式 NONE 不画线、SINGLE 单线、MULTI 双线。
 */
public class MultiGroupBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;
	/**
	 * The title starts 8 pixels in from the left, and the top line's left piece stops 2 pixels
	 * before it.
	 */
	private static final int TITLE_OFFSET = 8;

	private Border border;
	private String title;
	private Color titleColor;
	private Font titleFont;
	private Group.BorderStyle borderStyle = Group.BorderStyle.SINGLE;
	private Group.BorderPosition borderPosition = Group.BorderPosition.RECT;

	public MultiGroupBorder(Border border) {
		this.border = border;
	}

	public Border getBorder() {
		return border;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

	public void setBorderStyle(Group.BorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setBorderPosition(Group.BorderPosition borderPosition) {
		this.borderPosition = borderPosition;
	}

	private Font font(Component c) {
		if (titleFont != null) {
			return titleFont;
		}
		// Falls back to the component's font, then to the look-and-feel Label.font.
		return c.getFont() != null ? c.getFont() : UIManager.getFont("Label.font");
	}

	private int lineWidth() {
		if (borderStyle == Group.BorderStyle.NONE) {
			return 0;
		}
		int thickness = border instanceof LineBorder ? ((LineBorder) border).getThickness() : 1;
		// MULTI means two lines with a 2-pixel gap between them. Thickness 1 gives 1*2+2 = 4,
		// covering offsets 0 to 3, which matches paintBorder's inner line at offset 3.
		return borderStyle == Group.BorderStyle.MULTI ? thickness * 2 + 2 : thickness;
	}

	private boolean has(Group.BorderPosition side) {
		int style = borderPosition.style();
		// If the position includes RECT's bit, every side is drawn; otherwise the side's own bit
		// decides.
		return (style & Group.BorderPosition.RECT.style()) != 0 || (style & side.style()) != 0;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Adds 2 pixels of padding inside the lines, so SINGLE with a 1-pixel line reserves 3 on
		// each side. All four sides are reserved whatever borderPosition says.
		int line = lineWidth() + 2;
		int top = line;
		if (title != null && title.length() > 0) {
			// With a title, the top inset grows to the font height plus 2 when that is larger,
			// keeping content below the text.
			top = Math.max(top, c.getFontMetrics(font(c)).getHeight() + 2);
		}
		insets.set(top, line, line, line);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		boolean hasTitle = title != null && title.length() > 0;
		FontMetrics fm = c.getFontMetrics(font(c));
		int titleWidth = hasTitle ? fm.stringWidth(title) + 4 : 0;
		// Lowers the top line by half the font height so it runs through the middle of the title.
		int top = y + (hasTitle ? fm.getHeight() / 2 : 0);
		if (borderStyle != Group.BorderStyle.NONE) {
			Color color = border instanceof LineBorder ? ((LineBorder) border).getLineColor() : c.getForeground();
			int thickness = border instanceof LineBorder ? ((LineBorder) border).getThickness() : 1;
			g.setColor(color);
			int lines = borderStyle == Group.BorderStyle.MULTI ? 2 : 1;
			for (int n = 0; n < lines; n++) {
				for (int i = 0; i < thickness; i++) {
					// d is the offset inward from the edges: line n starts at n*(thickness+2) and
					// each pixel i moves one further. With thickness 2 under MULTI, the offsets
					// are 0, 1, 4 and 5.
					int d = n * (thickness + 2) + i;
					int l = x + d, r = x + width - 1 - d, t = top + d, b = y + height - 1 - d;
					if (has(Group.BorderPosition.TOP)) {
						// The top edge is drawn in two pieces around the title; without a title
						// the second piece starts at l and covers the whole edge.
						g.drawLine(l, t, x + TITLE_OFFSET - 2, t);
						g.drawLine(hasTitle ? x + TITLE_OFFSET + titleWidth : l, t, r, t);
					}
					if (has(Group.BorderPosition.BOTTOM)) {
						g.drawLine(l, b, r, b);
					}
					if (has(Group.BorderPosition.LEFT)) {
						g.drawLine(l, t, l, b);
					}
					if (has(Group.BorderPosition.RIGHT)) {
						g.drawLine(r, t, r, b);
					}
				}
			}
		}
		if (hasTitle) {
			g.setFont(font(c));
			g.setColor(titleColor != null ? titleColor : c.getForeground());
			// Placing the baseline at y plus the ascent aligns the top of the title text with the
			// top of the border area.
			g.drawString(title, x + TITLE_OFFSET, y + fm.getAscent());
		}
	}
}
