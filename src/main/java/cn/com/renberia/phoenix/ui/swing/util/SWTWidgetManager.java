/*
 * Process-wide registry for SWT widgets used from Swing: it hands out numeric widget ids, tracks
 * which ids are active, opens the DJ Native Swing interface once and supplies the SWT Display.
 * getInstance builds the single instance lazily. The id counter, active list and opened flag are
 * plain instance fields.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.widgets.Display;

public class SWTWidgetManager {
    private long SWTWidgetID = 0;
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SWTWidgetManager instance;
    
    private List<Long> activeSWTWidgets = new ArrayList<Long>();
    private boolean isDJNativingSwingOpened = false;
    
    public static SWTWidgetManager getInstance() {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    instance = new SWTWidgetManager();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }
    
    public long getSWTWidgetID() {
        // Pre-increment, so the first id is 1 and 0 is never issued.
        return ++SWTWidgetID;
    }
    
    public void registSWTWidget(long swtWidgetID) {
        // Each id is kept once: registering it twice leaves one entry, and a single unregister
        // removes it.
        if (activeSWTWidgets.contains(swtWidgetID) == false) {
            activeSWTWidgets.add(Long.valueOf(swtWidgetID));
        }
    }
    
    public void unRegistSWTWidget(long swtWidgetID) {
        if (activeSWTWidgets.contains(swtWidgetID)) {
            // Long.valueOf selects remove(Object) rather than remove(int index).
            activeSWTWidgets.remove(Long.valueOf(swtWidgetID));
        }
    }
    
    public boolean isHavingActiveSWTWidget() {
        if (activeSWTWidgets.size() != 0) {
            return true;
        }
        return false;
    }
    
    public boolean openDJNativeSwing() {
        if (isDJNativingSwingOpened == false) {
            int index = 0;
            // Makes up to four attempts; failures on the first three are swallowed and retried,
            // and the fourth is rethrown wrapped in RuntimeException. Once open succeeds, later
            // calls return true without calling open again.
            while (index < 4 && isDJNativingSwingOpened == false) {
                try {
                    index++;
                    NativeInterface.open();
                    isDJNativingSwingOpened = true;
                } catch (Exception e) {
                    if (index >= 4) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        
        return isDJNativingSwingOpened;
    }
    
    public Display getDisplay() {
        // Uses SWT's default display, constructing a new one only if that comes back null.
        Display display = Display.getDefault();
        if (display == null) {
            display = new Display();
        }
        return display;
    }
}
