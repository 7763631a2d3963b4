/*
 * Provides a clickable image or text button that keeps a FIFO queue of messages and shows the
 * queue size in a badge, a PheNotifierTip, pinned at its top-right corner on the enclosing layered
 * pane. The offer, poll, removeMessage and clear methods all go through updateMessageTip, which
 * creates the badge the first time the queue is non-empty and afterwards only shows, hides and
 * relabels it. Binding walks up the parents to a layered pane and puts one ComponentListener on
 * this component and each ancestor below that pane, so moves, resizes, shows and hides move or
 * hide the badge. dispose undoes that binding. The tip style accessors forward to the badge, so
 * they must be called only after a message has been offered.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.AlphaComposite;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * <b>消息提示器</b>
 * </p>
 * <p>
 * 功能描述: 需要数字计数的消息按钮.
 *<p>
 */
public class PheNotifier extends JComponent 
	implements IAvariceComponent, IFocusableComponent, IControl {

	private static final long serialVersionUID = 8680585921468167782L;
	
	/**
	 * A plain holder; the notifier never reads the id, text or data, only queues and counts nodes.
	 */
	public static class MessageNode {
		private String id;
		private String text;
		private Object data;
		
		public MessageNode() {		
		}

		public MessageNode(String id, String text) {
			this.id = id;
			this.text = text;
		}
		
		public MessageNode(String id, String text, Object data) {
			this.id = id;
			this.text = text;
			this.data = data;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}				
	}
	
	// Control
	protected MObject mControl;
	
	// 文本提示
	protected String text;
	
	// 图形提示
	protected ImageIcon image;
	
	// 图像内容拉伸类型(对应图形提示内容)
	protected Container.StretchType stretchType = Container.StretchType.STRETCH;
	
	// 鼠标停留在组件上的图形提示
	protected ImageIcon hoverImage;

	// 背景透明度 
	protected float alpha = 1.0f;

	// 组件是否有鼠标停留
	protected boolean isMouseHover;
	
	// 等待处理的消息队列
	protected Queue<MessageNode> messageNodeQueue = new LinkedList<MessageNode>();
	
	// 消息提示标签
	protected PheNotifierTip tip;
	protected JLayeredPane layeredPane;
	
	// 容纳消息的最大数目 
	protected int limit = Integer.MAX_VALUE;
	
	// Monitors for component size and position.	
	private ComponentListener adjustListener;
	
	private List<Component> adjustComponentList = 
		new ArrayList<Component>();
		
	private boolean isAvarice;
	
	protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();
	
	public PheNotifier() {
		this.setDoubleBuffered(true);
		this.setFocusable(true);
		this.setBorder(BorderFactory.createEmptyBorder());

		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				isMouseHover = true;
				PheNotifier.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				PheNotifier.this.repaint();				
			}
			
			public void mouseExited(MouseEvent e) {
				isMouseHover = false;
				PheNotifier.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				PheNotifier.this.repaint();
			}
		});		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// The hover image is used only while the mouse is over the component and it is set;
		// otherwise the normal image is used, and with no image the background colour fills the
		// whole area. The alpha composite applies to everything painted afterwards, the text
		// included.
		Dimension size = this.getSize();		
		float alpha = this.getAlpha();
		Graphics2D gc = (Graphics2D) g;
		gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		gc.setColor(this.getBackground());

		/* 获取对应的图标 */
		ImageIcon img = null;
		if (isMouseHover) {
			img = this.hoverImage;
		}	
		if (img == null) {
			img = this.image;
		}
		if (img != null) {
			int x = 0;
			int y = 0;
			int w = img.getIconWidth();
			int h = img.getIconHeight();
			if (this.stretchType == Container.StretchType.CENTER) {
				// Example: a 100 by 40 component with a 32 by 32 icon gives x = (100 - 32) / 2 =
				// 34 and y = (40 - 32) / 2 = 4, over a background-filled rectangle.
				gc.fillRect(0, 0, size.width, size.height);
				x += (size.width - w) / 2;
				y += (size.height - h) / 2;
				gc.drawImage(img.getImage(), x, y, this);				
			} else if (this.stretchType == Container.StretchType.TILE) {
				int initX = x;
				// TILE starts at 0,0 and each do-while draws at least one copy. The loops advance
				// by the icon width and height, and stop after one pass when that size is not
				// positive. ImageIcon reports -1 when a size is unknown.
				do {
					do {
						gc.drawImage(img.getImage(), x, y, this);
						x += w;
					} while (w > 0 && x < size.width);
					y += h;
					x = initX;
				} while (h > 0 && y < size.height);				
			} else { // StretchType.STRETCH
				// STRETCH, the default and also the choice for any other type, scales the image to
				// the full size and does not fill the background first.
				gc.drawImage(img.getImage(), x, y, size.width, size.height, this);
			}	
		} else {
			gc.fillRect(0, 0, size.width, size.height);
		}

		/* 处理文字的显示 */
		if (this.text != null) {
			gc.setColor(this.getForeground());
			Font font = this.getFont();
			gc.setFont(font);
			Rectangle2D rec = getFontMetrics(font).getStringBounds(this.text, gc);
			Double x = (size.width - rec.getWidth()) / 2;
			// This puts the baseline at the vertical midpoint: with height 40 and a text height of
			// 16, y = (40 - 16) / 2 + 8 = 20.
			Double y = ((size.height - rec.getHeight()) / 2) + rec.getHeight() / 2;
			gc.drawString(this.text, x.floatValue(), y.floatValue());
		}
	}
	
	/**
	 * <p>
	 * <b>设置组件中图形的内容拉伸类型.</b>
	 * </p>
	 * 
	 * @param stretchType
	 */
	public void setImageStretchType(Container.StretchType stretchType) {
		this.stretchType = stretchType;
	}
	
	/**
	 * <p>
	 * <b>获取组件中图形的内容拉伸类型.</b>
	 * </p>
	 * 
	 * @return
	 */
	public Container.StretchType getImageStretchType() {
		return this.stretchType;
	}

	/**
	 * <p>
	 * <b>设置组件的透明度.</b>
	 * </p>
	 * 
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		// The value feeds AlphaComposite.getInstance on the next paint, which accepts only 0.0 to
		// 1.0. Nothing is repainted here, and the other setters behave the same way.
		this.alpha = alpha;
	}

	/**
	 * <p>
	 * <b>返回组件的透明度.</b>
	 * </p>
	 * 
	 * @return
	 */
	public float getAlpha() {
		return this.alpha;
	}
	
	/**
	 * <p>
	 * <b>获取组件正常情况下的图形内容.</b>
	 * </p>
	 * 
	 * @return
	 */
	public ImageIcon getImage() {
		return image;
	}
	
	/**
	 * <p>
	 * <b>设置组件正常情况下的图形内容.</b>
	 * </p>
	 * 
	 * @param image
	 */
	public void setImage(ImageIcon image) {
		this.image = image;
	}

	/**
	 * <p>
	 * <b>获取鼠标停留在组件上的图形内容.</b>
	 * </p>
	 * 
	 * @return
	 */
	public ImageIcon getHoverImage() {
		return hoverImage;
	}

	/**
	 * <p>
	 * <b>设置鼠标停留在组件上的图形内容.</b>
	 * </p>
	 * 
	 * @param hoverImage
	 */
	public void setHoverImage(ImageIcon hoverImage) {
		this.hoverImage = hoverImage;
	}
	
	/**
	 * <p>
	 * <b>获取文本提示.</b>
	 * </p>
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * <p>
	 * <b>设置文本提示.</b>
	 * </p>
	 * 
	 * @param text 内容
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// If the badge was created while this component had no window ancestor, binding found no
		// layered pane; the binding is retried here once the component joins a hierarchy.
		if (tip != null && layeredPane == null) {
			bindLayeredPane(this, tip);
			adjustLocation();
		}
	}
	
	/**
	 * The badge is created lazily when the queue first becomes non-empty, then bound and placed
	 * once, or in addNotify when no window holds this yet. Later calls only show or hide it and
	 * update the count. An empty queue hides it but keeps it.
	 */
	private void updateMessageTip() {
		int count = messageNodeQueue.size();
		if (count == 0) {
			if (tip != null) {
				tip.setVisible(false);				
			} 
		} else {
			if (tip == null) {
				tip = new PheNotifierTip(new Font("宋体", Font.BOLD, 10),
					new Color(255, 255, 255), 
					new Color(255, 0, 0), 
					new Color(255, 255, 255));
				bindLayeredPane(this, tip);
				// adjustLocation converts to layeredPane coordinates, so it is only called once
				// binding has found a pane.
				if (layeredPane != null) {
					adjustLocation();
				}
			} else if (!tip.isVisible()) {
				tip.setVisible(true);				
			} 
			
			if (count >= 0) {
				tip.setText(String.valueOf(count));				
			} 
		}
	}
	
	/**
	 * <p>
	 * <b>把消息加到队尾.</b>
	 * </p>
	 * 
	 * @param node
	 */
	public void offer(MessageNode node) {
		// When the queue already holds limit nodes, the node is dropped without notice and the
		// badge is left unchanged; with a limit of 3 and 3 queued, a fourth offer does nothing.
		if (messageNodeQueue.size() < limit) {
			messageNodeQueue.offer(node);
			updateMessageTip();
		}
	}
	
	/**
	 * <p>
	 * <b>取出并移除队列头部的消息,队列为空时返回null.</b>
	 * </p>
	 */
	public MessageNode poll() {
		// The badge is refreshed only when a node actually came out; polling an empty queue
		// changes nothing.
		MessageNode node = messageNodeQueue.poll();
		if (node != null) {
			updateMessageTip();
		}
		return node;
	}
	
	/**
	 * <p>
	 * <b>取队列头部的消息但不移除,队列为空时返回null.</b>
	 * </p>
	 */
	public MessageNode peek() {
		return messageNodeQueue.peek();
	}
	
	/**
	 * <p>
	 * <b>获取消息提示的总数.</b>
	 * </p>
	 * 
	 * @return
	 */
	public int getMessageCount() {
		return messageNodeQueue.size();
	}
	
	/**
	 * <p>
	 * <b>取消所有的消息提示.</b>
	 * </p>
	 */
	public void clear() {
		// This always refreshes, which hides the badge if it exists.
		messageNodeQueue.clear();
		updateMessageTip();
	}

	/**
	 * <p>
	 * <b>获取序列中指定位置的消息.</b>
	 * </p>
	 * 
	 * @param index 位置
	 */
	public MessageNode getMessge(int index) {
		if (index >= 0 && index < messageNodeQueue.size()) {
			// The casts depend on messageNodeQueue being the LinkedList created in its
			// initializer. Indexed access walks the list, so it takes time proportional to the
			// index.
			return ((LinkedList<MessageNode>) messageNodeQueue).get(index);
		}
		return null;
	}

	/**
	 * <p>
	 * <b>移除序列中指定位置的消息.</b>
	 * </p>
	 * 
	 * @param index 位置
	 * @return 返回移除的消息项
	 */
	public MessageNode removeMessage(int index) {
		if (index >= 0 && index < messageNodeQueue.size()) {
			MessageNode node = ((LinkedList<MessageNode>) messageNodeQueue).remove(index);
			updateMessageTip();
			return node;
		}
		return null;
	}

	/**
	 * 设置容纳消息的最大数目 . 容纳消息的最大数目 .
	 * 
	 * @param limit
	 */
	public void setLimit(int limit) {
		// Lowering the limit does not trim nodes already queued; it only refuses offers while the
		// size is at or above it. A limit of 0 or less refuses every offer.
		this.limit = limit;
	}

	/**
	 * 返回容纳消息的最大数目 . 容纳消息的最大数目 .
	 * 
	 * @return
	 */
	public int getLimit() {
		return limit;
	}
	
	public Color getTipBorderColor() {
		// tip is null until the first successful offer, so these style accessors throw before
		// then.
		return tip.getTipBorderColor();
	}

	public void setTipBorderWidth(int tipBorderWidth) {
		tip.setTipBorderWidth(tipBorderWidth);		
	}
	
	public int getTipBorderWidth() {
		return tip.getTipBorderWidth();
	}

	public void setTipBorderColor(Color tipBorderColor) {
		tip.setTipBorderColor(tipBorderColor);		
	}

	public Color getTipColor() {
		return tip.getTipColor();
	}

	public void setTipColor(Color tipColor) {
		tip.setTipColor(tipColor);		
	}

	public Font getTipFont() {
		return tip.getTipFont();
	}

	public void setTipFont(Font tipFont) {
		tip.setTipFont(tipFont);		
	}

	public Color getTipFontColor() {
		return tip.getTipFontColor();
	}

	public void setTipFontColor(Color tipFontColor) {
		tip.setTipFontColor(tipFontColor);		
	}
	
	private void adjustLocation() {
		Dimension size = this.getSize();
		// The anchor is the point one pixel in from the top-right corner. For a 60-pixel-wide
		// notifier at (200,10) directly in the layered pane it becomes (259,11), and convertPoint
		// accounts for any nesting between them.
		int x = size.width - 1;
		int y = 1;
		Point location = new Point(x, y);
		Point newLocation = SwingUtilities.convertPoint(this, location, layeredPane);
		tip.setShowLocation(newLocation.x, newLocation.y);
	}
	
	/**
	 * <p>
	 * <b>把提示组件挂到指定的层面板上.</b>
	 * </p>
	 * 
	 * @param targetComponent 跟随的组件.
	 * 
	 * @param tip 提示组件.
	 */
	private void bindLayeredPane(Component targetComponent, 
			PheNotifierTip tip) {
		// The list holds the target and each ancestor up to, but not including, the layered pane,
		// frame or dialog where the walk stops. If the walk reaches the top without a match, the
		// badge is not added, no listeners are attached and layeredPane stays null.
		List<Component> componentList = new ArrayList<Component>();
		componentList.add(targetComponent);
		Component tempComponent = targetComponent.getParent();
		while (tempComponent != null) {
			if (tempComponent instanceof JLayeredPane) {
				this.layeredPane = (JLayeredPane) tempComponent;
				break;
			} else if (tempComponent instanceof JFrame) {
				this.layeredPane = ((JFrame) tempComponent).getLayeredPane();
				break;
			} else if (tempComponent instanceof JDialog) {
				this.layeredPane = ((JDialog) tempComponent).getLayeredPane();
				break;
			}
			componentList.add(tempComponent);
			tempComponent = tempComponent.getParent();
		}
		
		if (layeredPane != null) {			
			LayoutManager layoutManager = layeredPane.getLayout();
			if (layoutManager instanceof CardLayout) {
				String id = String.valueOf(tip.hashCode());
				// A CardLayout requires a String name constraint, so the badge's hash code is used
				// as its name; the layer is set after adding in both cases.
				layeredPane.add(tip, id);
			} else {
				layeredPane.add(tip);				
			}
			
			layeredPane.setLayer(tip, JLayeredPane.PALETTE_LAYER.intValue());
			
			// A move or resize of any listed component can shift this component's position in the
			// layered pane, which is why the same listener goes on every one of them.
			adjustListener = new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					adjustLocation();
				}

				public void componentMoved(ComponentEvent e) {
					adjustLocation();
				}

				public void componentShown(ComponentEvent e) {
					// On show, the badge reappears only if messages are still queued.
					PheNotifier.this.tip.setVisible(!messageNodeQueue.isEmpty());
					adjustLocation();
				}

				public void componentHidden(ComponentEvent e) {
					PheNotifier.this.tip.setVisible(false);
				}
			};
			
			// Add listeners to all components in the chain.
			for (int i = 0; i < componentList.size(); i++) {
				Component componet = componentList.get(i);
				componet.addComponentListener(adjustListener);	
			}
			// dispose later removes adjustListener from exactly this list, so the two fields must
			// stay in step.
			adjustComponentList = componentList;
		}
	}
	
	public void dispose() {
		// Without a badge, no binding was done by updateMessageTip, so there is nothing to undo.
		// The tip field itself is kept.
		if (tip != null) {
			// Remove listeners from all components in the chain.
			for (int i = 0; i < adjustComponentList.size(); i++) {
				Component componet = adjustComponentList.get(i);
				componet.removeComponentListener(adjustListener);				
			}
			tip.setVisible(false);
			if (layeredPane != null) {
				layeredPane.remove(tip);
			}
		}
	}

	/**
	 * This class only stores the flag and never reads it.
	 */
	public boolean isAvarice() {
		return isAvarice;
	}

	public void setAvarice(boolean isAvarice) {
		this.isAvarice = isAvarice;
	}

	public void addPheFocusListener(PheFocusListener focusListener) {
		focusListeners.add(focusListener);
	}
	
	public void removePheFocusListener(PheFocusListener focusListener) {
		// Only the first equal entry is removed, so a listener added twice needs two removals.
		int index = focusListeners.indexOf(focusListener);
		if (index != -1) {
			focusListeners.remove(index);
		}
	}
	
	/**
	 * The live list is returned, so callers that change it change the registered listeners.
	 */
	public List<PheFocusListener> getPheFocusListeners() {
		return focusListeners;
	}

	/**
	 * The control is only stored for callers; this class never uses it.
	 */
	public void bindMControl(MObject mControl) {		
		this.mControl = mControl;
	}
	
	public MObject mControl() {
		return mControl;
	}
}
