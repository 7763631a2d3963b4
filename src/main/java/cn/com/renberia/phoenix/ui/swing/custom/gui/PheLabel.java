/*
 * Paints a background image behind a label's text and icon, in one of three placements, at a
 * constant alpha. setBackgroundImage and setBgImageStretchType both refresh the cached Image and
 * repaint. paintComponent draws the image with an alpha composite, restores full opacity and then
 * lets JLabel paint its text and icon on top. setAlpha stores the value only and takes effect on
 * the next repaint.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * 自定义的swing标签,支持背景图片
 */

public class PheLabel extends JLabel implements IControl {
    private static final long serialVersionUID = 8095797863204434511L;

    protected MObject mControl;


    protected ImageIcon modelBgImage;

    protected Image backgroundImage;

    /**
     * Tiling is the placement used until setBgImageStretchType is called.
     */
    protected Container.StretchType stretchType = Container.StretchType.TILE;

    /**
     * AlphaComposite.getInstance rejects values outside 0.0 to 1.0, so a value out of that range
     * makes painting throw.
     */
    protected float alpha = 1.0f;

    public PheLabel() {
        super();
        this.setFocusable(false);
    }

    public void setBackgroundImage(ImageIcon bgImage) {
        this.modelBgImage = bgImage;
        updateBackgroundImage();
    }

    public ImageIcon getBackgroundImage() {
        return this.modelBgImage;
    }

    public void setBgImageStretchType(Container.StretchType stretchType) {
        this.stretchType = stretchType;
        updateBackgroundImage();
    }

    public Container.StretchType getBgImageStretchType() {
        return this.stretchType;
    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    /**
     * Keeps the image drawn in paintComponent in step with the icon; a null icon clears it, so
     * only the label's own content is painted.
     */
    protected void updateBackgroundImage() {
        if (modelBgImage != null) {
            try {
                this.backgroundImage = modelBgImage.getImage();
                this.repaint();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            this.backgroundImage = null;
            this.repaint();
        }
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Dimension size = this.getSize();

        //paint alpha channel
        float alpha = this.getAlpha();
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2d.setBackground(this.getBackground());
        // With no image, the alpha composite set above stays in place, so the label's text is also
        // painted at that alpha.
        if (this.backgroundImage != null) {
            int x = 0;
            int y = 0;
            // Width and height are -1 while the image is still loading, which the w > 0 and h > 0
            // guards in the tiling loops stop on.
            int w = this.backgroundImage.getWidth(this);
            int h = this.backgroundImage.getHeight(this);
            if (stretchType == Container.StretchType.CENTER) {
                g2d.setColor(this.getBackground());
                g2d.fillRect(0, 0, size.width, size.height);
                // Centering offsets can go negative, and the image is then cropped evenly: a
                // 200-wide label with a 50-wide image gives x = 75, and a 300-wide image gives x =
                // -50.
                x += (size.width - w) / 2;
                y += (size.height - h) / 2;
                g2d.drawImage(this.backgroundImage, x, y, this);
            } else if (stretchType == Container.StretchType.TILE) {
                int initX = x;
                // Both loops run at least once, so one copy is always drawn. For a 100x40 label
                // and a 30x30 image, x takes 0, 30, 60 and 90 and y takes 0 and 30, giving 8
                // copies.
                do {
                    do {
                        g2d.drawImage(this.backgroundImage, x, y, this);
                        x += w;
                    } while (w > 0 && x < size.width);
                    y += h;
                    x = initX;
                } while (h > 0 && y < size.height);
            } else {
                // Any other placement stretches the image to the label's full size, ignoring its
                // aspect ratio.
                g2d.drawImage(this.backgroundImage, x, y, size.width, size.height, this);
            }

            //restore
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }

        //paint the label
        super.paintComponent(g2d);

    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(true);
    }


    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    @Override
    public MObject mControl() {
        return this.mControl;
    }
}
