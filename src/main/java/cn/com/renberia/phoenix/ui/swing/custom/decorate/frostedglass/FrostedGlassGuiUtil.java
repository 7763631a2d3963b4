/*
 * Returns the int array that backs a BufferedImage's raster, so writes to the array change the
 * image directly.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

public class FrostedGlassGuiUtil
{
 
    public static int[] getPixels(BufferedImage bi)
    {
        // get raster data directly
        WritableRaster raster = bi.getRaster();
        // Works only for int-packed images; other buffer types fail this cast.
        return ((DataBufferInt) raster.getDataBuffer()).getData();
    }

}
