/*
 * Binds the platform browser control to an OleBrowser Swing component. create attaches it to the
 * native parent and links it to its model object. setAttribute and getAttribute map the visibility
 * flags for the tool bar, status bar and menu bar, along with the HTML content. command handles
 * navigation, JavaScript execution and listener registration. URLChanged listeners are kept per
 * URL on the browser, and all other event types go through the inherited addListener and
 * removeListener.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.ie.OleBrowser;

import java.awt.Container;

/**
 * 浏览器绑定适配器
 */
public class OleBrowserBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] parameters, 
			IBinderContext context) {
		OleBrowser browser = new OleBrowser();
		Container parent = (Container)context.getNativeObject(container);
		this.bindContainer(parent, browser);
		this.bindMControl(browser, mControl);
		return browser;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		OleBrowser browser = (OleBrowser) instance;
		// The key comparison is exact, so only these "Visiable" spellings reach the browser; any
		// other spelling falls through to the superclass.
		if ("toolBarVisiable".equals(attrKey)) {
			browser.setToolBarVisible((Boolean) attrValue);
		} else if ("statusBarVisiable".equals(attrKey)) {
			browser.setStatusBarVisible((Boolean) attrValue);
		} else if ("menuBarVisiable".equals(attrKey)) {
			browser.setMenuBarVisible((Boolean) attrValue);
		} else if ("htmlContent".equals(attrKey)) {
			browser.setHtmlContent((String) attrValue);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		OleBrowser browser = (OleBrowser) instance;
		if ("toolBarVisiable".equals(attrKey)) {
			return browser.isToolBarVisible();
		} else if ("statusBarVisiable".equals(attrKey)) {
			return browser.isStatusBarVisible();
		} else if ("menuBarVisiable".equals(attrKey)) {
			return browser.isMenuBarVisible();
		} else if ("htmlContent".equals(attrKey)) {
			return browser.getHtmlContent();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
	
	
	@Override
	public Object command(MObject mControl, Object command, Object[] args,IBinderContext context) {
		Container container=(Container)context.getNativeObject(mControl);
		
		OleBrowser webBrowser=(OleBrowser)container;
		
		if(container==null){
			logger.error("["+mControl.toString()+"]swing object not found");
			return null;
		}
		
		if (command.equals(PHE.ACTIONS.NAVIGATE)) {
			// String.valueOf turns any argument into text, so a null args[0] navigates to "null".
			// Both NAVIGATE and EXECUTE_JAVASCRIPT answer null.
			webBrowser.navigate(String.valueOf(args[0]));	
			return null;
		} else if (command.equals(PHE.ACTIONS.EXECUTE_JAVASCRIPT)) {
			webBrowser.executeJavascript(String.valueOf(args[0]));
			return null;
		} else if (command.equals(PHE.ACTIONS.ADD_LISTENER)) {
			// args[0] must be a PHE.EVENTS value. For URLChanged the layout is {type, String url,
			// Listener}, and the listener itself is returned as the handle. For any other event,
			// args[1] is passed as the listener.
			PHE.EVENTS eventType = (PHE.EVENTS)args[0];
			if(eventType.equals(PHE.EVENTS.URLChanged)){
				String url = (String) args[1];
				Listener listener = (Listener)args[2];				
				webBrowser.addURLListener(url, listener);
				return listener;
			} else {
				return addListener(mControl,webBrowser, args[0],args[1]);
			}
		} else if (command.equals(PHE.ACTIONS.REMOVE_LISTENER)) {	
			PHE.EVENTS eventType = (PHE.EVENTS)args[0];
			if(eventType.equals(PHE.EVENTS.URLChanged)){
				String url = (String) args[1];
				Listener listener = (Listener)args[2];				
				webBrowser.removeURLListener(url, listener);
			} else {
				// Removal uses the same argument layout as registration, so a URLChanged listener
				// must be removed with the same url it was added under.
				removeListener(mControl,webBrowser, args[0],args[1]);
			}			
			return null;
		} else {
			return super.command(mControl, command, args,context);
		}
	}

	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		// The browser is resolved through the context and disposed before the superclass dispose
		// runs.
		OleBrowser browser = (OleBrowser)context.getNativeObject(mControl);
		browser.dispose();
		return super.dispose(mControl, context);
	}	
	
	
}
