/*
 * Turns a resource Image into a Swing icon and back. m2u loads pixels from the image's input
 * stream, or from its path URI when there is no stream. Where a filter colour is set, it removes
 * that colour as background through BackgroundColorFilter. It scales when the model gives a
 * positive width and height, and wraps the result in ExtendImageIcon holding the source model. u2m
 * recovers that model from the icon, refreshing its width and height first, so only icons made by
 * m2u convert back.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.filter.BackgroundColorFilter;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageIconConvert implements IConvert<ImageIcon, cn.com.renberia.phoenix.ui.resource.Image> {

	@Override
	public ImageIcon m2u(Object source) {
		try {
			cn.com.renberia.phoenix.ui.resource.Image modelImage = (cn.com.renberia.phoenix.ui.resource.Image)source;
			// Casting null succeeds, so a null source reaches this check and returns null.
			if(modelImage == null)
			{
				return null;
			}
			if(modelImage.getInputStream() == null)
			{
				URI path = modelImage.getPath();
				ExtendImageIcon icon = null;
				//根据滤色，去除图片背景色
				if(modelImage.getFilterColor() != null)
				{
					cn.com.renberia.phoenix.ui.resource.Color filterColor = modelImage.getFilterColor();
					// This branch reads through a file-system path taken from the URI, while the
					// unfiltered branch loads via path.toURL().
					BufferedImage photoBufferedImage = ImageIO.read(new File(path.getPath()));
					ImageFilter imageFilter = new BackgroundColorFilter(255,filterColor.getRed(),filterColor.getGreen(),filterColor.getBlue());
					FilteredImageSource fis = new FilteredImageSource(photoBufferedImage.getSource(), imageFilter);
					java.awt.Image photoImage = Toolkit.getDefaultToolkit().createImage(fis);
					icon = new ExtendImageIcon(photoImage);

				}
				else
				{
					icon = new ExtendImageIcon(path.toURL());
				}
				int width = modelImage.getWidth();
				int height = modelImage.getHeight();
				// Both sizes must be positive to scale; width 32 with height 0 keeps the natural
				// size.
				if(width > 0 && height > 0)
				{
					java.awt.Image img = icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
					icon = new ExtendImageIcon(img);
				}
				// Set after scaling because scaling replaces the icon, and the returned icon is
				// the one that must carry the model.
				icon.setModelImage(modelImage);
				return icon;
			}
			else
			{
				try {
					BufferedImage bi = ImageIO.read(modelImage.getInputStream());
					ExtendImageIcon icon = null;
					//根据滤色，去除图片背景色
					if(modelImage.getFilterColor() != null)
					{
						cn.com.renberia.phoenix.ui.resource.Color filterColor = modelImage.getFilterColor();
						ImageFilter imageFilter = new BackgroundColorFilter(255,filterColor.getRed(),filterColor.getGreen(),filterColor.getBlue());
						FilteredImageSource fis = new FilteredImageSource(bi.getSource(), imageFilter);
						java.awt.Image photoImage = Toolkit.getDefaultToolkit().createImage(fis);
						icon = new ExtendImageIcon(photoImage);
					}
					else
					{
						icon = new ExtendImageIcon(bi);
				}
					int width = modelImage.getWidth();
					int height = modelImage.getHeight();
					if(width > 0 && height > 0)
					{
						java.awt.Image img = icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
						icon = new ExtendImageIcon(img);
					}
					icon.setModelImage(modelImage);
					return icon;
				} catch (IOException e) {
					// The outer catch also catches this RuntimeException and wraps it again.
					throw new RuntimeException(e);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public cn.com.renberia.phoenix.ui.resource.Image u2m(Object source) {
		// A null source or a plain ImageIcon fails this test and gives null.
		if(source instanceof ExtendImageIcon)
		{
			ExtendImageIcon imageIcon = (ExtendImageIcon)source;
			return imageIcon.getModelImage();
		}
		return null;
	}
	
	/**
	 * ImageIcon that remembers the resource Image it was built from, so u2m can return it.
	 */
	private class ExtendImageIcon extends ImageIcon
	{
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1858475712175667141L;
		
		private cn.com.renberia.phoenix.ui.resource.Image modelImage;

		public ExtendImageIcon(URL path) {
			super(path);
		}

		public ExtendImageIcon(java.awt.Image image) {
			super(image);
		}

		public cn.com.renberia.phoenix.ui.resource.Image getModelImage() {
			// Writes the icon's current size into the same model instance passed to m2u and
			// returns it; an icon scaled to 32 by 32 sets 32 and 32.
			modelImage.setHeight(getIconHeight());
			modelImage.setWidth(getIconWidth());
			return modelImage;
		}

		public void setModelImage(cn.com.renberia.phoenix.ui.resource.Image modelImage) {
			this.modelImage = modelImage;
		}
	}
	
}
