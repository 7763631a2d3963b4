/*
 * A titled group box: the outer component holds one inner content pane in the centre of a
 * BorderLayout and draws its frame and title through a MultiGroupBorder. Most layout, child,
 * listener, colour, alpha, background-image and enabled calls are forwarded to that inner pane. As
 * a result, the outer component's only child stays the pane. Title text, title colour and title
 * font go to the border. adjustSize sizes the outer component to the pane's contents plus the
 * border insets.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Group;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class PheGroup extends PheComposite implements IControl {
	private static final long serialVersionUID = -5326997808464403217L;

	/**
	 * Peer object stored by bindMControl and handed back by mControl(); nothing else in this class
	 * reads it.
	 */
	protected MObject mControl;

	protected GroupContentPane contentPanel;
	protected MultiGroupBorder border;

	public PheGroup() {
		this("");
	}

	public PheGroup(String title) {
		// super is called directly because this class's setLayout forwards to contentPanel, which
		// is still null here, so that call would be ignored.
		super.setLayout(new BorderLayout());
		contentPanel = new GroupContentPane();
		contentPanel.setAlpha(1.0f);
		contentPanel.setBackground(Color.white);
		// Likewise super.add, since the overridden add would try to put the pane inside itself.
		super.add(contentPanel, BorderLayout.CENTER);
		// The line border is wrapped rather than set directly; setGoupBorder later swaps only this
		// inner border and keeps the title.
		border = new MultiGroupBorder(new LineBorder(new Color(233, 213, 231),
				1, true));
		border.setTitleColor(Color.black);
		border.setBorderStyle(Group.BorderStyle.SINGLE);
		border.setBorderPosition(Group.BorderPosition.RECT);
		setBorder(border);
	}

	/**
	 * Recomputes size on the requested axes only and writes the result as both size and preferred
	 * size; with both flags false nothing changes.
	 */
	public void adjustSize(boolean isHorizontalAdjustment,
			boolean isVerticalAdjustment) {
		if (!isHorizontalAdjustment && !isVerticalAdjustment) {
			return;
		}
		Dimension preferredSize = null;
		// getLayout is overridden, so this is the content pane's layout, not the outer
		// BorderLayout.
		LayoutManager layout = getLayout();
		// A null layout means children are positioned absolutely, so the size is the bounding box
		// of the visible children's far edges.
		if (layout == null) {
			Component[] children = contentPanel.getComponents();
			// Starting at 1 gives a minimum of 1x1 before insets when no child is visible.
			int x = 1;
			int y = 1;
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					Component component = children[i];
					if (component.isVisible()) {
						Rectangle rec = component.getBounds();
						int tmp = rec.x + rec.width;
						if (x < tmp) {
							x = tmp;
						}
						tmp = rec.y + rec.height;
						if (y < tmp) {
							y = tmp;
						}
					}
				}

				// Example: one child at bounds (10,5,40,20) gives x=50, y=25; with border insets
				// of 2 on every side the result is 54x29.
				Border border = getBorder();
				if (border != null) {
					Insets insets = border.getBorderInsets(this);
					x += (insets.left + insets.right);
					y += (insets.top + insets.bottom);
				} else {
					x += 2;
					y += 2;
				}
				preferredSize = new Dimension(x, y);
			} else {
				preferredSize = getPreferredSize();
			}
		} else {
			// With a layout, the pane's preferred layout size is grown by the outer insets, which
			// include the border.
			Dimension paneSize = layout.preferredLayoutSize(contentPanel);
			Insets insets = getInsets();
			preferredSize = new Dimension(paneSize.width + insets.left + insets.right,
					paneSize.height + insets.top + insets.bottom);

		}
		int w = preferredSize.width;
		int h = preferredSize.height;
		Dimension size = getSize();
		// An axis that is not being adjusted keeps the component's current extent.
		if (!isHorizontalAdjustment) {
			w = size.width;
		}
		if (!isVerticalAdjustment) {
			h = size.height;
		}

		Dimension newSize = new Dimension(w, h);
		setSize(newSize);
		// Setting the preferred size too makes a parent layout keep the new size instead of
		// recomputing it.
		setPreferredSize(newSize);

	}

	/**
	 * Inner pane that keeps explicitly set colours and otherwise inherits them from the component
	 * holding the group.
	 */
	public class GroupContentPane extends PheComposite {
		protected Color backgroudColor;
		protected Color foregroundColor;

		private static final long serialVersionUID = 1L;

		@Override
		public void setBackground(Color color) {
			this.backgroudColor = color;
			super.setBackground(color);
		}

		@Override
		public Color getBackground() {
			if (this.backgroudColor != null) {
				return this.backgroudColor;
			}
			// It asks the grandparent, not the group: the group's getBackground calls back into
			// this pane, so asking the group would recurse without end.
			java.awt.Container parent = this.getParent().getParent();
			if (parent != null) {
				return parent.getBackground();
			}
			// Null is returned when the group has no parent.
			return null;
		}

		@Override
		public void setForeground(Color color) {
			this.foregroundColor = color;
			super.setForeground(color);
		}

		@Override
		public Color getForeground() {
			if (this.foregroundColor != null) {
				return this.foregroundColor;
			}
			java.awt.Container parent = this.getParent().getParent();
			if (parent != null) {
				return parent.getForeground();
			}
			return null;
		}
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (contentPanel != null) {
			contentPanel.setAlpha(alpha);
			repaint();
		}
	}

	@Override
	public float getAlpha() {
		if (contentPanel != null) {
			return contentPanel.getAlpha();
		}
		return super.getAlpha();
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		if (contentPanel != null) {
			contentPanel.setForeground(color);
		}
		if (border != null) {
			border.setTitleColor(color);
		}
	}

	@Override
	public Color getForeground() {
		if (contentPanel != null) {
			return contentPanel.getForeground();
		}
		return super.getForeground();
	}

	@Override
	public void setBackground(Color color) {
		if (contentPanel != null) {
			contentPanel.setBackground(color);
		} else {
			super.setBackground(color);
		}
	}

	@Override
	public Color getBackground() {
		if (contentPanel != null) {
			return contentPanel.getBackground();
		}
		return super.getBackground();
	}

	@Override
	public void setBackgroundImage(ImageIcon bgImage) {
		if (contentPanel != null) {
			contentPanel.setBackgroundImage(bgImage);
		}
	}

	@Override
	public ImageIcon getBackgroundImage() {
		if (contentPanel != null) {
			return contentPanel.getBackgroundImage();
		}
		return null;
	}

	@Override
	public void setBgImageStretchType(Container.StretchType stretchType) {
		if (contentPanel != null) {
			contentPanel.setBgImageStretchType(stretchType);
		}
	}

	@Override
	public Container.StretchType getBgImageStretchType() {
		if (contentPanel != null) {
			return contentPanel.getBgImageStretchType();
		}
		// TILE is reported before the pane exists.
		return Container.StretchType.TILE;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (contentPanel != null) {
			contentPanel.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public void setLayout(LayoutManager layout) {
		if (contentPanel != null) {
			contentPanel.setLayout(layout);
		}
	}

	@Override
	public LayoutManager getLayout() {
		if (contentPanel != null) {
			return contentPanel.getLayout();
		}
		return null;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (contentPanel != null) {
			contentPanel.setFont(font);
		}
		if (border != null) {
			border.setTitleFont(font);
		}
	}

	public void setTitle(String title) {
		// Relies on the constructor having created the border.
		border.setTitle(title);
	}

	public String getTitle() {
		return border.getTitle();
	}

	/**
	 * Replaces the inner frame border only; title, style and position stay on the
	 * MultiGroupBorder.
	 */
	public void setGoupBorder(Border border) {
		this.border.setBorder(border);
		repaint();
	}

	public Border getGoupBorder() {
		return this.border.getBorder();
	}

	public void setBorderStyle(Group.BorderStyle borderStyle) {
		border.setBorderStyle(borderStyle);
	}

	public void setBorderPosition(Group.BorderPosition borderPosition) {
		border.setBorderPosition(borderPosition);
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}

	@Override
	public Component add(Component component) {
		if (contentPanel != null) {
			contentPanel.add(component);
		}
		return component;
	}

	@Override
	public void remove(Component component) {
		if (contentPanel != null) {
			contentPanel.remove(component);
		}
	}

	@Override
	public void remove(int index) {
		if (contentPanel != null) {
			contentPanel.remove(index);
		}
	}

	@Override
	public void removeAll() {
		if (contentPanel != null) {
			contentPanel.removeAll();
		}
	}

	@Override
	public void addComponentListener(ComponentListener listener) {
		if (contentPanel != null) {
			contentPanel.addComponentListener(listener);
		}
	}

	@Override
	public void removeComponentListener(ComponentListener listener) {
		if (contentPanel != null) {
			contentPanel.removeComponentListener(listener);
		}
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		if (contentPanel != null) {
			contentPanel.addFocusListener(listener);
		}
	}

	@Override
	public void removeFocusListener(FocusListener listener) {
		if (contentPanel != null) {
			contentPanel.removeFocusListener(listener);
		}
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		if (contentPanel != null) {
			contentPanel.addKeyListener(listener);
		}
	}

	@Override
	public void removeKeyListener(KeyListener listener) {
		if (contentPanel != null) {
			contentPanel.removeKeyListener(listener);
		}
	}

	@Override
	public void addMouseListener(MouseListener listener) {
		if (contentPanel != null) {
			contentPanel.addMouseListener(listener);
		}
	}

	@Override
	public void removeMouseListener(MouseListener listener) {
		if (contentPanel != null) {
			contentPanel.removeMouseListener(listener);
		}
	}

	@Override
	public void addMouseWheelListener(MouseWheelListener listener) {
		if (contentPanel != null) {
			contentPanel.addMouseWheelListener(listener);
		}
	}

	@Override
	public void removeMouseWheelListener(MouseWheelListener listener) {
		if (contentPanel != null) {
			contentPanel.removeMouseWheelListener(listener);
		}
	}

	@Override
	public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
		if (contentPanel != null) {
			contentPanel.addMouseMotionListener(mouseMotionListener);
		}
	}

	@Override
	public void removeMouseMotionListener(
			MouseMotionListener mouseMotionListener) {
		if (contentPanel != null) {
			contentPanel.removeMouseMotionListener(mouseMotionListener);
		}
	}
}
