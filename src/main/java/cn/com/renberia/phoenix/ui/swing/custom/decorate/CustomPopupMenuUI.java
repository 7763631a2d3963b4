/*
 * Popup-menu UI that puts menus taller than their window, or the screen when there is no window,
 * in a vertically scrolling pane. getPopup measures the menu and flags it scrollable. If so, it
 * builds a scroll pane whose viewport scrolls by shifting the menu items, and gets the popup from
 * the shared CustomPopupFactory. Each instance listens to toolkit-wide AWT events so that clicks
 * outside close the popup, while clicks on the scroll bar keep it open. A static listener hides
 * mnemonics when menu selection ends.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePopupMenu;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

import sun.awt.UngrabEvent;

/**
 * 菜单浮出框-CustomPopupMenuUI(CPM).<br>
 * 增强JPopupMenu高度，溢出出现滚动条.
 */
public class CustomPopupMenuUI extends BasicPopupMenuUI {
	static MnemonicListener mnemonicListener = null;
	static final Object GUTTER_OFFSET_KEY = new Object();

	/**
	 * Read once per UI instance and used for the height limit only when the menu has no window
	 * ancestor.
	 */
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Recomputed for each popup; true when the menu exceeds the height limit and is wrapped in a
	 * scroll pane.
	 */
	private boolean scrollable;

