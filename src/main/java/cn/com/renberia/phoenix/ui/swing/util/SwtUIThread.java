package cn.com.renberia.phoenix.ui.swing.util;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * thread for swt UI
 */
public class SwtUIThread {

    private static Logger logger = LoggerFactory.getLogger(SwtUIThread.class);
    
    private volatile Display display;
    private volatile boolean started = false;
    private volatile boolean isAlive = false;
    
    public boolean start() {
        isAlive = true;
        Thread swtThread = new Thread() {
            @Override
            public void run() {
                // The Display is created on this thread, and SWT ties a display to its creating
                // thread, so UI work must go through it.
                display = new Display();
                started = true;
                while (isAlive) {
                    // When no event is pending, the thread sleeps until one arrives; isAlive is
                    // only rechecked after dispatching or waking.
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
                if (display != null && display.isDisposed() == false) {
                    display.dispose();
                }
                // After the loop ends, started is false again, so join blocks until a new start.
                started = false;
            }
        };
        swtThread.start();
        return true;
    }
    
    /**
     * stops the swt event loop; the display is disposed when the loop ends
     * @return
     */
    public boolean stop() {
        isAlive = false;
        Display d = display;
        if (d != null && !d.isDisposed()) {
            try {
                d.wake();
            } catch (SWTException e) {
                // display was disposed concurrently by the ui thread
            }
        }
        return true;
    }
    
    public boolean isStarted() {
        return started;
    }
    
    public boolean isAlive() {
        return isAlive;
    }
    
    public void join() {
        // Polls every 50 ms and waits indefinitely if start was never called. An interrupt is
        // logged and polling continues.
        while (!started) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                logger.warn(e.getMessage(), e);
            }
        }
    }
    
    /**
     * get swt ui display: blocks until the ui thread has started
     * @return
     */
    public Display getDisplay() {
        join();
        return display;
    }
}
