/*
 * Wraps a native browser component, created by load(), in a Swing panel and adds deferred setup,
 * page-load callbacks and event forwarding. Until load() runs, most setters write into
 * preLoadedParams instead of the absent browser; load() then flips isLoaded and replays them.
 * OnLoadedListener and OnClosingListener subclasses, added through addOnLoadedListener and
 * addOnclosingListener, share hasLoadingComplete so that one load callback for startURL pairs with
 * one closing callback. The browserListener field, attached at the end of load(), turns each
 * callback of the native listener interface into a BrowserEvent for browserListeners. Methods that
 * use browser with no isLoaded check need load() first.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.BrowserEvent;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Calls made before load() are stored in preLoadedParams and replayed once load() creates the
 * browser.
 */
public class PheBrowser extends JPanel implements IControl {

	/**
	 * Decides whether each deferring method forwards to browser or queues into preLoadedParams; in
	 * this class only load() sets it.
	 */
	protected boolean isLoaded = false;

	protected MObject mControl;

	/**
	 * One flag per panel, read and written by every OnLoadedListener and OnClosingListener
	 * instance attached to it: true after onLoaded ran for startURL, false again after any closing
	 * path.
	 */
	protected boolean hasLoadingComplete = false;

	/**
	 * Keys are literal strings or String.valueOf of PHE constants, and the value type depends on
	 * the key: String, Boolean, a listener, or an Object[2] holding a url and a Listener.
	 */
	protected Map<String, Object> preLoadedParams = new HashMap<String, Object>();

	protected static final long serialVersionUID = 1L;

	/**
	 * Not deferred: setStartURL writes the field even before load(), and OnLoadedListener compares
	 * its trimmed value with the browser's resource location.
	 */
	protected String startURL;

	protected String closingURL;

	/**
	 * Null until load().
	 */
	protected Browser browser;

	/**
	 * Filled by the panel's users; browserListener's invokeBrowserListener passes each converted
	 * event to them in list order.
	 */
	protected List<Listener> browserListeners = new ArrayList<Listener>();

	public void load() {
		this.browser = new Browser();
		this.setLayout(new BorderLayout());
		// BorderLayout.CENTER makes the browser fill the whole panel.
		this.add(browser, BorderLayout.CENTER);
		browser.setVisible(true);
		// isLoaded must be true before the replay so the replayed setters reach the browser
		// instead of queuing again.
		isLoaded = true;
		preLoaded();
		// The forwarder is a field initialised at construction, so it exists here; events reach
		// browserListeners only from this point on.
		browser.addWebBrowserListener(browserListener);

	}
	
	/**
	 * Replay order follows HashMap iteration, not call order. Each key keeps only its last value,
	 * so two navigate calls before load() replay only the second.
	 */
	private void preLoaded(){
		// Each key is looked up again with get, and the cast on each branch must match the type
		// its setter stored.
		for(String key : preLoadedParams.keySet()){
			if("startURL".equals(key)){
				setStartURL((String)preLoadedParams.get(key));
			}else if("closingURL".equals(key)){
				setClosingURL((String)preLoadedParams.get(key));
			}else if("toolBarVisiable".equals(key)){
				// The value was autoboxed from a primitive boolean when queued, so unboxing it
				// here cannot meet null.
				setBarsVisible((Boolean)preLoadedParams.get(key));
			}else if("statusBarVisiable".equals(key)){
				setStatusBarVisible((Boolean)preLoadedParams.get(key));
			}else if("navigate".equals(key)){
				navigate((String)preLoadedParams.get(key));
			}else if(String.valueOf(PHE.ACTIONS.EXECUTE_JAVASCRIPT).equals(key)){
				executeJavascript((String)preLoadedParams.get(key));
			}else if(String.valueOf("htmlContent").equals(key)){
				setHTMLContent((String)preLoadedParams.get(key));
			}else if(String.valueOf(PHE.EVENTS.OnLoading).equals(key)){
				addOnLoadedListener((OnLoadedListener)preLoadedParams.get(key));
			}else if(String.valueOf(PHE.EVENTS.OnClosing).equals(key)){
				addOnclosingListener((OnClosingListener)preLoadedParams.get(key));
			}else if(String.valueOf(PHE.ACTIONS.URL_EVENT).equals(key)){
				// Element 0 is the url and element 1 the Listener, the order addURLListener stores
				// them in.
				Object[] para = (Object[])preLoadedParams.get(key);
				String url = (String)para[0];
				Listener listener = (Listener)para[1];
				addURLListener(url,listener);
			}
		}
	}

	/**
	 * Needs load() first; browser is null until then.
	 */
	public long getSWTWidgetID() {
		return this.browser.getSWTWidgetID();
	}

