/*
 * Keeps the focused control scrolled into view inside a given scroll pane. The constructor
 * registers one focus listener with the global focus manager. When a control gains focus and its
 * nearest enclosing JScrollPane is this helper's pane, showControl moves that pane's viewport and
 * then the viewport of every outer pane. A focused text component also gets a caret listener that
 * scrolls sideways toward the caret. A hierarchy listener drops the focus registration when the
 * pane stops being displayable and restores it when it becomes displayable again, while needMove,
 * map and getInternalOffset supply the shared coordinate arithmetic.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.event.FocusChangeEvent;
import cn.com.renberia.phoenix.ui.swing.custom.listener.FocusChangeListener;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * 该类用于辅助给控件的流动定位
 * 
 * 
 */
public class JScrollPaneHelper {
	/**
	 * Pane whose descendants are followed; focus moving into a control whose closest enclosing
	 * JScrollPane is some other pane is ignored.
	 */
	public JScrollPane scrollPane;
	/**
	 * When false, the focus listener returns at once, so controls are neither scrolled nor given
	 * or stripped of the caret listener; starts true.
	 */
	private boolean scrolled = true;

	public JScrollPaneHelper(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
		// The same instance is added here and removed or re-added by the hierarchy listener, so it
		// must be one object held in a field.
		focusChangeListener = new FocusChangeListener() {
			// One caret listener is shared by every text component, so it can be removed by
			// identity when focus leaves.
			ScrollCaretListener caretListener;
			{
				caretListener = new ScrollCaretListener();
			}

			public void foucsChange(FocusChangeEvent event) {
				if (!scrolled) {
					return;
				}
				// A null new focus means focus left; the caret listener is detached from the old
				// text component so typing there no longer scrolls.
				if (event.newFocus == null) {
					if (this.caretListener != null
							&& event.oldFocus instanceof JTextComponent) {
						JTextComponent jtc = (JTextComponent) event.oldFocus;
						jtc.removeCaretListener(caretListener);
					}
				} else {
					// The nearest enclosing scroll pane must be exactly this helper's pane; other
					// helpers handle controls in other panes.
					if (event.newFocus instanceof JComponent) {
						JScrollPane parent = JScrollPaneHelper
								.getScrollPane(event.newFocus);
						if (parent == null) {
							return;
						}
						if (scrollPane != parent) {
							return;
						}
					}

					if (event.newFocus instanceof JComponent) {
						showControl((JComponent) event.newFocus);
					}

					if (this.caretListener != null
							&& event.newFocus instanceof JTextComponent) {
						JTextComponent jtc = (JTextComponent) event.newFocus;
						// Removing before adding keeps repeated focus gains from stacking
						// duplicate caret listeners on the same component.
						jtc.removeCaretListener(caretListener);
						jtc.addCaretListener(caretListener);
					}
				}
			}
		};
		// Registered at once, even before the pane is displayable.
		PheGlobalFocusManager.getInstance().addFocusChangeListener(
				focusChangeListener);

		this.scrollPane.addHierarchyListener(new HierarchyListener() {
			// HIERARCHY_CHANGED events count when their flags include DISPLAYABILITY_CHANGED; any
			// other event id counts only when its flags equal that bit exactly.
			private boolean isDisplayEvent(HierarchyEvent e) {
				int id = e.getID();
				long flag = e.getChangeFlags();

				// Check for HIERARCHY_CHANGED event whether it fulfills the
				// condition
				if (id == HierarchyEvent.HIERARCHY_CHANGED) {
					if ((flag & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
						return true;
					else
						return false;
				} else {
					if (flag == HierarchyEvent.DISPLAYABILITY_CHANGED)
						return true;
					else
						return false;
				}
			}

			public void hierarchyChanged(HierarchyEvent e) {
				if (isDisplayEvent(e)) {
					if (scrollPane.isDisplayable()) {
						// Remove-then-add restores the listener whether or not the constructor's
						// registration is still in place.
						PheGlobalFocusManager.getInstance()
								.removeFocusChangeListener(focusChangeListener);
						PheGlobalFocusManager.getInstance()
								.addFocusChangeListener(focusChangeListener);
					} else {
						// Once the pane is no longer displayable, the global manager stops calling
						// into it until it is displayed again.
						PheGlobalFocusManager.getInstance()
								.removeFocusChangeListener(focusChangeListener);
					}
				}
			}
		});
    }

	private FocusChangeListener focusChangeListener;
	
	/**
	 * Only gates the focus listener; a caret listener already attached keeps scrolling.
	 */
	public void setScrolled(boolean scrolled){
		this.scrolled = scrolled;
	}

	/**
	 * Starts at c itself, so a JScrollPane argument returns itself; returns null for null input or
	 * when no ancestor is a JScrollPane.
	 */
	public static JScrollPane getScrollPane(Component c) {
		Component w = c;
		while (!(w instanceof JScrollPane) && (w != null)) {
			w = w.getParent();
		}
		if (!(w instanceof JScrollPane)) {
			return null;
		}
		return (JScrollPane) w;
	}

	/**
	 * Only width and height are used by callers; a control sitting directly in an
	 * AbstractInputEditor is sized as the whole editor, so the editor is brought fully into view.
	 */
	private Rectangle getBounds(JComponent control) {
		Rectangle bounds = control.getBounds(null);
		if (control.getParent() instanceof AbstractInputEditor) {
			bounds = control.getParent().getBounds(null);
		}
		return bounds;
	}

	/**
	 * Adjusts the innermost pane first, then each outer one found from the previous pane's parent,
	 * so nested scroll areas all reveal the control.
	 */
	public void showControl(JComponent control) {
		JScrollPane scrollPane = getScrollPane(control);
		while (scrollPane != null) {
			showControl(control, scrollPane);
			scrollPane = getScrollPane(scrollPane.getParent());
		}
	}

	/**
	 * controlPos is the control's position relative to the visible part of the view: negative
	 * means left of or above it. For example, a control at x=-40 moves the view left by 45, a
	 * 5-pixel margin.
	 */
	public void showControl(JComponent control, JScrollPane scrollPane) {
		Rectangle bounds = getBounds(control);

		if (scrollPane == null) {
			return;
		}
		Point viewPosition = scrollPane.getViewport().getViewPosition();

		Rectangle clientArea = scrollPane.getViewport().getViewRect();
		Rectangle clientBounds = new Rectangle(clientArea);
		clientBounds.x = viewPosition.x;
		clientBounds.y = viewPosition.y;
		// clientBounds is the visible rectangle minus scroll-bar sizes; here it only caps how much
		// of a large control is brought in.
		clientBounds.width = clientBounds.width
				- scrollPane.getVerticalScrollBar().getWidth();
		clientBounds.height = clientBounds.height
				- scrollPane.getHorizontalScrollBar().getHeight();

		Point controlPos = map(control, scrollPane.getViewport().getView(), 0, 0);
		// A control already fully visible, or at the exact visible origin, leaves the view
		// untouched.
		if (!needMove(scrollPane, control)) {
			return;
		}
		if (controlPos.x < 0) {
			viewPosition.x = viewPosition.x - Math.abs(controlPos.x) + -5;
		}
		if (controlPos.y < 0) {
			viewPosition.y = viewPosition.y - Math.abs(controlPos.y) + -5;
		}
		// 防止被遮挡
		if (controlPos.x + bounds.width/2 > clientArea.width) {
			// Horizontal scrolling triggers once half the control's width passes the right edge.
			// With visible width 300, scroll bar 15, control at x=280 and 100 wide, view x grows
			// by 280-300+100+15 = 95.
			viewPosition.x = viewPosition.x + controlPos.x - clientArea.width
					+ Math.min(bounds.width, clientBounds.width);
			viewPosition.x += scrollPane.getVerticalScrollBar().getWidth();
		}
		// Vertically the whole height must fit, and the horizontal bar's height is added so the
		// control is not hidden under it.
		if (controlPos.y + bounds.height > clientArea.height) {
			viewPosition.y = viewPosition.y + controlPos.y - clientArea.height
					+ Math.min(bounds.height, clientBounds.height);
			viewPosition.y += scrollPane.getHorizontalScrollBar().getHeight();
		}

		scrollPane.getViewport().setViewPosition(viewPosition);
		// Lays out the viewport right after moving it, so outer panes mapped next see the new
		// position.
		scrollPane.getViewport().doLayout();

		if (!control.isDisplayable()) {
		}
	}

	/**
	 * Follows the caret horizontally only: w is the pixel width of the text before the caret,
	 * capped at the control's width. With controlPos.x 250, w 80 and visible width 300, the view
	 * shifts right by 30+5; an lOffset of -10 shifts it left by |-10-20| = 30. Any exception
	 * leaves the view as it was.
	 */
	public class ScrollCaretListener implements CaretListener {
		public void caretUpdate(CaretEvent e) {
			if (!(e.getSource() instanceof JTextComponent)) {
				return;
			}
			try {
				JTextComponent control = (JTextComponent) e.getSource();
				JScrollPane scrollPane = getScrollPane(control);
				if (scrollPane == null) {
					return;
				}
				// If the whole control is already visible, the caret is too, so no scrolling is
				// done.
				if (!needMove(scrollPane, control)) {
					return;
				}
				Point viewPosition = scrollPane.getViewport().getViewPosition();
				FontMetrics fm = control.getFontMetrics(control.getFont());
				int w = fm.stringWidth(control.getText().substring(0,
						control.getCaretPosition()));
				w = Math.min(w, control.getBounds().width);

				Rectangle clientArea = scrollPane.getViewport().getViewRect();

				Point controlPos = map(control,
						scrollPane.getViewport().getView(), 0, 0);

				int rOffset = controlPos.x + w - clientArea.width;
				if (rOffset > 0) {
					viewPosition.x = viewPosition.x + rOffset + 5;
				}
				int lOffset = controlPos.x + w;
				if (lOffset < 0) {
					viewPosition.x = viewPosition.x - Math.abs(lOffset - 20);
				}
				scrollPane.getViewport().setViewPosition(viewPosition);
				scrollPane.getViewport().doLayout();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Returns false when the control sits exactly at the visible origin, or when its rectangle
	 * fits inside the visible area, tested with and then without the scroll-bar reduction.
	 */
	private boolean needMove(JScrollPane scrollPane, JComponent control) {
		Point controlPos = map(control, scrollPane.getViewport().getView(), 0, 0);
		if (controlPos.x == 0 && controlPos.y == 0) {
			return false;
		}
		Rectangle bounds = getBounds(control);

		Rectangle clientArea = scrollPane.getViewport().getViewRect();
		Point viewPosition = scrollPane.getViewport().getViewPosition();
		Rectangle clientBounds = new Rectangle(clientArea);
		clientBounds.x = viewPosition.x;
		clientBounds.y = viewPosition.y;
		clientBounds.width = clientBounds.width
				- scrollPane.getVerticalScrollBar().getWidth();
		clientBounds.height = clientBounds.height
				- scrollPane.getHorizontalScrollBar().getHeight();

		if (getLocalBounds(clientBounds).contains(
				new Rectangle(controlPos.x, controlPos.y, bounds.width,
						bounds.height))) {
			return false;
		}
		if (getLocalBounds(clientArea).contains(
				new Rectangle(controlPos.x, controlPos.y, bounds.width,
						bounds.height))) {
			return false;
		}
		return true;
	}

	/**
	 * Zeroes the origin so containment is tested in visible-area coordinates, the same space as
	 * map's result.
	 */
	public static Rectangle getLocalBounds(Rectangle rect) {
		Rectangle b = new Rectangle(rect);
		b.y = 0;
		b.x = 0;
		return b;
	}

	public void uninstall(PhePanel phePanel) {

	}
	
	/**
	 * Point form of map, with a zero-size rectangle.
	 */
	public static Point map(Component from, Component to, int x, int y) {
        Rectangle r = map(from, to, x, y, 0, 0);
        return new Point(r.x, r.y);
    }
	
	/**
	 * Converts from one component's space to another's, with null meaning screen coordinates (both
	 * null returns the input). The from component's internal offset is subtracted and the to
	 * component's is added. The conversion then runs between client areas, where a JScrollPane
	 * stands for its view. Width and height pass through unchanged.
	 */
	public static Rectangle map(Component from, Component to, int x, int y,
            int width, int height) {
		Point point = new Point(x, y);

		if (from == null) {
			if (to == null) {
				return new Rectangle(x, y, width, height);
			}
			// 简化非空控件的转换操作
			Point offset = getInternalOffset(to);
			point.x += offset.x;
			point.y += offset.y;
			SwingUtilities.convertPointFromScreen(point, getClientArea(to));
		} else {
			// 总是基于from的显示原点转换，因为我们脱离了from的offset
			Point offset = getInternalOffset(from);
			point.x -= offset.x;
			point.y -= offset.y;
			if (to == null) {

				SwingUtilities.convertPointToScreen(point, getClientArea(from));

			} else {
				offset = getInternalOffset(to);
				point.x += offset.x;
				point.y += offset.y;
				point = SwingUtilities.convertPoint(getClientArea(from), point,
						getClientArea(to));
			}
		}
		return new Rectangle(point.x, point.y, width, height);
	}
	
	/**
	 * A JScrollPane is replaced by its viewport's view, which can be null if the pane has no view.
	 */
	public static Component getClientArea(Component component) {
		if (component instanceof JScrollPane) {
			return ((JScrollPane) component).getViewport().getView();
		} else {
			return component;
		}
	}
	
	/**
	 * For a viewport's view, returns the negated view position plus any visible column-header
	 * height; view position (0,120) with a 25-pixel header gives (0,-95). The viewport's parent
	 * must be a JScrollPane or the cast throws; other components get (0,0).
	 */
	static Point getInternalOffset(Component component) {
		if (component.getParent() instanceof JViewport) {
			JViewport viewport = (JViewport) component.getParent();
			int offsetx = 0;
			int offsety = 0;
			Point viewPosition = viewport.getViewPosition();
			offsetx -= viewPosition.x;
			offsety -= viewPosition.y;
			JViewport columnHeader = ((JScrollPane) viewport.getParent())
					.getColumnHeader();
			if (columnHeader != null && columnHeader.isVisible()) {
				offsety += columnHeader.getHeight();
			}
			return new Point(offsetx, offsety);
		}
		return new Point(0, 0);
	}
}
