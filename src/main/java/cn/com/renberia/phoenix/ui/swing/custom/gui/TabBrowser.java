/*
 * Wraps a Swing tabbed pane of native web browsers, each tab holding one JWebBrowser. Every
 * browser added through addWebBrowserToPane gets the same listener, so pop-up windows become new
 * tabs, page titles rename their tabs, and closing a window can drop its tab. The navigate, HTML
 * and script calls act on the selected tab, while the two bar-visibility flags are shared state
 * applied to existing tabs and to each pop-up tab as it opens. The panel registers its hash code
 * with SWTWidgetManager on construction, and dispose unregisters the same key.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 多标签的浏览器
 * 
 */
public class TabBrowser extends JPanel implements IControl {	
	private static final long serialVersionUID = 6078277903791330300L;
	private JTabbedPane tabbedPane;
	protected MObject mControl;
		
	/**
	 * Covers the menu, location and button bars together; windowOpening reads it for each new
	 * pop-up tab.
	 */
	private boolean barsVisible = true;
	private boolean statusBarVisible = true;

	/**
	 * Order matters: the manager registers this panel and opens native support before the first
	 * JWebBrowser is created, and that browser becomes the initial tab.
	 */
	public TabBrowser() {
		super(new BorderLayout());

		tabbedPane = new JTabbedPane();
		// Scroll layout keeps all tabs on one row with scroll arrows instead of wrapping them into
		// several rows.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		this.add(tabbedPane, BorderLayout.CENTER);
		
		SWTWidgetManager swtWidgetMg = SWTWidgetManager.getInstance();
		swtWidgetMg.registSWTWidget(this.hashCode());
		swtWidgetMg.openDJNativeSwing();
				
		JWebBrowser webBrowser = new JWebBrowser(JWebBrowser
				.destroyOnFinalization(), JWebBrowser.constrainVisibility());
		addWebBrowserToPane(webBrowser);
	}

	private void addWebBrowserListener(final JWebBrowser webBrowser) {
		webBrowser.addWebBrowserListener(new WebBrowserAdapter() {
			@Override
			public void titleChanged(final WebBrowserEvent e) {
				// Finds the tab holding the browser whose title changed, renames it, re-lays out
				// its custom tab component to fit the new title width, and selects it.
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					if (tabbedPane.getComponentAt(i) == webBrowser) {
						tabbedPane.setTitleAt(i, webBrowser.getPageTitle());
						tabbedPane.getTabComponentAt(i).doLayout();
						tabbedPane.setSelectedIndex(i);
						return;
					}
				}

				// Reached only when the browser is in no tab: a fresh tab is opened and pointed at
				// that browser's current location.
				JWebBrowser newWebBrowser = new JWebBrowser(JWebBrowser
						.destroyOnFinalization(), JWebBrowser
						.constrainVisibility());
				addWebBrowserToPane(newWebBrowser);
				newWebBrowser.navigate(e.getWebBrowser()
						.getResourceLocation());
			}

			// Supplies a new tabbed browser as the target of a pop-up, so the window opens as a
			// tab of this panel.
			public void windowWillOpen(final WebBrowserWindowWillOpenEvent e) {
				JWebBrowser newWebBrowser = new JWebBrowser(JWebBrowser
						.destroyOnFinalization(), JWebBrowser
						.constrainVisibility());
				addWebBrowserToPane(newWebBrowser);
				e.setNewWebBrowser(newWebBrowser);
			}

			public void windowOpening(final WebBrowserWindowOpeningEvent e) {
				// This is the browser set in windowWillOpen; copying the stored flags makes pop-up
				// tabs match the current bar settings.
				JWebBrowser newWebBrowser = e.getNewWebBrowser();
				newWebBrowser.setMenuBarVisible(barsVisible);
				newWebBrowser.setLocationBarVisible(barsVisible);
				newWebBrowser.setButtonBarVisible(barsVisible);
				newWebBrowser.setStatusBarVisible(statusBarVisible);
			}

			@Override
			public void windowClosing(WebBrowserEvent e) {
				super.windowClosing(e);
				// The tab is removed only when the closing browser is the selected one; a browser
				// closing in a background tab stays in the pane.
				if(TabBrowser.this.getSelectedBrowser() == e.getWebBrowser()){
					tabbedPane.remove(e.getWebBrowser());
				}
			}
		});
	}
	
	/**
	 * Stores the flag for future pop-up tabs, then pushes it to every existing browser tab.
	 */
	public void setBarsVisible(final boolean visible) {
		this.barsVisible = visible;
		
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if(tabbedPane.getComponentAt(i) instanceof JWebBrowser){
				JWebBrowser browser = (JWebBrowser)tabbedPane.getComponentAt(i);
				browser.setBarsVisible(visible);
			}
		}
	}
	
	public void setStatusBarVisible(final boolean visible) {
		this.statusBarVisible = visible;
		
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if(tabbedPane.getComponentAt(i) instanceof JWebBrowser){
				JWebBrowser browser = (JWebBrowser)tabbedPane.getComponentAt(i);
				browser.setStatusBarVisible(visible);
			}
		}
	}
	
	/**
	 * Acts on the selected tab only, as do setHTMLContent and executeJavascript, so
	 * getSelectedBrowser's precondition applies.
	 */
	public void navigate(String url){
		this.getSelectedBrowser().navigate(url);
	}
	
	public void setHTMLContent(String html){
		this.getSelectedBrowser().setHTMLContent(html);
	}
	
	public void executeJavascript(String script){
		this.getSelectedBrowser().executeJavascript(script);
	}
	
	/**
	 * The listener is attached before the tab is added; "Start page" is a placeholder title until
	 * titleChanged replaces it.
	 */
	private void addWebBrowserToPane(final JWebBrowser webBrowser) {
		addWebBrowserListener(webBrowser);
		tabbedPane.add("Start page", webBrowser);
		
		final TabbedPanel tabbedPanel = new TabbedPanel(tabbedPane);
		tabbedPanel.addCloseListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index is looked up when the close button fires, not captured here, because
				// closing other tabs shifts the indices.
				int i = tabbedPane.indexOfTabComponent(tabbedPanel);
				
				tabbedPane.getComponentAt(i).getParent().remove(tabbedPane.getComponentAt(i));
			}
		});
		// The browser was just appended, so the last index is its tab.
		tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, tabbedPanel);
	}

	public void dispose() {
		// 倒序移除，避免移除后下标前移而漏掉标签页
		for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--) {
			tabbedPane.getComponentAt(i).getParent().remove(tabbedPane.getComponentAt(i));
		}
		
		SWTWidgetManager swtWidgetMg = SWTWidgetManager.getInstance();
		swtWidgetMg.unRegistSWTWidget(this.hashCode());
	}

	/**
	 * Needs a selected tab: with no tabs the index is -1 and getComponentAt throws. The cast
	 * assumes every tab is a JWebBrowser.
	 */
	public JWebBrowser getSelectedBrowser() {
		int index = tabbedPane.getSelectedIndex();
		return (JWebBrowser) tabbedPane.getComponentAt(index);
	}

	public boolean isButtonBarVisible() {
		return barsVisible;
	}
	
	public boolean isStatusBarVisible() {
		return statusBarVisible;
	}
	
	/**
	 * Stores the model object that mControl returns.
	 */
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	public MObject mControl() {
		return mControl;
	}
}
