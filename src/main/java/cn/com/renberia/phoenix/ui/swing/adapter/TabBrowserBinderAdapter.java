/*
 * Binds a TabBrowser into the Swing binder. create attaches a new browser to the parent Container,
 * setAttribute/getAttribute handle the bar-visibility keys plus a write-only HTML content key, and
 * command forwards navigation and JavaScript execution. Unhandled keys and commands fall through
 * to ControlBinderAdapter. dispose shuts the browser down before the inherited cleanup and always
 * reports true.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.TabBrowser;

import java.awt.Container;

public class TabBrowserBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {	
		
		TabBrowser browser = new TabBrowser();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, browser);
		bindMControl(browser, mControl);
		return browser;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		// Instances that are not a TabBrowser are ignored entirely, without even the superclass
		// fallback.
		if (instance instanceof TabBrowser) {
			TabBrowser browser = (TabBrowser)instance;
			if ("toolBarVisiable".equals(attrKey)) {
				browser.setBarsVisible((Boolean)attrValue);
			}else if ("statusBarVisiable".equals(attrKey)) {
				browser.setStatusBarVisible((Boolean)attrValue);
			} else if ("htmlContent".equals(attrKey)) {
				// htmlContent can be set but not read back here; a get for it goes to the
				// superclass.
				browser.setHTMLContent((String) attrValue);
			}else{
				super.setAttribute(mInstance, instance, attrKey, attrValue);
			}
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		if (instance instanceof TabBrowser) {
			TabBrowser browser = (TabBrowser)instance;

			if ("toolBarVisiable".equals(attrKey)) {
				return browser.isButtonBarVisible();
			}else if ("statusBarVisiable".equals(attrKey)) {
				return browser.isStatusBarVisible();
			}

			// Any other key on a TabBrowser is delegated to the superclass.
			return super.getAttribute(mInstance, instance, attrKey);
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
	@Override
	public Object command(final MObject mControl, Object command,
			Object[] args, IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		
		TabBrowser webBrowser = (TabBrowser)container;
		
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		
		// 42: navigate, 64: execute JavaScript
		if (command.equals(PHE.ACTIONS.NAVIGATE)) {
			// String.valueOf turns a null argument into the text "null" rather than throwing.
			webBrowser.navigate(String.valueOf(args[0]));
		}else if(command.equals(PHE.ACTIONS.EXECUTE_JAVASCRIPT)){
			webBrowser.executeJavascript(String.valueOf(args[0]));
		}else{
			return super.command(mControl, command, args, context);
		}

		// Both browser commands return null; only delegated commands can return a value.
		return null;
	}
	
	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		TabBrowser webBrowser = (TabBrowser)container;
		// The browser is disposed before super.dispose, and true is returned whatever the
		// superclass reports.
		webBrowser.dispose();
		super.dispose(mControl, context);
		return true;
	}
}
