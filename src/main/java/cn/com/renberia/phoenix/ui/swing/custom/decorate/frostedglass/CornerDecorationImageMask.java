/*
 * Cuts the four corner masks of a corner decoration out of one loaded image. Each mask is an ARGB
 * image sized by the matching cornerInsets entry. After setMasks receives the array, the image is
 * drawn into each mask, shifted by the offset the parent class gives for that corner, so only that
 * corner's region lands in the mask.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class CornerDecorationImageMask extends AbstractCornerDecoration {

	public CornerDecorationImageMask(URL imageUrl,
			Dimension[] cornerInsets) {
		Image image = new ImageIcon(imageUrl).getImage();
		Dimension imageSize = new Dimension(image.getWidth(null), image.getHeight(null));
		BufferedImage[] masks = new BufferedImage[4];
		for (int position = 0; position < 4; position++) {
			masks[position] = new BufferedImage(cornerInsets[position].width, cornerInsets[position].height,
					BufferedImage.TYPE_INT_ARGB);
		}
		setMasks(masks);
		for (int position = 0; position < 4; position++) {
			Graphics2D maskGraphics = masks[position].createGraphics();
			int x = getXOffsetForPosition(position, imageSize.width);
			int y = getYOffsetForPosition(position, imageSize.height);
			// Drawing at the negated offset puts source pixel (x, y) at the mask's origin;
			// anything outside the mask's size is dropped.
			maskGraphics.drawImage(image, -x, -y, null);
			maskGraphics.dispose();
		}
	}

}
