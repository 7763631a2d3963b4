/*
 * Shows a browser that runs in a separate Java process inside this Swing panel. The child's native
 * window, found by the class "SunAwtDialog" and a title unique to this instance, is reparented
 * into an SWT shell on an AWT Canvas. Commands go to the child as framed byte messages through
 * ProcessBridge. An acceptor thread reads the replies and matches them to waiting callers by a
 * one-byte id, using retBasket under msgLock and msgCondition. The constructor starts the SWT
 * thread, and load (also called by navigate) creates the shell and embeds the child. Every command
 * is skipped until embedding succeeds, and dispose asks the child to exit before releasing the
 * shell and stopping the SWT thread.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.ByteUtil;
import cn.com.renberia.phoenix.ui.swing.util.ProcessBridge;
import cn.com.renberia.phoenix.ui.swing.util.SwtUIThread;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheProcessBrowser extends JPanel implements IControl{
	private static final long serialVersionUID = 253436702045346604L;

	protected static final Logger logger = LoggerFactory.getLogger(PheProcessBrowser.class);
	
	protected MObject mControl;
	
	private Canvas canvas;
	private Shell shell;
	private static String CHARSET_NAME = "UTF-8";
	/**
	 * One entry per outstanding request id: null while waiting, and the answer text once it
	 * arrives. Guarded by msgLock; msgCondition is signalled after each stored answer.
	 */
	private Map<Byte, String> retBasket = new HashMap<Byte, String>();
	private Lock msgLock = new ReentrantLock();
	private Condition msgCondition = msgLock.newCondition();
	/**
	 * Last request id handed out; only changed inside generateId while holding msgLock.
	 */
	private byte seed = 0;
	/**
	 * Used both as the longest wait for the child window in embed and as the reply wait in invoke,
	 * 60000 ms.
	 */
	private long timeout = 60000l;
	private ProcessBridge processBridge;
	private Process process;
	/**
	 * Read by the acceptor thread to end its loop; set by releaseProcess and dispose.
	 */
	private boolean isDisposed = false;
	/**
	 * True only after embed has found and reparented the child window; invoke and exitProcess do
	 * nothing while it is false.
	 */
	private boolean embed = false;
	
	/**
	 * Native handle of the child window; it stays at -1 or is not positive if the window was never
	 * found.
	 */
	private int hwnd = -1;
	private int oldParentHandle = -1;
	
	private Map<String, List<Listener>> urlListeners = new HashMap<>();
	
	private SwtUIThread swtUIThread = new SwtUIThread();
	
	/**
	 * Byte codes at the start of every message. This side sends INVOKE and EXIT, and on reading it
	 * handles only ANSWER and NOTIFY.
	 */
	public interface MessageType {
		public final static byte NOTIFY = 0x00;
		public final static byte INVOKE = 0x01;
		public final static byte ANSWER = 0x02;
		public final static byte EXCEPTION = 0x03;
		public final static byte EXIT = 0x04;
	}
	
	public PheProcessBrowser() {
		// A system property is JVM-wide, so it affects every AWT component created afterwards in
		// this process, not only this panel.
		System.setProperty("sun.awt.xembedserver", "true");
		isDisposed = false;
		// Starts the thread that owns the SWT Display; load, embed's resize handler and dispose
		// reach it through swtUIThread.getDisplay().
		swtUIThread.start();
		swtUIThread.join();
	}
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

	/**
	 * Does its work only while canvas is null, so the child process is launched at most once even
	 * if embedding failed. The syncExec call blocks the caller until embed returns, which can take
	 * up to the full timeout.
	 */
	public void load() {
		Display currentDisplay = swtUIThread.getDisplay();
		if(canvas == null) {
			canvas = new Canvas();
			this.setLayout(new BorderLayout());
			this.add(canvas,BorderLayout.CENTER);
			this.doLayout();
			
			currentDisplay.syncExec(new Runnable() {
				@Override
				public void run() {
					shell = SWT_AWT.new_Shell(currentDisplay, canvas);
					shell.setText("swt");
					shell.setLayout(new FillLayout());
					embed = embed();
				}
			});
		}
	}
	
	public void executeJavascript(String script){
		try {
			// Fire-and-forget; when not embedded nothing is sent and no error is raised.
			invoke("execute", new String[]{script}, false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * navigate this browser to the url.
	 * 
	 * @param url url which will navigate to.
	 */
	public void navigate(String url){
		try {
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuilder().append("navitate url:").append(url).toString());
			}
			//need embed on navigate calling
			this.load();
			// invokeId stays -1 here, so the call returns as soon as the bytes are written.
			invoke("navigate", new String[]{url}, false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	public boolean isToolBarVisible(){
		try {
			// A null result, from not being embedded or from a timeout, is not equal to "true", so
			// the method returns false.
			String res = invoke("isToolBar", null, true);
			return "true".equalsIgnoreCase(res);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return false;
		}
	}
	
	public void setToolBarVisible(boolean visiable){
		try {
			String param = visiable ? "true" : "false";
			invoke("setToolBar", new String[]{param}, false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	public boolean isMenuBarVisible(){
		try {
			String res = invoke("isMenuBar", null, true);
			return "true".equalsIgnoreCase(res);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return false;
		}
	}
	
	public void setMenuBarVisible(boolean visiable){
		try {
			String param = visiable ? "true" : "false";
			invoke("setMenuBar", new String[]{param}, false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	public boolean isStatusBarVisible(){
		try {
			String res = invoke("isStatusBar", null, true);
			return "true".equalsIgnoreCase(res);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return false;
		}
	}
	
	public void setStatusBarVisible(boolean visiable){
		try {
			String param = visiable ? "true" : "false";
			invoke("setStatusBar", new String[]{param}, false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * set html content to the browser.
	 * 
	 * @param html html source content which will be set to the browser.
	 */
	public void setHtmlContent(String html){
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("document.body.innerHTML=");
			sb.append(html);
			invoke("execute", new String[]{sb.toString()},false);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * Returns null when not embedded or when no answer arrives in time; "" only when invoke
	 * throws.
	 */
	public String getHtmlContent(){
		String html = "";
		try {
			html = invoke("getInnerHtml", null,true);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		return html;
	}
	
	/**
	 * Runs on the SWT thread when called from load, which is why shell is used directly below. It
	 * launches the jar named by the UIManager key "ProcessBrowserJarPath", passing a title that
	 * contains this object's hash code, and opens the reply listener. It then looks for the
	 * child's window and on success makes it a borderless child of the shell.
	 */
	public boolean embed(){
		String browserPath = (String) UIManager.get("ProcessBrowserJarPath");
		if(browserPath == null || browserPath.length()==0){
			logger.error(new StringBuilder("进程浏览器jar不存在,browser path:").append(browserPath).toString());
			return false ;
		}
		try {
			String title = new StringBuilder("SwingIEWindow-").append(hashCode()).toString();
			process = Runtime.getRuntime().exec(new StringBuilder("java -jar ").append(browserPath).append(" ").append(title).toString());
			processBridge = new ProcessBridge(process);
			openMessageServer();

	        // Polls every 50 ms until the window appears or 60000 ms have passed, which is at most
	        // 1200 attempts.
	        int sum = 0 ;
	        hwnd = -1;
	        do{
	            Thread.sleep(50);
	            hwnd = OS.FindWindow(new TCHAR(0, "SunAwtDialog", true),new TCHAR (0, title, true)) ;
	            // Overwritten on each attempt; the value from the successful attempt is the parent
	            // that dispose restores.
	            oldParentHandle = OS.GetParent(hwnd);
	            if(hwnd>0){
	            	logger.info(new StringBuilder().append("查找窗口句柄 成功,className:SunAwtDialog,Title:").append(title).append(",hwnd:").append(hwnd).toString());
	            	break ;
	            }else{
	            	logger.info(new StringBuilder().append("查找窗口句柄 ,className:SunAwtDialog,Title:").append(title).append(",Waste Time:").append(sum).toString());
	                sum += 50 ;
	            }
	        } while(sum<timeout) ;
	        
			if(hwnd>0){
				// Final copy for the resize listener below, because hwnd is a mutable field.
				final int handle = hwnd;
				int oldStyle = OS.GetWindowLong(hwnd, OS.GWL_STYLE);
				OS.SetWindowLong(hwnd, OS.GWL_STYLE, oldStyle & ~OS.WS_BORDER); //去除嵌入窗口边框
				OS.SetParent(hwnd, shell.handle); //SWING窗口嵌入到SWT中
				
				// The shell listener keeps the child window filling the shell's client area, and
				// the canvas listener below keeps the shell matching the AWT canvas. A resize of
				// this panel therefore reaches the child in two steps.
				shell.addListener (SWT.Resize, new org.eclipse.swt.widgets.Listener() {
					@Override
					public void handleEvent(Event event) {
						shell.layout(true);
						Rectangle rect = shell.getClientArea ();
						OS.SetWindowPos (handle, 0, 0, 0, rect.width, rect.height, 16404);
					}
				});
				
				
				canvas.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentResized(ComponentEvent e) {
						Display currentDisplay = swtUIThread.getDisplay();
						if(currentDisplay != null && !currentDisplay.isDisposed()){
							// The AWT event arrives on the Swing thread, so the shell change is
							// moved to the SWT thread; it is skipped once the Display is gone.
							currentDisplay.syncExec(new Runnable() {
								@Override
								public void run() {
									Dimension size = canvas.getSize();
									shell.setBounds(0,0,size.width,size.height);
								}
							});
						}
					}
				});
				Dimension size = canvas.getSize();
				shell.setBounds(0,0,size.width,size.height);
				shell.layout();
				OS.SendMessage(hwnd, OS.WM_SYSCOMMAND, OS.SC_MAXIMIZE, 0); //最大化窗口
				
				return true;
			}else{
				logger.error("查找窗口句柄失败,退出处理");
				// Kills the child; embed stays false, so later invoke calls return null.
				releaseProcess();
				return false;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			releaseProcess();
		}
		return false;
	}
	
	private void releaseProcess(){
		// Also ends the acceptor thread's loop.
		isDisposed = true;
		if(process != null){
			process.destroy();
		}
	}
	
	private void openMessageServer(){
		// A null read counts as an error. After 50 consecutive nulls, each followed by a 200 ms
		// sleep (about 10 s in total), the thread gives up, and any message received resets the
		// count. Exceptions are logged and do not count.
		Thread acceptor = new Thread(){
			@Override
			public void run() {
				int times = 0;
				while(!isDisposed){
					try {
						byte[] bytes = processBridge.read();
						if(bytes != null){
							times = 0;
							handleMessage(bytes);
						}else{
							if(isDisposed){
								break;
							}else{
								logger.warn("读取消息内容错误");
								Thread.sleep(200);
								if(++times<50){
								}else{
									logger.error(new StringBuilder("读取消息错误次数过多退出监听,times:").append(times).toString());
									break;
								}
							}
						}
					} catch (Exception e) {
						logger.error(e.getMessage(),e);
					}
				}
			}
		};
		acceptor.start();
	}
	
	public void dispose(){
		// Order matters: the child is asked to exit with at most 1000 ms of waiting, then on the
		// SWT thread the child window gets its original parent back and the shell is disposed, and
		// only then does the SWT thread stop.
		exitProcess();
		swtUIThread.join();
		Display currentDisplay = swtUIThread.getDisplay();
		currentDisplay.syncExec(new Runnable() {
			@Override
			public void run() {
				//Swing窗口与SWT窗口解除嵌入关系
				OS.SetParent(hwnd, oldParentHandle); 
				if(shell != null && !shell.isDisposed()){
					shell.dispose();
				}
			}
		});
		isDisposed = true;
		swtUIThread.stop();
	}
	
	/**
	 * Ids run 1..127. Incrementing 127 wraps to -128, which is reset to 1.
	 */
	private byte generateId(){
		msgLock.lock();
		try {
			seed++;
			if(seed<0){
				seed = 1;
			}
			return seed;
		} finally{
			msgLock.unlock();
		}
	}
	
	/**
	 * Frame layout: the INVOKE byte and one id byte, then the method name and each parameter, each
	 * written as a length prefix from ByteUtil.int2byteArray followed by its UTF-8 bytes.
	 */
	private String invoke(String method, String[] params, boolean needRet) throws Exception{
		if(!embed){
			return null;
		}
		byte invokeId = -1;
		// Calls that need no reply keep id -1, which sendMessage treats as fire-and-forget because
		// only positive ids are tracked.
		if(needRet){
			invokeId = generateId();
		}
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		
		byteOut.write(MessageType.INVOKE);
		byteOut.write(invokeId);
		byte[] bytes = method.getBytes(CHARSET_NAME);
		byte[] lenBytes = ByteUtil.int2byteArray(bytes.length);
		byteOut.write(lenBytes);
		byteOut.write(bytes);
		
		if(params!=null && params.length >0){
			for(int i = 0;i<params.length;i++){
				bytes = params[i].getBytes(CHARSET_NAME);
				lenBytes = ByteUtil.int2byteArray(bytes.length);
				byteOut.write(lenBytes);
				byteOut.write(bytes);
			}
		}
		
		byte[] buffer = byteOut.toByteArray();
		
		return sendMessage(invokeId, buffer, timeout);
	}
	
	/**
	 * The id is registered before writing because handleMessage stores an answer only when its id
	 * is already in retBasket, so an answer that arrives before the wait starts is still kept.
	 */
	private String sendMessage(byte invokeId,byte[] buffer,long timeout )throws Exception{
		if(invokeId>0){
			msgLock.lock();
			try {
				retBasket.put(invokeId, null);
			} finally {
				msgLock.unlock();
			}
		}
		processBridge.write(buffer);
		String ret = null;
		if(invokeId>0){
			msgLock.lock();
			int sum = 0;
			try {
				// Waits in 200 ms steps: up to 300 waits with the 60000 ms timeout and up to 5
				// with the 1000 ms from exitProcess. No answer in time gives null.
				do{
					ret = retBasket.get(invokeId);
					if(ret == null){
						msgCondition.await(200,TimeUnit.MILLISECONDS);
						sum += 200;
					}
				} while(ret == null && sum<timeout);
			}finally{
				// Removal in finally makes handleMessage ignore an answer that arrives after the
				// timeout.
				retBasket.remove(invokeId);
				msgLock.unlock();
			}
		}
		return ret;
	}
	
	/**
	 * ANSWER is the type byte, an id byte, a 4-byte length and the text. NOTIFY is the type byte,
	 * then a length-prefixed name, then length-prefixed parameters up to the end of the array. For
	 * NOTIFY "urlChanged" (10 bytes) with one parameter, the name fills offsets 5 to 14, the
	 * parameter length sits at offset 15, and its text starts at offset 19. Other types are
	 * ignored.
	 */
	private void handleMessage(byte[] bytes){
		if(logger.isDebugEnabled()){
			try {
				logger.debug(new StringBuilder("接收消息：").append(new String(bytes,CHARSET_NAME)).toString());
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(), e);
			}
		}
		byte ops = bytes[0];
		int len;
		if(ops == MessageType.ANSWER){
			byte invokeId = bytes[1];
			
			int offset = 2;
			len = ByteUtil.byteArray2Int(bytes, offset);
			offset += 4;
			String content = new String(bytes,offset,len);
			msgLock.lock();
			try {
				// Answers for ids nobody is waiting on are dropped.
				if(retBasket.containsKey(invokeId)){
					retBasket.put(invokeId, content);
					msgCondition.signalAll();
				}
			}finally{
				msgLock.unlock();
			}
		}else if(ops == MessageType.NOTIFY) {
			int offset = 1;
			len = ByteUtil.byteArray2Int(bytes, offset);
			offset += 4;
			String name = new String(bytes,offset,len);
			
			offset += len;
			
			String[] params = null;
			if(offset<bytes.length){
				List<String> paramList = new ArrayList<String>();
				do{
					len = ByteUtil.byteArray2Int(bytes, offset);
					offset += 4;
					String arg = new String(bytes,offset,len);
					paramList.add(arg);
					offset += len;
				} while(offset < bytes.length);
				params = paramList.toArray(new String[0]);
			}
			// Only urlChanged notifications are dispatched, to the listeners registered under
			// exactly the received url string.
			if("urlChanged".equals(name)) {
			    String url = params[0];
			    fireUrlEvent(url);
			}
        }
	}
	
	/**
	 * The EXIT frame is two bytes, the type and a fresh id. Returns true only if the child answers
	 * "true" within 1000 ms.
	 */
	private boolean exitProcess(){
	    if(!embed) {
	        return false;
	    }
	    boolean exitValue = false;
		if(processBridge != null){
			try {
				byte id = generateId();
				byte[] buffer = new byte[]{MessageType.EXIT, id};
				
				String res = sendMessage(id,buffer,1000);
				exitValue = "true".equals(res);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
		return exitValue;
	}
	
	 /**
	  * Listeners are kept per exact url string; a listener added twice runs twice.
	  */
	 public void addURLListener(String url, Listener listener){
        synchronized(urlListeners) {
         List<Listener> listeners = urlListeners.get(url);
         if(listeners == null) {
             listeners = new ArrayList<>();
             urlListeners.put(url, listeners);
             
         }
         listeners.add(listener);
        }
     }
     
     public void removeURLListener(String url, Listener listener){
        synchronized(urlListeners) {
         List<Listener> listeners = urlListeners.get(url);
         if(listeners != null) {
             listeners.remove(listener);
             // Empty lists are dropped, so the map holds only urls that have listeners.
             if(listeners.size() ==0) {
                 urlListeners.remove(url);
             }
             
         }
        }
     }
     
     private void fireUrlEvent(String url){
         logger.debug("url changed: " + url);
         
         List<Listener> listeners;
         // The copy is taken under the lock, so handlers run without it and can add or remove
         // listeners without changing this dispatch.
         synchronized(urlListeners) {
             listeners = urlListeners.get(url);
             if(listeners != null) {
                 listeners = new ArrayList<Listener>(listeners);
             }
         }
         if(listeners == null) {
             return;
         }
         cn.com.renberia.phoenix.ui.event.Event event = new cn.com.renberia.phoenix.ui.event.Event();
         event.source = mControl;
         event.data = url;
         List<Listener> cloneList = new ArrayList<Listener>();
         cloneList.addAll(listeners);
         int size = cloneList.size();
         for(int i = 0; i<size; i++) {
             Listener listener = cloneList.get(i);
             // Each listener's exception is logged, so the remaining listeners still run.
             try {
                 listener.handleEvent(event);
             }catch (Exception e) {
                 logger.error(e.getMessage(),e);
             }
         }
     }
}
