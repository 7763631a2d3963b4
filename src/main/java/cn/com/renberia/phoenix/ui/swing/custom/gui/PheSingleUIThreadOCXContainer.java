/*
 * Hosts a Windows OLE/ActiveX control inside a Swing panel by embedding an SWT shell in an AWT
 * canvas. Each constructor starts a thread that creates one class-wide SWT Display and pumps its
 * events. loadOCX or open must come next: they wait for that display, build the shell and control
 * site on the display thread, then mark the load attempt finished. The invoke, getIDsOfNames and
 * addEventListener calls wait for that attempt and then run against the OleAutomation on the
 * display thread. One ReentrantLock is shared by the display-ready condition, the load-finished
 * condition and the per-call conditions in getIDsOfNames.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.io.File;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheSingleUIThreadOCXContainer extends JPanel implements
        IControl {
    protected static Logger logger = LoggerFactory
            .getLogger(PheSingleUIThreadOCXContainer.class);
    protected MObject mControl;

    /**
     * Static, so every container in the JVM shares one Display. It is created once under the class
     * monitor and never replaced in the code here.
     */
    private static Display currentDisplay;
    /**
     * Set on the display thread by loadOCXControl. It stays null if that call fails or if the file
     * passed to open does not exist.
     */
    OleControlSite site = null;
    /**
     * Automation handle used by every invoke variant. It is only touched inside syncExec or
     * asyncExec runnables, so it is always used on the display thread.
     */
    OleAutomation auto = null;
    private OleFrame frame;
    private static final long serialVersionUID = 253436702045346604L;
    private String progId = "";
    private Canvas canvas;
    /**
     * Guards the wait/signal handshakes. Callers check a flag and await while holding it, and
     * signallers take it before signalling, so a signal cannot slip in between the check and the
     * wait.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();

    private Condition swtThreadCondithon = lock.newCondition();

    /**
     * Set to true in the finally block of the first load, even when loading throws, and never
     * reset. A second load therefore does not signal waiters again.
     */
    private boolean loadComplete;

    /**
     * Becomes true once the pumping thread has the shared Display, which releases loadOCX and
     * open.
     */
    private boolean displayCreationComplete;

    /**
     * Only stored and returned by the code shown.
     */
    private boolean isDestroyOnFinalization = false;

    private Shell shell;
    Thread swtThread;

    public PheSingleUIThreadOCXContainer() {
        super();
        // Set on every construction before any SWT or AWT embedding is done.
        System.setProperty("sun.awt.xembedserver", "true");
        setLayout(new PheFillLayout(1, 1, 0, 0));
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    // The class monitor keeps two containers built at once from each creating a
                    // Display; the first thread to get here creates it.
                    synchronized (PheSingleUIThreadOCXContainer.class) {
                        if (currentDisplay == null) {
                            currentDisplay = new Display();
                        }
                    }
                    // Signalled under the lock so a loadOCX or open caller blocked on
                    // swtThreadCondithon wakes up once the display exists.
                    if (!displayCreationComplete) {
                        displayCreationComplete = true;
                        lock.lock();
                        try {
                            swtThreadCondithon.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }
                    // Loops until the display is disposed, sleeping when no events are queued.
                    // dispose does not dispose the display, so the loop keeps running after a
                    // container is disposed. Any exception is logged and ends the thread.
                    while (!currentDisplay.isDisposed()) {
                        if (!currentDisplay.readAndDispatch())
                            currentDisplay.sleep();
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        };
        th.start();
    }

    /**
     * @param progID ole对应的标识
     */
    public void setProgID(String progID) {
        this.progId = progID;
    }

    /**
     * @param progID
     * @return 返回ole对应的标识
     */
    public String getProgID(String progID) {
        // Returns the stored id; the argument is not read.
        return this.progId;
    }

    public void destroyOnFinalization(boolean isDestroyOnFinalization) {
        this.isDestroyOnFinalization = isDestroyOnFinalization;
    }

    public boolean isDestroyOnFinalization() {
        return isDestroyOnFinalization;
    }

    /**
     * 加载一个ole控件
     * 
     * @param progId ole标识
     */
    public void loadOCX(String progId) {
        // Checked once without the lock as a fast path, then rechecked in a loop under the lock to
        // survive spurious wakeups.
        if (!displayCreationComplete) {
            lock.lock();
            try {
                while (!displayCreationComplete)
                    swtThreadCondithon.await();
            } catch (InterruptedException e) {
                logger.error(e.getMessage(), e);
            } finally {
                lock.unlock();
            }
        }
        this.progId = progId;
        // Only the first call builds the canvas and shell. Later calls just overwrite progId,
        // which takes effect only if loadOCXControl runs again.
        if (canvas == null) {
            canvas = new Canvas();
            add(canvas, "213");
            canvas.setBackground(Color.white);

            try {
                // syncExec blocks this thread until the runnable has run on the display thread. An
                // exception thrown inside it comes back here and is rethrown as RuntimeException.
                currentDisplay.syncExec(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shell = SWT_AWT.new_Shell(currentDisplay, canvas);
                            shell.setText("swt");
                            shell.setLayout(new FillLayout());
                            loadOCXControl(shell);
                            shell.open();
                            // Sizes the shell to the canvas's current AWT size. If the canvas has
                            // not been laid out yet, both values may be 0.
                            shell.setSize(canvas.getWidth(), canvas.getHeight());
                        } finally {
                            // In finally so that awaitLoad callers are released even if the
                            // control fails to load; site and auto then stay null.
                            if (!loadComplete) {
                                loadComplete = true;
                                lock.lock();
                                try {
                                    condition.signalAll();
                                } finally {
                                    lock.unlock();
                                }

                            }
                        }
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * An SWTException while creating the site is rethrown, so loadOCX fails.
     */
    public void loadOCXControl(Shell shell) {
        // Runs on the display thread because it is only called from inside syncExec. The frame is
        // created even when the site creation that follows fails.
        frame = new OleFrame(shell, SWT.NONE);
        try {

            site = new OleControlSite(frame, SWT.NONE, progId);
            // The progId-only variant uses the show verb, while the file variant of loadOCXControl
            // uses in-place activation.
            site.doVerb(OLE.OLEIVERB_SHOW);
            auto = new OleAutomation(site);

        } catch (SWTException e) {
            throw e;
        }
    }

    /**
     * 打开一个ole 控件
     * 
     * @param progId ole标识
     * @param filePath ole控件文件名称
     */
    public void open(String progId, final String filePath) {
        if (!displayCreationComplete) {
            lock.lock();
            try {
                while (!displayCreationComplete)
                    swtThreadCondithon.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        this.progId = progId;
        if (canvas == null) {
            canvas = new Canvas();
            // Unlike loadOCX, this replaces the PheFillLayout set in the constructor with a
            // CardLayout before the canvas is added under the same "213" key.
            setLayout(new CardLayout());
            add(canvas, "213");
            canvas.setBackground(Color.white);

            try {
                currentDisplay.syncExec(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            shell = SWT_AWT.new_Shell(currentDisplay, canvas);
                            shell.setText("swt");
                            shell.setLayout(new FillLayout());
                            // When the file is missing, this returns without a site, so the load
                            // is still counted as complete but site and auto stay null.
                            loadOCXControl(shell, filePath);
                            shell.open();
                            shell.setSize(canvas.getWidth(), canvas.getHeight());
                        } finally {
                            if (!loadComplete) {
                                loadComplete = true;
                                lock.lock();
                                try {
                                    condition.signalAll();
                                } finally {
                                    lock.unlock();
                                }

                            }
                        }

                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }

        }
    }

    public void loadOCXControl(Shell shell, String filePath) {
        frame = new OleFrame(shell, SWT.NONE);
        try {
            File file = new File(filePath);
            // A missing file is not an error here: the frame is kept and the method returns
            // quietly.
            if (!file.exists()) {
                return;
            }
            site = new OleControlSite(frame, SWT.NONE, progId, file);
            site.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
            auto = new OleAutomation(site);

        } catch (SWTException e) {
            throw e;
        }
    }

    /**
     * Waits for the first load attempt. If neither loadOCX nor open has been called, this blocks
     * until the thread is interrupted.
     */
    private void awaitLoad() {
        // Uses the same flag-then-loop pattern as the display wait. An interrupt is printed and
        // the method returns even though loading has not finished.
        if (!loadComplete) {
            lock.lock();
            try {
                while (!loadComplete)
                    condition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Runs the dispatch call on the display thread and hands the Variant back through a
     * one-element array, because the anonymous runnable can only capture final locals. If loading
     * failed, auto is null and the failure reaches the caller as a RuntimeException.
     */
    public Variant invoke(final int dispIdMember) {
        // Every invoke waits for the first load attempt.
        awaitLoad();
        final Variant[] res = new Variant[1];
        try {
            currentDisplay.syncExec(new Runnable() {
                @Override
                public void run() {
                    res[0] = auto.invoke(dispIdMember);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return res[0];
    }

    /**
     * Same path as the single-argument invoke; the argument array is passed through unchanged.
     */
    public Variant invoke(final int dispIdMember, final Variant[] rgvarg) {
        awaitLoad();
        final Variant[] res = new Variant[1];
        try {
            currentDisplay.syncExec(new Runnable() {
                @Override
                public void run() {
                    res[0] = auto.invoke(dispIdMember, rgvarg);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return res[0];

    }

    public Variant invoke(final int dispIdMember, final Variant[] rgvarg,
            final int[] rgdispidNamedArgs) {
        awaitLoad();
        final Variant[] res = new Variant[1];
        try {
            currentDisplay.syncExec(new Runnable() {
                @Override
                public void run() {
                    res[0] = auto.invoke(dispIdMember, rgvarg, rgdispidNamedArgs);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return res[0];
    }

    /**
     * Like invoke but discards the result; it still blocks until the display thread has run the
     * call.
     */
    public void invokeNoReply(final int dispIdMember) {
        awaitLoad();
        try {
            currentDisplay.syncExec(new Runnable() {
                @Override
                public void run() {
                    auto.invokeNoReply(dispIdMember);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    public void invokeNoReply(final int dispIdMember, final Variant[] rgvarg) {
        awaitLoad();
        try {
            currentDisplay.syncExec(new Runnable() {
                @Override
                public void run() {
                    auto.invokeNoReply(dispIdMember, rgvarg);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    public void invokeNoReply(final int dispIdMember, final Variant[] rgvarg,
            final int[] rgdispidNamedArgs) {
        awaitLoad();
        try {
            currentDisplay.syncExec(new Runnable() {
              
                @Override
                public void run() {
					auto.invokeNoReply(dispIdMember, rgvarg,
							rgdispidNamedArgs);
				}
			});

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Only the first id is returned, in a one-element array. For example, a name array whose
     * lookup yields {7, 9} returns {7}, and a null lookup result leaves {0}. The caller waits on a
     * condition of its own while a helper thread runs syncExec.
     */
    public int[] getIDsOfNames(final String[] methodName) {
        awaitLoad();
        final Condition con = lock.newCondition();
        final int[] res = new int[1];
        final boolean[] done = new boolean[1];

        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    currentDisplay.syncExec(new Runnable() {
                        @Override
                        public void run() {

                            int[] methodId = auto.getIDsOfNames(methodName);
                            if (methodId == null) {
                                return;
                            }
                            res[0] = methodId[0];
                        }
                    });
                } catch (Exception e) {
                    // This exception is raised on the helper thread, not in the caller. The caller
                    // is still released by the finally block and receives {0}.
                    throw new RuntimeException(e.getMessage(), e);
                } finally {
                    lock.lock();
                    try {
                        done[0] = true;
                        con.signalAll();
                    } finally {
                        lock.unlock();
                    }

                }
            }
        };

        new Thread(run).start();
        try {
            lock.lock();
            // The caller holds the lock while testing done, and the helper needs the same lock to
            // set it, so the signal cannot be lost. A single if is used rather than a loop.
            if (!done[0]) {
                con.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return res;
    }

    /**
     * 添加ole事件的监听
     * 
     * @param eventID 事件标识
     * @param oleListener 监听器
     */
    public void addEventListener(final int eventID,
            final OleListener oleListener) {

        // Returns as soon as the helper thread has started. The listener is attached later on the
        // display thread, in asyncExec queue order.
        awaitLoad();
        try {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Posts to the shared display unless the null check on the default display
                    // picks a freshly created one.
                    Display display = currentDisplay;
                    if (Display.getDefault() == null) {
                        display = new Display();
                    }
                    display.asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            // Polls for the site while the load attempt is unfinished, up to 19
                            // times, 500 ms apart, which is about 9.5 s. Because this runs inside
                            // asyncExec, it sleeps on the display thread, and events are not
                            // dispatched meanwhile. If site is still null afterwards, the
                            // listener is dropped and a warning is logged.
                            int index = 1;
                            // 等待控件加载，最多尝试20次
                            while (site == null && !loadComplete && index < 20) {
                                try {
                                    Thread.sleep(500);
                                    index++;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            if (site == null) {
                                logger.warn("ole control not loaded, listener not added for eventId " + eventID);
                                return;
                            }
                            // Listeners attach to the site, so a site replaced by a later load
                            // would not carry them over.
                            site.addEventListener(eventID, oleListener);
                            if (logger.isDebugEnabled()) {
                                logger.debug("增加ole事件监听 eventId" + eventID);
                            }

                        }
                    });
                }
            };
            new Thread(run).start();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see cn.com.renberia.phoenix.ui.swing.custom.base.IControl#bindMControl(cn.com.renberia.phoenix.ui.core.MObject)
     */
    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    /**
     * {@inheritDoc}
     * 
     * @see cn.com.renberia.phoenix.ui.swing.custom.base.IControl#mControl()
     */
    @Override
    public MObject mControl() {
        return mControl;
    }

    public void dispose() {
        // asyncExec returns without waiting. Only the automation object and the shell are disposed;
        // the shared Display and its thread keep running.
        currentDisplay.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (auto != null) {
                    auto.dispose();
                }
                if (shell != null && !shell.isDisposed()) {
                    shell.dispose();
                }
            }
        });
    }
}
