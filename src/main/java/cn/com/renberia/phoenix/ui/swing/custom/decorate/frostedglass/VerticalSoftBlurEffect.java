/*
 * Blurs a rectangle of a BufferedGraphics vertically, one pixel column at a time. It writes into a
 * stripe buffer borrowed from the shared BufferImageManager, which is drawn back over the
 * rectangle and then released.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class VerticalSoftBlurEffect extends AbstractSoftBlurEffect {

    public VerticalSoftBlurEffect(int intensity) {
        super(intensity);
    }

    public void apply(BufferedGraphics g, Rectangle rectangle) {
        // << binds tighter than <, so rectangles shorter than 2 to the power of intensity, for
        // example 8 rows at intensity 3, or with no width, stay unchanged.
        if (rectangle.width == 0 || rectangle.height < 1 << intensity) {
            return;
        }

        //获取图片像素
        int[] pixels = g.getPixels();
        int pixelLineStride = g.getPixelLineStride();
        //分配缓冲图片
        BufferedImage bufferImage = BufferImageManager.getSharedInstance().allocateStripeBufferImage(
                rectangle.width,
                rectangle.height
                );
        int[] bufferPixels = FrostedGlassGuiUtil.getPixels(bufferImage);
        int bufferPixelLineStride = bufferImage.getWidth();

        try {
            // Index of the rectangle's top-left pixel in the row-major array, shifted by the
            // graphics translation.
            int srcIndex = (rectangle.y + g.getTranslationY()) * pixelLineStride + rectangle.x
                    + g.getTranslationX();//初始偏移位置
            int dstIndex = 0;

            for (int xIndex = rectangle.width; xIndex > 0; xIndex--) {
                blurBlock(pixels, srcIndex, pixelLineStride, bufferPixels, dstIndex,
                        bufferPixelLineStride, rectangle.height);

                blurEdge(pixels, srcIndex, pixelLineStride, bufferPixels, dstIndex,
                        bufferPixelLineStride);

                // The bottom edge reuses blurEdge with negated strides, walking upward from the
                // last row.
                blurEdge(pixels, srcIndex + (rectangle.height - 1) * pixelLineStride,
                        -pixelLineStride, bufferPixels, dstIndex
                                + (rectangle.height - 1) * bufferPixelLineStride,
                        -bufferPixelLineStride);
                //x+1
                srcIndex++;
                dstIndex++;
            }
            g.drawImage(bufferImage, rectangle.x, rectangle.y, 0, 0, rectangle.width,
                    rectangle.height);
        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            // The buffer is released even when blurring throws.
            BufferImageManager.getSharedInstance().release(bufferImage);
        }
    }

    public void apply(Graphics g, Rectangle[] rectangleArray) {
    }
}
