/*
 * A Graphics that draws into one BufferedImage through a Graphics2D made on that image, and also
 * gives access to the image and its pixel array.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class BufferedGraphics extends DelegatingGraphics {

    protected BufferedImage bufferImage;

    public BufferedGraphics(BufferedImage bufferImage) {
        super(null);
        setBuffer(bufferImage);
    }

    /**
     * Disposes the old delegate first, so each image in use has just one live Graphics here. A
     * null image leaves no delegate.
     */
    public void setBuffer(BufferedImage bufferImage) {
        if (delegate != null) {
            delegate.dispose();
            delegate = null;
        }
        this.bufferImage = bufferImage;
        if (this.bufferImage != null) {
            this.delegate = this.bufferImage.createGraphics();
        }
    }

    public BufferedImage getBufferImage() {
        return bufferImage;
    }

    public int getBufferWidth() {
        return bufferImage.getWidth();
    }

    public int getBufferHeight() {
        return bufferImage.getHeight();
    }

    public int[] getPixels() {
        return FrostedGlassGuiUtil.getPixels(bufferImage);
    }

    /**
     * Row length used to index the array from getPixels, equal to the image width.
     */
    public int getPixelLineStride() {
        return bufferImage.getWidth();
    }

    @Override
    public Graphics create() {
        // Casts the superclass copy and gives it the same image, so the copies still offer image
        // and pixel access.
        BufferedGraphics g = (BufferedGraphics) super.create();
        g.bufferImage = bufferImage;
        return g;
    }

    @Override
    public void dispose() {
        bufferImage = null;
        super.dispose();
    }

    /**
     * Unscaled copy of a sWidth x sHeight block. For example, a source at (5,5) of size 10x4 lands
     * at dx to dx+10 and dy to dy+4.
     */
    public void drawImage(Image image, int dx, int dy, int sx, int sy, int sWidth, int sHeight) {
        drawImage(image, dx, dy, dx + sWidth, dy + sHeight, sx, sy, sx + sWidth, sy + sHeight, null);
    }

}