	public void setSWTWidgetID(long SWTWidgetID) {
		this.browser.setSWTWidgetID(SWTWidgetID);
	}

	public String getStartURL() {
		return this.startURL;
	}

	public void setStartURL(String startURL) {
		this.startURL = startURL;
	}

	public String getClosingURL() {
		return this.closingURL;
	}

	public void setClosingURL(String closingURL) {
		this.closingURL = closingURL;
	}

	/**
	 * Queued under "toolBarVisiable"; on replay preLoaded calls this same method, which then
	 * forwards because isLoaded is already true.
	 */
	public void setBarsVisible(boolean visible) {
		if (this.isLoaded) {
			this.browser.setBarsVisible(visible);
		} else {
			this.preLoadedParams.put("toolBarVisiable", visible);
		}
	}

	public void setStatusBarVisible(boolean visible) {
		if (this.isLoaded) {
			this.browser.setStatusBarVisible(visible);
		} else {
			this.preLoadedParams.put("statusBarVisiable", visible);
		}
	}

	/**
	 * Returns true when queued, since no navigation has been tried yet.
	 */
	public boolean navigate(String URL) {
		if(this.isLoaded){
			// Once loaded, the result is whatever browser.navigate reports.
			return this.browser.navigate(URL);
		}else{
			this.preLoadedParams.put("navigate", URL);
		}
		return true;
	}

	public void executeJavascript(String script) {
		if(this.isLoaded){
			this.browser.executeJavascript(script);
		}else{
			this.preLoadedParams.put(String.valueOf(PHE.ACTIONS.EXECUTE_JAVASCRIPT), script);
		}
	}
 
	public void setBounds(int X, int Y, int width, int height) {
		super.setBounds(X, Y, width, height);
	}

	/**
	 * Like navigate, reports true while queued and the browser's own result once loaded.
	 */
	public boolean setHTMLContent(String HTMLContent) {		
		if(this.isLoaded){
			return this.browser.setHTMLContent(HTMLContent);
		}else{
			this.preLoadedParams.put(String.valueOf("htmlContent"), HTMLContent);
		}
		return true;
	}

	public void setLocation(int X, int Y) {
		super.setLocation(X, Y);
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
	}

	/**
	 * Not deferred, unlike the listener methods below; calling it before load() dereferences the
	 * null browser.
	 */
	public void addWebBrowserListener(WebBrowserListener browserListener) {
		this.browser.addWebBrowserListener(browserListener);
	}

	/**
	 * Before load() only one OnLoadedListener can wait in the queue; after load() every call adds
	 * another listener to the browser.
	 */
	public void addOnLoadedListener(OnLoadedListener onLoadedListener) {
		if(this.isLoaded){
			this.browser.addWebBrowserListener(onLoadedListener);
		}else{
			this.preLoadedParams.put(String.valueOf(PHE.EVENTS.OnLoading), onLoadedListener);
		}
	}

	public void addOnclosingListener(OnClosingListener onClosingListener) {
		if(this.isLoaded){
			this.browser.addWebBrowserListener(onClosingListener);
		}else{
			this.preLoadedParams.put(String.valueOf(PHE.EVENTS.OnClosing), onClosingListener);
		}

	}

	/**
	 * Before load() this reports false even when setBarsVisible(true) is already queued;
	 * isStatusBarVisible behaves the same way.
	 */
	public boolean isButtonBarVisible() {
		if (this.browser == null) {
			return false;
		}
		return this.browser.isButtonBarVisible();
	}

	public boolean isStatusBarVisible() {
		if (this.browser == null) {
			return false;
		}
		return this.browser.isStatusBarVisible();
	}

	public Browser getNativeBrowser() {
		return this.browser;
	}

	/**
	 * Has no null check, so it needs load() first, as does setCapture.
	 */
	public boolean isCapture() {
		return this.browser.isCapture();
	}

	public void setCapture(boolean capture) {
		this.browser.setCapture(capture);
	}

	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	

	public MObject mControl() {
		return this.mControl;
	}
	
	/**
	 * After load() each call attaches its own adapter, so adding the same url twice makes the
	 * listener fire twice per matching change.
	 */
	public void addURLListener(final String url,final Listener listener){
		if(this.isLoaded){
			this.browser.addWebBrowserListener(new WebBrowserAdapter(){
				public void locationChanged(
						WebBrowserNavigationEvent e) {
					String loadingURL = e.getWebBrowser().getResourceLocation();
					// The resource location must equal the trimmed url exactly; null or empty
					// locations never fire.
					if (loadingURL == null || "".equals(loadingURL) || !loadingURL.equals(url.trim())) {
						return;
					}
					// The event is freshly built and carries no data about the location that
					// matched.
					Event pheEvent = new Event();
					listener.handleEvent(pheEvent);
				}
			});
		}else{
			Object[] params = new Object[2];
			params[0] = url;
			params[1] = listener;
			this.preLoadedParams.put(String.valueOf(PHE.ACTIONS.URL_EVENT), params);
		}
	}

