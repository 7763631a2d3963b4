/*
 * An embedded browser control driven by commands: navigate and executeJavascript each send one
 * string argument to the UI context under their own action. The one-argument constructor passes
 * null args to Control.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class JDICBrowser extends Control {

	public JDICBrowser(Control container) {
		super(container, null);
	}

	public JDICBrowser(Control container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.JDICBROWSER;
	}

	/**
	 * 更改JDIC浏览器的导航地址，可以通过此方法加载在线资源或者jar包内部资源
	 * 
	 * @param url
	 */
	public void navigate(String url) {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.NAVIGATE, new Object[] { url });
	}

	/**
	 * 执行javascript脚本
	 */
	public void executeJavascript( String javascript ){
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.EXECUTE_JAVASCRIPT, new Object[] {javascript});
	}
}
