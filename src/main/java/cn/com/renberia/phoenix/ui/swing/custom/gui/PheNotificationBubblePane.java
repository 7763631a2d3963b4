/*
 * Builds a fixed 300 by 200 confirm and cancel bubble and pins it to the bottom-right corner of
 * the nearest layered pane found from a given component. The static open methods locate that pane
 * and return null, showing nothing, when none is found. The private constructor then resolves
 * default colours and font, adds the bubble on the palette layer, places it, and builds two
 * buttons and a word-wrapped label from the first text item. Each button calls close, which hides
 * and detaches the bubble and then unlocks the control and token set through the setters. After
 * close returns, the button stores 1 for confirm or 2 for cancel in pressKeyValue.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import icons.ImagePathFinder;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.text.BreakIterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * <b>通知气泡提示组件.</b>
 * </p>
 * <p>
 * 它用来在层面板的右下角显示带确认和取消按钮的提示.
 * </p>
 */
public class PheNotificationBubblePane extends JLayeredPane {
	/* 默认的提示渲染参数 */
	private static Font TIP_FONT = new Font("宋体", Font.PLAIN, 12);
	/**
	 * These defaults are used only by openDefault; the other open overloads pass nulls and get the
	 * constructor's yellow gradient, black text and inherited font.
	 */
	private static Color TIP_FONT_COLOR = new Color(190, 101, 57);
	private static Color TIP_FILL_COLOR_START = new Color(255, 253, 227);
	private static Color TIP_FILL_COLOR_END = new Color(249, 233, 164);
	private static Color TIP_BORDER_COLOR = new Color(253, 205, 113);

	private static final long serialVersionUID = -3062448708937451355L;

	protected int verticalMargin = 4;// 直排每行文字与单行高度的宽度倍数

	protected int verticalSpace = 0;// 直排每列文字之间的距离

	protected int horizontalMargin = 3;// 横排文字之间的空格个数

	/**
	 * Index 0 is the gradient colour at the top of the painted shape and index 1 the colour at its
	 * bottom.
	 */
	protected Color[] fillColors = new Color[2];

	protected Color borderColor;

	protected Font font;

	protected Color fontColor;

	protected String[] items;

	/* 提示所弹出的层起始点 */
	protected int startX;
	protected int startY;

	protected Component component;
	protected JLayeredPane layeredPane;
	/**
	 * Stays 0 until a button is clicked. Because it is set after close returns, code running
	 * inside close, including the unlock, still sees the previous value.
	 */
	protected int pressKeyValue;
	
	protected Control control;
	protected Token token;
	
	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public Control getMObject() {
		return control;
	}

	public void setMObject(Control control) {
		this.control = control;
	}

	public int getPressKeyValue() {
		return pressKeyValue;
	}

	public void setPressKeyValue(int pressKeyValue) {
		this.pressKeyValue = pressKeyValue;
	}

	/**
	 * 构建提示对象. 使用默认的渲染参数.
	 * 
	 * @param items
	 *            提示的文字
	 * @param component
	 *            提示所弹出的组件起始点位置
	 * @param layeredPane
	 *            所依赖的层面板
	 */
	private PheNotificationBubblePane(String[] items, Component component,
			JLayeredPane layeredPane) {
		// Passing null for every rendering argument makes the main constructor pick its built-in
		// defaults.
		this(items, null, null, null, null, null, component, layeredPane);
	}

