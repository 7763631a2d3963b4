/*
 * Runs an internal frame as a dialog on the application desktop. The first constructor makes an
 * ordinary titled frame. The second strips the title bar and border, marks the frame as a palette,
 * gives it the desktop's bounds, and keeps those bounds in step with the desktop through a resize
 * listener. The override flag makes the geometry setters ignore calls, and only that listener
 * lowers it briefly. showDialog opens a PheCover on the desktop before showing and binding the
 * frame. dispose closes the cover, drops the listener and selects the front palette-layer frame.
 * Closing the frame refreshes global focus.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * @ClassName PheInternalDialog
 */
public class PheInternalDialog extends JInternalFrame implements IControl
{
	private static final long serialVersionUID = -8116695747891557262L;

	/**
	 * Loaded once for the class and shared by every titled instance.
	 */
	private static Icon DEFAULT_TITLE_ICON = PheUIUtil.loadImage("icons/titleImage.png");

	// 在添加自己窗体到桌面的时候必须要关联这个窗体的mobject
	protected MObject mControl;

	protected boolean isModel = false;
	/**
	 * While true, setBounds, setSize and setLocation ignore their arguments.
	 */
	protected boolean override = false;
	/**
	 * Opened by showDialog and closed again in dispose.
	 */
	protected PheCover cover;
	/**
	 * Set only by the second constructor; it stays null otherwise, which is why dispose checks it.
	 */
	protected ComponentAdapter sizeAdjustListener;
	/**
	 * The desktop is captured once at construction; the cover, the resize listener and the
	 * layered-pane binding all use it.
	 */
	protected JDesktopPane desktop;

	/**
	 * Override stays false here, so the frame can be moved and resized normally.
	 */
	public PheInternalDialog(Container container, boolean resizable, boolean closable, boolean maximizable,
			boolean minimizaleb)
	{
		super("", resizable, closable, maximizable, minimizaleb);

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

		desktop = PheUIUtil.getDeskTop();

		this.setBackground(Color.white);
	}

	// 定制为：无标题栏，铺满桌面，不可移动，不能最大最小化
	public PheInternalDialog(Container container, boolean override)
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

		desktop = PheUIUtil.getDeskTop();

		this.setBackground(Color.white);
		this.setBorder(BorderFactory.createEmptyBorder());

		((BasicInternalFrameUI) this.getUI()).setNorthPane(null);
        
        // Flags the frame as a palette for the look and feel, matching the borderless full-desktop
        // form.
        this.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

		// On each desktop resize, the listener lowers override so setBounds is not ignored, then
		// sets it back. After the first desktop resize, override is therefore true whatever value
		// the constructor received.
		sizeAdjustListener = new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				Rectangle rec = desktop.getBounds();
				PheInternalDialog.this.override = false; // 开放更新 bounds
				setBounds(rec);
				PheInternalDialog.this.override = true; // 关闭对bounds的更新
			}
		};
		desktop.addComponentListener(sizeAdjustListener);

		// Applied while override still has its default of false; assigning the argument first
		// would turn this call into a no-op whenever true is passed.
		Rectangle rec = desktop.getBounds();
		this.setBounds(rec);
		
		PopupMenuRegister.closeCurrentPopupMenu();

		// override为true时，关闭对bounds的动态改变
		this.override = override;
	}

	@Override
	protected void processComponentEvent(ComponentEvent e)
	{
		super.processComponentEvent(e);
	}

	// 一般的都开模式对话框
	public void showDialog()
	{
		// On any failure the frame is disposed, which also closes the cover, and the error is
		// rethrown as a RuntimeException.
		try
		{
			cover = PheCover.open(desktop, Color.WHITE, 0);
			this.show();

			PheUIUtil.bindLayeredPane(desktop, this);
			
			// The desktop is refreshed only while SWTWidgetManager reports an active SWT widget.
			if(SWTWidgetManager.getInstance().isHavingActiveSWTWidget()) {
				desktop.updateUI();
			}

		}
		catch (Throwable e)
		{
			this.dispose();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose()
	{
		PheCover.close(cover);

		if (sizeAdjustListener != null)
			desktop.removeComponentListener(sizeAdjustListener);

		super.dispose();

		// Runs after super.dispose, so the front palette-layer frame found here is another frame,
		// and selecting it moves focus there; a veto is ignored.
		JInternalFrame curFrontFrame = PheUIUtil.getFrontFrameFromLayeredPane(desktop, JLayeredPane.PALETTE_LAYER);
		if (curFrontFrame != null)
		{
			try
			{
				curFrontFrame.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				// ignore all exceptions
			}
		}
		
		if(SWTWidgetManager.getInstance().isHavingActiveSWTWidget()) {
			desktop.updateUI();
		}
	}

	// 重载setBounds，override为true时不让其改变
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		// setBounds(Rectangle), which the resize listener uses, delegates to this overload, so it
		// is gated by the same flag.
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
		}
	}

	// 可图标化且已图标化时视为可显示
	@Override
	public boolean isDisplayable()
	{
		if (!override && isIconifiable() && isIcon())
			return true;

		return super.isDisplayable();
	}

	@Override
	public void bindMControl(MObject mControl)
	{
		this.mControl = mControl;
	}

	@Override
	public MObject mControl()
	{
		return this.mControl;
	}
}
