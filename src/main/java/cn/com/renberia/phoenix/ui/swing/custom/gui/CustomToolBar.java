/*
 * Toolbar that stretches an optional background image over its whole area.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * 可设背景图片（拉伸铺满）的工具栏。
 */
public class CustomToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;
	private ImageIcon backgroundImage;

	public ImageIcon getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(ImageIcon backgroundImage) {
		this.backgroundImage = backgroundImage;
		// Repainting makes a new or cleared image show at once.
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (backgroundImage != null) {
			// Drawn after the default background and scaled to the current size; child buttons
			// paint on top afterwards.
			g.drawImage(backgroundImage.getImage(), 0, 0, getWidth(), getHeight(), this);
		}
	}
}
