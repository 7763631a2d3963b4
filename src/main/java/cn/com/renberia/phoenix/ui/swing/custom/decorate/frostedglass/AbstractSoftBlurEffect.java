/*
 * Box-blurs runs of packed RGB pixels over a window of 2^intensity pixels, for effects that work
 * on a BufferedGraphics. blurBlock slides a running sum along a run, and blurEdge fills the start
 * of a run where a full window does not fit.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

public abstract class AbstractSoftBlurEffect implements BufferedGraphicsEffect {

    protected int intensity;

    /**
     * @param intensity blur intensity; pixels are averaged over a range of 2^intensity
     */
    public AbstractSoftBlurEffect(int intensity) {
        this.intensity = intensity;
    }

    protected void blurBlock(int[] srcPixels, int srcIndex, int srcStep, int[] dstPixels, int dstIndex, int dstStep, int count) {
        int range = 1 << intensity;
        // For intensity 2 the window is 4, so a run of 10 pixels gives 7 outputs. count must be at
        // least range - 1, since the loop below stops only at zero.
        count -= range - 1;
        int i, rgb;
        int lastSrcIndex = srcIndex;

        // calculate the initial sums
        int rSum = 0;
        int gSum = 0;
        int bSum = 0;
        for (i = range - 1; i > 0; i--) {
            int pixel = srcPixels[srcIndex];
            // Each channel is summed in place. Red stays at bit 16 and reaches at most 0xff0000 *
            // range, which fits in an int up to intensity 7.
            rSum += pixel & 0xff0000;
            gSum += pixel & 0xff00;
            bSum += pixel & 0xff;
            srcIndex += srcStep;
        }
        // Each output goes to the middle of its window, which is range/2 steps in. blurEdge fills
        // the pixels before that point.
        dstIndex += range / 2 * dstStep;

        // blur the line using the differential average method
        for (i = count; i != 0; i--) {
            int pixel = 0;
            pixel = srcPixels[srcIndex];
            rSum += pixel & 0xff0000;
            gSum += pixel & 0xff00;
            bSum += pixel & 0xff;

            // The shift divides by the window size, and the masks drop the remainder that spills
            // into the lower channel bits. The top byte of each output is zero.
            rgb = (rSum >> intensity) & 0xff0000 | (gSum >> intensity) & 0xff00 | (bSum >> intensity) & 0xff;

            dstPixels[dstIndex] = rgb;
            // Takes out the oldest pixel so that the next pass sums exactly one window again.
            pixel = srcPixels[lastSrcIndex];

            rSum -= pixel & 0xff0000;
            gSum -= pixel & 0xff00;
            bSum -= pixel & 0xff;
            srcIndex += srcStep;
            dstIndex += dstStep;
            lastSrcIndex += srcStep;
        }
    }

    protected void blurEdge(int[] srcPixels, int srcIndex, int srcStep, int[] dstPixels, int dstIndex, int dstStep) {
        int count = 1 << intensity;
        int i, j;
        int rgb, pixel;

        int rSum = 0;
        int gSum = 0;
        int bSum = 0;
        // Reads two pixels per pass and writes the average of everything read so far, giving
        // range/2 outputs. For intensity 2 these are the mean of pixels 0 to 1 and then of 0 to 3.
        for (i = 2; i <= count; i += 2) {
            for (j = 0; j < 2; j++) {
                pixel = srcPixels[srcIndex];
                srcIndex += srcStep;
                rSum += pixel & 0xff0000;
                gSum += pixel & 0xff00;
                bSum += pixel & 0xff;
            }

            // Uses a real division because i is not always a power of two, for example 6.
            rgb = (rSum / i) & 0xff0000 | (gSum / i) & 0xff00 | (bSum / i) & 0xff;

            dstPixels[dstIndex] = rgb;
            dstIndex += dstStep;
        }
    }

}
