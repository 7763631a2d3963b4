/*
 * Frost effects for frame borders, each built by one of the factory methods. A colored effect
 * fills the four border strips with colors from UIManager, clipped so the top and bottom strips
 * get rounded corners. The other presets store shift, and and or values, which applyParameters
 * applies to every pixel of a rectangle in a buffer. apply(JInternalFrame) finds the frame's
 * FrostedGlassFrameBorder through its nested borders, installs this effect there and repaints the
 * frame.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class FrostEffect implements BufferedGraphicsEffect {

	/**
	 * When non-null, apply(Graphics, Rectangle[]) fills the strips with UIManager colors.
	 */
	protected Color color;
	/**
	 * Per-pixel parameters used by applyParameters: right-shift count, bit mask, then bits ORed
	 * in.
	 */
	protected int shift;
	protected int and;
	protected int or;

	public static FrostEffect createColored(Color color) {
		return new FrostEffect(color, 0, 0, 0);
	}

	public static FrostEffect createBright() {
		// Pixel 0xffffff becomes 0x7fffff after the shift, 0x7f7f7f after the mask, and 0xffffff
		// after the OR; black becomes 0x808080. Every channel is thus squeezed into the upper half
		// of its range.
		return new FrostEffect(null, 1, 0x7f7f7f, 0x808080);
	}

	public static FrostEffect createDirtyBright() {
		return new FrostEffect(null, 2, 0x3f3f3f, 0x808080);
	}

	public static FrostEffect createExtraDirtyBright() {
		return new FrostEffect(null, 3, 0x1f1f1f, 0x808080);
	}

	public static FrostEffect createLightBright() {
		return new FrostEffect(null, 2, 0x3f3f3f, 0xc0c0c0);
	}

	public static FrostEffect createExtraLightBright() {
		return new FrostEffect(null, 3, 0x1f1f1f, 0xe0e0e0);
	}

	public static FrostEffect createDark() {
		// With an OR of zero, the channels keep only the halved values, so the pixels get darker.
		return new FrostEffect(null, 1, 0x7f7f7f, 0x000000);
	}

	public static FrostEffect createDeepDark() {
		return new FrostEffect(null, 2, 0x3f3f3f, 0x000000);
	}

	protected FrostEffect(Color color, int shift, int and, int or) {
		this.color = color;
		this.shift = shift;
		this.and = and;
		this.or = or;
	}

	/**
	 * Throws IllegalArgumentException when the frame is null or when its border chain does not end
	 * in a frosted glass border.
	 */
	public void apply(JInternalFrame frame) throws IllegalArgumentException {
		if (frame == null) {
			throw new IllegalArgumentException("Internal frame must not be null.");
		}
		FrostedGlassFrameBorder frostedGlassFrameBorder = getFrostedGlassFrameBorder(frame);
		if (frostedGlassFrameBorder == null) {
			throw new IllegalArgumentException("Internal frame does not have frosted glass border.");
		}
		frostedGlassFrameBorder.setFrostEffect(this);
		frame.repaint();
	}

	/**
	 * Expects an OverlayCompoundBorder whose bottom border is a CompoundBorder whose inside border
	 * is the frosted border; any other shape gives null.
	 */
	protected FrostedGlassFrameBorder getFrostedGlassFrameBorder(JInternalFrame frame) {
		Border border = frame.getBorder();
		if (!(border instanceof OverlayCompoundBorder)) {
			return null;
		}
		border = ((OverlayCompoundBorder) border).getBottomBorder();
		if (!(border instanceof CompoundBorder)) {
			return null;
		}
		border = ((CompoundBorder) border).getInsideBorder();
		if (!(border instanceof FrostedGlassFrameBorder)) {
			return null;
		}
		return (FrostedGlassFrameBorder) border;
	}

	public void apply(BufferedGraphics g, Rectangle rectangle) {
	}

	/**
	 * Only a colored effect paints here; for the parameter presets this call draws nothing.
	 */
	public void apply(Graphics g, Rectangle[] rectangle) {
		if (color != null) {
			applyColor(g, rectangle);
			return;
		}
	}

	/**
	 * Expects at least four strips, ordered top, left, right, bottom, as
	 * calculateHorizontalGlassRectangles produces them.
	 */
	protected void applyColor(Graphics g, Rectangle[] rectangles) {
		Color oldColor = g.getColor();
		// A key missing from the UIManager defaults yields a null color.
		Color topBorderColor = (Color) UIManager.getDefaults().get("topBorderColor");
		Color leftBorderColor = (Color) UIManager.getDefaults().get("leftBorderColor");
		Color rightBorderColor = (Color) UIManager.getDefaults().get("rightBorderColor");
		Color bottomBorderColor = (Color) UIManager.getDefaults().get("bottomBorderColor");
		Shape oldClip = g.getClip();
		Area clip1 = null;
		Area clip2 = null;
		for (int i = 0; i < 4; i++) {
			// Each fill is limited to the intersection of the caller's clip and the strip's shape.
			Area area = new Area(oldClip);
			Rectangle rectangle = rectangles[i];
			Area clip = new Area();
			switch (i) {
			case 0:
				// When the left strip is empty, the top is filled as a plain rectangle without
				// rounded corners.
				if (rectangles[1].getBounds().width == 0 || rectangles[1].getBounds().height == 0) {
					g.setColor(topBorderColor);
					clip1 = new Area(new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height));
					clip.add(clip1);
					break;
				}
				g.setColor(topBorderColor);
				// The round rectangle with arcs of 7 rounds all four corners; adding a plain
				// rectangle that starts 7 pixels lower squares the bottom corners again, leaving
				// only the top corners rounded.
				clip1 = new Area(new RoundRectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height, 7, 7));
				clip2 = new Area(new Rectangle2D.Double(rectangle.x, rectangle.y + 7, rectangle.width, rectangle.height - 7));
				clip.add(clip1);
				clip.add(clip2);
				break;
			case 1:
				g.setColor(leftBorderColor);
				clip1 = new Area(new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height));
				clip.add(clip1);
				break;
			case 2:
				g.setColor(rightBorderColor);
				clip1 = new Area(new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height));
				clip.add(clip1);
				break;
			case 3:
				g.setColor(bottomBorderColor);
				// Mirrors the top: a square part that ends 7 pixels above the bottom plus a
				// 7-pixel rounded strip, e.g. a 20-pixel strip gives 13 square rows and 7 rounded
				// ones.
				clip1 = new Area(new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height - 7));
				clip2 = new Area(new RoundRectangle2D.Double(rectangle.x, rectangle.y + rectangle.height - 7, rectangle.width, 7, 7, 7));
				clip.add(clip1);
				clip.add(clip2);
				break;
			default:
			}
			area.intersect(clip);
			g.setClip(area);
			g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// Color and clip are restored on every pass, so each strip starts from the caller's
			// state.
			g.setColor(oldColor);
			g.setClip(oldClip);
		}

	}

	// Shifts, masks and ORs each pixel of the rectangle in the buffer
	protected void applyParameters(BufferedGraphics g, Rectangle rectangle) {
		int[] pixels = g.getPixels();
		int pixelLineStride = g.getPixelLineStride();
		// Index of the rectangle's first pixel in the buffer's row-major array; with stride 1000,
		// rectangle at (10, 5) and translation (-2, -3), it is 2 * 1000 + 8 = 2008.
		int index0 = (rectangle.y + g.getTranslationY()) * pixelLineStride + rectangle.x + g.getTranslationX();
		for (int yIndex = rectangle.height; yIndex > 0; yIndex--) {
			int index = index0;
			for (int xIndex = rectangle.width; xIndex > 0; xIndex--) {
				int rgb = pixels[index];
				// The shift moves bits across channel boundaries and the mask clears those bits,
				// as well as the top byte; the order of the three steps matters.
				rgb >>= shift;
				rgb &= and;
				rgb |= or;
				pixels[index] = rgb;
				index++;
			}
			// Moves the start index down one row; the stride can be wider than the rectangle.
			index0 += pixelLineStride;
		}
	}

}
