/*
 * Base for browser listeners: it holds the native handle the UI layer attaches through
 * mSetNativeObject and reports the listener class from PHE, while subclasses must supply one
 * callback per browser event, from window open and close through title, status, location, loading
 * progress and received commands.
 */
package cn.com.renberia.phoenix.ui.listener;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.BrowserEvent;
import cn.com.renberia.phoenix.ui.event.Event;

public abstract class BrowserListener implements MObject {
	private Object nativeObject;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LISTENER;
	}

	@Override
	public final Object mNativeObject() {
		return nativeObject;
	}

	@Override
	public final void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}

	/**
	 * A no-op here; browser notifications reach the typed callbacks below unless a subclass
	 * overrides this generic entry point.
	 */
	public void handleEvent(Event event) {

	}

	public abstract void handleWindowWillOpen(BrowserEvent event);

	public abstract void handleWindowOpening(BrowserEvent event);


	public abstract void handleWindowClosing(BrowserEvent event);


	public abstract void handleWindowTitleChanged(BrowserEvent event);

	public abstract void handleWindowStatusChanged(BrowserEvent event);
	
	public abstract void handleLocationChanging(BrowserEvent event);
	
	public abstract void handleLocationChanged(BrowserEvent event);
	
	public abstract void handleLocationChangeCancled(BrowserEvent event);

	public abstract void handleLoadingProgressChanged(BrowserEvent event);
	
	public abstract void handldCommandReceived(BrowserEvent event);
}
