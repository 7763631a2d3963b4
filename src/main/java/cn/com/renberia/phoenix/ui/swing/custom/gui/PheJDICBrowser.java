/*
 * Hosts native web browser components in a tabbed panel, one MyWebBrowser per tab, each with a
 * closable header from TabbedPanel. The constructor opens a single "Start page" tab. When a page
 * asks for a new window, the listener opens another tab and loads the last http address the
 * requesting browser recorded. A title change renames the matching tab and selects it, and
 * navigate, setHTMLContent and executeJavascript all act on whichever tab is selected at the time
 * of the call.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

/**
 * 自定义的swing 浏览器控件，基于JDIC
 *
 */
public class PheJDICBrowser extends JPanel implements IControl {

    private static final long serialVersionUID = 1643046444366852163L;

    protected MObject mControl;


    private JTabbedPane tabbedPane = new JTabbedPane();

    public PheJDICBrowser() {
        super(new BorderLayout());
        // Scroll layout keeps all tabs on one run with arrow buttons instead of wrapping them onto
        // extra rows as tabs accumulate.
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        add(tabbedPane, BorderLayout.CENTER);
        final MyWebBrowser webBrowser = new MyWebBrowser();
        addWebBrowserToPane(webBrowser);
    }


    /**
     * The listener is attached before the browser joins the pane, and the browser is appended as
     * the last tab, so getTabCount() - 1 below is its index when the closable header is installed.
     */
    private void addWebBrowserToPane(final MyWebBrowser webBrowser) {
        addWebBrowserListener(webBrowser);
        this.tabbedPane.add("Start page", webBrowser);
        final TabbedPanel tabbedPanel = new TabbedPanel(this.tabbedPane);

        tabbedPanel.addCloseListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The index is looked up at click time rather than captured when the tab is made,
                // because closing earlier tabs shifts later indexes.
                int i = tabbedPane.indexOfTabComponent(tabbedPanel);
                // Removing the content component from its parent, the tabbed pane, drops its tab
                // along with it.
                tabbedPane.getComponentAt(i).getParent().remove(tabbedPane.getComponentAt(i));
            }
        });
        this.tabbedPane.setTabComponentAt(this.tabbedPane.getTabCount() - 1, tabbedPanel);
    }


    private void addWebBrowserListener(final MyWebBrowser webBrowser) {
        webBrowser.addWebBrowserListener(new MyWebBrowserListener() {
            public void windowClose(WebBrowserEvent event) {
            }

            public void titleChange(WebBrowserEvent event) {
                // Tabs are matched by identity with this browser, since a tab's index can change
                // as other tabs close.
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    if (tabbedPane.getComponentAt(i) == webBrowser) {
                        tabbedPane.setTitleAt(i, event.getData());
                        // The header component is laid out again so it takes account of the new
                        // title.
                        tabbedPane.getTabComponentAt(i).doLayout();
                        tabbedPane.setSelectedIndex(i);
                        break;
                    }
                }
            }

            public void statusTextChange(WebBrowserEvent event) {
            }

            public void downloadStarted(WebBrowserEvent event) {
            }

            public void downloadProgress(WebBrowserEvent event) {
            }

            public void downloadError(WebBrowserEvent event) {
            }

            public void downloadCompleted(WebBrowserEvent event) {
            }

            public void documentCompleted(WebBrowserEvent event) {
            }

            // Each new-window request becomes a fresh tab; a malformed address leaves that tab
            // blank, because the exception is swallowed.
            public void willOpenWindow(String url) {
                MyWebBrowser webBrowser = new MyWebBrowser();
                addWebBrowserToPane(webBrowser);

                try {
                    webBrowser.setURL(new URL(url));
                } catch (MalformedURLException e) {
                }
            }
        });
    }

    public void setBarsVisible(boolean visible) {
    }

    public void setStatusBarVisible(boolean visible) {
    }


    public void navigate(String url) {
        // A bare address gets http://; file and jar URLs (resources in jars) are loaded as they are.
        if (!url.matches("(?i)(http|https|file|jar):.*")) {
            url = "http://" + url;
        }
        try {
            getSelectedBrowser().setURL(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    public void setHTMLContent(String content) {
        getSelectedBrowser().setContent(content);
    }


    public void executeJavascript(String script) {
        getSelectedBrowser().executeScript(script);
    }

    /**
     * When every tab has been closed, getSelectedIndex returns -1 and getComponentAt throws, so
     * each selected-tab operation needs at least one open tab.
     */
    public MyWebBrowser getSelectedBrowser() {
        int index = tabbedPane.getSelectedIndex();
        return (MyWebBrowser) tabbedPane.getComponentAt(index);
    }

    /**
     * Native browser that remembers the last http or https address it was asked to open, so
     * willOpenWindow can pass that address on to its listener.
     */
    class MyWebBrowser extends WebBrowser {
        private MyWebBrowserListener listener;
        public String url;

        public MyWebBrowser() {
            this.setDebug(false);
            this.setEnabled(true);
        }

        protected boolean willOpenURL(URL url) {
            String urlString = url.toString();
            // The prefix test matches both http and https, while file and other schemes leave the
            // remembered address unchanged.
            if (urlString.startsWith("http")) {
                this.url = url.toString();
            }
            return super.willOpenURL(url);
        }

        protected boolean willOpenWindow() {
            // Relies on addWebBrowserListener having set the listener first; the constructor of
            // PheJDICBrowser always does this before the browser is shown.
            this.listener.willOpenWindow(this.url);
            return true;
        }

        /**
         * Holds a single listener for new windows, so a second call replaces the first; every
         * listener also gets the browser's events.
         */
        public void addWebBrowserListener(MyWebBrowserListener listener) {
            this.listener = listener;
            super.addWebBrowserListener(listener);
        }
    }

    /**
     * Browser listener with one extra callback that receives the address a new window should open.
     */
    interface MyWebBrowserListener extends WebBrowserListener {
        public void willOpenWindow(String url);
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setLayout(new BorderLayout());
        PheJDICBrowser browser = new PheJDICBrowser();
        browser.navigate("www.baidu.com");
        f.add(browser);
        f.setSize(400, 150);
        f.setVisible(true);
    }


    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    @Override
    public MObject mControl() {
        return this.mControl;
    }
}
