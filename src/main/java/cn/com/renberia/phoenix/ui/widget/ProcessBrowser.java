/*
 * Browser control driven two ways. Navigation, script execution and URL listeners are sent as
 * commands to the UIContext, while HTML content and the tool, status and menu bar flags are stored
 * as attributes. Each flag's setter and getter share one key string, spelled toolBarVisiable,
 * statusBarVisiable and menuBarVisiable, so other code reading those attributes must use the same
 * keys.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class ProcessBrowser extends Control {

	public ProcessBrowser(Control container) {
		super(container, null);
	}

	/**
	 * args goes to Control unchanged; the one-argument constructor passes null instead.
	 */
	public ProcessBrowser(Control container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.PROCESS_BROWSER;
	}

	/**
	 * 跳转到指定的URL
	 * 
	 * @param url
	 */
	public void navigate(String url) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.NAVIGATE, new Object[] { url });
	}

	/**
	 * 设置HTML超文本的内容给浏览器
	 * 
	 * @param content
	 */
	public void setHTMLContent(String content) {
		setAttribute("htmlContent", content);
	}

	/**
	 * 获取浏览器的HTML超文本的内容
	 * 
	 * @return
	 */
	public String getHTMLContent() {
		return (String) getAttribute("htmlContent");
	}

	/**
	 * The script string is sent as the only argument, and nothing from the command is returned to
	 * the caller.
	 */
	public void executeJavascript(String js) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.EXECUTE_JAVASCRIPT, new Object[] { js });
	}

	/**
	 * 设置浏览器工具条的显示隐藏，只有在组件显示前起作用。
	 * 
	 * @param isVisiable
	 */
	public void setToolBarVisible(boolean isVisiable) {
		setAttribute("toolBarVisiable", isVisiable);
	}

	/**
	 * 浏览器工具条是否显示
	 * 
	 * @return
	 */
	public boolean isToolBarVisible() {
		return (Boolean) getAttribute("toolBarVisiable");
	}

	/**
	 * 设置浏览器状态条显示与隐藏，只有在组件显示前起作用。
	 * 
	 * @param isVisiable
	 */
	public void setStatusBarVisible(boolean isVisiable) {
		setAttribute("statusBarVisiable", isVisiable);
	}

	/**
	 * 浏览器状态条是否显示
	 * 
	 * @return
	 */
	public boolean isStatusBarVisible() {
		return (Boolean) getAttribute("statusBarVisiable");
	}

	/**
	 * 设置浏览器菜单条显示与隐藏，只有在组件显示前起作用。
	 * 
	 * @param isVisiable
	 */
	public void setMeunBarVisible(boolean isVisiable) {
		setAttribute("menuBarVisiable", isVisiable);
	}

	/**
	 * 浏览器菜单条是否显示
	 * 
	 * @return
	 */
	public boolean isMeunBarVisible() {
		return (Boolean) getAttribute("menuBarVisiable");
	}

	/**
	 * capture is a plain boolean attribute; the stored value is cast to Boolean and unboxed.
	 */
	public boolean isCapture() {
		return (Boolean) getAttribute("capture");
	}

	public void setCapture(boolean capture) {
		setAttribute("capture", capture);
	}

	/**
	 * 添加URL事件 监听器用于获取URL变化的信息，包括URL什么时候变化，URL又变化成什么样子。<br/>
	 * 
	 * @param key
	 *            URL中要筛选的字段，例如只筛选lodding.jsp页面，那么就应该url="lodding.jsp"，
	 *            可以用来限定监听器只处理某些页面的URL事件，如果为空串或null，则monitor到所有是URL事件。
	 * @param observer
	 *            监听器
	 */
	public void addURLListener(String key, Listener observer) {
		// The command carries three arguments in a fixed order: the URLChanged event, the key
		// filter and the listener. removeURLListener sends the same three with REMOVE_LISTENER.
		UIContext context = getUIContext();
		context.command(
				this,
				PHE.ACTIONS.ADD_LISTENER,
				new Object[] { PHE.EVENTS.URLChanged,
						key, observer });
	}

	/**
	 * 移除URL事件 监听器用于获取URL变化的信息，包括URL什么时候变化，URL又变化成什么样子。<br/>
	 * 
	 * @param key
	 *            URL中要筛选的字段，例如只筛选lodding.jsp页面，那么就应该url="lodding.jsp"，
	 *            可以用来限定监听器只处理某些页面的URL事件，如果为空串或null，则monitor到所有是URL事件。
	 * @param observer
	 *            监听器
	 */
	public void removeURLListener(String key, Listener observer) {
		UIContext context = getUIContext();
		context.command(
				this,
				PHE.ACTIONS.REMOVE_LISTENER,
				new Object[] { PHE.EVENTS.URLChanged,
						key, observer });
	}
}
