/*
 * Binds a window model control to a Swing window: an internal frame inside the parent container's
 * native object, or a top-level PheWindow when that parent has none. create picks the variant, and
 * each later call branches on whether the native object is a PheInternalWindow, treating anything
 * else as PheWindow or JFrame. Commands, attributes and events not handled here go to
 * FrameBinderAdapter. SHOW can block the caller by locking the model window with a fresh Token,
 * which a close listener later unlocks.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheInternalWindow;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheWindow;
import cn.com.renberia.phoenix.ui.swing.hotkey.HotKey;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.widget.UIContext;
import cn.com.renberia.phoenix.ui.widget.Window;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class WindowBinderAdapter extends FrameBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		// A null native parent is what selects the top-level PheWindow branch below.
		Container parent = (Container) container.mNativeObject();
		if (parent != null) {
			PheInternalWindow window = null;
			// One Boolean is the override flag. Four Booleans are resizable, closable, maximizable
			// and minimizable, in that order. Any other count, zero included, makes all four true.
			if (args.length == 1) {
				boolean override = (Boolean) args[0];
				window = new PheInternalWindow(parent, override);
			} else if (args.length == 4) {
				boolean resizable = (Boolean) args[0];
				boolean closable = (Boolean) args[1];
				boolean maximizable = (Boolean) args[2];
				boolean minimizable = (Boolean) args[3];
				window = new PheInternalWindow(parent, resizable, closable, maximizable, minimizable);
			} else {
				window = new PheInternalWindow(parent, true, true, true, true);
			}
			bindMControl(window, mControl);
			return window;
		} else {
			PheWindow window = new PheWindow();
			bindMControl(window, mControl);
			return window;
		}
	}

	@Override
	public Object command(MObject mControl, Object command, final Object[] args, IBinderContext context) {
		Window window = (Window) mControl;
		final Object swingObject = context.getNativeObject(mControl);
		// Without a native object the command is logged and dropped, and is not passed to the
		// superclass.
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		if (command.equals(PHE.ACTIONS.SHOW)) {
			// open the window on the UI context, optionally blocking until it is closed
			UIContext.getCurrentUIContext().syncExecute(new Runnable() {
				@Override
				public void run() {
					// Only a Boolean TRUE in args[0] blocks; null or any other value shows the
					// window and returns.
					boolean block = Boolean.TRUE.equals(args[0]);
					if (swingObject instanceof PheInternalWindow) {
						final PheInternalWindow win = (PheInternalWindow) swingObject;
						win.showWindow();
						// block until the window is closed
						if (block) {
							// The same token is handed to lock and, on close, to unlock, so the
							// unlock releases this particular lock.
							final Token token = Token.generate();
							InternalFrameListener frameListener = new InternalFrameAdapter() {
								@Override
								public void internalFrameClosed(InternalFrameEvent e) {
									// The listener removes itself, so a later close of the same
									// frame cannot unlock again with this spent token.
									win.removeInternalFrameListener(this);
									UIContext.getCurrentUIContext().unlock(window, token);
								}
							};
							// The listener is attached before lock is called, so it is already in
							// place when the close event arrives.
							win.addInternalFrameListener(frameListener);
							UIContext.getCurrentUIContext().lock(window, token, true, null);
						}
					} else {
						final PheWindow win = (PheWindow) swingObject;
						win.setVisible(true);
						// block until the window is closed
						if (block) {
							final Token token = Token.generate();
							WindowAdapter windowAdapter = new WindowAdapter() {
								@Override
								public void windowClosed(WindowEvent e) {
									win.removeWindowListener(this);
									UIContext.getCurrentUIContext().unlock(window, token);
								}
							};
							win.addWindowListener(windowAdapter);
							UIContext.getCurrentUIContext().lock(window, token, true, null);
						}
					}
				}
			});
		} else if (command.equals(PHE.ACTIONS.HIDE)) {
			// Unlike SHOW, HIDE acts directly on the calling thread and does not go through
			// syncExecute.
			if (swingObject instanceof PheInternalWindow) {
				((PheInternalWindow) swingObject).hide();
			} else {
				((PheWindow) swingObject).setVisible(false);
			}
		} else {
			return super.command(mControl, command, args, context);
		}
		return null;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		// Only title applies to both window kinds. The other flags here change internal frames
		// only and are silently ignored for top-level windows.
		if ("title".equals(attrKey)) {
			String title = (String) attrValue;
			if (instance instanceof PheInternalWindow) {
				((PheInternalWindow) instance).setTitle(title);
			} else {
				((PheWindow) instance).setTitle(title);
			}
		} else if ("image".equals(attrKey)) {
			// the image attribute is ignored
		} else if ("minimizable".equals(attrKey)) {
			if (instance instanceof PheInternalWindow) {
				((PheInternalWindow) instance).setIconifiable((Boolean) attrValue);
			}
		} else if ("maximizable".equals(attrKey)) {
			if (instance instanceof PheInternalWindow) {
				((PheInternalWindow) instance).setMaximizable((Boolean) attrValue);
			}
		} else if ("maximum".equals(attrKey)) {
			if (instance instanceof PheInternalWindow) {
				try {
					((PheInternalWindow) instance).setMaximum((Boolean) attrValue);
				} catch (PropertyVetoException e) {
					// A vetoed change is logged, and the frame keeps its previous state.
					logger.error(e.getMessage(), e);
				}
			}
		} else if ("minimum".equals(attrKey)) {
			if (instance instanceof PheInternalWindow) {
				try {
					boolean minimum = (Boolean) attrValue;
					((PheInternalWindow) instance).setIcon(minimum);
					// Global focus is refreshed only after iconifying, not after restoring.
					if (minimum) {
						PheGlobalFocusManager.getInstance().refreshGlobalFocus();
					}
				} catch (PropertyVetoException e) {
					logger.error(e.getMessage(), e);
				}
			}
		} else if ("closable".equals(attrKey)) {
			if (instance instanceof PheInternalWindow) {
				((PheInternalWindow) instance).setClosable((Boolean) attrValue);
			}
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		if ("title".equals(attrKey)) {
			String title = null;
			if (instance instanceof PheInternalWindow) {
				title = ((PheInternalWindow) instance).getTitle();
			} else {
				title = ((PheWindow) instance).getTitle();
			}
			return title;
		} else if ("image".equals(attrKey)) {
			return null;
		} else if ("minimizable".equals(attrKey)) {
			// For a top-level window these flag attributes always read as false, whatever was set.
			boolean minizable = false;
			if (instance instanceof PheInternalWindow) {
				minizable = ((PheInternalWindow) instance).isIconifiable();
			}
			return minizable;
		} else if ("maximizable".equals(attrKey)) {
			boolean maximizable = false;
			if (instance instanceof PheInternalWindow) {
				maximizable = ((PheInternalWindow) instance).isMaximizable();
			}
			return maximizable;
		} else if ("maximum".equals(attrKey)) {
			boolean maximun = false;
			if (instance instanceof PheInternalWindow) {
				maximun = ((PheInternalWindow) instance).isMaximum();
			}
			return maximun;
		} else if ("minimum".equals(attrKey)) {
			boolean minimum = false;
			if (instance instanceof PheInternalWindow) {
				minimum = ((PheInternalWindow) instance).isIcon();
			}
			return minimum;
		} else if ("closable".equals(attrKey)) {
			boolean closable = false;
			if (instance instanceof PheInternalWindow) {
				closable = ((PheInternalWindow) instance).isClosable();
			}
			return closable;
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		Object swingListener = null;
		// Swing runs the closing listeners before it applies the default close operation, so
		// setting that operation here decides the current close. doit false keeps the window open;
		// doit true disposes it.
		if (eventType.equals(PHE.EVENTS.Dispose)) {
			final Listener mListener = (Listener) listener;
			if (swingObject instanceof PheInternalWindow) {
				final PheInternalWindow window = (PheInternalWindow) swingObject;
				InternalFrameAdapter internalFrameAdapter = new InternalFrameAdapter() {
					@Override
					public void internalFrameClosing(InternalFrameEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Dispose;
						mListener.handleEvent(event);
						if (!event.doit) {
							window.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
						} else {
							window.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
						}
					}
				};
				window.addInternalFrameListener(internalFrameAdapter);
				// removeListener casts Listener.mNativeObject() to the matching Swing listener
				// type, so that value must be this adapter for removal to work.
				swingListener = internalFrameAdapter;
			} else {
				final JFrame window = (JFrame) swingObject;
				WindowAdapter windowAdapter = new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Dispose;
						mListener.handleEvent(event);
						if (!event.doit) {
							window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
						} else {
							window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						}
					}
				};
				window.addWindowListener(windowAdapter);
				swingListener = windowAdapter;
			}
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, listener);
		}
		return swingListener;
	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		// The native adapter is taken from the Listener; the superclass receives the Listener.
		Object nativeListener = ((Listener) listener).mNativeObject();
		// Dispose listeners are detached here; other event types are handed to the superclass
		// along with the original Listener.
		if (eventType.equals(PHE.EVENTS.Dispose)) {
			if (swingObject instanceof PheInternalWindow) {
				PheInternalWindow window = (PheInternalWindow) swingObject;
				window.removeInternalFrameListener((InternalFrameListener) nativeListener);
			} else {
				JFrame window = (JFrame) swingObject;
				window.removeWindowListener((WindowListener) nativeListener);
			}
		} else {
			super.removeListener(mObject, swingObject, eventType, listener);
		}
	}

	@Override
	public boolean isDisposed(MObject mControl, IBinderContext context) {
		Object swingObj = context.getNativeObject(mControl);
		boolean res = false;
		// An internal frame counts as disposed once closed. A frame counts as disposed once it is
		// no longer displayable, which JFrame.dispose causes.
		if (swingObj instanceof PheInternalWindow) {
			res = ((PheInternalWindow) swingObj).isClosed();
		} else {
			res = !((JFrame) swingObj).isDisplayable();
		}
		return res;
	}

	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		Object swingObj = context.getNativeObject(mControl);
		// Hotkeys registered for the component are cleared before it is disposed. The method
		// returns true in every case.
		if (swingObj instanceof Component) {
			HotKey.getInstance().clearComponentHotKey((Component) swingObj);
		}
		if (swingObj instanceof PheInternalWindow) {
			((PheInternalWindow) swingObj).dispose();
		} else {
			((JFrame) swingObj).dispose();
		}
		return true;
	}
}
