/*
 * Opens the settings window behind a password check, either inside a given desktop or from main as
 * a standalone frame. showConfDialog reuses an open window; otherwise it reads the stored password
 * preference, prompts with openPasswordDialog, and builds a UI context, root composite and new
 * ConfigurationWindow only when the typed text matches. main starts the host runtime first,
 * because building the window reads preferences and extensions.
 */
package cn.com.renberia.phoenix.preference.client.ui;

import cn.com.renberia.phoenix.boot.Host;
import cn.com.renberia.phoenix.ui.layout.FillLayout;
import cn.com.renberia.phoenix.ui.swing.binder.SwingBinder;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.eclipse.core.runtime.Platform;

public class Configuration {

	// 旧版配置对话框不再在类装入时构建(构建要读首选项，运行时未启动时会使main失败)
	static ConfigurationDialog dialog;
	/**
	 * Kept static so a later call can bring the same window back instead of building a new one.
	 */
	static ConfigurationWindow window;
	
	/**
	 * 显示系统配置对话框
	 */
	public static void showConfDialog(JDesktopPane desktop) {
		// An already open window is reused without asking for the password again.
		if(window != null && !window.isDisposed()){
			window.open();
			return;
		}
		String password = Platform.getPreferencesService()
				.getString(
						"cn.com.renberia.phoenix.preference.client.ui",
						"password", "", null);
		
		
        Object result = openPasswordDialog("请输入访问密码!");  
        // Null means the dialog was cancelled or closed.
        if (result == null) {  
        	return;  
        }  
  
        // The match is an exact, case-sensitive String comparison against the stored preference.
        if (!result.equals(password)) {  
            JOptionPane.showMessageDialog(null, "密码错误!");  
            return;
        }  
        
        
        
		UIContext uiContext = UIContext.getCurrentUIContext();
		if (uiContext == null) {
			SwingBinder swingBinder = new SwingBinder();
			uiContext = new UIContext(desktop, swingBinder);
		} 
		Composite root = new Composite(UIContext.getCurrentUIContext());
		FillLayout fillLayout = new FillLayout();
		root.setLayout(fillLayout);
		// The window is resizable, closable and maximizable but not minimizable.
		window = new ConfigurationWindow(root, true, true, true, false);
		window.setSize(910, 650);
		window.open();
	}
	
    /**
     * Returns the typed password, or null unless OK was pressed.
     */
    protected static Object openPasswordDialog(String title) {  
        final JPasswordField pwd = new JPasswordField(3);   
        JOptionPane pane = new JOptionPane(pwd, JOptionPane.INFORMATION_MESSAGE,  
                JOptionPane.OK_CANCEL_OPTION);  
        JDialog dialog = pane.createDialog(null, title);  
        // The one adapter serves as both window listener and focus listener, so the password field
        // regains focus whenever the dialog gains focus.
        WindowAdapter adapter = new WindowAdapter() {  
            @Override  
            public void windowGainedFocus(WindowEvent we) {  
                pwd.requestFocus();  
            }  
        };  
        dialog.addWindowListener(adapter);  
        dialog.addWindowFocusListener(adapter);  
        // The JOptionPane dialog is modal, so this blocks until it closes.
        dialog.setVisible(true);  
  
        // Closing the dialog or pressing Cancel leaves a value other than OK_OPTION, so both
        // return null.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {  
            return null;  
        }  
        return new String(pwd.getPassword());  
    } 
	
	/**
	 * 显示系统配置对话框
	 */
	public static void showConfDialog() {
		showConfDialog(null);
	}

	/**
	 * 显示系统配置对话框(在本进程内启动运行时，设置目录取系统属性phoenix.home，缺省为run/client；
	 * 窗口放在一个自带桌面的主窗体中，关闭后退出)
	 */
	public static void main(String[] args) throws Exception {
		// The runtime must run before any preference or extension lookup.
		Host.start(new File(System.getProperty("phoenix.home", "run/client")));
		JFrame frame = new JFrame("系统配置");
		JDesktopPane desktop = new JDesktopPane();
		frame.setContentPane(desktop);
		frame.setSize(930, 690);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		showConfDialog(desktop);
		// This exit also runs after a cancelled or wrong password.
		System.exit(0);
	}

}
