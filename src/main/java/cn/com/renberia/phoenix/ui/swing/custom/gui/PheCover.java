/*
 * A translucent overlay placed over a component on a layered pane. open records the current focus
 * owner and registers a DISCARD filter for it with the event dispatcher. It then places the cover
 * on the pane returned by PheUIUtil.getNextLayeredPane at the target's bounds, and a listener on
 * the target keeps the cover's bounds and visibility in step with it. close, or the cover losing
 * displayability, removes that filter; close also detaches the listener and removes the cover from
 * its parent. Painting fills faceColor at alpha, then draws an optional image centred, tiled or
 * scaled.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.filter.PheEventDispatcher;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class PheCover extends JPanel {

	private static final long serialVersionUID = -2041079258724304460L;
	/**
	 * Default opacity of the colour fill; the one-argument open overload passes 0.1 instead.
	 */
	private float alpha = 0.3f;
	private Color faceColor;
	protected Image image;
	/**
	 * Focus owner at open time whose DISCARD filter this cover must remove; it is cleared once
	 * removed, so removal happens only once.
	 */
	protected Component lastFocusedComponent;
	private Container.StretchType stretchType=Container.StretchType.CENTER;
	private ComponentListener adjustListener;
	private Component adjustComponent;
	private Image scaledImage;
	/**
	 * Private: covers are built only through open, which also sets up the focus filter, placement
	 * and target listener.
	 */
	private PheCover() {
		this.setOpaque(false);
		this.setFocusable(false);
		// Empty listeners make the cover a target for mouse, motion and wheel events, so these
		// stop at the cover rather than reaching components beneath it.
		this.addMouseListener(new MouseAdapter() {

		});
		this.addMouseMotionListener(new MouseAdapter() {

		});
		this.addMouseWheelListener(new MouseAdapter() {

		});
		// A resize rebuilds the STRETCH copy at the new size.
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				updateImage();
			}

		});
		this.addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				// A bit test, so events carrying displayability together with other flags also
				// count. Once the cover is no longer displayable, input to the
				// earlier focus owner is no longer discarded.
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
					// Becoming displayable again needs no action.
					if (isDisplayable()) {
						return;
					}
					if (lastFocusedComponent != null) {
						PheEventDispatcher.getInstance().removeComponentFilter(
								lastFocusedComponent, null,
								PheEventDispatcher.HandleType.DISCARD);
						lastFocusedComponent = null;
					}
				}
			}

		});
	}


	@Override
	protected void paintComponent(Graphics gc) {
		Dimension size = this.getSize();
		Graphics2D gc2D = (Graphics2D) gc;
		// Fills the whole area with faceColor at alpha; the image that follows is drawn at full
		// opacity inside the border insets.
		gc2D.setPaint(faceColor);
		gc2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		gc2D.fillRect(0, 0, size.width, size.height);
		if (image != null) {
			int x = 0, y = 0;
			Insets insets = new Insets(0, 0, 0, 0);
			Border border = this.getBorder();
			if (border != null) {
				insets = border.getBorderInsets(this);
				x = insets.left;
				y = insets.top;
			}
			int w = image.getWidth(this);
			int h = image.getHeight(this);
			gc2D.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 1.0f));
			if(this.stretchType==Container.StretchType.CENTER){
				// Centres within the area inside the insets; e.g. a 300x200 cover with no border
				// and a 100x50 image draws at (100,75).
				x += (size.width - insets.left - insets.right - w) / 2;
				y += (size.height - insets.top - insets.bottom - h) / 2;
				gc2D.drawImage(image, x, y, this);
			}else if(this.stretchType==Container.StretchType.TILE && w > 0 && h > 0){
				int initX=x;
				do {
					do {
						gc2D.drawImage(image, x, y, this);
						x += w;
					} while (x < size.width);
					x=initX;
					y += h;
				} while (y < size.height);
			}else{
				// STRETCH uses the copy made by updateImage. Other types, TILE before the size is
				// known, or a missing copy all draw the image at natural size from the inset
				// origin.
				gc2D.drawImage(scaledImage != null ? scaledImage : image, x, y, this);
			}
		}
	}

	public float getAlpha() {

		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public Image getBackgroundImage() {
		return image;
	}

	public void setBackgroundImage(Image backgroundImage) {
		image = backgroundImage;
		updateImage();
	}

	private void updateImage() {
		// STRETCH keeps a scaled copy apart from the stored image, so each resize scales the
		// first image given.
		scaledImage = null;
		if (image != null && stretchType==Container.StretchType.STRETCH) {
			Dimension size = this.getSize();
			this.scaledImage = image.getScaledInstance(size.width, size.height,
					Image.SCALE_SMOOTH);
		}
		this.repaint();
	}
	
	public Container.StretchType getStretchType() {
		return stretchType;
	}

	public void setStretchType(Container.StretchType stretchType) {
		this.stretchType = stretchType;
		this.updateImage();
	}

	public Color getFaceColor() {
		return faceColor;
	}

	public void setFaceColor(Color faceColor) {
		this.faceColor = faceColor;
	}

	/**
	 * Moves and resizes set the cover to the target's bounds in root coordinates; showing or
	 * hiding the target shows or hides the cover. The target is kept in adjustComponent so close
	 * can detach this listener.
	 */
	private void bindAdjustComponent(final Component component,
			final Component root) {
		if (adjustListener != null) {
			unbindAdjustComponent(component);
		}
		adjustListener = new ComponentListener() {

			@Override
			public void componentResized(ComponentEvent e) {
				Rectangle rec = getComponentBounds(component, root);
				PheCover.this.setBounds(rec);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				Rectangle rec = getComponentBounds(component, root);
				PheCover.this.setBounds(rec);
			}

			@Override
			public void componentShown(ComponentEvent e) {
				PheCover.this.setVisible(true);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				PheCover.this.setVisible(false);
			}
		};
		component.addComponentListener(adjustListener);
		adjustComponent = component;
	}

	private void unbindAdjustComponent(Component component) {
		if (adjustListener != null) {
			component.removeComponentListener(adjustListener);
		}
	}

	/**
	 * Location is converted from the target's parent into root coordinates. The current size is
	 * used when it covers the preferred size in both directions, else the whole preferred size;
	 * e.g. size 200x100 with preferred 150x120 gives 150x120.
	 */
	private static Rectangle getComponentBounds(Component component,
			Component root) {
		Point location = component.getLocation();
		java.awt.Container container = component.getParent();
		if (container != null && root != null) {
			location = SwingUtilities.convertPoint(container, location, root);
		}
		int x = location.x;
		int y = location.y;
		int w = 0;
		int h = 0;
		Dimension preferredSize = component.getPreferredSize();
		Dimension size = component.getSize();
		if (preferredSize.width <= size.width
				&& preferredSize.height <= size.height) {
			w = size.width;
			h = size.height;
		} else {
			w = preferredSize.width;
			h = preferredSize.height;
		}
		return new Rectangle(x, y, w, h);
	}

	public static PheCover open(Component component, Color faceColor,
			float alpha) {
		return open(component, faceColor, alpha, null);
	}

	public static PheCover open(Component component, Color faceColor,
			float alpha, ImageIcon image) {
		Component lastFocusedComponent = null;
		PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager
				.getInstance();
		// The filter is added before the layered pane is looked up, so each failure path below
		// removes it again before returning null.
		lastFocusedComponent = globalFocusManager.getGlobalFocusOwner();
		if (lastFocusedComponent != null) {
			PheEventDispatcher.getInstance().addComponentFilter(
					lastFocusedComponent, null, PheEventDispatcher.HandleType.DISCARD);
		}
		JLayeredPane layeredPane = PheUIUtil.getNextLayeredPane(component);
		if (layeredPane != null) {
			PheCover cover = new PheCover();
			try {
				cover.lastFocusedComponent = lastFocusedComponent;
				Rectangle bounds = getComponentBounds(component, layeredPane);
				cover.setFaceColor(faceColor);
				cover.setAlpha(alpha);
				if (image != null) {
					cover.setBackgroundImage(image.getImage());
				}
				// The cover is handed to PheUIUtil.bindLayeredPane before its bounds are set and
				// the target listener attached; an exception in these steps returns null after the
				// filter is removed.
				PheUIUtil.bindLayeredPane(layeredPane, cover);
				cover.setBounds(bounds);
				cover.bindAdjustComponent(component, layeredPane);
				return cover;
			} catch (Throwable e) {
				if (lastFocusedComponent != null) {
					PheEventDispatcher.getInstance().removeComponentFilter(
							lastFocusedComponent, null, PheEventDispatcher.HandleType.DISCARD);
				}
				return null;
			}
		} else {
			if (lastFocusedComponent != null) {
				PheEventDispatcher.getInstance().removeComponentFilter(
						lastFocusedComponent, null, PheEventDispatcher.HandleType.DISCARD);
			}
			return null;
		}
	}

	/**
	 * Default cover: white at 10% opacity with no image.
	 */
	public static PheCover open(Component component) {
		return open(component, Color.WHITE, .1f);
	}

	/**
	 * Does nothing for null. The focus filter is removed first; the listener and the cover are
	 * detached only while the cover still has a parent.
	 */
	public static void close(PheCover cover) {
		if (cover == null) {
			return;
		}
		if (cover.lastFocusedComponent != null) {
			PheEventDispatcher.getInstance().removeComponentFilter(
					cover.lastFocusedComponent, null, PheEventDispatcher.HandleType.DISCARD);
			cover.lastFocusedComponent = null;
		}
		java.awt.Container container = cover.getParent();
		if (container != null) {
			cover.unbindAdjustComponent(cover.adjustComponent);
			cover.setVisible(false);
			container.remove(cover);
		}
	}
}
