/*
 * Border that asks an ImageSkinPainter, built from an image URL and image insets, to paint its
 * area. It reports its own border insets, which default to the image insets.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.net.URL;

import javax.swing.border.AbstractBorder;

public class ImageSkinBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	protected ImageSkinPainter imageSkinPainter;
	protected Insets borderInsets;

	public ImageSkinBorder(URL imageUrl, Insets imageInsets) {
		this(imageUrl, imageInsets, imageInsets);
	}

	public ImageSkinBorder(URL imageUrl, Insets imageInsets, Insets borderInsets) {
		imageSkinPainter = new ImageSkinPainter(imageUrl, imageInsets);
		this.borderInsets = borderInsets;
	}

	@Override
	public Insets getBorderInsets(Component component) {
		// A clone is returned so callers can't change the stored insets.
		return (Insets) borderInsets.clone();
	}

	@Override
	public Insets getBorderInsets(Component component, Insets insets) {
		// A null argument falls back to a new copy; otherwise the caller's object is filled in and
		// returned.
		if (insets == null) {
			return getBorderInsets(component);
		}
		insets.left = borderInsets.left;
		insets.top = borderInsets.top;
		insets.right = borderInsets.right;
		insets.bottom = borderInsets.bottom;
		return insets;
	}

	@Override
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		imageSkinPainter.paint(g, x, y, width, height);
	}
}
