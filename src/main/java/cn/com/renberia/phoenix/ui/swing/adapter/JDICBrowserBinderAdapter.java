/*
 * Creates a PheJDICBrowser, places it in the parent control's native Container and links it to its
 * Phoenix control, then turns navigate and execute-JavaScript commands into browser calls while
 * leaving attributes and other commands to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheJDICBrowser;

import java.awt.Container;

/**
 * Binds a Phoenix browser control to a PheJDICBrowser.
 */
public class JDICBrowserBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheJDICBrowser browser = new PheJDICBrowser();

		// The parent's native object is looked up through the context and cast to Container before
		// the browser is attached to it.
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, browser);
		bindMControl(browser, mControl);
		return browser;
	}

	/**
	 * Adds no browser-specific keys, so every attribute, read or written, passes straight to the
	 * base adapter.
	 */
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		super.setAttribute(mInstance, instance, attrKey, attrValue);
	}

	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {

		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		// 根据Phoenix控件获取Swing原生对象
		Container container = (Container) context.getNativeObject(mControl);
		// Casting null does not throw, so a missing native object still reaches the null check
		// below.
		PheJDICBrowser jdicBrower = (PheJDICBrowser) container;
		// Phoenix GUI对象验证
		if (container == null) {
			logger.error("[".concat(mControl.toString()) + "]swing object not found");
			return null;
		}

		// args[0] goes through String.valueOf, so a null argument becomes the text "null". Both
		// handled commands return null.
		if (command.equals(PHE.ACTIONS.NAVIGATE)) {
			jdicBrower.navigate(String.valueOf(args[0]));
		} else if (command.equals(PHE.ACTIONS.EXECUTE_JAVASCRIPT)) {
			jdicBrower.executeJavascript(String.valueOf(args[0]));
		} else {
			return super.command(mControl, command, args, context);
		}

		return null;
	}

}
