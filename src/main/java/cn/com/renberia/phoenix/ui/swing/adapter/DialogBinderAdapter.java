/*
 * Binds a framework Dialog to Swing as either an internal dialog inside a parent container or a
 * standalone JDialog-based PheDialog, then routes commands, attributes and events to whichever
 * kind was created. Most methods branch on whether the native object is a PheInternalDialog.
 * Maximize, iconify and closable apply only to that kind and read back as false for the other.
 * Show can block through the UI context's lock and unlock with a shared token, and closing is
 * reported as a Dispose event. Anything not matched falls through to FrameBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheDialog;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheInternalDialog;
import cn.com.renberia.phoenix.ui.swing.hotkey.HotKey;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.widget.Dialog;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * 
 * Phoenix UI对话框的绑定器适配器类，同时也是{@code FrameBinderAdapter}的子类
 * 主要功能是将{@code Dialog}通过{@code JDialog}来完成绑定，同时实现了{@code Dialog}的原生属性及事件在底层UI框架的相互流转
 *
 */
public class DialogBinderAdapter extends FrameBinderAdapter {

	/**
	 * The parent comes from the container MObject's own native object, not from the binder
	 * context. With a parent, args choose the internal dialog's constructor: one Boolean for the
	 * override form, or four Booleans for resizable, closable, maximizable and minimizable. Any
	 * other count gives resizable, closable and maximizable true with minimizable false. Neither
	 * branch calls bindContainer, so the dialog is only bound to mControl.
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {

		// 有父容器时创建内部对话框，否则创建独立对话框
		Container parent = (Container) container.mNativeObject();
		if (parent != null) {
			PheInternalDialog dialog = null;
			if (args.length == 1) {
				boolean override = (Boolean) args[0];
				dialog = new PheInternalDialog(parent, override);
			} else if (args.length == 4) {
				boolean resizable = (Boolean) args[0];
				boolean closable = (Boolean) args[1];
				boolean maximizable = (Boolean) args[2];
				boolean minimizable = (Boolean) args[3];
				dialog = new PheInternalDialog(parent, resizable, closable, maximizable, minimizable);
			} else {
				dialog = new PheInternalDialog(parent, true, true, true, false);
			}
			bindMControl(dialog, mControl);
			return dialog;
		} else {
			PheDialog dialog = new PheDialog();
			bindMControl(dialog, mControl);
			return dialog;
		}

	}

	/**
	 * 将底层执行命令转发给swing界面
	 */
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

