/*
 * Static Swing helpers for finding the layered pane above a component and adding overlays to it,
 * picking the frontmost internal frame in a layer, and loading classpath images and resources.
 * They also render background or snapshot images of components. Failures in loading and background
 * copying are logged and turned into null or a fallback image. The only state changed at run time
 * is the desktop pane cached by getDeskTop.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.swing.custom.gui.IBufferedPaintContainer;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheUIUtil {
	private static Logger logger = LoggerFactory.getLogger(PheUIUtil.class);

	/**
	 * Returns the nearest JLayeredPane ancestor, or the layered pane of the first JFrame or
	 * JDialog met on the way up. Otherwise it returns the layered pane of the component's root
	 * pane, or null.
	 */
	public static JLayeredPane getNextLayeredPane(Component component) {
		Component comp = component;
		while(comp != null) {
			if(comp instanceof JLayeredPane) {
				return (JLayeredPane)comp;
			}
			if(comp instanceof JFrame) {
				return ((JFrame)comp).getLayeredPane();
			}
			if(comp instanceof JDialog) {
				return ((JDialog)comp).getLayeredPane();
			}
			comp = comp.getParent();
		}
		if(comp == null) {
			JRootPane rootPane = SwingUtilities.getRootPane(component);
			if(rootPane != null) {
				return rootPane.getLayeredPane();
			}
		}
		return null;
	}
	
	/**
	 * Adds comp to the palette layer at position 0 and brings it to the front. A CardLayout needs
	 * a string constraint, so the layer is set through setLayer first and the component's hash
	 * code serves as its card name.
	 */
	public static void bindLayeredPane(JLayeredPane layeredPane, Component comp) {
		LayoutManager layout = layeredPane.getLayout();
		int index = 0;
		if(layout == null) {
			layeredPane.add(comp, JLayeredPane.PALETTE_LAYER, index);
		} else {
			if(layout instanceof CardLayout) {
				String name = String.valueOf(comp.hashCode());
				layeredPane.setLayer(comp, JLayeredPane.PALETTE_LAYER.intValue());
				layeredPane.add(comp, name, index);
			} else {
				layeredPane.add(comp, JLayeredPane.PALETTE_LAYER, index);
			}
		}
		layeredPane.moveToFront(comp);
	}

	/**
	 * 获取顶级的JInternalFrame窗口(最前面的窗口)
	 * @param layeredPane
	 * @param layer
	 * @return
	 */
	public static JInternalFrame getFrontFrameFromLayeredPane(JLayeredPane layeredPane, int layer) {
		if(layeredPane == null) {
			return null;
		}
		// Components in a layer come frontmost first, so the first JInternalFrame found is the
		// front one; the result is null when the layer holds none.
		Component[] components = layeredPane.getComponentsInLayer(layer);
		if(components != null && components.length > 0) {
			for(int i = 0, size = components.length;i<size;i++){
				Component comp = components[i];
				if(comp instanceof JInternalFrame) {
					return (JInternalFrame)comp;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * 加载图标
	 * @param path
	 * @return
	 */
	public static ImageIcon loadImage(String path) {
		InputStream in = null;
		try {
			in = PheUIUtil.class.getClassLoader().getResourceAsStream(path);
			if(in != null) {
				BufferedImage bi = ImageIO.read(in);
				return new ImageIcon(bi);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取资源路径
	 * @param path
	 * @return
	 */
	public static URL getResource(String path) {
		try {
			return PheUIUtil.class.getClassLoader().getResource(path);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * 拷贝获取背景图片
	 * @param container
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage copyBackground(Component container, int x, int y, int width, int height) {
		// Walks up from container to the first ancestor that paints its own background: an opaque
		// component, or a non-transparent IBufferedPaintContainer. x and y are converted into each
		// parent's coordinates; for example, (5,5) in a child placed at (10,20) becomes (15,25).
		Component target = container;
		while(target != null) {
			if(!(target instanceof IBufferedPaintContainer)) {
				if(target.isOpaque()) {
					break;
				}
			} else {
				IBufferedPaintContainer paintContainer = (IBufferedPaintContainer)target;
				if(!paintContainer.isTransparent()) {
					break;
				}
			}
			
			Component parent = target.getParent();
			if(parent != null) {
				Point point = SwingUtilities.convertPoint(target, x, y, parent);
				x = point.x;
				y = point.y;
			}
			target = parent;
		}
		// No ancestor paints its own background, so there is no image.
		if(target == null) {
			return null;
		}
		BufferedImage areaImg = null;
		if(target instanceof IBufferedPaintContainer) {
			try {
				IBufferedPaintContainer bufferedContainer = (IBufferedPaintContainer)target;
				BufferedImage image = bufferedContainer.getBgPaintBuffer();
				if(image != null) {
					// getSubimage throws when the area is not inside the buffer; the error is
					// logged and the solid fill below is used instead.
					areaImg = image.getSubimage(x, y, width, height);
				}
			} catch(Throwable e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Without a usable buffer, the area is filled with the ancestor's background color.
		if(areaImg == null) {
			Color bgColor = target.getBackground();
			areaImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics gc = areaImg.createGraphics();
			try {
				gc.setColor(bgColor);
				gc.fillRect(0, 0, width, height);
			} finally {
				gc.dispose();
			}
		}
		return areaImg;
	}
	
	/**
	 * copy组件显示部分
	 * @param component
	 * @return
	 */
	public static BufferedImage copyDisplayContent(Component component) {
		if(component == null) {
			return null;
		}
		Dimension size = component.getSize();
		// BufferedImage rejects a zero width or height, so the component must have a non-empty
		// size.
		BufferedImage bufferImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics gc = bufferImage.createGraphics();
		try {
			component.paint(gc);
		} finally {
			gc.dispose();
		}
		return bufferImage;
	}
	
	private static JDesktopPane deskTop;
	
	/**
	 * The desktop pane is looked up from the current UI context's native object, which must be a
	 * Component, and cached. While the lookup finds no desktop pane, it is repeated on later
	 * calls.
	 */
	public static JDesktopPane getDeskTop(){
		if (deskTop==null) {
			Component com=(Component) UIContext.getCurrentUIContext().mNativeObject();
			deskTop=JOptionPane.getDesktopPaneForComponent(com);
		}
		return deskTop;
	}
}
