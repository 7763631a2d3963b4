/*
 * Stand-in for JDIC's native browser (org.jdesktop.jdic.browser, not served by any registry): it
 * shows the page in a Swing JEditorPane (HTML 3.2, no scripts) and follows links in place.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(WebBrowser.class);

	private final JEditorPane pane = new JEditorPane();

	private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();

	public WebBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					setURL(e.getURL());
				}
			}
		});
		// setPage loads HTML in the background and fires "page" when the document is in
		pane.addPropertyChangeListener("page", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				loaded();
			}
		});
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}

	public void setDebug(boolean debug) {
	}

	/** Asked before each page is loaded; false keeps the current page. */
	protected boolean willOpenURL(URL url) {
		return true;
	}

	public void setURL(URL url) {
		if (!willOpenURL(url)) {
			return;
		}
		for (WebBrowserListener l : listeners) {
			l.downloadStarted(new WebBrowserEvent(this, url.toString()));
		}
		try {
			pane.setPage(url);
		} catch (IOException e) {
			logger.error(url + ": " + e.getMessage());
			for (WebBrowserListener l : listeners) {
				l.downloadError(new WebBrowserEvent(this, e.getMessage()));
			}
		}
	}

	public void setContent(String content) {
		pane.setContentType("text/html");
		pane.setText(content);
		loaded();
	}

	/** A JEditorPane runs no scripts: nothing is run and null is returned. */
	public String executeScript(String script) {
		logger.warn("script not run: " + script);
		return null;
	}

	private void loaded() {
		Document doc = pane.getDocument();
		Object title = doc.getProperty(Document.TitleProperty);
		for (WebBrowserListener l : listeners) {
			l.downloadCompleted(new WebBrowserEvent(this, null));
			l.documentCompleted(new WebBrowserEvent(this, null));
			if (title != null) {
				l.titleChange(new WebBrowserEvent(this, title.toString()));
			}
		}
	}
}
