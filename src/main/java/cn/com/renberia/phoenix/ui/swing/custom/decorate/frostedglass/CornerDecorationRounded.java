/*
 * Builds four quarter-ellipse corner masks. Each corner gets an ARGB image of its configured size.
 * An anti-aliased black oval, twice that width and height, is drawn into the image and shifted so
 * that only the quadrant matching the corner falls inside it; the rest of the image stays
 * transparent.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class CornerDecorationRounded extends AbstractCornerDecoration {

	public CornerDecorationRounded(Dimension[] cornerSizes) {
		BufferedImage[] masks = new BufferedImage[4];
		for (int position = 0; position < 4; position++) {
			masks[position] = new BufferedImage(cornerSizes[position].width, cornerSizes[position].height,
					BufferedImage.TYPE_INT_ARGB);
		}
		setMasks(masks);
		for (int position = 0; position < 4; position++) {
			int width = cornerSizes[position].width;
			int height = cornerSizes[position].height;
			Graphics2D bufferGraphics = masks[position].createGraphics();
			bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			bufferGraphics.setColor(Color.BLACK);
			switch (position) {
			case POSITION_TOP_LEFT:
				// For a corner of width 8 and height 6, the oval is 16 by 12 at (0, 0), so the 8
				// by 6 mask holds its top-left quadrant.
				bufferGraphics.fillOval(0, 0, 2 * width, 2 * height);
				break;
			case POSITION_TOP_RIGHT:
				// Shifting the oval left by the width leaves its top-right quadrant inside the
				// mask.
				bufferGraphics.fillOval(-width, 0, 2 * width, 2 * height);
				break;
			case POSITION_BOTTOM_LEFT:
				bufferGraphics.fillOval(0, -height, 2 * width, 2 * height);
				break;
			case POSITION_BOTTOM_RIGHT:
				// Shifting the oval both left and up leaves only its bottom-right quadrant, e.g.
				// an oval at (-8, -6) for an 8 by 6 corner.
				bufferGraphics.fillOval(-width, -height, 2 * width, 2 * height);
				break;
			default:
				break;
			}
		}
	}

}
