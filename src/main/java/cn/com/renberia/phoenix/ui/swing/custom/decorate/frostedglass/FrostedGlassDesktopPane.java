/*
 * Paints the desktop and its children into an off-screen buffer, then copies that buffer to the
 * screen. The clip is widened by PAINT_PADDING on every side, then limited to the pane. The buffer
 * comes from the shared BufferImageManager and goes back to it after each paint. Children draw
 * through the BufferedGraphics wrapping the buffer, which is what the buffered overload of
 * FrostedGlassFrameBorder.paintBorder dispatches on.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

public class FrostedGlassDesktopPane extends JDesktopPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixels added around the dirty area on each side.
	 */
	protected static final int PAINT_PADDING = 8;

	protected BufferedGraphics bufferedGraphics;
	protected Dimension tempSize;
	protected Rectangle tempClip;
	protected Rectangle tempClipPadded;

	protected BufferedImage bufferImageA;

	protected ReentrantLock lock = new ReentrantLock();

	public FrostedGlassDesktopPane() {
		super();
		bufferedGraphics = new BufferedGraphics(null);
		tempSize = new Dimension();
		tempClip = new Rectangle();
		tempClipPadded = new Rectangle();

		this.setOpaque(true);
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	@Override
	public void paint(Graphics g) {
		tempSize.width = getWidth();
		tempSize.height = getHeight();

		// Presetting the full pane makes getClipBounds leave these bounds in place when g has no
		// clip.
		tempClip.x = 0;
		tempClip.y = 0;
		tempClip.width = tempSize.width;
		tempClip.height = tempSize.height;
		tempClip = g.getClipBounds(tempClip);

		// A clip of (100, 50, 200, 80) pads to (92, 42, 216, 96); a clip at (0, 0) has its
		// negative edge cut back to 0 by the intersection.
		tempClipPadded.x = tempClip.x - PAINT_PADDING;
		tempClipPadded.y = tempClip.y - PAINT_PADDING;
		tempClipPadded.width = tempClip.width + 2 * PAINT_PADDING;
		tempClipPadded.height = tempClip.height + 2 * PAINT_PADDING;
		SwingUtilities.computeIntersection(0, 0, tempSize.width, tempSize.height, tempClipPadded);

		// The clip of g is widened only when the padding actually changed it.
		if (!tempClip.equals(tempClipPadded)) {
			g.setClip(tempClipPadded);
		}

		BufferedImage bufferImage = null;

		try {
			// The lock serializes use of the single bufferedGraphics and the temp rectangles.
			lock.lock();
			bufferImage = BufferImageManager.getSharedInstance().allocateMainBufferImage(tempClipPadded.width,
					tempClipPadded.height);

			bufferedGraphics.setBuffer(bufferImage);
			// The translation maps pane coordinate tempClipPadded.x to buffer column 0, so the
			// buffer only has to be the size of the padded clip.
			bufferedGraphics.translate(-tempClipPadded.x, -tempClipPadded.y);
			bufferedGraphics.setClip(tempClipPadded);

			super.paint(bufferedGraphics);

			g.drawImage(bufferImage, tempClipPadded.x, tempClipPadded.y, null);
		} catch (RuntimeException ex) {
			throw ex;
		} finally {
			// The buffer is detached before it is released, so the wrapper does not keep the image
			// it gave back.
			bufferedGraphics.setBuffer(null);
			BufferImageManager.getSharedInstance().release(bufferImage);
			lock.unlock();
		}
	}

	/**
	 * Only ever grows the buffer, keeping the larger value for each dimension: an 800 by 600
	 * buffer asked for 1000 by 400 becomes 1000 by 600, and the old image is flushed.
	 */
	public void ensureBufferSize(int minWidth, int minHeight) {
		if (bufferImageA == null || bufferImageA.getWidth() < minWidth || bufferImageA.getHeight() < minHeight) {
			if (bufferImageA != null) {
				minWidth = Math.max(minWidth, bufferImageA.getWidth());
				minHeight = Math.max(minHeight, bufferImageA.getHeight());
				bufferImageA.flush();
			}
			bufferImageA = new BufferedImage(minWidth, minHeight, BufferedImage.TYPE_INT_RGB);
		}
	}

}
