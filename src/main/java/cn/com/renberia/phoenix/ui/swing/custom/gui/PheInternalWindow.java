/*
 * An internal window on the application desktop. The first constructor makes a normal titled
 * frame. The second makes a borderless, palette-flagged frame with no title bar that fills the
 * desktop and follows its resizes. The override flag makes setBounds, setSize and setLocation
 * ignore calls, and the desktop resize listener lowers it only around its own setBounds.
 * showWindow shows the frame and binds it into the desktop's layered pane. dispose removes the
 * resize listener, and closing the frame refreshes global focus.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import ch.qos.logback.classic.Logger;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.slf4j.LoggerFactory;

/**
 * @ClassName PheInternalWindow
 */
public class PheInternalWindow extends JInternalFrame implements IControl
{
	protected Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(PheInternalWindow.class);
	
	private static final long serialVersionUID = 7062958886017116449L;

	private static Icon DEFAULT_TITLE_ICON = PheUIUtil.loadImage("icons/titleImage.png");

	// 在添加自己窗体到桌面的时候必须要关联这个窗体的mobject
	protected MObject mControl;
	
	/**
	 * Created only by the second constructor; null otherwise, so dispose checks it before removing
	 * it.
	 */
	protected ComponentAdapter sizeAdjustListener;
	protected JDesktopPane desktop;
	protected boolean override = false;
	
	/**
	 * Override stays false here, so position and size are never locked in this form.
	 */
	public PheInternalWindow(Container parent, boolean resizable, boolean closable, boolean maximizable,
			boolean iconifiable)
	{
		super("", resizable, closable, maximizable, iconifiable);
		
		InternalFrameAdapter frameListener = new InternalFrameAdapter()
		{

			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
				globalFocusManager.refreshGlobalFocus();
			}		
		};
		this.addInternalFrameListener(frameListener);
		
		this.setFrameIcon(DEFAULT_TITLE_ICON);
		
		desktop = cn.com.renberia.phoenix.ui.swing.util.PheUIUtil.getDeskTop();
		
		this.setBackground(Color.white);	
	}
	
	// 定制为：无标题栏，铺满桌面，不可移动，不能最大最小化
	public PheInternalWindow(Container container, boolean override)
	{
		super("", false, false, false, false);
		
		InternalFrameAdapter frameListener = new InternalFrameAdapter()
		{

			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
				globalFocusManager.refreshGlobalFocus();
			}
		};
		this.addInternalFrameListener(frameListener);
			
		desktop = cn.com.renberia.phoenix.ui.swing.util.PheUIUtil.getDeskTop();
		
		this.setBackground(Color.white);
		this.setBorder(BorderFactory.createEmptyBorder());
		
		((BasicInternalFrameUI) this.getUI()).setNorthPane(null);
        
        // Palette flag for the look and feel, used with the hidden title bar and empty border.
        this.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		
		// Lowers override for its own setBounds call and then sets it to true, so after the first
		// desktop resize the bounds are locked whatever the constructor received.
		sizeAdjustListener = new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				Rectangle rec = desktop.getBounds();
				PheInternalWindow.this.override = false; // 开放更新 bounds
				setBounds(rec);
				PheInternalWindow.this.override = true; // 关闭对bounds的更新
			}
		};
		desktop.addComponentListener(sizeAdjustListener);
		
		// Runs while override is still false; assigning the argument first would make this call a
		// no-op whenever true is passed.
		Rectangle rec = desktop.getBounds();
		this.setBounds(rec);
				
		PopupMenuRegister.closeCurrentPopupMenu();

		// override为true时，关闭对bounds的动态改变
		this.override = override;
	}
	
	@Override
	protected void processComponentEvent(ComponentEvent e) {
		
		super.processComponentEvent(e);
	}
	
	@Override
	public void dispose() {
		
		// Prefers the desktop that actually contains the frame, and falls back to the one captured
		// at construction when there is none.
		JDesktopPane ancestorDesktop = JOptionPane.getDesktopPaneForComponent(this);
		if (ancestorDesktop != null) desktop = ancestorDesktop;
		
		if (sizeAdjustListener != null) desktop.removeComponentListener(sizeAdjustListener);
		
		super.dispose();
	}
	
	public void showWindow()
	{
		try
		{
			// The frame is shown before it is bound; any failure disposes it and rethrows as a
			// RuntimeException.
			show();
			PheUIUtil.bindLayeredPane(desktop, this);
			
			// Only the full-desktop form with a locked override refreshes the parent; the cast
			// expects the parent set by the binding to be a JComponent.
			if(override)  ((JComponent) this.getParent()).updateUI();
		}
		catch (Throwable e)
		{
			this.dispose();
			throw new RuntimeException(e);
		}
	}
	
	// 重载setBounds，override为true时不让其改变
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		// Also gates setBounds(Rectangle), which the resize listener calls and which delegates to
		// this overload.
		if (!override)
		{
			super.setBounds(x, y, width, height);
		}

	}

	@Override
	public void setSize(int w, int h)
	{
		if (!override)
		{
			super.setSize(w, h);
		}
	}

	@Override
	public void setLocation(int x, int y)
	{
		if (!override)
		{
			super.setLocation(x, y);
			this.isDisplayable();
		}
	}

	// 可图标化且已图标化时视为可显示
	@Override
	public boolean isDisplayable()
	{
		// A fixed full-desktop window never takes this shortcut and falls through to the normal
		// answer.
		if (!override && isIconifiable() && isIcon())
			return true;
		return super.isDisplayable(); 
	}
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
}
