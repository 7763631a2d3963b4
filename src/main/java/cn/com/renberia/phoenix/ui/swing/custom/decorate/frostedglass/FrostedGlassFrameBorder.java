/*
 * Border for internal frames that applies a frost effect to its inset area, extended by the
 * frame's title and side panes. paintBorder dispatches on the type of graphics: for a
 * BufferedGraphics, the effect is applied to each strip in the buffer; otherwise the whole strip
 * array goes to the effect's Graphics overload. Strips are computed into reusable arrays, ordered
 * top, left, right, bottom, and trimmed to the current clip. Those arrays and tempInsets are
 * shared between calls, so each calculation overwrites the results of the one before.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class FrostedGlassFrameBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * Configured insets; callers only ever receive copies of them.
	 */
	protected Insets insets;
	/**
	 * May be null, in which case painting does nothing.
	 */
	protected BufferedGraphicsEffect frostEffect;
	protected Rectangle[] tempHorizontalGlassRectangles;
	protected Rectangle[] tempVerticalGlassRectangles;
	protected Rectangle tempClip;
	/**
	 * Shared result of calculateGlassInsets.
	 */
	protected Insets tempInsets;

	public FrostedGlassFrameBorder(Insets insets, BufferedGraphicsEffect frostEffect) {
		super();
		this.insets = insets;
		this.frostEffect = frostEffect;
		tempClip = new Rectangle();
		tempInsets = new Insets(0, 0, 0, 0);
		tempHorizontalGlassRectangles = new Rectangle[4];
		for (int i = 0; i < tempHorizontalGlassRectangles.length; i++) {
			tempHorizontalGlassRectangles[i] = new Rectangle();
		}
		tempVerticalGlassRectangles = new Rectangle[4];
		for (int i = 0; i < tempVerticalGlassRectangles.length; i++) {
			tempVerticalGlassRectangles[i] = new Rectangle();
		}
	}

	public BufferedGraphicsEffect getFrostEffect() {
		return frostEffect;
	}

	public void setFrostEffect(BufferedGraphicsEffect frostEffect) {
		this.frostEffect = frostEffect;
	}

	public Insets getBorderInsets(Component component) {
		// Returns a clone, so callers cannot change the configured insets.
		return (Insets) insets.clone();
	}

	/**
	 * A null target falls back to a fresh copy; otherwise the values are copied into the target,
	 * which is then returned.
	 */
	public Insets getBorderInsets(Component component, Insets insets) {
		if (insets == null) {
			return getBorderInsets(component);
		}
		insets.left = this.insets.left;
		insets.top = this.insets.top;
		insets.right = this.insets.right;
		insets.bottom = this.insets.bottom;
		return insets;
	}

	/**
	 * Non-BufferedGraphics paint here; a BufferedGraphics typed as Graphics is passed on to its
	 * overload. The BufferedGraphics overload is picked only when the
	 * caller's static type is BufferedGraphics.
	 */
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		if (!(g instanceof BufferedGraphics)) {
			paintPheBorder(component, g, x, y, width, height);
			return;
		}
		paintBorder(component, (BufferedGraphics) g, x, y, width, height);
	}

	/**
	 * Each strip is passed to the effect on its own, together with the buffer.
	 */
	protected void paintBorder(Component component, BufferedGraphics g, int x, int y, int width, int height) {
		Rectangle[] horizontalGlassRectangles = calculateHorizontalGlassRectangles(component, g, x, y, width, height);
		if (frostEffect != null) {
			for (int i = 0; i < horizontalGlassRectangles.length; i++) {
				frostEffect.apply(g, horizontalGlassRectangles[i]);
			}
		}
	}

	protected void paintPheBorder(Component component, Graphics g, int x, int y, int width, int height) {
		Rectangle[] horizontalGlassRectangles = calculateHorizontalGlassRectangles(component, g, x, y, width, height);
		if (frostEffect != null) {
			frostEffect.apply(g, horizontalGlassRectangles);
		}
	}

	/**
	 * Top and bottom span the full width, while left and right fill the height between them. For
	 * (0, 0, 300, 200) with glass insets top 30, bottom 5 and sides 5: top (0, 0, 300, 30), bottom
	 * (0, 195, 300, 5), left (0, 30, 5, 165), right (295, 30, 5, 165).
	 */
	protected Rectangle[] calculateHorizontalGlassRectangles(Component component, Graphics g, int x, int y, int width, int height) {
		Insets glassInsets = calculateGlassInsets(component);
		tempHorizontalGlassRectangles[0] = new Rectangle(x, y, width, glassInsets.top);
		tempHorizontalGlassRectangles[3] = new Rectangle(x, y + height - glassInsets.bottom, width, glassInsets.bottom);
		int sideY = tempHorizontalGlassRectangles[0].y + tempHorizontalGlassRectangles[0].height;
		int sideHeight = tempHorizontalGlassRectangles[3].y - sideY;
		tempHorizontalGlassRectangles[1] = new Rectangle(x, sideY, glassInsets.left, sideHeight);
		tempHorizontalGlassRectangles[2] = new Rectangle(x + width - glassInsets.right, sideY, glassInsets.right, sideHeight);
		clipRectangles(tempHorizontalGlassRectangles, g, x, y, width, height);
		return tempHorizontalGlassRectangles;
	}

	/**
	 * The transposed layout: left and right span the full height, while top and bottom fill the
	 * width between them.
	 */
	protected Rectangle[] calculateVerticalGlassRectangles(Component component, Graphics g, int x, int y, int width, int height) {
		Insets glassInsets = calculateGlassInsets(component);
		tempVerticalGlassRectangles[1] = new Rectangle(x, y, glassInsets.left, height);
		tempVerticalGlassRectangles[2] = new Rectangle(x + width - glassInsets.right, y, glassInsets.right, height);
		int sideX = tempVerticalGlassRectangles[1].x + tempVerticalGlassRectangles[1].width;
		int sideWidth = tempVerticalGlassRectangles[2].x - sideX;
		tempVerticalGlassRectangles[0] = new Rectangle(sideX, y, sideWidth, glassInsets.top);
		tempVerticalGlassRectangles[3] = new Rectangle(sideX, y + height - glassInsets.bottom, sideWidth, glassInsets.bottom);
		clipRectangles(tempVerticalGlassRectangles, g, x, y, width, height);
		return tempVerticalGlassRectangles;
	}

	/**
	 * The clip bounds default to the border box when g has no clip. Each rectangle is intersected
	 * in place and becomes empty when it lies outside the clip.
	 */
	protected void clipRectangles(Rectangle[] rectangles, Graphics g, int x, int y, int width, int height) {
		tempClip.x = x;
		tempClip.y = y;
		tempClip.width = width;
		tempClip.height = height;
		tempClip = g.getClipBounds(tempClip);
		for (int i = 0; i < rectangles.length; i++) {
			SwingUtilities.computeIntersection(tempClip.x, tempClip.y, tempClip.width, tempClip.height, rectangles[i]);
		}
	}

	/**
	 * Glass insets are the border insets plus the heights of the north and south panes and the
	 * widths of the west and east panes; border insets of 5 with a north pane 25 tall give a top
	 * of 30. Internal frames must use a BasicInternalFrameUI or the cast fails, while other
	 * components get the plain border insets.
	 */
	public Insets calculateGlassInsets(Component component) {
		// tempInsets is refilled from the configured insets on each call, so the pane sizes never
		// add up across calls.
		Insets insets = getBorderInsets(component, tempInsets);
		if (!(component instanceof JInternalFrame)) {
			return insets;
		}
		JInternalFrame frame = (JInternalFrame) component;
		BasicInternalFrameUI frameUi = (BasicInternalFrameUI) frame.getUI();
		JComponent pane;
		pane = frameUi.getNorthPane();
		if (pane != null) {
			insets.top += pane.getHeight();
		}
		pane = frameUi.getSouthPane();
		if (pane != null) {
			insets.bottom += pane.getHeight();
		}
		pane = frameUi.getWestPane();
		if (pane != null) {
			insets.left += pane.getWidth();
		}
		pane = frameUi.getEastPane();
		if (pane != null) {
			insets.right += pane.getWidth();
		}
		return insets;
	}

}
