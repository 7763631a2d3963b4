/*
 * Binds a FlashPlayer component into the Swing UI and maps framework commands onto it. create
 * opens the native Swing integration and attaches the player to its parent. command loads content,
 * registers actions that run on Flash command events, and invokes Flash functions; the
 * remove-listener command is accepted but does nothing. Only the control-bar attribute is handled
 * here, and other commands and attribute reads go to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import chrriis.dj.nativeswing.swtimpl.components.FlashPlayerCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.FlashPlayerListener;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.FlashPlayer;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;

import java.awt.Container;

/**
 * Flash播放器控件的绑定器适配器
 */
public class FlashBinderAdapter extends ControlBinderAdapter {

	/*
	 * @see cn.com.renberia.phoenix.ui.adapter.ISWTBinderAdapter#create(cn.com
	 * .renberia.phoenix.ui.core.MObject, cn.com.renberia.phoenix.ui.core.MObject,
	 * java.lang.Object[])
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		
		// Native Swing is opened before the FlashPlayer is constructed. The parent Container is
		// then found through the context, and the player is attached to it and bound to mControl.
		SWTWidgetManager.getInstance().openDJNativeSwing();	
		
		FlashPlayer flashPlayer = new FlashPlayer();		
		Container parent = (Container) context.getNativeObject(container);
	
		bindContainer(parent, flashPlayer);
		
		bindMControl(flashPlayer, mControl);
		
		return flashPlayer;

	}

	
	/*
	 * @see cn.com.renberia.phoenix.ui.adapter.ControlBinderAdapter#setAttribute(
	 * cn.com.renberia.phoenix.ui.core.MObject, java.lang.Object,
	 * java.lang.String, java.lang.Object)
	 */
	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		
		// Only a FlashPlayer instance is handled. For any other instance the attribute is dropped
		// without reaching the base adapter.
		if (instance instanceof FlashPlayer) {
			FlashPlayer flashPlayer = (FlashPlayer) instance;
			if ("FLASHPLAYER_CONTROLBAR".equals(attrKey)) {
				flashPlayer.setControlBarVisible((Boolean)attrValue);
			} else {
				super.setAttribute(mInstance, instance, attrKey, attrValue);
			}

		}

	}

	/*
	 * @see cn.com.renberia.phoenix.ui.adapter.ControlBinderAdapter#getAttribute(
	 * cn.com.renberia.phoenix.ui.core.MObject, java.lang.Object,
	 * java.lang.String)
	 */
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		
		
		return super.getAttribute(mInstance, instance, attrKey);
	}

	
	/*
	 * @see cn.com.renberia.phoenix.ui.adapter.ControlBinderAdapter#command(cn.com
	 * .renberia.phoenix.ui.core.MObject, java.lang.Object, java.lang.Object[])
	 */
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		final FlashPlayer flashPlayer = (FlashPlayer) container;	
		// A null native object passes the cast above and is caught here: it is logged and the
		// command returns null.
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		// 38: 加载, 40: 添加事件监听, 41: 移除事件监听, 39: 调用Flash函数
		if (command.equals(PHE.ACTIONS.FLASHPLAYER_LOAD)) {
			// With one argument, it is loaded as a string. With two, the Class in args[0] is
			// passed along with args[1] as a string. Any other count loads nothing.
			switch (args.length) {
			case 1:
				flashPlayer.load(String.valueOf(args[0]));
				break;
			case 2:
				flashPlayer.load((Class) args[0], String.valueOf(args[1]));
				break;
			default:
			}

		} else if (command.equals(PHE.ACTIONS.ADD_FLASHPLAYER_LISTENER)) {
			flashPlayer.addFlashPlayerListener(new FlashPlayerListener() {
				private Action action;

				{
					// The Action is taken from args[0] when the listener is created, and it runs
					// on every command received, whatever the event carries.
					action = (Action) args[0];
				}

				@Override
				public void commandReceived(FlashPlayerCommandEvent e) {
					action.run();

				}

			});
		} else if (command.equals(PHE.ACTIONS.REMOVE_FLASHPLAYER_LISTENER)) {
			// ignore
		} else if (command.equals(PHE.ACTIONS.INVOKE_FLASH_FUNCTION)) {
			// args[1] must be an Object[], the parameters of the function.
			Object[] parameters = (Object[]) args[1];
			// args[0] is the function name. An empty parameter array selects the no-argument
			// overload; for example, args {"play", new Object[0]} calls
			// invokeFlashFunction("play").
			if (parameters.length != 0) {				
				flashPlayer.invokeFlashFunction(String.valueOf(args[0]), parameters);
			} else {

				flashPlayer.invokeFlashFunction(String.valueOf(args[0]));
			}
		} else {
			return super.command(mControl, command, args, context);
		}

		// Every command handled here returns null; only delegated commands can return something
		// else.
		return null;

	}

}
