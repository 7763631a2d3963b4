/*
 * Binds a model control to a PheProcessBrowser. create builds the browser and attaches it to the
 * parent's native container. The attribute methods map the bar visibility, capture and HTML
 * content keys onto the browser, and command adds navigation, script execution and URL-keyed
 * listeners. Any other key or command is passed to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheProcessBrowser;

import java.awt.Container;

public class ProcessBrowserBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PheProcessBrowser browser = new PheProcessBrowser();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, browser);
		bindMControl(browser, mControl);

		return browser;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheProcessBrowser browser = (PheProcessBrowser) instance;
		if ("toolBarVisiable".equals(attrKey)) {
			browser.setToolBarVisible((Boolean) attrValue);
		} else if ("statusBarVisiable".equals(attrKey)) {
			browser.setStatusBarVisible((Boolean) attrValue);
		} else if ("menuBarVisiable".equals(attrKey)) {
			browser.setMenuBarVisible((Boolean) attrValue);
		} else if ("capture".equals(attrKey)) {
			// capture is not supported; the value is ignored
		} else if ("htmlContent".equals(attrKey)) {
			browser.setHtmlContent((String) attrValue);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheProcessBrowser browser = (PheProcessBrowser) instance;
		if ("toolBarVisiable".equals(attrKey)) {
			return browser.isToolBarVisible();
		} else if ("statusBarVisiable".equals(attrKey)) {
			return browser.isStatusBarVisible();
		} else if ("menuBarVisiable".equals(attrKey)) {
			return browser.isMenuBarVisible();
		} else if ("capture".equals(attrKey)) {
			// capture always reads as false, matching the setter that ignores it.
			return false;
		} else if ("htmlContent".equals(attrKey)) {
			return browser.getHtmlContent();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		PheProcessBrowser browser = (PheProcessBrowser) context
				.getNativeObject(mControl);
		if (browser == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		if (command.equals(PHE.ACTIONS.NAVIGATE)) {
			// String.valueOf accepts any argument type; a null argument becomes the text "null".
			browser.navigate(String.valueOf(args[0]));
		} else if (command.equals(PHE.ACTIONS.EXECUTE_JAVASCRIPT)) {
			browser.executeJavascript(String.valueOf(args[0]));
		} else if (command.equals(PHE.ACTIONS.ADD_LISTENER)) {
			// For URLChanged, args[1] is the URL and args[2] the listener, and both are stored by
			// the browser itself. Any other event goes to the inherited addListener with args[1]
			// as the listener, and its result is returned.
			PHE.EVENTS eventType = (PHE.EVENTS) args[0];
			if (!eventType.equals(PHE.EVENTS.URLChanged))
				return addListener(mControl, browser, args[0], args[1]);
			else {
				String url = (String) args[1];
				Listener listener = (Listener) args[2];
				browser.addURLListener(url, listener);
			}
		} else if (command.equals(PHE.ACTIONS.REMOVE_LISTENER)) {
			// Mirrors ADD_LISTENER, so a URLChanged listener is removed by giving the same URL and
			// listener pair.
			PHE.EVENTS eventType = (PHE.EVENTS) args[0];
			if (eventType.equals(PHE.EVENTS.URLChanged)) {
				String url = (String) args[1];
				Listener listener = (Listener) args[2];
				browser.removeURLListener(url, listener);
			} else
				removeListener(mControl, browser, args[0], args[1]);
		} else {
			return super.command(mControl, command, args, context);
		}

		// Handled commands return null, except the non-URL ADD_LISTENER path, which returns
		// earlier.
		return null;
	}

	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		PheProcessBrowser browser = (PheProcessBrowser) context
				.getNativeObject(mControl);
		// The browser is disposed before the superclass clean-up runs.
		browser.dispose();
		return super.dispose(mControl, context);
	}
}
