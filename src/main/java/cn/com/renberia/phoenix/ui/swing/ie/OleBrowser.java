/*
 * Embeds an Internet Explorer automation instance in a Swing panel by attaching an SWT shell to an
 * AWT Canvas and moving IE's native window into an SWT Composite. Each call into IE goes through
 * syncExec on the Display of the SwtUIThread started in the constructor, so IE is only touched on
 * that one thread. The getters return false or null while no IE exists. Each navigate releases the
 * previous IE and builds a new canvas, shell and IE. URL listeners are keyed by exact URL string
 * and run when the client site reports a location different from the last one seen. dispose
 * releases IE and then stops the SWT thread.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;
import cn.com.renberia.phoenix.ui.swing.util.SwtUIThread;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重写OLE浏览器
 */
public class OleBrowser extends JPanel implements IControl {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(OleBrowser.class);
    /**
     * Replaced on every navigate; IE's window is reparented into it, and its resize listener
     * stretches that window to its client area.
     */
    private Composite composite;//swt父容器层
    /** 原来IE窗口的父句柄 */
    int oldParentHandle = 0;
    /**
     * Native handle of the current IE window; 0 until the first navigate, and read by the resize
     * listener and releaseIE.
     */
    private int hwnd = 0;
    private IEAutomation ie;//ie容器对象
    protected MObject mControl;//对应于界面模型上的控件对象
    private Canvas canvas;//用于AWT和SWT嵌套的Canvas
    private Shell shell;
    protected long HeightWeightComponentsID;
    /**
     * Guarded by this object's monitor in add/remove and in the copy taken by fireUrlChangedEvent;
     * a listener runs only for its exact URL key.
     */
    private Map<String,List<Listener>> urlListeners = new HashMap<String,List<Listener>>();
    private SwtUIThread swtUIThread = new SwtUIThread();
	public OleBrowser() {
		System.setProperty("sun.awt.xembedserver", "true");
		PheFillLayout fillLayout = new PheFillLayout(1, 1, 0, 0);
		setLayout(fillLayout);
		//把swt容器添加到注册管理器
        HeightWeightComponentsID = SWTWidgetManager.getInstance().getSWTWidgetID();
        SWTWidgetManager.getInstance().registSWTWidget(HeightWeightComponentsID);
        // Started and joined before the constructor returns; every later method takes its Display
        // from this thread.
        swtUIThread.start();
        swtUIThread.join();
	}
    /**
     * 关联模型层对象：MOLE
     * @param mControl
     */
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}
	
    /**
     * 获得模型层对象 MOLE
     * @return
     */
	@Override
    public MObject mControl() {
    	return mControl;
    }
	/**
	 * 导航新的URL
	 * @param url
	 */
	public void navigate(final String url){
	    // Kept so the old canvas can be taken out of the panel once the new one is in place.
	    final Canvas oldCanvas = canvas;
	    final Canvas awtCanvas = new Canvas();
	    canvas = awtCanvas;
	    // Added on the calling thread before the background work starts, so the canvas is already
	    // in the panel when new_Shell attaches to it.
	    add(awtCanvas,"ieAwtCanvas");
	    awtCanvas.setBackground(Color.white);
	    // The SWT work runs on a separate thread so the caller does not block on syncExec. Each
	    // call replaces the previous canvas, shell and IE instance; ie, hwnd and shell then
	    // refer to the latest one.
	    new Thread(new Runnable() {
	        public void run() {
		        final Display currentDisplay = swtUIThread.getDisplay();
		        currentDisplay.syncExec(new Runnable() {
		            public void run() {
				        // Runs first so the previous IE is hidden, handed back to its old parent
				        // and quit before ie, hwnd and shell are overwritten.
				        releaseIE();
				        if (oldCanvas != null) {
				            // Swing containment changes belong on the AWT event thread, and this
				            // code runs on the SWT thread, so the removal is queued there.
				            EventQueue.invokeLater(new Runnable() {
				                public void run() {
				                    OleBrowser.this.remove(oldCanvas);
				                }
				            });
				        }
				        shell = SWT_AWT.new_Shell(currentDisplay, awtCanvas);
				        shell.setText("ie explorer");
				        shell.setLayout(new FillLayout());
				        composite = new Composite(shell,SWT.NONE);
				        // The panel's size at this moment; later sizes come from the canvas resize
				        // listener.
				        Dimension size = getSize();
				        shell.setBounds(0, 0, size.width, size.height);
						// syncExec called on the Display's own thread runs the runnable at once,
						// so IE is fully set up before shell.layout() below.
						currentDisplay.syncExec(new Runnable() {// 把 ie 操作放在同一个线程中
							public void run() {
								try {
									OleFrame frame = new OleFrame(composite , SWT.NONE);
									// 注册 ie 为 activex 客户端
									AutomationClientSite client = new AutomationClientSite(frame,SWT.NONE, "InternetExplorer.Application");
									ie = new IEAutomation(client);
									ie.navigate(url);
									//关闭IE自身的菜单栏、工具栏及状态栏
									ie.setMenuBar(false);
									ie.setToolBar(false);
									ie.setStatusBar(false);
									hwnd = ie.getHWND();
									logger.info("IE 窗口句柄是："+ hwnd);
									// Saved so releaseIE can give the window back to this parent
									// before quitting IE.
									oldParentHandle = OS.GetParent(hwnd);
									OS.SetParent(hwnd, composite .handle);//把IE的容器放在当前的swt父容器中
									int oldStyle = OS.GetWindowLong(hwnd, OS.GWL_STYLE);
									/** 去掉边框和可调整大小的边框 */
									OS.SetWindowLong(hwnd, OS.GWL_STYLE,(oldStyle & ~OS.WS_BORDER & ~OS.WS_THICKFRAME) | 0x80);
									//最大化窗口
									OS.SendMessage(hwnd, OS.WM_SYSCOMMAND, OS.SC_MAXIMIZE, 0);
									//使窗口处于非激活状态
									OS.SendMessage(hwnd, OS.WM_ACTIVATE, 0, 0);
									// 重绘窗口
									composite .layout();
									ie.setVisible(true);
									// 等待 ie 加载完成，最多等待 6000 次
									int timeOut = 6000;
									int i = 0;
									while (ie.getBusy() && i < timeOut) {
										i++;
										Display.getCurrent().update();
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											logger.error(e.getMessage(), e);
										}
									}
									// preLocation starts empty, so the first non-empty location
									// fires; a later event with the same URL is ignored. For
									// example A, A, B fires for A and then for B.
									client.addListener(new org.eclipse.swt.widgets.Listener() {
										private String preLocation = "";

										public void handleEvent(Event event) {
											// After releaseIE sets ie to null, events that still
											// arrive are dropped.
											if(ie==null){
												return;
											}
											String currentLocation = ie.getLocationURL();
											if (preLocation == null	|| !preLocation.equals(currentLocation)) {
												preLocation = currentLocation;
												fireUrlChangedEvent(currentLocation);
											}
										}
									});
									//监听SWT Composite的大小变化
									composite .addListener(SWT.Resize,new org.eclipse.swt.widgets.Listener() {
										public void handleEvent(Event event) {
											composite .getShell().layout(true);
											// Composite 发生变化,则重新设置
											// hwnd 的大小
											Rectangle rect = composite
													.getClientArea();
											OS.SetWindowPos(hwnd, 0, 0, 0,rect.width, rect.height,16404);
										}
									});
								}catch (Exception e) {
									logger.error(e.getMessage(), e);
								}
							}
						});
				        shell.layout();
				        shell.open();
				        // Matches the shell to the canvas's current size once it is open.
				        shell.setSize(awtCanvas.getWidth(), awtCanvas.getHeight());
				        // Each canvas resize blocks the AWT event thread in syncExec until the SWT
				        // thread has resized the shell.
				        awtCanvas.addComponentListener(new ComponentAdapter() {
				            public void componentResized(final ComponentEvent e) {
				                currentDisplay.syncExec(new Runnable() {
				                    public void run() {
				                        shell.setSize(e.getComponent().getWidth(), e.getComponent().getHeight());
				                    }
				                });
				            }
				        });
		            }
		        });
	        }
	    }).start();
	}
	/** Hides and quits the current IE and disposes its shell; runs on the SWT thread. */
	private void releaseIE() {
		// WM_CLOSE is sent only when a positive handle was recorded; any exception is logged and
		// the shell may stay undisposed.
		try {
			if (ie != null) {
				ie.setVisible(false);
				// 恢复 IE 窗口原来的父窗口后退出 IE
				OS.SetParent(hwnd, oldParentHandle);
				ie.quit();
				// 关闭 IE 窗口，再 dispose shell
				if (hwnd > 0) {
					OS.SendMessage(hwnd, OS.WM_CLOSE, 0, 0);
				}
			}
			if (shell != null && !shell.isDisposed()) {
				shell.dispose();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Cleared outside the try, so even after a failure the null-guarded calls skip the old
		// instance.
		ie = null;
	}
	private void fireUrlChangedEvent(String url) {
		logger.debug("url changed: "+url);
		List<Listener> listeners;
		// The list is copied under the lock, so listeners can be added or removed during dispatch,
		// and the handlers run without holding it.
		synchronized (this) {
			listeners = urlListeners.get(url);
			listeners = listeners == null ? null : new ArrayList<Listener>(listeners);
		}
		if(listeners==null){
			return;
		}
		//构造参数
		cn.com.renberia.phoenix.ui.event.Event event = new cn.com.renberia.phoenix.ui.event.Event();
		// Null if bindMControl was never called.
		event.source = mControl;
		event.data = url;
		
		int size = listeners.size();
		for(int i=0;i<size;i++){
			Listener listener = listeners.get(i);
			// A failing listener is logged and the rest are still called.
			try {
				listener.handleEvent(event);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
    /**
     * 当URL跳转到指定的地址时执行
     * @param url
     * @param listener 保证不能为空
     */
	public synchronized void addURLListener(String url,Listener listener){
		// The list is created on first use; adding the same listener twice makes it run twice.
		List<Listener> listeners = urlListeners.get(url);
		if(listeners==null){
			listeners = new ArrayList<Listener>();
			urlListeners.put(url, listeners);
		}
		listeners.add(listener);
	}
	/**
	 * Removes one occurrence; an emptied list is dropped so the map holds no empty entries.
	 */
	public synchronized void removeURLListener(String url,Listener listener){
		List<Listener> listeners = urlListeners.get(url);
		if(listeners!=null){
			listeners.remove(listener);
			if(listeners.size()==0){
				urlListeners.remove(url);
			}
		}
	}
	/**
	 * 执行JS脚本
	 * @param script
	 */
	public void executeJavascript(final String script){
		logger.info("execute java script:"+script);
		Display currentDisplay = swtUIThread.getDisplay();
		// Blocks the caller until the script has run; does nothing when no IE exists.
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						ie.execute(script);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});

	}

	public boolean isToolBarVisible(){
		// The array carries the result back from the SWT thread; it stays null when there is no IE
		// or the call fails, which the return maps to false.
		final Boolean [] res = new Boolean[1];
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						res[0] = ie.isToolBar();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
		return res[0] != null && res[0];
	}
	public void setToolBarVisible(final boolean visiable){
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						ie.setToolBar(visiable);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
	}
	public boolean isMenuBarVisible(){
		final Boolean [] res = new Boolean[1];
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						res[0] = ie.isMenuBar();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
		return res[0] != null && res[0];
	}
	public void setMenuBarVisible(final boolean visiable){
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						ie.setMenuBar(visiable);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
	}
	public boolean isStatusBarVisible(){
		final Boolean [] res = new Boolean[1];
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						res[0] = ie.isStatusBar();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
		return res[0] != null && res[0];
	}
	public void setStatusBarVisible(final boolean visiable){
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						ie.setStatusBar(visiable);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
	}
	public void setHtmlContent(String html){
		StringBuilder sb =new StringBuilder();
		// html is appended verbatim, so it has to be a JavaScript expression such as a quoted
		// literal: passing '<b>hi</b>' with its quotes gives document.body.innerHTML='<b>hi</b>'.
		sb.append("document.body.innerHTML=");
		sb.append(html);
		executeJavascript(sb.toString());
	}

	public String getHtmlContent(){
		final String [] res = new String[1];
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			public void run() {
				try {
					if(ie!=null){
						 res[0]=ie.getInnerHtml();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
		// Null when no IE exists or the call failed.
		return res[0];
	}
	
    /**
     * Order: unregister, hide IE, give its window back to the old parent, quit, close the window,
     * dispose the shell, then stop the SWT thread. An exception is logged and the thread is still
     * stopped.
     */
    public void dispose(){
        SWTWidgetManager.getInstance().unRegistSWTWidget(HeightWeightComponentsID);
        Display currentDisplay = swtUIThread.getDisplay();
        currentDisplay.syncExec(new Runnable() {
            public void run() {
                logger.info("ole IE 关闭");
                releaseIE();
                logger.info("SWT线程销毁");
            }
        });
        swtUIThread.stop();
    }
}
