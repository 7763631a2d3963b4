/*
 * A layered Swing pane that paints its own background with a chosen opacity, optional rounded
 * corners and an optional image drawn centred, tiled, fitted or stretched. paintComponent passes
 * all painting to paintComponentBg. getBgPaintBuffer reuses that method to render the background
 * into an offscreen ARGB image when the plain background colour alone does not describe it. With
 * no layout manager, getPreferredSize grows to hold every child's bounds plus border padding.
 * Focus requests go first to the component the global focus manager reports as first focusable for
 * this pane. A bound MObject is stored for the widget layer.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IContainer;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;
import cn.com.renberia.phoenix.ui.swing.util.PheFocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.border.Border;

public class PheComposite extends JLayeredPane implements IBufferedPaintContainer,IContainer,IControl {
	private static final long serialVersionUID = 1825559150530752602L;
	protected ImageIcon backgroundImage; 
	protected MObject mControl;
	protected Container.StretchType stretchType = Container.StretchType.TILE;
	protected float alpha = 1f;
	protected int arc = 0;
	public PheComposite() {
		setFocusTraversalPolicy(new PheFocusTraversalPolicy());
		setDoubleBuffered(true);
		// Absolute positioning by default, so getPreferredSize takes its null-layout branch until
		// a layout is set.
		setLayout(null);
		this.setBackground(Color.white);
	}
	@Override
	public Dimension getPreferredSize() {
		LayoutManager layout = getLayout();
		if (layout == null) {
			if (isPreferredSizeSet()) {
				return super.getPreferredSize();
			}
			Component[] children = getComponents();
			// Starting at 1 keeps an empty pane at least 1x1 before padding; e.g. one child at
			// (10,5) sized 40x20 gives x=50, y=25, then 52x27 when there is no border.
			int x = 1, y = 1;
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					Component component = children[i];
					Rectangle rec = component.getBounds();
					int tmp = rec.x + rec.width;
					if (x < tmp) {
						x = tmp;
					}
					tmp = rec.y + rec.height;
					if (y < tmp) {
						y = tmp;
					}
				}
				Border border = getBorder();
				if (border != null) {
					Insets insets = border.getBorderInsets(this);
					x += insets.left + insets.right;
					y += insets.top + insets.bottom;
				} else {
					// With no border, a fixed 1-pixel margin is added on each side.
					x += 2;
					y += 2;
				}
				return new Dimension(x, y);
			}

			return super.getPreferredSize();
		}
		// Fill and border layouts take the parent's current size, so these branches need the pane
		// to have a parent.
		if (layout instanceof PheFillLayout) {
			Component parent = getParent();
			return parent.getSize();
		} else if (layout instanceof BorderLayout) {
			Component parent = getParent();
			return parent.getSize();
		}
		// Under any other layout, an explicitly set preferred size wins over the layout's
		// computation.
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return layout.preferredLayoutSize(this);
	}

	/**
	 * 设置背景图像
	 * 
	 * @param bgImage
	 */
	public void setBackgroundImage(ImageIcon bgImage) {
		this.backgroundImage = bgImage;
		updateBackgroundImage();
	}

	//同步设置背景，不刷新
	public void setNativeBackgroundImage(ImageIcon bgImage) {
		this.backgroundImage = bgImage;
	}	
	public ImageIcon getNativeBackgroundImage() {
		return backgroundImage;
	}
	/**
	 * 获取图像
	 * 
	 * @return
	 */
	public ImageIcon getBackgroundImage() {
		return this.backgroundImage;
	}

	/**
	 * 设置图像填充方式
	 * 
	 * @param stretchType
	 */
	public void setBgImageStretchType(Container.StretchType stretchType) {
		this.stretchType = stretchType;
		// Repaint is skipped while hidden or not displayable; the new type shows at the next
		// paint.
		if(this.isDisplayable()&&this.isVisible()){
		this.repaint();
		}
	}

	public Container.StretchType getBgImageStretchType() {
		return this.stretchType;
	}

	/**
	 * 设置透明度
	 * 
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		// No repaint is requested here; the new value shows at the next paint.
		this.alpha = alpha;
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setArc(int arc) {
		this.arc = arc;
	}

	public int getArc() {
		return this.arc;
	}

	/**
	 * 更新背景图像
	 */
	protected void updateBackgroundImage() {
		if(this.isDisplayable()&&this.isVisible()){
			this.repaint();
		}
	}

	/**
	 * Returns null when the pane is fully transparent, or when it is fully opaque with no image so
	 * the background colour alone is enough; otherwise it paints the background at the current
	 * size into a new ARGB image.
	 */
	public BufferedImage getBgPaintBuffer() {
		if (alpha == 0f) {
			return null;
		}
		if (alpha == 1f && backgroundImage == null) {
			return  null; //backgroud is correct
		}
		Dimension size = this.getSize();
		BufferedImage bufferImage = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics gc = bufferImage.createGraphics();
		paintComponentBg(gc);
		gc.dispose();
		return bufferImage;
	}

	public boolean isTransparent() {
		if (alpha == 0f) {
			return true;
		}
		return false;
	}

	public void paintComponent(Graphics g) {
		paintComponentBg(g);
	}
	public void paintComponentBg(Graphics g){
		Dimension size = getSize();
		float alpha = this.getAlpha();
		Graphics2D gc = (Graphics2D) g;
		// Opacity is applied through a SRC_OVER composite, so both the colour fill and the image
		// below are faded by alpha.
		gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		Color color = this.getBackground();		
		gc.setColor(color);

		Shape oldClip = g.getClip();
		// With no clip set on the Graphics, the whole pane is used as the base clip.
		Shape baseClip = oldClip != null ? oldClip : new Rectangle(size);

		// For rounded corners, an image from PheUIUtil.copyBackground for the parent region under
		// the clip is drawn first, then painting is clipped to the rounded rectangle intersected
		// with the base clip.
		if (arc > 0) {//绘制背景

			Component parent = this.getParent();
			if (parent != null) {
				Rectangle rec = this.getBounds();
				Rectangle clip = baseClip.getBounds();
				// Clip origin converted to parent coordinates; e.g. a pane at (30,40) with a clip
				// at (5,5) asks the parent for the area at (35,45).
				int x = rec.x + clip.x;
				int y = rec.y + clip.y;
				int width = clip.width;
				int height = clip.height;

				BufferedImage bgImg = PheUIUtil.copyBackground(parent, x, y,
						width, height);
				g.drawImage(bgImg, clip.x, clip.y, this);
			}
			Area area = new Area(baseClip);
			Area clip = new Area(new RoundRectangle2D.Double(0, 0, size.width,
					size.height, arc, arc));
			area.intersect(clip);
			gc.setClip(area);
		}

		if (this.backgroundImage != null) {
			int x = 0, y = 0;
			Image image = this.backgroundImage.getImage();
			int w = image.getWidth(this);
			int h = image.getHeight(this);
			if (this.stretchType == Container.StretchType.CENTER) {
				// The whole pane is filled with the colour, then the image is drawn at natural
				// size centred; e.g. a 100x60 image in a 200x100 pane lands at (50,20).
				gc.fillRect(0, 0, size.width, size.height);
				x += (size.width - w) / 2;
				y += (size.height - h) / 2;
				gc.drawImage(image, x, y, this);
			} else if (this.stretchType == Container.StretchType.TILE) {
				int initX = x;
				// Rows are drawn left to right from the top-left corner. The w>0 and h>0 checks
				// stop each loop after one draw when the size is still unknown (-1) or zero.
				do {
					do {
						gc.drawImage(image, x, y, this);
						x += w;
					} while (w > 0 && x < size.width);
					x = initX;
					y += h;
				} while (h > 0 && y < size.height);
			} else if (this.stretchType == Container.StretchType.FIT) {
				// The smaller ratio is used, so the whole image fits; e.g. 400x200 in a 200x200
				// pane gives ratios 0.5 and 1.0, so it is drawn at 200x100 at (0,50). An image
				// smaller in both directions is enlarged the same way, and other cases keep the
				// natural size.
				if (w > size.width || h > size.height) {
					double xScale = size.width * 1.0 / w;
					double yScale = size.height * 1.0 / h;
					if (xScale < yScale) {
						w *= xScale;
						h *= xScale;
					} else {
						w *= yScale;
						h *= yScale;
					}
				} else if (w < size.width && h < size.height) {
					double xScale = size.width * 1.0 / w;
					double yScale = size.height * 1.0 / h;
					if (xScale < yScale) {
						w *= xScale;
						h *= xScale;
					} else {
						w *= yScale;
						h *= yScale;
					}
				}
				// 填充背后的空白
				gc.fillRect(0, 0, size.width, size.height);
				x += (size.width - w) / 2;
				y += (size.height - h) / 2;
				gc.drawImage(image, x, y, w, h, this);
			} else {
				// Any other stretch type draws the image stretched to the full pane size.
				gc.drawImage(image, x, y, size.width, size.height, this);
			}
			// Full opacity is restored so later painting with this Graphics is not faded.
			gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1.0f));
		} else {
			// Without an image, a translucent pane paints only the faded colour; an opaque pane
			// also lets the superclass paint.
			if (alpha < 1f) {
				gc.fillRect(0, 0, size.width, size.height);
				gc.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 1.0f));
			} else {

				gc.fillRect(0, 0, size.width, size.height);
				super.paintComponent(gc);
			}
		}
		if (arc > 0) {
			// The caller's clip, changed for the rounded corners, is put back.
			gc.setClip(oldClip);
		}		
	}
	
	/**
	 * Focus goes to the component the global focus manager reports as first focusable for this
	 * pane; the pane asks for focus itself only when none is reported.
	 */
	@Override
	public void requestFocus() {
		PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager
				.getInstance();
		Component component = globalFocusManager
				.getFristFocusableComponent(this);
		if (component != null) {
			globalFocusManager.setFocus(component, true);
		} else {
			super.requestFocus();
		}
	}

	/**
	 * Works the same way as requestFocus, but uses the in-window variant and returns its result.
	 */
	@Override
	public boolean requestFocusInWindow() {
		PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager
				.getInstance();
		Component component = globalFocusManager
				.getFristFocusableComponent(this);
		if (component != null) {
			return globalFocusManager.setFocusInWindow(component, true);
		} else {
			return super.requestFocusInWindow();
		}
	}


	/**
	 * Stores the widget-layer object linked to this pane; mControl returns it unchanged.
	 */
	@Override
	public void bindMControl(MObject mControl){
		this.mControl=mControl;
	}
	@Override
	public MObject mControl() {
		return mControl;
	}
}
