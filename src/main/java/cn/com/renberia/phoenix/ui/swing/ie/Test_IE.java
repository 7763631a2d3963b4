/*
 * Embeds an Internet Explorer automation instance inside an SWT window. main builds a shell and a
 * full-size composite. It then runs, on the UI thread, setup that creates an OLE frame and
 * automation client, opens a local HTML file, and moves IE's native window into the composite with
 * SetParent. It strips that window's border, maximizes it, and waits until IE stops being busy.
 * Listeners then react to event type 113 by checking the page title and quit IE when the composite
 * is disposed. Finally the standard SWT loop runs until the shell closes.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class Test_IE {

	static Shell shell = new Shell();
	static Composite composite;
	public static void main(String[] args) throws InterruptedException{
		final Display display = Display.getDefault();

		composite = new Composite(shell, SWT.NONE);
		shell.setBounds(0, 0, 1000, 600);
		shell.setText("2111");
		composite.setBounds(0, 0, 1000, 600);
		// syncExec called from the UI thread runs the runnable at once on that thread, so all
		// embedding finishes before the shell is laid out and opened.
		Display.getCurrent().syncExec(new Runnable() {
			public void run() {
				final String url = "d:/SeeApplet.html";
				OleFrame frame = new OleFrame(composite,SWT.NONE);
				final AutomationClientSite client = new AutomationClientSite(
						frame, SWT.NULL, "InternetExplorer.Application");
					
				final IEAutomation ie = new IEAutomation(client);
				ie.navigate(url);
				int hwnd = ie.getHWND();
				// Only prints window handles for inspection and changes no window state.
				getChildHwnd(hwnd);
				// Making the composite's native handle the parent is what draws the IE window
				// inside the SWT layout instead of as a separate top-level window.
				OS.SetParent(hwnd, composite.handle);
				composite.layout();
				
				// drop the window border
				int oldStyle = OS.GetWindowLong(hwnd, OS.GWL_STYLE);
				// Masking out only WS_BORDER keeps every other style bit that was read just
				// before.
				OS.SetWindowLong(hwnd, OS.GWL_STYLE, oldStyle & ~OS.WS_BORDER);


				// Maximizing a child window makes it fill its parent's client area, here the
				// 1000x600 composite.
				OS.SendMessage(hwnd, OS.WM_SYSCOMMAND, OS.SC_MAXIMIZE, 0);
				OS.SendMessage(hwnd, OS.WM_ACTIVATE, 0, 0);
				ie.setVisible(true);
				// Polls every 10 ms and only repaints through update(), so input events are not
				// dispatched until navigation finishes.
				while (ie.getBusy()) {
					Display.getCurrent().update();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				client.addListener(new Listener(){
					@Override
					public void handleEvent(Event event) {
						// The title is read for every event, before the type is checked.
						String e = ie.getDocument().getPropertyAsString("title");
						// 113: document complete
						if(event.type == 113){
							if(e.endsWith("IN ABC")){
								System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd2\ufffd\ufffd\ufffd\ufffd\u00bd");
							}
						}
					}
				});
				composite.addDisposeListener(new DisposeListener(){
					@Override
					public void widgetDisposed(DisposeEvent e) {
						ie.quit();
					}
				});
			}
		});
		shell.layout();
		shell.open();
		// Standard SWT loop: dispatch pending events, sleep when there are none, and return once
		// the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	/**
	 * Prints the given handle, the first window at its z-order level (GW_HWNDFIRST) and the next
	 * ten windows reached through GW_HWNDNEXT, which makes twelve lines in all.
	 */
	protected static void getChildHwnd(int hwnd) {
		System.out.println("HWNDFATHEER:"+Integer.toHexString(hwnd));
		int hwndFirst = OS.GetWindow(hwnd, OS.GW_HWNDFIRST);
		System.out.println("HWNDFIRST:"+Integer.toHexString(hwndFirst));
		for(int i = 0 ; i < 10 ; i++){
			hwndFirst = OS.GetWindow(hwndFirst, OS.GW_HWNDNEXT);
			System.out.println("next:"+i+" "+Integer.toHexString(hwndFirst));
		}
	}
}
