/*
 * Draws a rounded, gradient-filled bubble with a pointer and a small close cross, lists lines of
 * text in it, and places it on the root layered pane of a target component. The static open method
 * builds the pane. The constructor measures and truncates the text and stores position, outline
 * and close-cross corners in a LayoutInfo, which paintComponent only reads. A fade-in thread
 * raises the alpha. When a display time is given, a shared Timer later starts a fade-out thread
 * that ends in close. close detaches the pane from its parent and from the target's ancestor
 * events, and the isClosed flag makes further calls do nothing.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.widget.ToolTipPane.PopupOrientation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Special JLabel structure.</br> This structure will get absolute point based on
 * the coordinate and add it to the LayeredPanel of component.
 */
public class PheToolTipPane extends JLabel implements IControl {
	private static final long serialVersionUID = -3062448708937451355L;

	/**
	 * Model object set through bindMControl; the pane only stores and returns it.
	 */
	protected MObject mControl;
	/**
	 * Fade durations in milliseconds; each fade runs ten steps, so one step sleeps a tenth of
	 * these, 40 ms in and 60 ms out.
	 */
	protected static long SHOW_SHADE_TIME = 400L;
	protected static long HIDE_SHADE_TIME = 600L;
	/**
	 * One Timer for every pane, so all scheduled fade-outs start from the same background thread;
	 * each fade then runs on a thread of its own.
	 */
	protected static Timer displayControlTimer = new Timer();

	/**
	 * verticalMargin pads above and below the text and horizontalMargin left and right;
	 * verticalSpace is an extra gap added to every line height and taken off once after the last
	 * line.
	 */
	protected int verticalMargin = 4;
	protected int verticalSpace = 0;
	protected int horizontalMargin = 3;

	/**
	 * Gradient stops, top then bottom of the bubble; an array passed to the constructor is used as
	 * given and needs at least two entries.
	 */
	protected Color[] fillColors = new Color[2];
	protected Color borderColor;
	protected Font font;
	protected Color fontColor;

	/**
	 * Lines to show; calculateLayoutInfo replaces them with the fitted, possibly truncated lines
	 * it keeps.
	 */
	protected String[] items;
	protected JComponent component;
	protected JLayeredPane layeredPane;
	protected PopupOrientation popupOrientation = PopupOrientation.LeftTop;
	protected LayoutInfo layoutInfo;

	/**
	 * Pointer base width and its distance from the bubble's corner, each also capped at a sixth of
	 * the bubble width.
	 */
	private static final int HAND_WIDTH = 25;
	private static final int HAND_OFFSET = 15;
	/**
	 * -1 means no limit; otherwise the value caps the text area and is raised to the measured size
	 * when smaller.
	 */
	private int tipWidth = -1;
	private int tipHeight = -1;

	/**
	 * Anchor in the target component's coordinates; -1 picks a default per orientation, and the
	 * chosen value is written back here.
	 */
	protected int startX = -1;
	protected int startY = -1;
	/**
	 * Extra width and height around the bubble reserved for the pointer; -1 in the constructor
	 * keeps these defaults.
	 */
	private int offsetX = 5;
	private int offsetY = 20;

	private AncestorListener ancestorListener;

	/**
	 * Opacity used by paintComponent, written by the fade threads.
	 */
	private float alpha = 1;

	// associate variable of close button
	private int closeSignDistance = 5;
	private Color closeSignColor;
	private Color closeHoverSignColor;
	/**
	 * Chooses the darker cross colour while the mouse is over the close square.
	 */
	private boolean isHoverCloseSign = false;

	/**
	 * Volatile because the fade-out thread polls it while close runs on another thread.
	 */
	private volatile boolean isClosed = false;
	/**
	 * Toggled on each paint, so every second paint asks the parent to repaint this area.
	 */
	private boolean repaintBgFlag;

