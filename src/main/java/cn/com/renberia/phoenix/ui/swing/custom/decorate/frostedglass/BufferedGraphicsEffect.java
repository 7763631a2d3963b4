/*
 * An effect applied either to a BufferedGraphics over one dirty rectangle, or to any Graphics over
 * several.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface BufferedGraphicsEffect {

    void apply(BufferedGraphics g, Rectangle dirtyRectangle);

    void apply(Graphics g, Rectangle[] dirtyRectangles);

}
