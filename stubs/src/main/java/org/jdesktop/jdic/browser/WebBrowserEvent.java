/*
 * Stand-in for JDIC's browser event (org.jdesktop.jdic.browser, not served by any registry): its
 * data is the new title, status text or error message.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String data;

	public WebBrowserEvent(WebBrowser source, String data) {
		super(source);
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
