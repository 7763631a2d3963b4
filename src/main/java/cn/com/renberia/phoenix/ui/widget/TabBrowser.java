/*
 * Embeds a browser view: navigation and script execution are sent as commands through the
 * UIContext, while HTML content and the toolbar and status bar visibility are stored as
 * attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * a primitive class for TabBrowser Widget of UI Metamodel
 * 
 */
public class TabBrowser extends Control {

	public TabBrowser(Control parent) {
		super(parent, null);
	}

	public TabBrowser(Control parent, Object[] attributes) {
		super(parent, attributes);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.TABROWSER;
	}
	
	public void navigate(String url) {
		UIContext context=this.getUIContext();
		context.command(this, PHE.ACTIONS.NAVIGATE, new Object[]{url});
	}

	public void setHTMLContent(String html) {
		setAttribute("htmlContent", html);
	}

	public void setBarsVisible(boolean visible) {
		// The key is spelled toolBarVisiable, and isBarsVisible reads the same spelling, so the
		// setter and getter must be renamed together.
		setAttribute("toolBarVisiable", visible);
	}

	public void setStatusBarVisible(boolean visible) {
		setAttribute("statusBarVisiable", visible);
	}

	/**
	 * Executes the given script in the browser page
	 * @param javascript
	 */
	public void executeJavascript(String javascript) {
		UIContext context=this.getUIContext();
		context.command(this, PHE.ACTIONS.EXECUTE_JAVASCRIPT, new Object[]{javascript});
	}

	public boolean isStatusBarVisible() {
		return (Boolean) getAttribute("statusBarVisiable");
	}

	public boolean isBarsVisible() {
		return (Boolean) getAttribute("toolBarVisiable");
	}

}
