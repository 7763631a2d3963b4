/*
 * Binds a model control to a PheWindowHandlerCatcher that is attached to the parent container's
 * native object. The LOAD command passes a file path and a handler string from args to the
 * catcher, and DISPOSE is accepted without action. All other commands and every attribute go to
 * ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheWindowHandlerCatcher;

import java.awt.Container;

public class WindowHandlerCatcherBinderAdapter extends ControlBinderAdapter {
	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheWindowHandlerCatcher windowHanderCatcher = new PheWindowHandlerCatcher();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, windowHanderCatcher);
		bindMControl(windowHanderCatcher, mControl);
		return windowHanderCatcher;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		super.setAttribute(mInstance, instance, attrKey, attrValue);
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		return super.getAttribute(mInstance, instance, attrKey);
	}
	
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		// Casting null succeeds in Java, so a missing native object still reaches the logging
		// branch below.
		PheWindowHandlerCatcher windowHanderCatcher = (PheWindowHandlerCatcher)container;
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		if (command.equals(PHE.ACTIONS.LOAD)) {
			// LOAD expects args[0] to be the file path and args[1] the handler, both Strings.
			String filePath = (String)args[0];
			String windowHandler = (String)args[1];
			windowHanderCatcher.load(filePath, windowHandler);
		}else if(command.equals(PHE.ACTIONS.DISPOSE)) {
			// accepted without any action
		} else {
			return super.command(mControl, command, args, context);
		}
		return null;
	}

}
