/*
 * Shows option and input dialogs as internal frames placed inside a parent container instead of as
 * separate top-level windows. The static show methods may first wrap the message to a pixel width
 * read from the control's "maxLength" data, then build a pane, and createDialog embeds and centres
 * it over the parent, the parent's visible viewport area, the desktop or the screen. A blocking
 * call shows the dialog, locks the given Control through the current UIContext with a fresh Token,
 * and reads the pane's answer once lock returns. The closed-frame listener set up by initDialog
 * unlocks with that same token and target, so both fields must be stored before the frame can
 * close.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import ch.qos.logback.classic.Logger;

import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.convertor.ImageIconConvert;
import cn.com.renberia.phoenix.ui.swing.util.PheEventQueue;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.LoggerFactory;

public class PheOptionPane extends JOptionPane {	
	protected static Logger logger = (Logger) LoggerFactory
			.getLogger(PheOptionPane.class);
	
	private static final long serialVersionUID = 2251484334789227325L;

	/**
	 * One icon shared as the frame icon of every dialog that createDialog builds.
	 */
	private static Icon DEFAULT_TITLE_ICON = PheUIUtil
			.loadImage("icons/titleImage.png");

	/**
	 * Set only by the blocking show paths; internalFrameClosed unlocks with this pair when the
	 * token is non-null, so a non-blocking dialog leaves both null and unlocks nothing.
	 */
	private Control uiLockTarget;
	private Token uiLockToken;

	public PheOptionPane() {
		this("PheOptionPane message");
	}

	public PheOptionPane(Object message) {
		this(message, JOptionPane.PLAIN_MESSAGE);
	}

	public PheOptionPane(Object message, int messageType) {
		this(message, messageType, JOptionPane.DEFAULT_OPTION);
	}

	public PheOptionPane(Object message, int messageType, int optionType) {
		this(message, messageType, optionType, null);
	}

	public PheOptionPane(Object message, int messageType, int optionType,
			Icon icon) {
		this(message, messageType, optionType, icon, null);
	}

	public PheOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object options[]) {
		this(message, messageType, optionType, icon, options, null);

	}

	/**
	 * Assigns JOptionPane's protected fields directly rather than going through a super
	 * constructor; value and inputValue start as UNINITIALIZED_VALUE so an unanswered dialog can
	 * be told apart, and updateComponentTreeUI installs the look-and-feel only after all fields
	 * are set.
	 */
	public PheOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object options[], Object initialValue) {
		this.message = message;
		this.options = options;
		this.initialValue = initialValue;
		this.icon = icon;
		setMessageType(messageType);
		setOptionType(optionType);
		this.value = UNINITIALIZED_VALUE;
		this.inputValue = UNINITIALIZED_VALUE;
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Always blocks and offers OK/Cancel; returns null when the input value was never set, for
	 * example when the frame is closed without pressing OK.
	 */
	public static Object showInputDialog(Control mObject,
			Component parentComponent, Object message, String title,
			int messageType, Icon icon, Object[] selectionValues,
			Object initialSelectionValue) throws HeadlessException {
		// A null result means no wrapping applied, so the caller's message object is kept as it
		// was.
		String msg = insertNewline(mObject, parentComponent, message);
		if (msg != null) {
			message = msg;
		}
		PheOptionPane pane = new PheOptionPane(message, messageType,
				JOptionPane.OK_CANCEL_OPTION, icon, null, null);
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		// With no parent, the root frame's orientation is used so the pane still gets a defined
		// orientation.
		pane.setComponentOrientation(((parentComponent == null) ? PheOptionPane
				.getRootFrame() : parentComponent).getComponentOrientation());

		int style = styleFromMessageType(messageType);
		PheInternalOptionDialog dialog = pane.createDialog(parentComponent,
				title, style);
		// The dialog is shown first, and the lock is taken afterwards.
		dialog.showPartialDialog((Container) parentComponent, true);
		Token token = Token.generate();
		// Stored on the pane before locking so the frame's close listener can release exactly this
		// lock.
		pane.uiLockToken = token;
		pane.uiLockTarget = mObject;
		UIContext.getCurrentUIContext().lock(mObject, token, true, null);
		Object value = pane.getInputValue();
		if (value == UNINITIALIZED_VALUE) {
			return null;
		}
		return value;
	}

	/**
	 * With block true, returns the chosen option's index, the Integer option code, or -1; with
	 * block false, returns dialog.getID() as soon as the dialog has been shown, before any choice
	 * is made.
	 */
	public static int showOptionDialog(Control mObject,
			Component parentComponent, Object message, String title,
			int optionType, int messageType, Icon icon, Object options[],
			Object initialValue, boolean block) throws HeadlessException {
		String msg = insertNewline(mObject, parentComponent, message);
		if (msg != null) {
			message = msg;
		}
		// With no icon given, error, warning and information messages take an Image from UIManager
		// and convert it; question and plain messages get no icon here.
		if (icon == null) {
			Image image = null;
			if (messageType == JOptionPane.ERROR_MESSAGE) {
				image = (Image) UIManager.get("showErrorIcon");
			} else if (messageType == JOptionPane.WARNING_MESSAGE) {
				image = (Image) UIManager.get("showWarningIcon");
			} else if (messageType == JOptionPane.INFORMATION_MESSAGE) {
				image = (Image) UIManager.get("showInfoIcon");
			}
			if (image != null) {
				ImageIconConvert convert = new ImageIconConvert();
				icon = convert.m2u(image);
			}
		}

		PheOptionPane pane = new PheOptionPane(message, messageType,
				optionType, icon, options, initialValue);

		pane.setComponentOrientation(((parentComponent == null) ? PheOptionPane
				.getRootFrame() : parentComponent).getComponentOrientation());

		int style = styleFromMessageType(messageType);
		PheInternalOptionDialog dialog = pane.createDialog(parentComponent,
				title, style);
		if (block) {
			dialog.showPartialDialog((Container) parentComponent, true);
			Token token = Token.generate();
			pane.uiLockToken = token;
			pane.uiLockTarget = mObject;
			UIContext.getCurrentUIContext().lock(mObject, token, block, null);
			Object selectedValue = pane.getValue();
			// Null is what internalFrameClosing stores when the frame is closed without a button,
			// so that case yields -1.
			if (selectedValue == null) {
				return -1;
			}
			// Without custom options the value is a JOptionPane code such as OK_OPTION, returned
			// as is.
			if (options == null) {
				if (selectedValue instanceof Integer) {
					return ((Integer) selectedValue).intValue();
				}
				return -1;
			}
			// With custom options the index of the first equal option is returned; options
			// {"Yes","No"} and value "No" give 1, and no match gives -1.
			int maxCounter = options.length;
			for (int counter = 0; counter < maxCounter; counter++) {
				if (options[counter].equals(selectedValue)) {
					return counter;
				}
			}
			return -1;
		} else {
			// Pumps events from PheEventQueue until the COMPONENT_SHOWN event for this dialog is
			// dispatched; that event is dispatched too, so componentShown runs before the loop
			// ends, and any exception is logged so pumping continues.
			dialog.showPartialDialog((Container) parentComponent, false);
			boolean blockStatus = true;
			PheEventQueue eventQueue = PheEventQueue.getInstance();
			while (blockStatus) {
				try {
					AWTEvent event = eventQueue.getNextEvent();
					if (event != null) {
						if (event.getID() == ComponentEvent.COMPONENT_SHOWN
								&& event.getSource() == dialog) {
							blockStatus = false;
						}
						eventQueue.dispatchEvent(event);
					}
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
				}
			}
			return dialog.getID();
		}
	}

	/**
	 * Maps the message type to a JRootPane decoration style; any unknown type falls through to
	 * PLAIN_DIALOG.
	 */
	private static int styleFromMessageType(int messageType) {
		switch (messageType) {
		case ERROR_MESSAGE:
			return JRootPane.ERROR_DIALOG;
		case QUESTION_MESSAGE:
			return JRootPane.QUESTION_DIALOG;
		case WARNING_MESSAGE:
			return JRootPane.WARNING_DIALOG;
		case INFORMATION_MESSAGE:
			return JRootPane.INFORMATION_DIALOG;
		case PLAIN_MESSAGE:
		default:
			return JRootPane.PLAIN_DIALOG;
		}
	}

	/**
	 * If any setup step throws, the half-built frame is disposed and the error rethrown as a
	 * RuntimeException.
	 */
	private PheInternalOptionDialog createDialog(Component parentComponent,
			String title, int style) throws HeadlessException {
		PheInternalOptionDialog dialog = new PheInternalOptionDialog(
				(Container) parentComponent, false, true, false, false);
		try {
			dialog.setTitle(title);
			dialog.setFrameIcon(DEFAULT_TITLE_ICON);
			// initDialog packs the frame, so the size read below for centring is already final.
			initDialog(dialog, style, parentComponent);
			
			// A 0x0 size means the parent is not laid out yet, or that there is none. The desktop
			// size is tried next, then the screen size.
			Dimension parentContainerSize = parentComponent == null ? new Dimension() : parentComponent.getSize();

			if (parentContainerSize.width == 0 && parentContainerSize.height == 0) {
				JDesktopPane desktop = PheUIUtil.getDeskTop();
				parentContainerSize = desktop.getSize();
				if (parentContainerSize.width == 0 && parentContainerSize.height == 0) {
					parentContainerSize = Toolkit.getDefaultToolkit()
							.getScreenSize();
				}
			}
						
			Dimension jInternalFrameSize = dialog.getSize();
			// Centres within the chosen size: parent 800x600 and dialog 300x150 give location
			// (250, 225).
			dialog.setLocation((parentContainerSize.width - jInternalFrameSize.width) / 2,
					(parentContainerSize.height - jInternalFrameSize.height) / 2);
			
			// Inside a viewport, centring uses the visible view rectangle and its origin, so a
			// scrolled parent still shows the dialog in view; a view at (0,400) sized 800x600 puts
			// the same dialog at (250, 625).
			if (parentComponent != null && parentComponent.getParent() instanceof JViewport) {
				Rectangle parentVisibleDomain = ((JViewport) parentComponent.getParent()).getViewRect();
				dialog.setLocation(parentVisibleDomain.x + (parentVisibleDomain.width - jInternalFrameSize.width) / 2,
						parentVisibleDomain.y + (parentVisibleDomain.height - jInternalFrameSize.height) / 2);				
			}	
		} catch (Throwable e) {
			dialog.dispose();
			throw new RuntimeException(e);
		}
		return dialog;
	}

	private void initDialog(final PheInternalOptionDialog dialog, int style,
			Component parentComponent) {
		dialog.setComponentOrientation(this.getComponentOrientation());
		Container contentPane = dialog.getContentPane();

		contentPane.add(this, BorderLayout.CENTER);
		dialog.setResizable(false);
		dialog.pack();

		// Closes the dialog once a real answer is stored; null is left to the frame-closing path,
		// and UNINITIALIZED_VALUE is the reset done on show.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Let the defaultCloseOperation handle the closing
				// if the user closed the window without selecting a button
				// (newValue = null in that case). Otherwise, close the dialog.
				if (dialog.isVisible() && event.getSource() == PheOptionPane.this
						&& (event.getPropertyName().equals(VALUE_PROPERTY)
								|| event.getPropertyName().equals(INPUT_VALUE_PROPERTY))
						&& event.getNewValue() != null
						&& event.getNewValue() != PheOptionPane.UNINITIALIZED_VALUE) {
					dialog.dispose();					
				}
			}
		};

		InternalFrameAdapter frameListener = new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				// Storing null marks "closed without choosing", which showOptionDialog turns into
				// -1.
				setValue(null);
				dialog.dispose();
			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// Detaches the listener and the pane from the disposed frame so later value
				// changes do not reach it.
				removePropertyChangeListener(listener);
				dialog.getContentPane().removeAll();
				
				// A non-blocking dialog took no lock.
				if (uiLockToken != null) {
					UIContext.getCurrentUIContext().unlock(uiLockTarget, uiLockToken);
				}
				PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
				globalFocusManager.refreshGlobalFocus();				
			}
		};
		dialog.addInternalFrameListener(frameListener);
		// Each time the frame is shown, the value is reset and focus moves to the initial option.
		dialog.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				// reset value to ensure closing works properly
				setValue(JOptionPane.UNINITIALIZED_VALUE);
				selectInitialValue();
			}
		});

		addPropertyChangeListener(listener);
	}

	/**
	 * Inserts '\n' wherever the running pixel width of the message's characters in the parent's
	 * font would pass maxLength. Returns null, meaning no change, when maxLength is missing or not
	 * positive, the message is empty, or it already holds a line break.
	 */
	public static String insertNewline(Control mObject, Component parentComponent,
			Object message) {
		Object value = mObject.getData("maxLength");
		if (value == null) {
			return null;
		}

		// The stored data is cast to Integer, so any other type makes this throw.
		int maxLength = ((Integer) value).intValue();

		if (maxLength <= 0) {
			return null;
		}

		String showMessage = message.toString();

		int len = showMessage.length();
		if (len > 0 && (showMessage.indexOf("\r\n") == -1)
				&& (showMessage.indexOf('\n') == -1)) {
			char[] chars = showMessage.toCharArray();

			StringBuilder sb = new StringBuilder();

			FontMetrics fontMetrics = parentComponent
					.getFontMetrics(parentComponent.getFont());

			int width = 0;

			// Example with maxLength 20 and 8-pixel characters: "abcde" reaches widths 8 and 16,
			// the third character would make 24, so a break goes before it, and the result is
			// "ab\ncd\ne".
			for (int i = 0; i < chars.length; i++) {
				width += SwingUtilities.computeStringWidth(fontMetrics, String
						.valueOf(chars[i]));

				if (width <= maxLength) {
					sb.append(chars[i]);
				} else {
					sb.append('\n').append(chars[i]);
					// The new line's running width starts from the character that opened it.
					width = SwingUtilities.computeStringWidth(fontMetrics, String
							.valueOf(chars[i]));
				}
			}

			return sb.toString();
		}
		return null;
	}	
}
