/*
 * Blurs rectangular regions of a BufferedGraphics horizontally, one pixel row at a time. Each row
 * is read from the graphics' pixel array and written into a shared stripe image from
 * BufferImageManager. That image is drawn back over the same region, and the stripe is always
 * released at the end.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class HorizontalSoftBlurEffect extends AbstractSoftBlurEffect
{
 
    public HorizontalSoftBlurEffect(int intensity)
    {
        super(intensity);
    }
 
    @Override
    public void apply(BufferedGraphics g, Rectangle rectangle)
    {
        // 太小的矩形区域不模糊
        if (rectangle.height == 0 || rectangle.width < (1 << intensity)) {
            return;
        }
 
        // 取得关键数据，包含像素数据引用、像素行跨度等
        int[] pixels = g.getPixels();
        int pixelLineStride = g.getPixelLineStride();
 
        // 使用共享的bufferImage
        BufferedImage bufferImage = BufferImageManager.getSharedInstance().allocateStripeBufferImage(rectangle.width, rectangle.height);
        int[] bufferPixels = FrostedGlassGuiUtil.getPixels(bufferImage);
        int bufferPixelLineStride = bufferImage.getWidth();
        try
        {
            // i starts at the rectangle's top-left pixel in the source array after translation, j
            // at the start of the buffer row, and k counts the remaining rows.
            for (int i = (rectangle.y + g.getTranslationY()) * pixelLineStride + rectangle.x + g.getTranslationX(), j = 0, k = rectangle.height; k > 0; i += pixelLineStride, j += bufferPixelLineStride, --k)
            {
                blurBlock(pixels, i, 1, bufferPixels, j, 1, rectangle.width);
                blurEdge(pixels, i, 1, bufferPixels, j, 1);
                // The second call starts at the row's last pixel with step -1, so it treats the
                // right edge as the first call treats the left.
                blurEdge(pixels, i + rectangle.width - 1, -1, bufferPixels, j + rectangle.width - 1, -1);
            }
 
            g.drawImage(bufferImage,
                    rectangle.x, rectangle.y, 0, 0, rectangle.width, rectangle.height);
        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            // Done in finally so the shared buffer goes back to the manager even when blurring
            // throws.
            BufferImageManager.getSharedInstance().release(bufferImage);
        }
    }
 
    @Override
    public void apply(Graphics graphics, Rectangle[] rectangle)
    {
 
    }
 
}
