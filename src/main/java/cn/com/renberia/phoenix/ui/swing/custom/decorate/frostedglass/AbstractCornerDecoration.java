/*
 * Keeps rounded or shaped corners over a region painted into a BufferedGraphics. prepare copies
 * the pixels under each of the four corners from the backing image into ARGB buffers. paint then
 * cuts each mask out of its buffer and draws the buffer back, so old pixels return wherever a mask
 * is transparent. setMasks must come first, and prepare must run again before every paint, because
 * paint clears alpha in the buffers.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public abstract class AbstractCornerDecoration {

    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_BOTTOM_LEFT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 3;

    /**
     * Indexed by the POSITION constants. Each buffer has exactly the size of the mask at the same
     * index.
     */
    protected BufferedImage[] masks;
    protected BufferedImage[] buffers;

    protected void setMasks(BufferedImage[] masks) {
        // Exactly four masks are required, one per corner, in POSITION order.
        if (masks == null || masks.length != 4) {
            throw new IllegalArgumentException("Four corner masks must be provided.");
        }
        this.masks = masks;
        buffers = new BufferedImage[4];
        for (int position = 0; position < 4; position++) {
            buffers[position] = new BufferedImage(this.masks[position].getWidth(), this.masks[position].getHeight(), BufferedImage.TYPE_INT_ARGB);
        }
    }

    public void prepare(Component component, BufferedGraphics g, int x, int y, int width, int height) {
        for (int position = 0; position < 4; position++) {
            Graphics2D bufferGraphics = buffers[position].createGraphics();

            // Adds the Graphics translation because the backing image is addressed without it,
            // while x and y are in translated coordinates.
            int x0 = x + g.getTranslationX() + getXOffsetForPosition(position, width);
            int y0 = y + g.getTranslationY() + getYOffsetForPosition(position, height);

            // Drawing the whole image at minus the corner origin places that corner's area at the
            // buffer's (0,0).
            bufferGraphics.drawImage(g.getBufferImage(), -x0, -y0, null);
            bufferGraphics.dispose();
        }
    }

    public void paint(Component component, BufferedGraphics g, int x, int y, int width, int height) {
        for (int position = 0; position < 4; position++) {
            Graphics2D bufferGraphics = buffers[position].createGraphics();
            // DST_OUT removes buffer alpha wherever the mask is opaque, so the content painted
            // after prepare shows through there.
            bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT));
            bufferGraphics.drawImage(masks[position], 0, 0, null);
            bufferGraphics.dispose();

            int x0 = x + getXOffsetForPosition(position, width);
            int y0 = y + getYOffsetForPosition(position, height);

            // Drawn through g, which applies its own translation, so unlike prepare no translation
            // is added here.
            g.drawImage(buffers[position], x0, y0, null);
        }
    }

    /**
     * Right corners sit against the right edge. For example, width 100 with a mask 8 wide gives an
     * offset of 92.
     */
    protected int getXOffsetForPosition(int position, int width) {
        switch (position) {
            case POSITION_TOP_RIGHT:
            case POSITION_BOTTOM_RIGHT:
                return width - getCornerWidth(position);

            default:
                return 0;
        }
    }

    protected int getYOffsetForPosition(int position, int height) {
        switch (position) {
            case POSITION_BOTTOM_LEFT:
            case POSITION_BOTTOM_RIGHT:
                return height - getCornerHeight(position);

            default:
                return 0;
        }
    }

    protected int getCornerWidth(int position) {
        return masks[position].getWidth();
    }

    protected int getCornerHeight(int position) {
        return masks[position].getHeight();
    }

}
