/*
 * Internal option dialog that brackets keyboard input around its lifetime through PheEventQueue.
 * Construction calls enqueueKeyEvents with a timestamp, registers with MessageDialogManager to get
 * an id, and adds a close listener that calls discardKeyEvents with the same timestamp. If
 * construction fails, that discard runs immediately and the error is rethrown. dequeueKeyEvents is
 * scheduled once the COMPONENT_SHOWN event arrives. showPartialDialog covers the parent's layered
 * pane and places the dialog on the palette layer; dispose closes the cover and unregisters the
 * id. Only Enter and Escape reach the normal key-binding processing.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.util.MessageDialogManager;
import cn.com.renberia.phoenix.ui.swing.util.PheEventQueue;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * @ClassName PheInternalOptionDialog
 */
public class PheInternalOptionDialog extends JInternalFrame
{
	private static final long serialVersionUID = 2502010686965554793L;

	/**
	 * KeyStroke.getKeyStroke returns shared cached instances, which lets processKeyBinding compare
	 * them with ==.
	 */
	private static KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	private static KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	protected boolean isModel = false;
	protected PheCover cover;
	protected int id;

	public PheInternalOptionDialog(Container container, boolean resizable, boolean closable, boolean maximizable,
			boolean minimize)
	{

		super("", resizable, closable, maximizable, minimize);

		final PheEventQueue pheEventQueue = PheEventQueue.getInstance();
		// Captured once, so the enqueue call and both discard calls use the same timestamp.
		final long time = System.currentTimeMillis();
		try
		{
			pheEventQueue.enqueueKeyEvents(time);
			InternalFrameAdapter frameListener = new InternalFrameAdapter()
			{

				@Override
				public void internalFrameClosed(InternalFrameEvent e)
				{
					PheEventQueue.getInstance().discardKeyEvents(time);
					PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
					globalFocusManager.refreshGlobalFocus();
				}
			};
			this.addInternalFrameListener(frameListener);

			// The id is kept for dispose, which unregisters it, and for getID.
			id = MessageDialogManager.getInstance().registryDialog(this);
		}
		catch (Throwable e)
		{
			pheEventQueue.discardKeyEvents(time);
			throw new RuntimeException(e);
		}
	}

	// once the dialog is shown, release the key events queued since construction
	@Override
	protected void processComponentEvent(ComponentEvent e)
	{
		try
		{
			super.processComponentEvent(e);
		}
		finally
		{
			// Placed in finally so the dequeue is scheduled even if super.processComponentEvent
			// throws.
			if (ComponentEvent.COMPONENT_SHOWN == e.getID())
			{
				// invokeLater lets the current event finish before dequeueing; the dequeue uses a
				// fresh timestamp, not the constructor's.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						long time = System.currentTimeMillis();
						PheEventQueue.getInstance().dequeueKeyEvents(time);
					}
				});
			}
		}
	}

	public void showPartialDialog(Container parent, boolean openCover)
	{

		try
		{
			// May return null, and the branch below handles that case.
			JLayeredPane parentLayeredPane = PheUIUtil.getNextLayeredPane(parent);

			cover = PheCover.open(parentLayeredPane, Color.WHITE, 0);
			this.moveToFront();
			this.setVisible(true);

			JDesktopPane desktop = cn.com.renberia.phoenix.ui.swing.util.PheUIUtil.getDeskTop();
			if (parentLayeredPane == null)
			{
				// With no layered pane above the parent, the dialog goes straight onto the
				// desktop's palette layer.
				desktop.add(this, JLayeredPane.PALETTE_LAYER);
			}
			else
			{
				// The layer property is set before binding so bindLayeredPane can read which layer
				// to use.
				putClientProperty("layeredContainerLayer", JLayeredPane.PALETTE_LAYER);
				PheUIUtil.bindLayeredPane(parentLayeredPane, this);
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
		MessageDialogManager.getInstance().unRegistryDialog(id);
		super.dispose();
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
	}

	public int getID()
	{
		return this.id;
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		boolean result = true;

		// Any other keystroke returns true without running its action; a true result also stops
		// the binding search from moving on to ancestor components.
		if (ks == enterKey || ks == escapeKey)
		{
			result = super.processKeyBinding(ks, e, condition, pressed);
		}
		// 除回车和ESC外的按键绑定直接视为已处理
		return result;
	}
}
