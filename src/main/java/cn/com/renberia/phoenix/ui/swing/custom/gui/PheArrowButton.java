/*
 * A borderless, non-focusable Swing button that paints a background image chosen by mouse state
 * and enabled flag, with an arrow image from the UIManager defaults centred on top. A mouse
 * listener writes the state field. Both getPreferredSize and paintComponent read it through
 * getPrefectImage. Painting fills the area with the parent's background colour, sets the alpha
 * composite, draws the state image stretched or aligned, and then draws the arrow. A list of
 * PheFocusListener objects is kept for the IFocusableComponent contract.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class PheArrowButton extends JButton implements IFocusableComponent {
	private static final long serialVersionUID = -4727139504358932746L;

	protected Icon image;

	protected Image icon;

	protected Icon disabledImage;

	protected Icon hoverImage;

	protected Icon pressedImage;

	/**
	 * Used as the SRC_OVER composite alpha for everything painted after the parent-colour fill, so
	 * 1.0 is opaque and 0.0 is invisible. AlphaComposite rejects values outside 0 to 1.
	 */
	protected float alpha = 1.0f;

	protected double arcw = 0.0d;

	protected double arch = 0.0d;

	protected boolean imageStretch = false;

	protected int textPosition = 0;

	/**
	 * Written by the mouse listener and read by getPrefectImage, so it decides which image is
	 * sized and painted.
	 */
	public int state = State.NONE;

	protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();

	protected int direction;

	/**
	 * The values start at 1 and the switch in getPrefectImage has no default branch, so any other
	 * value in state selects no image.
	 */
	private interface State {
		int NONE = 1;

		int PRESSED = 2;

		int HOVER = 3;
	}

	public PheArrowButton(int oritation) {
		this.direction = oritation;
		this.setLayout(null);
		this.setDoubleBuffered(true);
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setBackground(null);
		this.setFocusable(false);
		this.setVerticalAlignment(JButton.CENTER);
		this.setHorizontalAlignment(JButton.CENTER);
		this.setModel(new DefaultButtonModel());

		MouseAdapter monitorListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				state = State.PRESSED;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing inside the bounds returns to hover. Dragging off and releasing outside
				// returns to the plain image.
				state = PheArrowButton.this.contains(e.getPoint()) ? State.HOVER : State.NONE;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				state = State.HOVER;
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				state = State.NONE;
				repaint();
			}
		};
		this.addMouseListener(monitorListener);
		// The same adapter also receives motion events, but it overrides none of the motion
		// methods, so those events change nothing.
		this.addMouseMotionListener(monitorListener);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return this.direction;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setArc(double arc) {
		// A single value sets both the width and height arcs, and the getter reports only the
		// height arc.
		this.arch = arc;
		this.arcw = arc;
	}

	public double getArc() {
		return this.arch;
	}

	public Icon getBackgroundImage() {
		return this.image;
	}

	public void setBackgroundImage(Icon image) {
		this.image = image;
	}

	public Image getICon() {
		return icon;
	}

	public void setICon(Image icon) {
		this.icon = icon;
	}

	public Icon getDisabledIcon() {
		return this.disabledImage;
	}

	public void setDisabledIcon(Icon disabledImage) {
		this.disabledImage = disabledImage;
	}

	public Icon getRolloverIcon() {
		return this.hoverImage;
	}

	public void setRolloverIcon(Icon hoverImage) {
		this.hoverImage = hoverImage;
	}

	public Icon getPressedIcon() {
		return this.pressedImage;
	}

	public void setPressedIcon(Icon pressedImage) {
		this.pressedImage = pressedImage;
	}

	public int getTextPosition() {
		return this.textPosition;
	}

	public boolean isImageStretch() {
		return imageStretch;
	}

	public void setImageStretch(boolean imageStretch) {
		this.imageStretch = imageStretch;
	}

	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}

	@Override
	public void addPheFocusListener(PheFocusListener focusListener) {
		this.focusListeners.add(focusListener);
	}

	@Override
	public void removePheFocusListener(PheFocusListener focusListener) {
		// indexOf matches by equals and only the first match is removed, so a listener added twice
		// must be removed twice.
		int index = this.focusListeners.indexOf(focusListener);
		if (index != -1) {
			this.focusListeners.remove(index);
		}
	}

	@Override
	public List<PheFocusListener> getPheFocusListeners() {
		// Returns the live list, so callers' changes affect this button directly.
		return this.focusListeners;
	}

	@Override
	public Dimension getPreferredSize() {
		if (this.isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		// These sizes are used when the current state has no image, for example when the button is
		// disabled and has no disabled image set.
		int w = 41;
		int h = 26;
		ImageIcon img = getPrefectImage();
		if (img != null) {
			w = img.getIconWidth();
			h = img.getIconHeight();
		}
		return new Dimension(w, h);
	}

	private ImageIcon getPrefectImage() {
		ImageIcon img = null;
		if (this.isEnabled()) {
			// Each field is cast to ImageIcon, so an Icon of another type throws
			// ClassCastException here.
			switch (this.state) {
			case State.NONE:
				img = (ImageIcon) this.image;
				break;
			case State.PRESSED:
				img = (ImageIcon) this.pressedImage;
				break;
			case State.HOVER:
				img = (ImageIcon) this.hoverImage;
				break;
			}
			// a focused button shows the hover image unless it is being pressed
			if (this.isFocusOwner() && this.state != State.PRESSED) {
				img = (ImageIcon) this.hoverImage;
			}
		} else {
			img = (ImageIcon) this.disabledImage;
		}
		return img;
	}

	@Override
	public void paintComponent(Graphics g) {

		Dimension size = this.getSize();
		final Graphics2D g2D;
		// This assumes the button has a parent, and it blanks out any previous frame before
		// translucent drawing.
		g.setColor(this.getParent().getBackground());
		g.fillRect(0, 0, size.width, size.height);

		final float alpha = this.getAlpha();
		g2D = (Graphics2D) g;
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		g2D.setColor(this.getBackground());

		ImageIcon img = getPrefectImage();
		if (img == null) {// 如果还未设置image则使用背景图片作为image
			img = (ImageIcon) this.image;
		}
		if (img != null) {
			Double x = 0.0;
			Double y = 0.0;
			if (this.imageStretch) {
				g2D.drawImage(img.getImage(), x.intValue(), y.intValue(),
						size.width, size.height, this);
			} else {
				int w = img.getIconWidth();
				int h = img.getIconHeight();
				double totalW = w;
				double totalH = h;
				int horizontalAlignment = this.getHorizontalAlignment();
				int verticalAlignment = this.getVerticalAlignment();
				double startX = 0.0;
				double startY = 0.0;
				if (horizontalAlignment == JButton.LEFT) {
					startX = 0.0;
				} else if (horizontalAlignment == JButton.RIGHT) {
					// Worked example with width 50 and image width 30: RIGHT gives 20, and the
					// default centre gives 10. If the image is wider than the button, the start is
					// negative and the image overhangs both edges.
					startX = 1.0 * (size.width - totalW);
				} else {
					startX = (size.width - totalW) / 2.0;
				}
				if (verticalAlignment == JButton.TOP) {
					startY = 0.0;
				} else if (verticalAlignment == JButton.BOTTOM) {
					startY = 1.0 * (size.height - totalH);
				} else {
					startY = (size.height - totalH) / 2.0;
				}
				try {
					g2D.drawImage(img.getImage(), (int) (startX + x),
							(int) (startY + y), this);
				} catch (Throwable e) {
				}
			}
		}

		// The field is reassigned on every paint, so whatever setICon stored is replaced by the
		// arrow for the current direction.
		icon = getPrefectArrowButtonIcon(this.direction);
		if (icon != null) {
			int xx = 0;
			int yy = 0;
			int w = icon.getWidth(this);
			int h = icon.getHeight(this);
			// Integer centring: a 41-wide button with a 10-wide arrow gives (41 - 10) / 2 = 15.
			xx += (size.width - w) / 2;
			yy += (size.height - h) / 2;
			g2D.drawImage(icon, xx, yy, w, h, this);
		}
	}

	private Image getPrefectArrowButtonIcon(int direction) {
		Image icon = null;
		// Only the four SwingConstants compass values map to a key. Any other direction, or a
		// missing key, returns null, and no arrow is drawn.
		switch (direction) {
		case JButton.NORTH:
			icon = (Image) UIManager.getDefaults().get("ArrowButton.north");
			break;
		case JButton.EAST:
			icon = (Image) UIManager.getDefaults().get("ArrowButton.east");
			break;
		case JButton.SOUTH:
			icon = (Image) UIManager.getDefaults().get("ArrowButton.south");
			break;
		case JButton.WEST:
			icon = (Image) UIManager.getDefaults().get("ArrowButton.west");
			break;
		}
		return icon;
	}
}
