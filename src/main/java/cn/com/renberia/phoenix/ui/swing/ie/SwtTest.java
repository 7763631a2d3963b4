/*
 * Runs a standalone demo: a Swing frame holds a text field, a button and a red canvas, while a
 * separate thread creates an SWT Display, attaches a shell to the canvas, embeds IE through the
 * same automation classes, reparents its window, prints nearby window handles and runs the SWT
 * event loop until the shell is disposed.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SwtTest {
	/**
	 * Volatile because the SWT thread writes it and the button handler reads it on the AWT event
	 * thread; null until that thread has started.
	 */
	static volatile Display display;
	static Composite  composite;
	public static void main(String[] args) {
		final JFrame frame = new JFrame();
		frame.setTitle("swing test");
		JPanel panel = new JPanel();
		frame.setContentPane(panel);

		JPanel textp = new JPanel();
		textp.setLayout(new GridLayout());

		final JTextField tt = new JTextField();
		textp.add(tt);
		
		final JButton btn = new JButton();
		textp.add(btn);
		panel.add(textp);

		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Takes a local copy and returns if the Display is not created yet; the empty
				// runnable only waits for the SWT thread to process it.
				Display d = display;
				if (d == null) {
					return;
				}
				d.syncExec(new Runnable() {
					public void run() {
					}
				});
			}

		});
		final Canvas canvas = new Canvas();
		panel.setLayout(new GridLayout());
		panel.add(canvas,"123");
		canvas.setBackground(Color.RED);
		frame.setBounds(50, 50, 1000, 800);
		frame.setVisible(true);
		Thread t =new Thread(){
			@Override
			public void run() {
				// Creating the Display here makes this thread the SWT UI thread, and the event
				// loop below has to run on it.
				display = new Display();
				Shell shell = SWT_AWT.new_Shell(display, canvas);
				shell.setText("swt");

				shell.setLayout(new FillLayout());
				// Opens a modal dialog, so the composite and IE are built only after it is closed.
				MessageDialog.openInformation(null, "123213", "12313123");
				composite = new Composite(shell,0);
				shell.setBounds(0, 0, 1000, 600);
				composite.setBounds(0, 0, 1000, 600);
				// Already on the Display's thread, so this runs inline.
				Display.getCurrent().syncExec(new Runnable() {
					public void run() {

						String url ="www.baidu.com";
						OleFrame frame = new OleFrame(composite, 0);
						AutomationClientSite client = new AutomationClientSite(frame, 0, "InternetExplorer.Application");
						final IEAutomation ie = new IEAutomation(client);
						ie.navigate(url);
						
		                final int hwnd = ie.getHWND();
		                getChildHwnd(hwnd);
		                OS.SetParent(hwnd, composite.handle);
		                
		                
		            	composite.layout();

		                
		            	int oldStyle = OS.GetWindowLong(hwnd, OS.GWL_STYLE);

		            	/** 去掉边框 */
		                OS.SetWindowLong(hwnd, OS.GWL_STYLE, oldStyle & ~OS.WS_BORDER);
		                OS.SendMessage(hwnd, OS.WM_SYSCOMMAND, OS.SC_MAXIMIZE, 0);
		                OS.SendMessage(hwnd, OS.WM_ACTIVATE, 0, 0);
		                
						ie.setVisible(true);
						// Polls with no iteration cap until IE is no longer busy.
						while (ie.getBusy()) {
							Display.getCurrent().update();
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						client.addListener(new Listener(){
							private String preLocation = "";
							@Override
							public void handleEvent(Event event) {
								ie.getDocument().getPropertyAsString("title");
								String currentLocation = ie.getLocationURL();
								// Prints only when the location changed, while preLocation is
								// updated on every event.
								if (preLocation == null||!preLocation .equals(currentLocation)) {
									System.err.println("123333333333");
								}
								preLocation = currentLocation;
							}
							
						});
						// Quits IE when the composite is disposed, which happens when the shell
						// closes.
						composite.addDisposeListener(new DisposeListener() {
							public void widgetDisposed(DisposeEvent e) {
								ie.quit();
							}
						});

					}
				});
				shell.layout();
				shell.open();
				shell.setSize(canvas.getWidth(),canvas.getHeight());
				
				// Dispatches events, or sleeps when none are pending, until the shell is disposed;
				// the thread then ends.
				while (!(shell.isDisposed())) {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				}
			}
		};
		
		t.start();
		
	}

	/**
	 * Prints the given handle, the first window in the same z-order list and then the ten windows
	 * after it by GW_HWNDNEXT, all in hex.
	 */
	protected static void getChildHwnd(int hwnd) {
		System.out.println("HWNDFATHEER:"+Integer.toHexString(hwnd));
		int hwndFirst = OS.GetWindow(hwnd, OS.GW_HWNDFIRST);
		System.out.println("HWNDFIRST:"+Integer.toHexString(hwndFirst));
		for(int i=0;i<10;i++){
			hwndFirst = OS.GetWindow(hwndFirst, OS.GW_HWNDNEXT);
			System.out.println("next:"+i+" "+Integer.toHexString(hwndFirst));
		}
	}
}
