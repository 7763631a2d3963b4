/*
 * A JInternalFrame with an empty title; the second constructor passes the four window-control
 * flags to the superclass and ignores the parent.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Container;

import javax.swing.JInternalFrame;

public class PheInternalFrame extends JInternalFrame
{
	private static final long serialVersionUID = -1727762985821463967L;

	public PheInternalFrame()
	{
	}

	public PheInternalFrame(Container parent, boolean resizable, boolean closable, boolean maximizable,
			boolean iconifiable)
	{
		super("", resizable, closable, maximizable, iconifiable);
	}
}
