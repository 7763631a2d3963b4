/*
 * Embedded browser control that sends navigation and script execution as UI-context commands. The
 * page HTML and the tool, status and menu bar flags are stored as control attributes and read back
 * with casts. URL listeners are added and removed with URLChanged commands that carry the url
 * alongside the listener.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class OleWebBrowser extends Control {

	public OleWebBrowser(Control container) {
		super(container, null);
	}

	public OleWebBrowser(Control container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.OLEWebBrowser;
	}

	public void navigate(String url) {
		UIContext context = this.getUIContext();
		// The url is passed in a one-element argument array as given, with no checking here.
		context.command(this, PHE.ACTIONS.NAVIGATE, new Object[] { url });
	}

	/**
	 * 执行JavaScript代码
	 * 
	 * @param javascript
	 *            JavaScript代码文本
	 */
	public void executeJavascript(String javascript) {
		UIContext context = this.getUIContext();
		// The script text is sent unchanged, and nothing from the command is returned to the
		// caller.
		context.command(this, PHE.ACTIONS.EXECUTE_JAVASCRIPT, new Object[] { javascript });
	}

	/**
	 * 设置HTML代码内容
	 * 
	 * @param html
	 *            需要设置的HTML代码内容
	 */
	public void setHTMLContent(String html) {
		setAttribute("htmlContent", html);
	}

	/**
	 * 获取HTML网页代码内容
	 * 
	 * @return 当前HTML网页代码内容
	 */
	public String getHTMLContent() {
		return (String) this.getAttribute("htmlContent");
	}

	/**
	 * 设置工具栏是否可见
	 * 
	 * @param visible
	 *            true:可见;false:不可见
	 */
	public void setToolBarVisible(boolean visible) {
		// The key is spelled "toolBarVisiable", and the getter uses the same spelling; the status
		// and menu bar keys follow the same pattern.
		setAttribute("toolBarVisiable", visible);
	}

	/**
	 * 获取工具栏是否可见
	 * 
	 * @return true:可见;false:不可见
	 */
	public boolean isToolBarVisible() {
		Boolean visible = (Boolean) this.getAttribute("toolBarVisiable");
		// booleanValue on a null attribute value throws NullPointerException; the status and menu
		// bar getters behave the same way.
		return visible.booleanValue();
	}

	/**
	 * 设置状态栏是否可见
	 * 
	 * @param visible
	 *            true:可见;false:不可见
	 */
	public void setStatusBarVisible(boolean visible) {
		setAttribute("statusBarVisiable", visible);

	}

	/**
	 * 获取菜单栏是否可见
	 * 
	 * @return true:可见;false:不可见
	 */
	public boolean isMenuBarVisible() {
		Boolean visible = (Boolean) this.getAttribute("menuBarVisiable");
		return visible.booleanValue();
	}

	/**
	 * 设置菜单栏是否可见
	 * 
	 * @param visible
	 *            true:可见;false:不可见
	 */
	public void setMenuBarVisible(boolean visible) {
		setAttribute("menuBarVisiable", visible);

	}

	/**
	 * 获取状态栏是否可见
	 * 
	 * @return true:可见;false:不可见
	 */
	public boolean isStatusBarVisible() {
		Boolean visible = (Boolean) this.getAttribute("statusBarVisiable");
		return visible.booleanValue();
	}

	/**
	 * 添加链接打开拦截操作
	 * 
	 * @param url
	 *            要拦截的链接
	 * @param listener
	 *            链接打开拦截回调监听器
	 */
	public void addURLListener(String url, Listener listener) {
		UIContext context = this.getUIContext();
		// Unlike OCXContainer.addListener, any value this command returns is not stored on the
		// listener.
		context.command(this, PHE.ACTIONS.ADD_LISTENER,
				new Object[] { PHE.EVENTS.URLChanged, url, listener });
	}

	/**
	 * 移除链接打开拦截操作
	 * 
	 * @param url
	 *            要拦截的链接
	 * @param listener
	 *            链接打开拦截回调监听器
	 */
	public void removeURLListener(String url, Listener listener) {
		UIContext context = this.getUIContext();
		// Uses the same URLChanged, url, listener payload layout as addURLListener.
		context.command(this, PHE.ACTIONS.REMOVE_LISTENER,
				new Object[] { PHE.EVENTS.URLChanged, url, listener });
	}

}
