/*
 * Wraps an embedded browser widget that is driven in two ways. Attribute setters and getters cover
 * the start and closing URLs, HTML content, toolbar and status bar visibility, and capture.
 * Context commands handle navigating, loading, running JavaScript and tying a listener to a URL.
 * Getters cast the stored attribute, so each boolean getter expects a Boolean under the same key.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class WebBrowser extends Control {

  public WebBrowser(Control container) {
    super(container, null);
  }

  public WebBrowser(Control container, Object[] args) {
    super(container, args);
  }

  @Override
  public MClass mClass() {
    return PHE.MCLASSES.WEBBROWSER;
  }
  
  public void navigate(String url) {
      // The URL is sent to the context at once as a NAVIGATE command, whereas the start URL is
      // only stored as an attribute.
      UIContext context = getUIContext();
      context.command(this, PHE.ACTIONS.NAVIGATE, new Object[] {
              url
      });
  }

  public void setHTMLContent(String htmlContent) {
    setAttribute("htmlContent", htmlContent);
  }

  public void setBarsVisible(boolean showToggleButton) {
    // Stores the flag under the "toolBarVisiable" key, which is the same key isBarsVisible reads
    // back.
    setAttribute("toolBarVisiable", showToggleButton);
  }
  
  public void setStatusBarVisible(boolean showStatusBar) {
    setAttribute("statusBarVisiable", showStatusBar);
  }

  public void executeJavascript(String javascript) {
    UIContext context = getUIContext();
    context.command(this, PHE.ACTIONS.EXECUTE_JAVASCRIPT, new Object[] { javascript });
  }
  
  public void setStartURL(String url) {
    setAttribute("startURL", url);
  }

  public String getStartURL() {
    return (String) getAttribute("startURL");
  }
  
  public void setClosingURL(String url) {
		setAttribute("closingURL", url);
	}

  public String getClosingURL() {
    return (String) getAttribute("closingURL");
  }
  
  public boolean isStatusBarVisible() {
    return (Boolean) getAttribute("statusBarVisiable");
  }
  
  public boolean isBarsVisible(){
  	return (Boolean) getAttribute("toolBarVisiable");
  }

  public void load() {
      UIContext context = getUIContext();
      context.command(this, PHE.ACTIONS.LOAD, new Object[] { });
  }
  
  public boolean isCapture() {
    return (Boolean) getAttribute("capture");
  }
  
  public void setCapture(boolean value) {
    setAttribute("capture", value);
  }

  public void addURLListener(String url, Listener listener) {
      UIContext context = getUIContext();
      // Sends the URL and the listener together in one command, so the context receives each
      // listener paired with its URL.
      context.command(this, PHE.ACTIONS.URL_EVENT, new Object[] { url ,listener});
  }
}