	/**
	 * 构造函数.
	 */
	@SuppressWarnings("restriction")
	public CustomPopupMenuUI() {
		// Each new UI instance registers its own toolkit-wide listener, inside a privileged block
		// so the registration passes a security manager check.
		final Toolkit tk = Toolkit.getDefaultToolkit();
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				// mouse, mouse motion, mouse wheel and window events plus the grab bit
				tk.addAWTEventListener(new AWTEventListener() {
					@Override
					public void eventDispatched(AWTEvent event) {
						CustomPopupMenuUI.this.eventDispatched(event);
					}
				}, -2147352464L);
				return null;
			}
		});
	}

	public static ComponentUI createUI(JComponent c) {
		return new CustomPopupMenuUI();
	}

	@SuppressWarnings("restriction")
	public void eventDispatched(AWTEvent ev) {
		// An UngrabEvent closes the popup at once; other non-mouse events are ignored.
		if (ev instanceof UngrabEvent) {
			cancelPopupMenu();
			return;
		}

		if (!(ev instanceof MouseEvent)) {
			return;
		}

		MouseEvent me = (MouseEvent) ev;
		Component src = me.getComponent();

		switch (me.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			// A press inside any JPopupMenu, or on an already selected JMenu, is left to normal
			// handling.
			if (isInPopup(src) || (src instanceof JMenu) && ((JMenu) src).isSelected()) {
				return;
			}
			// A press elsewhere while this popup is visible hides it and consumes the event,
			// unless it hit the custom scroll bar or a menu element.
			if (popupMenu != null && popupMenu.isVisible() && (!(src instanceof CustomPopupMenuScrollBar)) && !(src instanceof MenuElement)) {
				cancelPopupMenu();
				me.consume();
				return;
			}
			break;

		case MouseEvent.MOUSE_RELEASED:
			// A release on a menu element or outside any popup goes to the MenuSelectionManager
			// when the source is a JMenu or not a menu item. The popup is then hidden unless the
			// release came from the scroll bar.
			if (src instanceof MenuElement || !isInPopup(src)) {
				if (src instanceof JMenu || !(src instanceof JMenuItem)) {
					MenuSelectionManager.defaultManager().processMouseEvent(me);
				}
				if (!(src instanceof CustomPopupMenuScrollBar)) {
					cancelPopupMenu();
				}
				break;
			}
		}
	}

	boolean isInPopup(Component src) {
		// Walks up from src, stopping at an Applet or Window, and reports whether src or any
		// ancestor is a JPopupMenu; a null src gives false.
		for (Component c = src; c != null && !(c instanceof Applet || c instanceof Window); c = c.getParent()) {
			if (c instanceof JPopupMenu) {
				return true;
			}
		}
		return false;
	}

	void cancelPopupMenu() {
		// popupMenu is the inherited field for the installed menu; while it is null this does
		// nothing.
		if (popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void installListeners() {
		// Registers only the shared mnemonic listener, at most once for all instances, and only
		// when mnemonics are not always shown.
		if (!UIManager.getBoolean("Button.showMnemonics") && mnemonicListener == null) {
			mnemonicListener = new MnemonicListener();
			MenuSelectionManager.defaultManager().addChangeListener(mnemonicListener);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public Popup getPopup(JPopupMenu popupMenu, int x, int y) {
		Dimension preferredSize = popupMenu.getPreferredSize();

		Window window = SwingUtilities.getWindowAncestor(popupMenu);

		// The limit is 20 pixels under the window height. For example, a 600-high window gives
		// 580, so an 800-high menu is flagged scrollable and clamped to 580.
		int maxHeight = this.screenSize.height - 20;
		if (window != null) {
			maxHeight = window.getSize().height - 20;
		}
		// Reset on every call, so a menu that has shrunk below the limit goes back to a plain
		// popup.
		this.scrollable = false;
		if (preferredSize.height > maxHeight) {
			this.scrollable = true;
			preferredSize.height = Math.min(preferredSize.height, maxHeight);
		}
		if (popupMenu instanceof PhePopupMenu) {
			((PhePopupMenu) popupMenu).setScrollable(this.scrollable);
		}

		if (!this.scrollable) {
			return super.getPopup(popupMenu, x, y);
		}

		JScrollPane scrollPane = new JScrollPane(popupMenu) {
			/** serialVersionUID */
			private static final long serialVersionUID = 1L;

			@Override
			protected JViewport createViewport() {
				setDoubleBuffered(true);
				setOpaque(false);
				return new CustomViewport(popupMenu);
			}
		};
		CustomPopupMenuScrollBar verticalScrollBar = new CustomPopupMenuScrollBar();
		verticalScrollBar.setOrientation(JScrollBar.VERTICAL);
		verticalScrollBar.setOpaque(true);
		verticalScrollBar.setUnitIncrement(25);
		scrollPane.setVerticalScrollBar(verticalScrollBar);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getViewport().add(popupMenu, null);
		scrollPane.setPreferredSize(preferredSize);

		// A freshly built scroll bar has width 0, so 20 is added here; a 150-wide menu gets a
		// 170-wide popup.
		preferredSize.width += Math.max(verticalScrollBar.getWidth(), 20);

		// A new shared factory is installed for each scrollable popup, then read back to create
		// the popup around the scroll pane at x, y with the adjusted size.
		CustomPopupFactory.setSharedInstance(new CustomPopupFactory(true, true));
		CustomPopupFactory popupFactory = CustomPopupFactory.getSharedInstance_2();
		return popupFactory.getPopup(popupMenu.getInvoker(), scrollPane, x, y, preferredSize);
	}

	/**
	 * 监听键盘按钮快捷键.
	 */
	static class MnemonicListener implements ChangeListener {
		JRootPane repaintRoot = null;

		/**
		 * While a selection path exists, records the root pane of the menu's owner. When the path
		 * empties, hides mnemonics and repaints that root's window.
		 */
		@Override
		public void stateChanged(ChangeEvent ev) {
			MenuSelectionManager msm = (MenuSelectionManager) ev.getSource();
			MenuElement[] path = msm.getSelectedPath();

			if (path.length == 0) {
				if (!WindowsLookAndFeel.isMnemonicHidden()) {
					WindowsLookAndFeel.setMnemonicHidden(true);
					if (repaintRoot != null) {
						Window win = SwingUtilities.getWindowAncestor(repaintRoot);
						repaintMnemonicsInWindow(win);
					}
				}

			} else {
				// For a popup at the head of the path its invoker is used, so the recorded root
				// belongs to the component that opened it.
				Component c = (Component) path[0];
				if (c instanceof JPopupMenu) {
					c = ((JPopupMenu) c).getInvoker();
				}

				this.repaintRoot = SwingUtilities.getRootPane(c);
			}
		}

		/**
		 * Repaints owned windows first, then the window's own components; null or hidden windows
		 * are skipped.
		 */
		static void repaintMnemonicsInWindow(Window w) {
			if (w == null || !w.isShowing()) {
				return;
			}
			Window[] ownedWindows = w.getOwnedWindows();
			for (int i = 0; i < ownedWindows.length; i++) {
				repaintMnemonicsInWindow(ownedWindows[i]);
			}
			repaintMnemonicsInContainer(w);
		}

		static void repaintMnemonicsInContainer(Container cont) {
			for (int i = 0; i < cont.getComponentCount(); i++) {
				Component c = cont.getComponent(i);
				if (c != null && c.isVisible()) {
					// Only buttons and labels that show a mnemonic are repainted. Other containers
					// are searched recursively, and the children of a matching button are not
					// visited.
					if (c instanceof AbstractButton && ((AbstractButton) c).getMnemonic() != (char) 0) {
						c.repaint();

					} else if (c instanceof JLabel && ((JLabel) c).getDisplayedMnemonic() != (char) 0) {
						c.repaint();

					} else if (c instanceof Container) {
						repaintMnemonicsInContainer((Container) c);
					}
				}
			}
		}
	}

	/**
	 * 浮出框组合控件-视口.
	 */
	private class CustomViewport extends JViewport {
		private static final long serialVersionUID = -7082019499421680042L;
		/**
		 * The menu being scrolled; getView returns it whatever the viewport actually holds.
		 */
		private Component contents;
		private Point oldViewPosition;

		/**
		 * 构造函数.
		 */
		public CustomViewport(Component contents) {
			setDoubleBuffered(true);
			setOpaque(false);
			this.contents = contents;
			this.oldViewPosition = getViewPosition();
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public Component getView() {
			return this.contents;
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public Dimension getPreferredSize() {
			return super.getPreferredSize();
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public void setViewPosition(Point newViewPosition) {
			// Scrolling moves each menu item instead of the view. Going from y 0 to y 50 gives
			// offsetY -50, so every item shifts up 50 pixels; x changes are ignored.
			int offsetY = this.oldViewPosition.y - newViewPosition.y;
			for (Component child : ((JComponent) this.contents).getComponents()) {
				child.setLocation(child.getLocation().x, child.getLocation().y + offsetY);
			}
			this.oldViewPosition = newViewPosition;
		}
	}

	/**
	 * 浮出框组合控件-右侧滚动条.
	 */
	public static class CustomPopupMenuScrollBar extends JScrollBar {
		/** serialVersionUID */
		private static final long serialVersionUID = 6878729065658120372L;
	}
}