	/**
	 * 构建提示对象. 使用自定义的渲染参数.
	 * 
	 * @param items
	 *            提示的文字
	 * @param font
	 *            使用的字体
	 * @param fontColor
	 *            使用的文字颜色
	 * @param startFillColor
	 *            使用的填充渐变起始色(拐角一边)
	 * @param endFillColor
	 *            使用的填充渐变最终色(直角一边)
	 * @param borderColor
	 *            边缘的颜色
	 * @param component
	 *            提示所弹出的组件起始点位置
	 * @param layeredPane
	 *            所依赖的层面板
	 */
	private PheNotificationBubblePane(String[] items, Font font,
			Color fontColor, Color startFillColor, Color endFillColor,
			Color borderColor, Component component, JLayeredPane layeredPane) {
		// 设置双缓冲
		this.setDoubleBuffered(true);

		// 设置默认颜色
		if (startFillColor == null || endFillColor == null) {
			// Both fill colours must be given for either to be used; a single non-null fill colour
			// is ignored and both defaults apply.
			fillColors[0] = Color.yellow.brighter().brighter();
			fillColors[1] = Color.yellow.darker().darker();
		} else {
			fillColors[0] = startFillColor;
			fillColors[1] = endFillColor;
		}

		// 设置边缘颜色,如果没有,就根据填充色进行调整
		if (borderColor != null) {
			this.borderColor = borderColor;
		} else {
			// With no border colour, the border is the start fill colour darkened twice, so it
			// follows whatever fill was chosen.
			this.borderColor = fillColors[0].darker().darker();
		}

		// 设置字体
		if (font == null) {
			// The font is taken once, from this pane at construction, so later setFont calls do
			// not change this.font.
			this.font = super.getFont();
		} else {
			this.font = font;
		}

		// 设置文字颜色
		if (fontColor == null) {
			this.fontColor = Color.black;
		} else {
			this.fontColor = fontColor;
		}

		// 设置提示内容
		this.items = items;
		this.component = component;
		this.layeredPane = layeredPane;

		// 加入层面板中
		bindLayeredPane(layeredPane, this);
		// 这个Tip显示到右下脚
		int width = 300, hight = 200;
		// The layered pane's bounds are read only once. For an 1024 by 768 pane the bubble lands
		// at x = 1024 - 300 - 10 = 714 and y = 768 - 200 - 10 = 558, and it does not follow later
		// resizes.
		Rectangle rectangle = layeredPane.getBounds();
		this.setBounds(rectangle.width - width - 10, rectangle.height - hight
				- 10, width, hight);
		layeredPane.repaint(800, 600, 300, 200);
		PheImageButton confirm = new PheImageButton();
		confirm.setText("确认");
		PheImageButton cancle = new PheImageButton();
		cancle.setText("取消");
		// The bounds are absolute positions inside the bubble, which works because a JLayeredPane
		// has no layout manager by default.
		confirm.setBounds(50, 130, 50, 40);
		confirm.setIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg1.png")));
		confirm.setPressedIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg_2.png")));
		confirm.setRolloverIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg_2.png")));
		
		cancle.setBounds(150, 130, 50, 40);
		cancle.setIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg1.png")));
		cancle.setPressedIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg_2.png")));
		cancle.setRolloverIcon(new ImageIcon(ImagePathFinder.class.getResource("btn_bg_2.png")));
		
		cancle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both listeners close first and record the key afterwards, so the bubble is
				// already removed and unlocked when pressKeyValue changes.
				PheNotificationBubblePane.close(PheNotificationBubblePane.this);
				PheNotificationBubblePane.this.setPressKeyValue(2);
			}
		});
		confirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PheNotificationBubblePane.close(PheNotificationBubblePane.this);
				PheNotificationBubblePane.this.setPressKeyValue(1);
			}
		});
		this.add(confirm);
		this.add(cancle);
		JLabel lable = new JLabel();
		lable.setBounds(20, 0, 200, 140);
		this.add(lable);
		// items must be non-null and hold at least one element. Only the first string is shown and
		// later ones are ignored. The label is added to this pane before wrapping, and its own
		// width (200 from setBounds) is the wrap width.
		wrapLabelText(lable, items[0]);
	}

	/**
	 * Rebuilds the text as HTML and inserts <br> before a word whenever the running line would
	 * grow wider than the label. Empty text gives
	 * "<html></html>". A single word wider than the label still stays on one line.
	 */
	private void wrapLabelText(JLabel label, String text) {
		FontMetrics fm = label.getFontMetrics(label.getFont());
		int containerWidth = label.getWidth();
		
		// A word instance returns spaces and punctuation as their own segments, so appending every
		// segment in order rebuilds the text exactly, with <br> tags inserted between segments.
		BreakIterator boundary = BreakIterator.getWordInstance();
		boundary.setText(text);
		StringBuffer trial = new StringBuffer();
		StringBuffer real = new StringBuffer("<html>");
		
		int start = boundary.first();
		for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
			String word = text.substring(start, end);			 
			trial.append(word);
			int trialWidth = SwingUtilities.computeStringWidth(fm, trial.toString());
			// With a 200-pixel label, if the running line measures 190 and the next segment pushes
			// it to 210, a <br> goes before that segment and the running line restarts with just
			// that segment.
			if (trialWidth > containerWidth) {
				trial = new StringBuffer(word);
				real.append("<br>");
			}
			real.append(word);
		}
		real.append("</html>");
		label.setText(real.toString());
	}

	/**
	 * 根据给定的组件提示提示相应的内容.使用默认的渲染参数.
	 * 
	 * @param component
	 *            提示的组件
	 * @param text
	 *            提示的文字
	 */
	public static PheNotificationBubblePane open(Component component,
			String text) {
		return open(component, new String[] { text });
	}

	/**
	 * 根据给定的组件提示提示相应的内容.使用默认的渲染参数.
	 * 
	 * @param component
	 *            提示的组件
	 * @param items
	 *            提示的文字
	 */
	public static PheNotificationBubblePane open(Component component,
			String[] items) {
		return open(component, items, null, null, null, null, null);
	}

	/**
	 * 根据给定的组件提示提示相应的内容.使用自定义的渲染参数.
	 * 
	 * @param component
	 *            提示的组件
	 * @param items
	 *            提示的文字
	 * @param font
	 *            使用的字体
	 * @param fontColor
	 *            使用的文字颜色
	 * @param startFillColor
	 *            使用的填充渐变起始色(拐角一边)
	 * @param endFillColor
	 *            使用的填充渐变最终色(直角一边)
	 * @param borderColor
	 *            边缘的颜色
	 */
	public static PheNotificationBubblePane open(Component component,
			String[] items, Font font, Color fontColor, Color startFillColor,
			Color endFillColor, Color borderColor) {
		// Callers must check for null, because no bubble is created when no layered pane or root
		// pane can be found from the component.
		JLayeredPane layeredPane = getNextLayeredPane(component);
		PheNotificationBubblePane pheBubblePane = null;
		if (layeredPane != null) {
			pheBubblePane = new PheNotificationBubblePane(items, font,
					fontColor, startFillColor, endFillColor, borderColor,
					component, layeredPane);
		}
		return pheBubblePane;
	}

	/**
	 * 根据给定的组件提示提示相应的内容.使用默认的系统渲染参数.
	 * 
	 * @param component
	 *            提示的组件
	 * @param items
	 *            提示的文字
	 */
	public static PheNotificationBubblePane openDefault(Component component,
			String[] items) {
		return open(component, items, TIP_FONT, TIP_FONT_COLOR,
				TIP_FILL_COLOR_START, TIP_FILL_COLOR_END, TIP_BORDER_COLOR);
	}

	/**
	 * <p>
	 * <b>关闭指定的提示,并从所属的层面板中移除.</b>
	 * </p>
	 * 
	 * @param panelTip
	 *            指定的提示
	 */
	public static void close(PheNotificationBubblePane panelTip) {
		// The finally block makes the unlock run even if hiding or removing the bubble throws. A
		// second close on the same bubble finds no parent but still calls unlock again.
		try {
			if (panelTip == null)
				return;
			panelTip.setVisible(false);
			Container parent = panelTip.getParent();
			if (parent != null) {
				panelTip.getParent().remove(panelTip);
			}
		} finally {
			if (panelTip != null) {
				UIContext.getCurrentUIContext().unlock(panelTip.getMObject(), panelTip.getToken());
			}
		}
	}

	/**
	 * <p>
	 * <b>把提示组件挂到指定的层面板上.</b>
	 * </p>
	 * 
	 * @param layeredPane
	 * @param panelTip
	 */
	private void bindLayeredPane(JLayeredPane layeredPane,
			PheNotificationBubblePane panelTip) {
		// There are three cases. With no layout manager the layer is given as the add constraint.
		// A CardLayout needs a String name, so the hash code is used as that name. For any other
		// layout the layer is set first and the bubble is appended at index -1.
		LayoutManager layoutManager = layeredPane.getLayout();
		if (layoutManager == null) {
			layeredPane.add(panelTip, JLayeredPane.PALETTE_LAYER);
		} else {
			if (layoutManager instanceof CardLayout) {
				String id = String.valueOf(panelTip.hashCode());
				layeredPane.add(panelTip, id, JLayeredPane.PALETTE_LAYER
						.intValue());
			} else {
				layeredPane.setLayer(panelTip, JLayeredPane.PALETTE_LAYER
						.intValue());
				layeredPane.add(panelTip, null, -1);
			}
		}
	}

	/**
	 * <p>
	 * <b>根据给定的组件,获得最外层面板.</b>
	 * </p>
	 * 
	 * @param component
	 *            给定的组件
	 * @return 返回响应的最外层面板
	 */
	private static JLayeredPane getNextLayeredPane(Component component) {
		// The component must be non-null. The walk returns the first match going outward, so a
		// component inside a nested JLayeredPane gets that inner pane, not the window's pane.
		Component parent = component;
		do {
			if (parent instanceof JLayeredPane) {
				return (JLayeredPane) parent;
			}
			if (parent instanceof JFrame) {
				return ((JFrame) parent).getLayeredPane();
			}
			if (parent instanceof JDialog) {
				return ((JDialog) parent).getLayeredPane();
			}
			parent = parent.getParent();
		} while (parent != null);
		// When the loop ends, parent is always null, so the root-pane lookup is the fallback
		// whenever no ancestor matched.
		if (parent == null) {
			JRootPane rootPane = SwingUtilities.getRootPane(component);
			if (rootPane != null) {
				return rootPane.getLayeredPane();
			}
		}
		return null;
	}

	/**
	 * 渲染上下文操作文字提示
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		// Only the background is painted here, a 250 by 180 rounded rectangle at (5,1) with a
		// vertical gradient from y = 1 to y = 181, followed by its border. The text is drawn by
		// the child label, and the strips beyond x 255 and y 181 of the 300 by 200 bounds stay
		// unfilled.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(this.font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Shape shape = new RoundRectangle2D.Double(5, 1, 250, 180, 5, 1);
		Area area = new Area(shape);
		GradientPaint paint = new GradientPaint(5, 1, fillColors[0], 5, 181,
				fillColors[1]);
		g2d.setPaint(paint);
		g2d.fill(area);
		g2d.setColor(borderColor);
		g2d.draw(area);
		g2d.setColor(this.fontColor);
	}

}