	/**
	 * Calls onLoaded once when startURL reaches 100% progress. The flag it shares with
	 * OnClosingListener blocks repeats until a closing event clears it.
	 */
	abstract public class OnLoadedListener extends WebBrowserAdapter {
		public void loadingProgressChanged(
				WebBrowserEvent event) {

			if (event.getWebBrowser().getLoadingProgress() != 100
					|| hasLoadingComplete)
				return;

			String url = event.getWebBrowser().getResourceLocation();

			if (startURL == null || url == null || "".equals(url)
					|| !url.equals(startURL.trim())) {
				return;
			}
			try {
				// Delays onLoaded by 300 ms on the thread delivering the event.
				Thread.sleep(300);
			} catch (InterruptedException e) {

			}
			onLoaded(event);
			// Set after onLoaded, so if onLoaded throws, the next 100% event tries again.
			hasLoadingComplete = true;

		}

		abstract public void onLoaded(
				WebBrowserEvent event);

	}

	/**
	 * Calls onClosing on window close, when navigation to closingURL starts, or when closingURL
	 * finishes loading. Each path clears the flag so OnLoadedListener can fire again.
	 */
	abstract public class OnClosingListener extends WebBrowserAdapter {
		/**
		 * Unlike the two methods below, this path ignores closingURL and calls onClosing on any
		 * window close.
		 */
		public void windowClosing(WebBrowserEvent event) {
			hasLoadingComplete = false;
			onClosing();
		}

		public void locationChanging(
				WebBrowserNavigationEvent event) {
			// Uses the location being navigated to, so onClosing runs before closingURL has
			// loaded.
			String url = event.getNewResourceLocation();
			if (closingURL != null && url != null && !"".equals(url)
					&& !"".equals(closingURL)
					&& url.equals(closingURL.trim())) {
				hasLoadingComplete = false;
				onClosing();
			}
		}

		public void loadingProgressChanged(
				WebBrowserEvent event) {
			// locationChanging has already cleared the flag for the same URL, so one navigation to
			// closingURL calls onClosing only once.
			if (event.getWebBrowser().getLoadingProgress() != 100
					|| !hasLoadingComplete)
				return;
			String url = event.getWebBrowser().getResourceLocation();
			if (closingURL != null && url != null && !"".equals(url)
					&& !"".equals(closingURL)
					&& url.equals(closingURL.trim())) {
				hasLoadingComplete = false;
				onClosing();
			}
		}

		abstract public void onClosing();
	}
	/**
	 * Forwards each native browser event to browserListeners as a BrowserEvent; only the
	 * window-opening events fill in fields.
	 */
	WebBrowserListener browserListener = new WebBrowserListener(){


		@Override
		public void windowWillOpen(WebBrowserWindowWillOpenEvent e) {
			BrowserEvent event = new BrowserEvent();
			event.isDialogWindow = e.isDialogWindow();
			invokeBrowserListener(event);

		}

		@Override
		public void windowOpening(WebBrowserWindowOpeningEvent e) {
			BrowserEvent event = new BrowserEvent();
			event.location = convert2Point(e.getLocation());
			// The size travels as a Point with the width in x and the height in y.
			event.size = convert2Point(e.getSize());
			invokeBrowserListener(event);
		}

		@Override
		public void windowClosing(WebBrowserEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);

		}

		@Override
		public void titleChanged(WebBrowserEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);

		}

		@Override
		public void statusChanged(WebBrowserEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}

		@Override
		public void locationChanging(WebBrowserNavigationEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}

		@Override
		public void locationChanged(WebBrowserNavigationEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}

		@Override
		public void locationChangeCanceled(WebBrowserNavigationEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}

		@Override
		public void loadingProgressChanged(WebBrowserEvent e) {
			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}

		@Override
		public void commandReceived(WebBrowserCommandEvent e) {

			BrowserEvent event = new BrowserEvent();
			invokeBrowserListener(event);
		}
		
		// size() is read again on each pass, so a listener added during dispatch is also called in
		// the same pass.
		private void invokeBrowserListener(BrowserEvent event) {
			for(int i = 0;i<browserListeners.size();i++){
				Listener listener = browserListeners.get(i);
				listener.handleEvent(event);
			}
		}
		

		
		// Overload picked by the argument's static type: a Dimension maps width and height to the
		// two coordinates, while the java.awt.Point version below copies x and y.
		private Point convert2Point(Dimension dimension){
			return new Point(dimension.width,dimension.height);
		}
		private Point convert2Point(java.awt.Point p){
			return new Point(p.x,p.y);
		}
		
		
		
	};
	
	
	
}
