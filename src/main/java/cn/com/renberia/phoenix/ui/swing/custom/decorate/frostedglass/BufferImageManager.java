/*
 * Lends a fixed set of reusable RGB images, one for each named role, so painting code does not
 * make a new image every time. Role indices are given out by counting in the static block, and
 * that count sizes the holder array. Each holder lends its image to one user at a time: allocate
 * must be followed by release with the same image before the role can be used again.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.image.BufferedImage;

public class BufferImageManager {

    protected static BufferImageManager sharedInstance;
    protected static int holderCount;

    protected static final int MAIN;
    protected static final int HORIZONTAL_STRIPE;
    protected static final int HORIZONTAL_STRIPE2;
    protected static final int VERTICAL_STRIPE;
    protected static final int VERTICAL_STRIPE2;

    static {
        holderCount = 0;
        // Each role takes the next index, which leaves holderCount at 5, the number of roles.
        MAIN = holderCount++;
        HORIZONTAL_STRIPE = holderCount++;
        HORIZONTAL_STRIPE2 = holderCount++;
        VERTICAL_STRIPE = holderCount++;
        VERTICAL_STRIPE2 = holderCount++;
    }

    protected BufferHolder[] bufferHolders = new BufferHolder[holderCount];

    /**
     * Created the first time it is asked for, then the same instance is returned on every call.
     */
    public static BufferImageManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BufferImageManager();
        }
        return sharedInstance;
    }

    protected BufferImageManager() {
        for (int i = 0; i < bufferHolders.length; i++) {
            bufferHolders[i] = new BufferHolder();
        }
    }

    public BufferedImage allocateMainBufferImage(int minWidth, int minHeight) {
        return bufferHolders[MAIN].allocate(minWidth, minHeight);
    }

    public BufferedImage allocateStripeBufferImage(int minWidth, int minHeight) {
        // A strictly wider request uses the horizontal holder. A square request uses the vertical
        // one.
        if (minWidth > minHeight) {
            return allocateHorizontalStripeBufferImage(minWidth, minHeight);
        }
        else {
            return allocateVerticalStripeBufferImage(minWidth, minHeight);
        }
    }

    public BufferedImage allocateStripe2BufferImage(int minWidth, int minHeight) {
        if (minWidth > minHeight) {
            return allocateHorizontalStripe2BufferImage(minWidth, minHeight);
        }
        else {
            return allocateVerticalStripe2BufferImage(minWidth, minHeight);
        }
    }

    public BufferedImage allocateHorizontalStripeBufferImage(int minWidth, int minHeight) {
        return bufferHolders[HORIZONTAL_STRIPE].allocate(minWidth, minHeight);
    }

    public BufferedImage allocateHorizontalStripe2BufferImage(int minWidth, int minHeight) {
        return bufferHolders[HORIZONTAL_STRIPE2].allocate(minWidth, minHeight);
    }

    public BufferedImage allocateVerticalStripeBufferImage(int minWidth, int minHeight) {
        return bufferHolders[VERTICAL_STRIPE].allocate(minWidth, minHeight);
    }

    public BufferedImage allocateVerticalStripe2BufferImage(int minWidth, int minHeight) {
        return bufferHolders[VERTICAL_STRIPE2].allocate(minWidth, minHeight);
    }

    /**
     * Matches the holder by identity of its current image. If a holder is found but not lent out
     * it throws IllegalStateException, and if no holder matches it throws
     * IllegalArgumentException.
     */
    public void release(BufferedImage bufferImage) {
        for (int i = 0; i < bufferHolders.length; i++) {
            BufferHolder holder = bufferHolders[i];
            if (holder.getBufferImage() == bufferImage) {
                if (!holder.isInUse()) {
                    throw new IllegalStateException("Buffer is not allocated.");
                }
                else {
                    holder.release();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Can't release an unknown buffer.");
    }

    protected static class BufferHolder {
        protected BufferedImage bufferImage;
        protected boolean inUse;

        public BufferedImage allocate(int minWidth, int minHeight) {
            // A second allocate before release throws rather than sharing one image between two
            // users.
            if (!inUse) {
                inUse = true;
                ensureBufferSize(minWidth, minHeight);
                return bufferImage;
            }
            else {
                throw new IllegalStateException("Buffer is already in use.");
            }
        }

        public void ensureBufferSize(int minWidth, int minHeight) {
            // Images only grow. For example, 200x50 asked for 100x80 becomes 200x80, and a reused
            // image keeps whatever pixels were left in it.
            if (bufferImage == null || bufferImage.getWidth() < minWidth || bufferImage.getHeight() < minHeight) {
                if (bufferImage != null) {
                    minWidth = Math.max(minWidth, bufferImage.getWidth());
                    minHeight = Math.max(minHeight, bufferImage.getHeight());
                    // The replaced image is flushed. After this, release must be given the new
                    // image that allocate returned.
                    bufferImage.flush();
                }
                bufferImage = new BufferedImage(minWidth, minHeight, BufferedImage.TYPE_INT_RGB);
            }
        }

        public BufferedImage getBufferImage() {
            return bufferImage;
        }

        public boolean isInUse() {
            return inUse;
        }

        protected void release() {
            inUse = false;
        }
    }
}
