/*
 * Embeds the window of an external Windows program inside a Swing panel. The constructor starts a
 * daemon thread that creates an SWT Display and runs its event loop. load waits until that display
 * exists, adds an AWT Canvas and then, on the SWT thread, creates a Shell bridged into the canvas.
 * It launches the program hidden and reparents the window named by a hexadecimal handle into that
 * shell. One ReentrantLock with two conditions links the threads: one is signalled when the
 * display is created, the other when loading finishes.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JPanel;

import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.SHELLEXECUTEINFO;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：句柄窗口捕捉
 */
public class PheWindowHandlerCatcher extends JPanel implements IControl{
	/**
	 * Created on the background thread, which makes that thread the SWT UI thread; other threads
	 * reach SWT through syncExec.
	 */
	private Display currentDisplay;

	/**
	 * 日志记录器
	 */
	protected final Logger logger = LoggerFactory.getLogger(PheWindowHandlerCatcher.class);

	/**
	 * 版本唯一号
	 */
	private static final long serialVersionUID = 253436702045346604L;

	protected MObject mControl;

	private Canvas canvas;

	private ReentrantLock lock = new ReentrantLock();

	private Condition condition = lock.newCondition();

	private Condition swtThreadCondithon = lock.newCondition();

	private boolean loadComplete;
	/**
	 * volatile so that load's unlocked first check sees the write made on the SWT thread.
	 */
	private volatile boolean displayCreationComplete;

	private Shell shell;

	Thread swtThread;

	public PheWindowHandlerCatcher(){
		System.setProperty("sun.awt.xembedserver", "true");

		this.setLayout(new BorderLayout());

		Thread th = new Thread(){

			@Override
			public void run() {
				// Runs until the display is disposed, sleeping whenever readAndDispatch finds no
				// pending event.
				currentDisplay = new Display();
				if (!displayCreationComplete) {
					displayCreationComplete = true;
					lock.lock();
					try {
						swtThreadCondithon.signalAll();
					} finally {
						lock.unlock();
					}
				}
				while(!currentDisplay.isDisposed()){
					if(!currentDisplay.readAndDispatch()){
						currentDisplay.sleep();
					}
				}
			}
		};
		// Daemon, so the event loop does not keep the JVM alive.
		th.setDaemon(true);
		th.start();
	}

	/**
	 * 加载外部程序窗口
	 * @param filePath - 进程路径
	 * @param windowHanlder - 句柄窗口
	 */
	public void load(final String filePath, final String windowHanlder){

		// Blocks until the display exists, rechecking the flag after each wakeup; on interruption
		// it prints the trace and carries on.
		if (!displayCreationComplete) {
			lock.lock();
			try {
				while (!displayCreationComplete) {
					swtThreadCondithon.await();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				lock.unlock();
			}
		}


		// Only the first call embeds anything; once the canvas exists, later calls return without
		// effect.
		if(canvas == null){
			canvas = new Canvas();
			this.setLayout(new PheFillLayout( ));
			this.add(canvas);
			// Lays the canvas out before the shell is sized from the canvas's width and height.
			doLayout();
			canvas.setBackground(Color.red);
			// syncExec blocks the caller until the block has run on the SWT thread.
			currentDisplay.syncExec(new Runnable() {
				@Override
				public void run() {
					try{

						shell = SWT_AWT.new_Shell(currentDisplay, canvas);
						shell.setText("swt");
						shell.setLayout(new FillLayout());

						embed(filePath, windowHanlder);
						shell.open();
						shell.layout();
						canvas.doLayout();
						shell.setSize(canvas.getWidth(), canvas.getHeight());

					}finally{
						// Inside finally, so the condition is signalled even when embedding
						// throws, and only once.
						if(!loadComplete){
							loadComplete = true;
							lock.lock();
							try {
								condition.signalAll();
							} finally{
								lock.unlock();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 嵌入子进程
	 * @param filePath - exe 路径
	 * @param windowHanlder - 窗口句柄
	 */
	public void embed(String filePath, String windowHanlder){
		// Every failure is logged here and not rethrown, so load cannot tell whether embedding
		// worked.
		try{
			// 运行exe
			executeProg(filePath);

			// A fixed one-second wait gives the launched program time to create its window before
			// the handle is used.
			Thread.sleep(1000);

			// 窗口句柄
			int hwnd = Integer.parseInt(windowHanlder, 16);

			//获取窗体信息
			int oldStyle = OS.GetWindowLong(hwnd, OS.GWL_STYLE);
			//重新设置窗体信息，去掉边框样式
			OS.SetWindowLong(hwnd, OS.GWL_STYLE, oldStyle & ~OS.WS_BORDER);
			//嵌入
			OS.SetParent(hwnd, shell.handle);

			shell.setSize(canvas.getWidth(), canvas.getHeight());
			shell.layout();

			//最大化窗口
			OS.SendMessage(hwnd, OS.WM_SYSCOMMAND, OS.SC_MAXIMIZE, 0);

		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 执行程序
	 * @param fileName - 文件路径
	 * @throws Exception
	 */
	private void executeProg(String fileName) throws Exception {
		// Copies the path, null-terminated, into a zeroed native heap block for
		// SHELLEXECUTEINFO.lpFile; with 2-byte TCHARs "a.exe" needs 6 × 2 = 12 bytes.
		int hHeap = OS.GetProcessHeap();
		TCHAR buffer = new TCHAR(0, fileName, true);
		OS.SetDllDirectory(new TCHAR(0, "c:\\infotech\\bin", true));

		int byteCount = buffer.length() * TCHAR.sizeof;
		int lpFile = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
		OS.MoveMemory (lpFile, buffer, byteCount);

		SHELLEXECUTEINFO info = new SHELLEXECUTEINFO ();
		info.cbSize = SHELLEXECUTEINFO.sizeof;
		info.lpFile = lpFile;
		info.nShow = OS.SW_HIDE;
		// The program starts with SW_HIDE; embed later reparents and maximizes its window.
		boolean result = OS.ShellExecuteEx(info);

		// The block is freed before the failure check, so it is released on both outcomes.
		if (lpFile != 0) OS.HeapFree (hHeap, 0, lpFile);
		if (!result){
			throw new Exception("启动失败!");
		}
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}
}