		final Dialog dialog = (Dialog) mControl;
		final Container container = (Container) context.getNativeObject(mControl);
		// A dialog with no native object is logged, and the command returns null without
		// delegating.
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		// 33: 显示, 34: 隐藏
		if (command.equals(PHE.ACTIONS.SHOW)) {
			if (container instanceof PheInternalDialog) {

				UIContext.getCurrentUIContext().syncExecute(new Runnable() {

					@Override
					public void run() {
						((PheInternalDialog) container).showDialog();
						// Blocking is requested by Boolean.TRUE in args[0]. Any other value,
						// including null, just shows the dialog.
						boolean block = Boolean.TRUE.equals(args[0]);
						if (block) {
							// A fresh token pairs this lock with its unlock. The closed listener
							// is attached before lock is called. When the frame closes, the
							// listener removes itself and releases the lock with the same token,
							// so each blocking show registers one listener that runs once.
							final Token token = Token.generate();

							InternalFrameListener frameListener = new InternalFrameAdapter() {
								@Override
								public void internalFrameClosed(InternalFrameEvent e) {
									e.getInternalFrame().removeInternalFrameListener(this);
									UIContext.getCurrentUIContext().unlock(dialog, token);
								}

							};

							((PheInternalDialog) container).addInternalFrameListener(frameListener);

							UIContext.getCurrentUIContext().lock(dialog, token, true, null);
						}
					}

				});

			} else {
				container.setVisible(true);
			}

		} else if (command.equals(PHE.ACTIONS.HIDE)) {
			if (container instanceof PheInternalDialog) {
				((PheInternalDialog) container).hide();
			} else {
				container.setVisible(false);
			}
		} else {
			return super.command(mControl, command, args, context);
		}
		return null;

	}

	/*
	 * @see
	 * cn.com.renberia.phoenix.ui.swing.adapter.FrameBinderAdapter#setAttribute(
	 * cn.com.renberia.phoenix.ui.core.MObject, java.lang.Object,
	 * java.lang.String, java.lang.Object)
	 */
	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {

		// Title works on both kinds, and image is accepted and ignored. Maximizable, maximum,
		// minimum and closable are applied only to internal dialogs and are ignored for standalone
		// ones.
		if ("title".equals(attrKey)) {
			String title = (String) attrValue;
			if (instance instanceof PheInternalDialog) {
				((PheInternalDialog) instance).setTitle(title);
			} else {
				((JDialog) instance).setTitle(title);
			}

		} else if ("image".equals(attrKey)) {
			// ignore
		} else if ("maximizable".equals(attrKey)) {
			if (instance instanceof PheInternalDialog) {
				((PheInternalDialog) instance).setMaximizable((Boolean) attrValue);
			}
		} else if ("maximum".equals(attrKey)) {
			if (instance instanceof PheInternalDialog) {
				try {
					// Maximizing can be vetoed with PropertyVetoException, which is logged rather
					// than thrown. Global focus is refreshed only after a maximize succeeds;
					// restoring skips it.
					boolean maximum = (Boolean) attrValue;
					((PheInternalDialog) instance).setMaximum((Boolean) attrValue);
					if (maximum) {
						PheGlobalFocusManager.getInstance().refreshGlobalFocus();
					}
				} catch (PropertyVetoException e) {
					logger.error(e.getMessage(), e);
				}
			}
		} else if ("minimum".equals(attrKey)) {
			// The minimum key iconifies the internal frame through setIcon, and a veto is logged.
			if (instance instanceof PheInternalDialog) {
				try {
					((PheInternalDialog) instance).setIcon((Boolean) attrValue);
				} catch (PropertyVetoException e) {
					logger.error(e.getMessage(), e);
				}
			}
		} else if ("closable".equals(attrKey)) {
			if (instance instanceof PheInternalDialog) {
				((PheInternalDialog) instance).setClosable((Boolean) attrValue);
			}
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}

	}

	/*
	 * @see
	 * cn.com.renberia.phoenix.ui.swing.adapter.FrameBinderAdapter#getAttribute
	 * (cn.com.renberia.phoenix.ui.core.MObject, java.lang.Object,
	 * java.lang.String)
	 */
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {

		if ("title".equals(attrKey)) {
			String title = null;
			if (instance instanceof PheInternalDialog) {
				title = ((PheInternalDialog) instance).getTitle();
			} else {
				title = ((JDialog) instance).getTitle();
			}

			return title;
		} else if ("image".equals(attrKey)) {
			return null;
		} else if ("minimizable".equals(attrKey)) {
			// A standalone dialog reports these flags as false, because only internal frames have
			// them.
			boolean minizable = false;
			if (instance instanceof PheInternalDialog) {
				minizable = ((PheInternalDialog) instance).isIconifiable();
			}
			return minizable;
		} else if ("maximizable".equals(attrKey)) {
			boolean maximizable = false;
			if (instance instanceof PheInternalDialog) {
				maximizable = ((PheInternalDialog) instance).isMaximizable();
			}

			return maximizable;
		} else if ("maximum".equals(attrKey)) {
			boolean maximun = false;
			if (instance instanceof PheInternalDialog) {
				maximun = ((PheInternalDialog) instance).isMaximum();
			}
			return maximun;
		} else if ("minimum".equals(attrKey)) {
			boolean minimum = false;
			if (instance instanceof PheInternalDialog) {
				minimum = ((PheInternalDialog) instance).isIcon();
			}
			return minimum;
		} else if ("closable".equals(attrKey)) {
			boolean closable = false;
			if (instance instanceof PheInternalDialog) {
				closable = ((PheInternalDialog) instance).isClosable();
			}
			return closable;
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}

	}

	/**
	 * 添加事件
	 * 
	 * @param mObject MVVM对象
	 * @param swingObject 底层UI框架对象
	 * @param eventType 事件类型
	 * @param listener MVVM事件源
	 * @return 底层UI框架事件源
	 */
	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		// Only Dispose is handled here, and the return value is the native listener that was
		// registered for it.
		Object swingListener = null;

		if (eventType.equals(PHE.EVENTS.Dispose)) {

			final Listener mListener = (Listener) listener;

			if (swingObject instanceof PheInternalDialog) {
				final PheInternalDialog dialog = (PheInternalDialog) swingObject;

				InternalFrameAdapter internalFrameAdapter = new InternalFrameAdapter() {

					@Override
					public void internalFrameClosing(InternalFrameEvent e) {

						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Dispose;

						mListener.handleEvent(event);

						// The handler may clear event.doit. JInternalFrame fires the closing event
						// before applying its default close operation, so DO_NOTHING_ON_CLOSE set
						// here cancels this close and DISPOSE_ON_CLOSE lets it go ahead.
						if (!event.doit) {
							dialog.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
						} else {
							dialog.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
						}
					}

				};

				dialog.addInternalFrameListener(internalFrameAdapter);
				swingListener = internalFrameAdapter;

			} else {
				final JDialog dialog = (JDialog) swingObject;

				WindowAdapter windowAdapter = new WindowAdapter() {

					// For a standalone dialog the handler is told about the closing, but
					// event.doit is not read, so the JDialog's own default close operation decides
					// what follows.
					public void windowClosing(WindowEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Dispose;

						mListener.handleEvent(event);

					}

				};

				dialog.addWindowListener(windowAdapter);

				swingListener = windowAdapter;
			}

		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, listener);
		}

		return swingListener;
	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		// The native listener is taken from the Listener's mNativeObject and cast to the listener
		// type for the dialog kind, matching the two types addListener registers for Dispose.
		Object nativeListener=((Listener)listener).mNativeObject();
		
		if (eventType.equals(PHE.EVENTS.Dispose)) {

			if (swingObject instanceof PheInternalDialog) {
				PheInternalDialog dialog = (PheInternalDialog) swingObject;
				dialog.removeInternalFrameListener((InternalFrameListener)nativeListener);
			} else {
				JDialog dialog = (JDialog) swingObject;
				dialog.removeWindowListener((WindowListener)nativeListener);
			}

		} else {

			super.removeListener(mObject, swingObject, eventType, listener);
		}
		
	}
	
	@Override
	public boolean isDisposed(MObject mControl, IBinderContext context) {
		// An internal dialog counts as disposed once it is closed. A standalone one counts as
		// disposed once it is no longer displayable, which Window.dispose brings about.
		Object swingObj = context.getNativeObject(mControl);
		boolean res = false;
		if (swingObj instanceof PheInternalDialog) {
			res = ((PheInternalDialog) swingObj).isClosed();
		} else {
			res = !((JDialog) swingObj).isDisplayable();
		}

		return res;
	}

	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		// Hotkeys registered for the component are cleared before it is disposed. The method
		// returns true whenever it does not throw.
		Object swingObj = context.getNativeObject(mControl);
		if (swingObj instanceof Component) {
			HotKey.getInstance().clearComponentHotKey((Component) swingObj);
		}

		if (swingObj instanceof PheInternalDialog) {
			((PheInternalDialog) swingObj).dispose();
		} else {
			((JDialog) swingObj).dispose();
		}

		return true;
	}
}
