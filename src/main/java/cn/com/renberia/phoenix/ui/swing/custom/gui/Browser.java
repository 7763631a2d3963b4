/*
 * Embeds a native web browser as a Swing control that the UI layer can bind to an MObject. The
 * constructor takes an id from the SWTWidgetManager singleton, registers it, hides the status bar
 * and attaches a default listener to itself. That listener keeps urlList, the locations requested
 * since the last title change. When capture is on, it turns new-window requests into navigation of
 * the browser it is attached to. Most other methods only pass straight through to JWebBrowser.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import chrriis.dj.nativeswing.NSOption;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class Browser extends JWebBrowser implements IControl {

	private static final long serialVersionUID = 7875972876492011657L;

	/**
	 * Filled by locationChanging and emptied by titleChanged, so entries only build up between
	 * title changes.
	 */
	private List<String> urlList = new ArrayList<String>();

	/**
	 * Id handed out by SWTWidgetManager and reported by getSWTWidgetID.
	 */
	private long SWTWidgetID = 0;

	/**
	 * When true, requests to open a new window are consumed and loaded in place instead; it is
	 * false by default.
	 */
	private boolean capture = false;

	protected MObject mControl;

	public Browser() {
		super(new NSOption[] { JWebBrowser.destroyOnFinalization(),
				JWebBrowser.constrainVisibility() });
		// The id must be stored before registSWTWidget reads this.SWTWidgetID two lines below, or
		// 0 would be registered.
		this.setSWTWidgetID(SWTWidgetManager.getInstance().getSWTWidgetID());
		this.setStatusBarVisible(false);
		SWTWidgetManager.getInstance().registSWTWidget(this.SWTWidgetID);
		System.out.println("---------------->creation");
		// Passing this attaches the default behaviour to this same browser.
		this.addDefaultWebBrowserListener(this);
		this.addAncestorListener(new AncestorListener() {
			int index = 0;

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				if (this.index != 0)
					this.index += 1;
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorAdded(AncestorEvent event) {
			}

		});
	}

	public long getSWTWidgetID() {
		return this.SWTWidgetID;
	}

	public void setSWTWidgetID(long SWTWidgetID) {
		this.SWTWidgetID = SWTWidgetID;
	}

	/**
	 * The listener can be attached to any JWebBrowser. Captured navigation goes to that browser,
	 * while the capture flag and urlList always belong to this instance.
	 */
	public void addDefaultWebBrowserListener(final JWebBrowser browser) {
		browser.addWebBrowserListener(new WebBrowserListener() {

			@Override
			public void windowWillOpen(WebBrowserWindowWillOpenEvent event) {
				// Consuming the event stops the new window, and the browser is navigated to the
				// source browser's status text instead.
				if (Browser.this.capture) {
					event.consume();
					browser.navigate(((JWebBrowser) event.getSource())
							.getStatusText());
				}
			}

			@Override
			public void windowOpening(WebBrowserWindowOpeningEvent event) {

			}

			@Override
			public void windowClosing(WebBrowserEvent event) {

			}

			@Override
			public void titleChanged(WebBrowserEvent event) {
				// Each title change empties the list, so it only holds locations requested since
				// the last one.
				Browser.this.urlList.clear();
			}

			@Override
			public void statusChanged(WebBrowserEvent event) {

			}

			@Override
			public void locationChanging(WebBrowserNavigationEvent event) {
				// Records each requested location as navigation starts.
				Browser.this.urlList.add(event.getNewResourceLocation());

			}

			@Override
			public void locationChanged(WebBrowserNavigationEvent event) {

			}

			@Override
			public void locationChangeCanceled(WebBrowserNavigationEvent event) {

			}

			@Override
			public void loadingProgressChanged(WebBrowserEvent event) {

			}

			@Override
			public void commandReceived(WebBrowserCommandEvent event) {

			}
		});
	}

	public void setBarsVisible(final boolean visible) {
		super.setBarsVisible(visible);
	}

	public void setStatusBarVisible(final boolean visible) {
		super.setStatusBarVisible(visible);
	}

	public boolean navigate(final String url) {
		return super.navigate(url);
	}

	public void executeJavascript(final String script) {
		super.executeJavascript(script);
	}

	public void setBounds(final int x, final int y, final int width,
			final int height) {
		super.setBounds(x, y, width, height);
	}

	/*
	 * 设置browser显示的HTML内容
	 */
	public boolean setHTMLContent(final String content) {
		return super.setHTMLContent(content);
	}

	public void setLocation(final int x, final int y) {
		super.setLocation(x, y);
	}

	public void setSize(final int width, final int height) {
		super.setSize(width, height);
	}

	public void addWebBrowserListener(final WebBrowserListener listener) {
		super.addWebBrowserListener(listener);
	}

	/**
	 * Registered like any other WebBrowserListener, so it receives the browser callbacks it
	 * implements.
	 */
	public void addOnLoadedListener(final PheBrowser.OnLoadedListener listener) {
		super.addWebBrowserListener(listener);
	}

	public void addOnclosingListener(final PheBrowser.OnClosingListener listener) {
		super.addWebBrowserListener(listener);
	}

	public boolean isCapture() {
		return this.capture;
	}

	/**
	 * The default listener reads this on each windowWillOpen, so a change affects the next request
	 * without re-registering.
	 */
	public void setCapture(final boolean capture) {
		this.capture = capture;
	}

	/**
	 * Stores the model object this control is bound to; mControl() returns it.
	 */
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

}