	/**
	 * Package-private; open supplies the root layered pane. Null colours, font and orientation and
	 * -1 offsets fall back to defaults. The pane is attached and listeners added only when layout
	 * gives a result, that is, when there is at least one item.
	 */
	PheToolTipPane(final String[] items, Font font, Color fontColor,
			Color[] fillColors, Color borderColor,
			final JComponent targetComponent, JLayeredPane layeredPane,
			PopupOrientation popupOrientation, int startX, int startY,
			int offsetX, int offsetY, int tipWidth, int tipHeight) {
		this.setDoubleBuffered(true);

		if (fillColors == null) {
			// default color state
			this.fillColors[0] = Color.yellow.brighter().brighter();
			this.fillColors[1] = Color.yellow.darker().darker();
		} else {
			// check manual color state
			this.fillColors = fillColors;
		}
		// Cross colours derive from the first fill colour, the hover colour two steps darker
		// still.
		closeSignColor = this.fillColors[0].darker().darker();
		closeHoverSignColor = closeSignColor.darker().darker();

		if (borderColor != null) {
			this.borderColor = borderColor;
		} else {
			this.borderColor = this.fillColors[0].darker().darker();
		}

		if (font == null) {
			this.font = super.getFont();
		} else {
			this.font = font;
		}

		if (fontColor == null) {
			this.fontColor = Color.black;
		} else {
			this.fontColor = fontColor;
		}

		if (popupOrientation != null) {
			this.popupOrientation = popupOrientation;
		}

		this.startX = startX;
		this.startY = startY;
		if (offsetX != -1) {
			this.offsetX = offsetX;
		}
		if (offsetY != -1) {
			this.offsetY = offsetY;
		}
		this.tipWidth = tipWidth;
		this.tipHeight = tipHeight;
		this.items = items;
		this.component = targetComponent;
		this.layeredPane = layeredPane;
		// Must run after items, component and layeredPane are set, since the layout reads all
		// three.
		layoutInfo = calculateLayoutInfo();
		if (layoutInfo != null) {
			bindLayeredPane(layeredPane, this);
			this.setBounds(layoutInfo.x, layoutInfo.y, layoutInfo.width,
					layoutInfo.height);
			// Repaints only the area the bubble now covers.
			this.layeredPane.repaint(layoutInfo.x, layoutInfo.y,
					layoutInfo.width, layoutInfo.height);
			// Ties the bubble to the target: removal from its hierarchy closes it, and any move
			// recomputes position and outline.
			ancestorListener = new AncestorListener() {
				@Override
				public void ancestorAdded(AncestorEvent event) {
				}

				@Override
				public void ancestorRemoved(AncestorEvent event) {
					close();
				}

				@Override
				public void ancestorMoved(AncestorEvent event) {
					// startX and startY already hold the anchor chosen on the first pass, so the
					// bubble follows the same point of the component.
					layoutInfo = calculateLayoutInfo();
					setBounds(layoutInfo.x, layoutInfo.y, layoutInfo.width, layoutInfo.height);
					repaint();
				}
			};
			component.addAncestorListener(ancestorListener);

			// A click inside the close square closes the pane; motion only repaints when the hover
			// state flips.
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					isHoverCloseSign = isInCloseSignArea(e.getX(), e.getY());
					if (isHoverCloseSign) {
						PheToolTipPane.close(PheToolTipPane.this);
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					isHoverCloseSign = false;
				}

				@Override
				public void mouseMoved(MouseEvent e) {
					boolean oldValue = isHoverCloseSign;
					isHoverCloseSign = isInCloseSignArea(e.getX(), e.getY());
					if (isHoverCloseSign != oldValue) {
						Point[] points = layoutInfo.closeSignPoints;
						// Repaints just the close square, width from left-up to right-up and
						// height from left-up to left-down.
						PheToolTipPane.this.repaint(points[0].x, points[0].y,
								points[1].x - points[0].x, points[3].y
										- points[0].y);
					}
				}
			};
			this.addMouseListener(mouseAdapter);
			this.addMouseMotionListener(mouseAdapter);
		}
	}

	/**
	 * If user hover the "close" button
	 * 
	 * @param x
	 *            Mouse position x
	 * @param y
	 *            Mouse position y
	 * @return Sign of button
	 */
	private boolean isInCloseSignArea(int x, int y) {
		if (layoutInfo == null) {
			return false;
		}
		// Edges count as inside; corner 0 is left-up, 1 right-up and 3 left-down.
		if (x < layoutInfo.closeSignPoints[0].x
				|| x > layoutInfo.closeSignPoints[1].x
				|| y < layoutInfo.closeSignPoints[0].y
				|| y > layoutInfo.closeSignPoints[3].y) {
			return false;
		}
		return true;
	}

	/** Get the close state */
	public boolean isClosed() {
		return isClosed;
	}

	public void close() {
		if (isClosed) {
			return;
		}
		// Stops the target's moves and removal from reaching this pane again.
		component.removeAncestorListener(ancestorListener);
		Container container = getParent();
		// Without a parent nothing is removed, but the pane is still marked closed.
		if (container != null) {
			setVisible(false);
			container.remove(this);
			if (layoutInfo != null) {
				// Repaints the area the bubble covered so it disappears from the screen.
				container.repaint(layoutInfo.x, layoutInfo.y,
						layoutInfo.width, layoutInfo.height);
			}
		}
		this.isClosed = true;
	}

	//Add PheToolTipPane
	public static PheToolTipPane open(final String[] items, Font font,
			Color fontColor, Color[] fillColors, Color borderColor,
			JComponent targetComponent, PopupOrientation popupOrientation,
			int startX, int startY, int offsetX, int offsetY, int tipWidth,
			int tipHeight, long displayTime) {
		// Returns null when the target has no root pane, as when it is not yet in a window.
		JLayeredPane rootLayeredPane = getRootLayeredPane(targetComponent);
		PheToolTipPane tipPane = null;
		if (rootLayeredPane != null) {
			tipPane = new PheToolTipPane(items, font, fontColor, fillColors,
					borderColor, targetComponent, rootLayeredPane,
					popupOrientation, startX, startY, offsetX, offsetY,
					tipWidth, tipHeight);
			// Starts fully transparent; the fade-in thread raises the alpha.
			tipPane.setAlpha(0.0F);
			tipPane.setVisible(true);
			showToolTipPane(tipPane, 1.0F);
			// -1 keeps the tip until the user or the target's removal closes it; otherwise the
			// fade-out starts after display time plus fade-in time, so 3000 gives 3400 ms.
			if (displayTime != -1) {
				final PheToolTipPane tip = tipPane;
				displayControlTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						hideToolTipPane(tip, 1.0F);
					}
				}, displayTime + SHOW_SHADE_TIME);
			}
		}
		return tipPane;
	}

	public static void close(PheToolTipPane tipPane) {
		// Null-safe form that skips panes already closed.
		if (tipPane != null && !tipPane.isClosed) {
			tipPane.close();
		}
	}

	/**
	 * Adds the tip to MODAL_LAYER with the add form the pane's layout accepts; CardLayout needs a
	 * string constraint, so the hash code serves as card name.
	 */
	private static void bindLayeredPane(JLayeredPane layeredPane,
			PheToolTipPane tip) {
		LayoutManager layout = layeredPane.getLayout();
		if (layout == null) {
			layeredPane.add(tip, JLayeredPane.MODAL_LAYER);
		} else if (layout instanceof CardLayout) {
			String name = String.valueOf(tip.hashCode());
			layeredPane.add(tip, name, JLayeredPane.MODAL_LAYER);
		} else {
			// With any other layout the layer is set first, then the tip is added with no
			// constraint at the end of the list.
			layeredPane.setLayer(tip, JLayeredPane.MODAL_LAYER.intValue());
			layeredPane.add(tip, null, -1);
		}
	}

	private static JLayeredPane getRootLayeredPane(Component component) {
		JRootPane rootPane = SwingUtilities.getRootPane(component);
		if (rootPane != null) {
			return rootPane.getLayeredPane();
		}
		return null;
	}

	@Override
	public void paintComponent(Graphics g) {
		Dimension size = this.getSize();
		Point location = this.getLocation();
		// The paint that follows the parent's repaint only sets the flag again, so the requests do
		// not chain by themselves.
		if (repaintBgFlag) {
			Container container = getParent();
			if (container != null) {
				container.repaint(location.x, location.y, size.width,
						size.height);
			}
			repaintBgFlag = false;
		} else {
			repaintBgFlag = true;
		}
		Graphics2D g2d = (Graphics2D) g;
		// The alpha applies to everything drawn after it: fill, border, text and cross.
		g2d.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, alpha));
		g2d.setFont(font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Fill and border both trace the one outline of bubble plus pointer.
		g2d.setPaint(layoutInfo.paint);
		g2d.fill(layoutInfo.clip);
		g2d.setColor(borderColor);
		g2d.draw(layoutInfo.clip);
		g2d.setColor(fontColor);
		int x = layoutInfo.tipX;
		int y = layoutInfo.tipY;
		// Starts at the first baseline from layout and steps down one lineHeight per line.
		for (int i = 0; i < items.length; i++) {
			g2d.drawString(items[i], x, y);
			y += layoutInfo.lineHeight;
		}
		Stroke stroke = g2d.getStroke();

		// Get the close button drawing color
		if (!isHoverCloseSign) {
			g2d.setColor(closeSignColor);
		} else {
			g2d.setColor(closeHoverSignColor);
		}

		// set the close button drawing style
		Stroke newStroke = new BasicStroke(3.0F);
		g2d.setStroke(newStroke);

		// draw the close button
		g2d.drawLine(layoutInfo.closeSignPoints[0].x,
				layoutInfo.closeSignPoints[0].y, layoutInfo.closeSignPoints[2].x,
				layoutInfo.closeSignPoints[2].y);
		g2d.drawLine(layoutInfo.closeSignPoints[1].x,
				layoutInfo.closeSignPoints[1].y, layoutInfo.closeSignPoints[3].x,
				layoutInfo.closeSignPoints[3].y);
		g2d.setStroke(stroke);
	}

	/**
	 * Raises alpha on a new thread by a tenth of maxAlpha every SHOW_SHADE_TIME/10 ms, so 1.0
	 * gives 0.1, 0.2 and so on.
	 */
	private static void showToolTipPane(PheToolTipPane tipPane, final float maxAlpha) {
		final long sleepTime = SHOW_SHADE_TIME / 10L;
		final float alphaUnit = maxAlpha / 10.0F;
		Thread showThread = new Thread() {
			@Override
			public void run() {
				for (float alpha = alphaUnit; alpha <= 1.0F; alpha += alphaUnit) {
					tipPane.setAlpha(alpha);
					tipPane.repaint();
					try {
						Thread.sleep(sleepTime);
					} catch (Exception localException) {
					}
				}
				// Ends at exactly 1.0 whatever rounding the repeated additions gathered.
				tipPane.setAlpha(1.0F);
			}
		};
		showThread.start();
	}

	/**
	 * Lowers alpha on a new thread by a tenth of maxAlpha every HIDE_SHADE_TIME/10 ms, stopping
	 * early if the pane is closed meanwhile.
	 */
	private static void hideToolTipPane(PheToolTipPane tipPane, final float maxAlpha) {
		final long sleepTime = HIDE_SHADE_TIME / 10L;
		final float alphaUnit = maxAlpha / 10.0F;
		Thread hideThread = new Thread() {
			@Override
			public void run() {
				float alpha = maxAlpha;
				while (!tipPane.isClosed()) {
					alpha -= alphaUnit;
					// The step that reaches zero or below hides the pane instead of painting it.
					if (alpha > 0.0F) {
						tipPane.setAlpha(alpha);
						tipPane.repaint();
					} else {
						tipPane.setAlpha(0.0F);
						tipPane.setVisible(false);
						break;
					}
					try {
						Thread.sleep(sleepTime);
					} catch (Exception localException) {
					}
				}
				// Reached both after fading to zero and after an earlier close. close is
				// idempotent, and runs on the event thread like a close by the mouse.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						PheToolTipPane.close(tipPane);
					}
				});
			}
		};
		hideThread.start();
	}

	/**
	 * In the case of the space limiting, adjust String length.</br> At the end
	 * of the string, becomes "..."
	 * 
	 * @param s
	 *            length limit needs to adjusted
	 * @param limit
	 *            maximum of length space limit
	 * @param fontMetrics
	 *            Font
	 * @return Length adjusted String
	 */
	private String adjustStrLength(String s, int limit, FontMetrics fontMetrics) {
		// Drops one trailing character at a time until the rest plus "..." fits the limit or
		// nothing is left; s is non-empty here, since callers pass only strings wider than a
		// positive limit.
		String suffix = "...";
		int suffixLen = SwingUtilities.computeStringWidth(fontMetrics, suffix);
		String str = s;
		int w = 0;
		do {
			int len = str.length();
			str = str.substring(0, len - 1);
			w = SwingUtilities.computeStringWidth(fontMetrics, str) + suffixLen;
		} while ((str.length() > 0) && (w > limit));
		return new String(str + suffix);
	}

	/**
	 * Calculate the position of the pop-up window, and a string of the box to
	 * be adjusted due to the display limitations size.
	 * 
	 * @return Layout information
	 */
	private LayoutInfo calculateLayoutInfo() {
		// Returns null for no items, and callers then skip attaching the pane.
		if (items == null || items.length == 0) {
			return null;
		} else {
			FontMetrics fontMetrics = this.getFontMetrics(font);
			int maxWidth = 0;
			int lineHeight = fontMetrics.getHeight() + verticalSpace;
			int srcHeight = 0;
			int srcWidth = 0;
			// Inner limits exclude both margins; -1 stays unlimited.
			int limitWidth = tipWidth;
			if (limitWidth != -1) {
				limitWidth = tipWidth - 2 * horizontalMargin;
			}
			int limitHeight = tipHeight;
			if (limitHeight != -1) {
				limitHeight = tipHeight - 2 * verticalMargin;
			}
			int elements = 0;
			List<String> contentList = new ArrayList<String>();
			for (int i = 0; i < items.length; i++) {
				// A line is added as long as the used height is below the limit; with limit 30 and
				// lineHeight 16, two lines fit and the third is dropped.
				if (limitHeight >= 0 && srcHeight >= limitHeight) {
					break;
				}
				String s = items[i];
				int w = SwingUtilities.computeStringWidth(fontMetrics, s);

				// If necessary, adjust the string. One pass fits it, or leaves only "..." when even
				// that is wider than the limit.
				if (limitWidth > 0 && w > limitWidth) {
					s = adjustStrLength(s, limitWidth, fontMetrics);
					w = SwingUtilities.computeStringWidth(fontMetrics, s);
				}
				if (w > maxWidth) {
					maxWidth = w;
				}
				contentList.add(s);
				srcWidth = maxWidth;
				srcHeight += lineHeight;
			}
			// The last line needs no gap after it.
			srcHeight -= verticalSpace;
			// elements is 0, so toArray allocates an array sized to the list.
			items = contentList.toArray(new String[elements]);
			int tipW = srcWidth + 2 * horizontalMargin;
			int tipH = srcHeight + 2 * verticalMargin;
			// The bubble is never smaller than content plus margins; a larger requested size is
			// kept.
			tipWidth = (tipW > tipWidth ? tipW : tipWidth);
			tipHeight = (tipH > tipHeight ? tipH : tipHeight);
			int x = 0;
			int y = 0;
			int tipX = 0;
			int tipY = 0;
			// Bounds add the pointer offsets plus 2 pixels, and tipX/tipY of 1 or width - tipWidth
			// - 1 leave one pixel on each side for the border.
			int width = tipWidth + this.offsetX + 2;
			int height = tipHeight + this.offsetY + 2;
			Point[] points = new Point[3];
			int w = 0;
			int range = 0;
			int offset = 0;
			Point point = null;
			// Larger of actual and preferred size, so the default anchor works before the target
			// is laid out.
			Dimension compSize = getComponentSize(component);
			PopupOrientation typeLayout = this.popupOrientation;
			// Bubble above-right of the anchor; the pointer runs from the bounds' bottom-left
			// corner to the bubble's bottom edge.
			if (typeLayout == PopupOrientation.RightTop) {
				if (startX == -1) {
					startX = ((int) (compSize.getWidth() / 2.0D));
				}
				if (startY == -1) {
					startY = 0;
				}
				point = SwingUtilities.convertPoint(component, startX, startY,
						layeredPane);
				x = point.x;
				y = point.y - height;
				tipX = width - tipWidth - 1;
				tipY = 1;
				// tipWidth 120 gives w 20, so range 20 (under 25) and offset 15.
				w = tipWidth / 6;
				points[0] = new Point(0, height);
				range = w > HAND_WIDTH ? HAND_WIDTH : w;
				offset = w > HAND_OFFSET ? HAND_OFFSET : w;
				points[1] = new Point(tipX + offset, tipHeight);
				points[2] = new Point(points[1].x + range, tipHeight);
			} else if (typeLayout == PopupOrientation.LeftTop) {
				if (startX == -1) {
					startX = ((int) (compSize.getWidth() / 2.0D));
				}
				if (startY == -1) {
					startY = 0;
				}

				point = SwingUtilities.convertPoint(component, startX, startY,
						layeredPane);
				x = point.x - width;
				y = point.y - height;
				tipX = 1;
				tipY = 1;
				w = tipWidth / 6;
				points[0] = new Point(width, height);
				range = w > HAND_WIDTH ? HAND_WIDTH : w;
				offset = w > HAND_OFFSET ? HAND_OFFSET : w;
				points[1] = new Point(tipX + tipWidth - offset, tipY + tipHeight);
				points[2] = new Point(points[1].x - range, points[1].y);
			} else if (typeLayout == PopupOrientation.LeftBottom) {
				if (startX == -1) {
					startX = ((int) (compSize.getWidth() / 2.0D));
				}
				if (startY == -1) {
					startY = compSize.height;
				}
				point = SwingUtilities.convertPoint(component, startX, startY,
						layeredPane);
				x = point.x - width;
				y = point.y;
				tipX = 1;
				tipY = height - tipHeight - 1;
				w = tipWidth / 6;
				points[0] = new Point(width, 0);
				range = w > HAND_WIDTH ? HAND_WIDTH : w;
				offset = w > HAND_OFFSET ? HAND_OFFSET : w;
				points[1] = new Point(tipX + tipWidth - offset, tipY);
				points[2] = new Point(points[1].x - range, points[1].y);
			} else if (typeLayout == PopupOrientation.RightBottom) {
				if (startX == -1) {
					startX = ((int) (compSize.getWidth() / 2.0D));
				}
				if (startY == -1) {
					startY = compSize.height;
				}
				point = SwingUtilities.convertPoint(component, startX, startY,
						layeredPane);
				x = point.x;
				y = point.y;
				tipX = width - tipWidth - 1;
				tipY = height - tipHeight - 1;
				// Here the sixth is taken of the whole bounds width.
				w = width / 6;
				points[0] = new Point(0, 0);
				range = w > HAND_WIDTH ? HAND_WIDTH : w;
				offset = w > HAND_OFFSET ? HAND_OFFSET : w;
				points[1] = new Point(tipX + offset, tipY);
				points[2] = new Point(points[1].x + range, points[1].y);
			}
			// Corner arcs are a quarter of the bubble height.
			Shape textShape = new RoundRectangle2D.Double(tipX, tipY, tipWidth,
					tipHeight, tipHeight / 4, tipHeight / 4);
			Shape handleShape = new Polygon(new int[] { points[0].x,
					points[1].x, points[2].x }, new int[] { points[0].y,
					points[1].y, points[2].y }, 3);
			// Union of rounded rectangle and pointer triangle gives one outline.
			Area clip = new Area(textShape);
			clip.add(new Area(handleShape));
			GradientPaint paint = new GradientPaint(tipX, tipY, fillColors[0],
					tipX, tipY + tipHeight, fillColors[1]);
			LayoutInfo layoutInfo = new LayoutInfo();
			layoutInfo.clip = clip;
			layoutInfo.x = x;
			layoutInfo.y = y;
			layoutInfo.width = width;
			layoutInfo.height = height;
			// For srcWidth 100, margin 3, tipWidth 106 and tipX 1, the text starts at 1 + 53 - 50
			// + 3 = 7.
			layoutInfo.tipX = (tipX + tipWidth / 2 - srcWidth / 2 + horizontalMargin);
			// The lineHeight * 3 / 5 term sets the first baseline; tipY 1, margin 4, no extra
			// height and lineHeight 15 give 1 + 4 + 0 + 9 = 14.
			layoutInfo.tipY = (tipY + verticalMargin + (tipHeight - srcHeight)
					/ 2 + lineHeight * 3 / 5);
			layoutInfo.paint = paint;
			layoutInfo.lineHeight = lineHeight;

			// calculate the positional of the close button
			Point[] closeSignPoints = new Point[4];
			closeSignPoints[1] = new Point(tipX + tipWidth - closeSignDistance,
					tipY + closeSignDistance);
			closeSignPoints[0] = new Point(closeSignPoints[1].x
					- closeSignDistance, closeSignPoints[1].y);
			closeSignPoints[2] = new Point(closeSignPoints[1].x, closeSignPoints[1].y
					+ closeSignDistance);
			closeSignPoints[3] = new Point(closeSignPoints[0].x, closeSignPoints[0].y
					+ closeSignDistance);
			layoutInfo.closeSignPoints = closeSignPoints;
			return layoutInfo;
		}
	}

	/**
	 * Get the size of the specified component.
	 * 
	 * @param comp
	 *            specified component
	 * @return the width and height parameter of the component
	 */
	private Dimension getComponentSize(Component comp) {
		Dimension size = comp.getSize();
		Dimension preferredSize = comp.getPreferredSize();
		double w = size.getWidth() < preferredSize.getWidth() ? preferredSize
				.getWidth() : size.getWidth();
		double h = size.getHeight() < preferredSize.getHeight() ? preferredSize
				.getHeight() : size.getHeight();
		return new Dimension((int) w, (int) h);
	}

	/**
	 * Set the transparency of the tip pane.
	 */
	public void setAlpha(float alpha) {
		// Only stores the value; callers repaint.
		this.alpha = alpha;
	}

	/**
	 * Get the transparency of the tip pane.
	 * 
	 * @return alpha
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Communication data between the structures, from
	 * {@link #calculateLayoutInfo()} to {@link #paintComponent(Graphics)}
	 *
	 */
	private class LayoutInfo {
		/**
		 * Bounds in layered-pane coordinates; tipX/tipY are the first text baseline and clip the
		 * outline, both in the pane's own coordinates.
		 */
		public int x;
		public int y;
		public int width;
		public int height;
		public int tipX;
		public int tipY;
		public Shape clip;
		public GradientPaint paint;
		public int lineHeight;
		public Point[] closeSignPoints;//{left up, right up, right down, left down}
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
}
