/*
 * Paints the inherited image border translucently for internal frames, at alpha 0.7 when the frame
 * is selected and 0.5 otherwise. The alpha is set on a copy of the graphics, so the caller's
 * composite is left alone, and that copy is disposed in a finally block after the parent has
 * painted.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JInternalFrame;

public class FrameShadowBorder extends ImageSkinBorder {

	private static final long serialVersionUID = 1L;

	public FrameShadowBorder(URL imageUrl, Insets imageInsets, Insets borderInsets) {
		super(imageUrl, imageInsets, borderInsets);
	}

	@Override
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = null;
		// Other components, or graphics that are not Graphics2D, are painted at full opacity
		// through the caller's graphics.
		if (component instanceof JInternalFrame && g instanceof Graphics2D) {
			g2d = (Graphics2D) g.create();
			JInternalFrame frame = (JInternalFrame) component;
			float alpha = frame.isSelected() ? 0.7f : 0.5f;
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g = g2d;
		}
		try {
			super.paintBorder(component, g, x, y, width, height);
		} finally {
			if (g2d != null) {
				g2d.dispose();
			}
		}
	}
}
