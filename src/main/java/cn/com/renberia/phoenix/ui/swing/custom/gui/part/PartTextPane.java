/*
 * Lets a text pane draw a stretched background image beneath its text, toggling opacity so the
 * pane's own background fill does not cover the image.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JTextPane;

/**
 * 富文本编辑区，可设背景图片（拉伸铺满，文字画在其上）。
 */
public class PartTextPane extends JTextPane implements IPart {
	private static final long serialVersionUID = 1L;
	private Image backgroundImage;

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		// Opaque only without an image; otherwise the normal painting would fill the background
		// over the image.
		setOpaque(backgroundImage == null);
		repaint();
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (backgroundImage != null) {
			// Fills with the background colour first, so transparent parts of the image show that
			// colour rather than whatever lies behind.
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
		}
		super.paintComponent(g);
	}
}
