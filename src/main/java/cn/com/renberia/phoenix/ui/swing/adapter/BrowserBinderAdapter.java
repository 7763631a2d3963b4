/*
 * Creates a PheBrowser, attaches it to the native parent container of its bound control, and maps
 * the control's string attributes, commands and event types onto that browser. Attribute writes
 * and reads are dispatched by key and cast straight to the expected type; unknown keys go to the
 * parent adapter. Commands resolve the browser through the binder context each time and cover
 * navigation, script execution, a guarded load and URL listeners. addListener wraps the browser's
 * key, load and close callbacks so they deliver framework Event objects to the given Listener, and
 * returns the native listener it registered.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.Browser;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheBrowser;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;

import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * swing浏览器adapter
 */
public class BrowserBinderAdapter extends ControlBinderAdapter {

    /**
     * The browser takes no creation arguments; the parent is looked up through the context and
     * cast to Container, so the container's native object must be an AWT Container.
     */
    @Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {

        PheBrowser browser = new PheBrowser();

        Container parent = (Container) context.getNativeObject(container);
        this.bindContainer(parent, browser);
        this.bindMControl(browser, mControl);
        return browser;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {

        // When the instance is not a PheBrowser, nothing is set, and the parent adapter is not
        // called either.
        if (instance instanceof PheBrowser) {

            PheBrowser browser = (PheBrowser) instance;

            // Values are cast directly: the bar and capture keys need a Boolean, the URL and HTML
            // keys a String; any other type throws ClassCastException.
            if ("toolBarVisiable".equals(attrKey)) {
                browser.setBarsVisible((Boolean) attrValue);
            } else if ("statusBarVisiable".equals(attrKey)) {
                browser.setStatusBarVisible((Boolean) attrValue);
            } else if ("startURL".equals(attrKey)) {
                browser.setStartURL((String) attrValue);
            } else if ("closingURL".equals(attrKey)) {// 关闭页面
                browser.setClosingURL((String) attrValue);
            } else if ("capture".equals(attrKey)) {
                browser.setCapture((Boolean) attrValue);
            } else if ("htmlContent".equals(attrKey)) {
                browser.setHTMLContent((String) attrValue);
            } else {
                super.setAttribute(mInstance, instance, attrKey, attrValue);
            }

        }
    }
    
    @Override
    protected Object getAttribute(MObject mInstance, Object instance,String attrKey){
        // Unlike setAttribute, a non-PheBrowser instance still reaches the parent adapter, through
        // the fallback at the end.
        if (instance instanceof PheBrowser) {
            PheBrowser browser = (PheBrowser) instance;
            if ("toolBarVisiable".equals(attrKey)) {
                // Written with setBarsVisible, so it is read from the bars that sets (the status
                // bar has its own key).
                Browser nativeBrowser = browser.getNativeBrowser();
                // This is true only when the native browser exists and all three bars are visible;
                // one hidden bar, or no native browser yet, gives false.
                return nativeBrowser != null && nativeBrowser.isMenuBarVisible()
                        && nativeBrowser.isButtonBarVisible() && nativeBrowser.isLocationBarVisible();
            } else if ("statusBarVisiable".equals(attrKey)) {
                return browser.isStatusBarVisible();
            } else if ("capture".equals(attrKey)) {
                return browser.isCapture();
            }else{
                return super.getAttribute(mInstance, instance, attrKey);
            }
        }
        return super.getAttribute(mInstance, instance, attrKey);
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

        // Every command resolves the browser through the context afresh rather than holding a
        // reference.
        Container container = (Container) context.getNativeObject(mControl);
        PheBrowser webBrowser = (PheBrowser) container;
        // A missing native object is logged and null is returned without running any command.
        if (container == null) {
            logger.error("[" + mControl.toString() + "]swing object not found");
            return null;
        }
        if (command.equals(PHE.ACTIONS.NAVIGATE)) {
            // Through String.valueOf, a null first argument becomes the text "null" rather than an
            // exception.
            webBrowser.navigate(String.valueOf(args[0]));
        } else if (command.equals(PHE.ACTIONS.EXECUTE_JAVASCRIPT)) {
            webBrowser.executeJavascript(String.valueOf(args[0]));
        } else if (command.equals(PHE.ACTIONS.LOAD)) {//swt调用前，检查swt dll文件是否存在
            // The browser is loaded only when openDJNativeSwing reports success; otherwise an
            // error dialog is shown and nothing is loaded.
            boolean isOpen = SWTWidgetManager.getInstance().openDJNativeSwing();
            if (isOpen) {
                webBrowser.load();
            } else {
                OptionDialog.showMessageDialog("\u63d0\u793a",
                        "\u8bf7\u68c0\u67e5swt\u76f8\u5173dll\u662f\u5426\u5df2\u7ecf\u653e\u5165jre\\bin\u76ee\u5f55\u4e0b",
                        OptionDialog.OptionType.ERROR);
            }
        } else if (command.equals(PHE.ACTIONS.URL_EVENT)) {
            // URL_EVENT expects the URL in args[0] and a Listener in args[1]; the browser keeps
            // the pairing.
            String url = String.valueOf(args[0]);
            Listener listener = (Listener) args[1];
            webBrowser.addURLListener(url, listener);
        } else {
            return super.command(mControl, command, args, context);
        }
        // Each command handled here returns null; only delegated commands can return something
        // else.
        return null;
    }

    // 设置监听器
    @Override
    protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {

        final PheBrowser control = (PheBrowser) swingObject;

        final Listener mListener = (Listener) listener;

        Object swingListener = null;

        if (eventType.equals(PHE.EVENTS.KeyDown)) {
            KeyAdapter keyAdapter = new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.KeyDown;
                    event.keyCode = e.getKeyCode();
                    event.text = KeyEvent.getKeyText(event.keyCode);
                    // The stateMask holds the AWT modifier bits of the key event, and text is the
                    // key's display name for its code.
                    event.stateMask = e.getModifiers();
                    mListener.handleEvent(event);
                }
            };
            control.addKeyListener(keyAdapter);
            swingListener = keyAdapter;
        } else if (eventType.equals(PHE.EVENTS.OnLoading)) {
            // The listener is an inner class of this browser instance; the event's data is the
            // resource location of the browser that fired it, and no event type is set.
            PheBrowser.OnLoadedListener onLoadedListener = control.new OnLoadedListener() {
                @Override
                public void onLoaded(WebBrowserEvent browserEvent) {
                    Event event = new Event();
                    event.source = mObject;
                    event.data = browserEvent.getWebBrowser().getResourceLocation();
                    mListener.handleEvent(event);
                }
            };
            control.addOnLoadedListener(onLoadedListener);
            swingListener = onLoadedListener;
        } else if (eventType.equals(PHE.EVENTS.OnClosing)) {
            PheBrowser.OnClosingListener onClosingListener = control.new OnClosingListener() {
                @Override
                public void onClosing() {
                    // The closing event carries only its source.
                    Event event = new Event();
                    event.source = mObject;
                    mListener.handleEvent(event);
                }
            };
            control.addOnclosingListener(onClosingListener);
            swingListener = onClosingListener;
        } else if (eventType.equals(control.new OnClosingListener() {
            @Override
            public void onClosing() {
                Event event = new Event();
                event.source = mObject;
                mListener.handleEvent(event);
            }
        })) {

        }
        // Key, loading and closing events return the native listener registered for them; any
        // other event type registers nothing and yields null.
        return swingListener;
    }
}
