/*
 * Paints a top-to-bottom colour gradient over the whole panel instead of the normal background.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * 由上至下从 color1 渐变到 color2 的面板。
 */
public class GradientPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private Color color1 = Color.WHITE;
	private Color color2 = Color.GRAY;

	/**
	 * Takes effect at the next paint; neither setter triggers a repaint.
	 */
	public void setColor1(Color color1) {
		this.color1 = color1;
	}

	public void setColor2(Color color2) {
		this.color2 = color2;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The gradient spans y 0 to the current height. A 100-pixel panel shows color1 on the top
		// row and color2 on the bottom row, blended in between.
		g2.setPaint(new GradientPaint(0, 0, color1, 0, getHeight(), color2));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
