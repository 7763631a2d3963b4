/*
 * Shows a speech-bubble tooltip as a popup beside a target component; the static factories find a
 * layered pane above the target, build the popup and, for open, display it at once. Each layout
 * pass measures the text lines and tries placements around the target's horizontal centre until
 * one fits inside that pane. It stores the popup position, size, box-plus-pointer outline,
 * gradient and text baseline in a LayoutInfo. The constructor computes a first layout so
 * showToolTip can size and place the popup, and paintComponent recomputes it on every paint. A
 * hierarchy listener, attached only while the popup is visible, hides it once the target stops
 * showing.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 气泡提示框.
 * <li>简单的调用：</li>
 * <pre>
 * PheBubbleToolTip.open(targetComponent, items);
 * </pre>
 */
public class PheBubbleToolTip extends JPopupMenu implements IControl {
	// 控件
	private static final long serialVersionUID = -3062448708937451355L;
	/**
	 * Set through bindMControl and returned by mControl; nothing else in this class reads it.
	 */
	protected MObject mControl;

	// 默认的颜色和字体配置
	public static Font TIP_FONT = new Font("宋体", Font.PLAIN, 13);
	/**
	 * These public mutable defaults are what openDefault passes, and the fill and border ones also
	 * act as fallbacks for null arguments in the constructor.
	 */
	public static Color TIP_FONT_COLOR = new Color(178, 0, 10);

	/**
	 * Gradient colours: the start colour is painted at the top of the text box and the end colour
	 * at its bottom.
	 */
	public static Color TIP_FILL_COLOR_START = new Color(255, 253, 227);
	public static Color TIP_FILL_COLOR_END = new Color(249, 233, 164);

	public static Color TIP_BORDER_COLOR = new Color(253, 205, 113);

	// 配置属性，顶部和底部边距
	protected int verticalMargin = 4;
	// 文本间距
	protected int verticalSpace = 0;
	// 两端水平边距
	protected int horizontalMargin = 3;

	// 配置内容
	protected Color[] fillColors = new Color[2];
	protected Color borderColor;
	protected Font font;
	protected Color fontColor;

	// 气泡提示框的各项
	protected String[] items;

	// 初始坐标（相对于目标组件）
	protected int startX;

	// 初始坐标（相对于目标组件）
	protected int startY;

	// 目标组件
	protected Component component;

	// 呼出窗格
	protected Component parent;

	/**
	 * 布局类型.
	 */
	protected LayoutType layoutType = LayoutType.RightTop;

	// 布局信息
	protected LayoutInfo layoutInfo;

	// 监听目标组件的去除事件
	private HierarchyListener targetDisposeListener;

	// 自定义数据
	private Object customData;

	/**
	 * Fallback order tried after the requested layout type; RightTop is only tried when it is the
	 * requested type, which it is by default.
	 */
	private static final LayoutType[] layoutTypes = { LayoutType.RightBottom, LayoutType.LeftTop,
			LayoutType.LeftBottom, LayoutType.RightBottom };
	/**
	 * Caps the pointer's base: the half-width is min(w, DISTANCE) / 2, so the base is at most 8
	 * pixels wide.
	 */
	private static final int DISTANCE = 8;

	private PheBubbleToolTip(String[] items, Component targetComponent, Component layeredPane) {
		// Passes null for every style argument, so all colours, the font and the layout type take
		// their defaults.
		this(items, null, null, null, null, null, targetComponent, layeredPane, null);
	}

	private PheBubbleToolTip(String[] items, Font font, Color fontColor, Color startFillColor,
			Color endFillColor, Color borderColor, final Component targetComponent,
			Component layeredPane, LayoutType tryLayoutType) {
		setDoubleBuffered(true);
		this.setBorder(BorderFactory.createEmptyBorder());

		// 背景填充色
		if (startFillColor == null) {
			// 默认
			fillColors[0] = TIP_FILL_COLOR_START;
		} else {
			fillColors[0] = startFillColor;
		}
		if (endFillColor == null) {
			// 默认
			fillColors[1] = TIP_FILL_COLOR_END;

		} else {
			fillColors[1] = endFillColor;
		}

		// 边框颜色
		if (borderColor != null) {
			this.borderColor = borderColor;
		} else {
			// The border falls back to TIP_BORDER_COLOR whenever a start fill colour is present,
			// even if the caller gave its own fill colours.
			this.borderColor = fillColors[0] != null ? TIP_BORDER_COLOR : null;
		}

		// 字体
		if (font == null) {
			// Without an explicit font, the popup's own inherited font is used for both measuring
			// and drawing.
			this.font = super.getFont();
		} else {
			this.font = font;
		}

		// 字体颜色
		if (fontColor == null) {
			this.fontColor = Color.black;
		} else {
			this.fontColor = fontColor;
		}

		// 弹出菜单类型
		if (tryLayoutType != null) {
			this.layoutType = tryLayoutType;
		}

		// 文本提示
		this.items = items;

		// 启动坐标
		this.component = targetComponent;
		// Items, font, target and pane must all be assigned before calculateLayoutInfo runs,
		// because it measures the text and converts coordinates between target and pane.
		this.parent = layeredPane;
		setFocusable(false);

		// 检验及初始布局信息
		this.layoutInfo = calculateLayoutInfo();

		// 目标组件被移除或不再显示时隐藏提示框
		this.targetDisposeListener = new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				long flag = e.getChangeFlags();
				// Compares with == rather than testing bits, so it reacts only to events whose
				// flags are exactly one of these two changes.
				if ((flag == HierarchyEvent.DISPLAYABILITY_CHANGED
						|| flag == HierarchyEvent.PARENT_CHANGED)
								&& !targetComponent.isShowing() && PheBubbleToolTip.this.isShowing()) {
					PheBubbleToolTip.this.setVisible(false);
				}
			}
		};
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The listener is attached only while shown, so a hidden bubble adds no listener
				// to the target.
				targetComponent.addHierarchyListener(targetDisposeListener);
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// The listener is removed when the popup hides and is added again when it next
				// shows.
				if (targetDisposeListener != null) {
					targetComponent.removeHierarchyListener(targetDisposeListener);
				}
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * 
	 * @param targetComponent
	 * @param text
	 *            提示内容，不可带有回车换行符，包含多行请用数组形式
	 * @return
	 */
	public static PheBubbleToolTip open(Component targetComponent, String text) {
		// Wraps the single text as a one-line array; each array element becomes one drawn line.
		return open(targetComponent, new String[] { text }, null, null, null, null, null, null);
	}

	public static PheBubbleToolTip open(Component targetComponent, String[] items) {
		return open(targetComponent, items, null, null, null, null, null, null);
	}

	public static PheBubbleToolTip open(Component targetComponent, String[] items,
			Font font, Color fontColor, Color startFillColor, Color endFillColor,
			Color borderColor, LayoutType tryLayoutType) {
		JLayeredPane layeredPane = getNextLayeredPane(targetComponent);
		PheBubbleToolTip tipPane = null;
		// Returns null without showing anything when no layered pane can be found above the
		// target.
		if (layeredPane != null) {
			tipPane = new PheBubbleToolTip(items, font, fontColor, startFillColor, endFillColor,
					borderColor, targetComponent, layeredPane, tryLayoutType);
			tipPane.showToolTip();
		}
		return tipPane;
	}

	public static PheBubbleToolTip create(Component targetComponent, String[] items, Font font,
			Color fontColor, Color startFillColor, Color endFillColor, Color borderColor,
			LayoutType tryLayoutType) {
		JLayeredPane layeredPane = getNextLayeredPane(targetComponent);
		PheBubbleToolTip tipPane = null;
		// Same as open but does not show the popup; the caller must call showToolTip, and null
		// comes back when no layered pane is found.
		if (layeredPane != null) {
			tipPane = new PheBubbleToolTip(items, font, fontColor, startFillColor, endFillColor,
					borderColor, targetComponent, layeredPane, tryLayoutType);
		}
		return tipPane;
	}

	/**
	 * 默认配置
	 * 
	 * @param targetComponent
	 * @param items
	 * @param tryLayoutType
	 * @return
	 */
	public static PheBubbleToolTip openDefault(Component targetComponent, String[] items,
			LayoutType tryLayoutType) {
		return open(targetComponent, items, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START,
				TIP_FILL_COLOR_END, TIP_BORDER_COLOR, tryLayoutType);
	}

	public static void close(PheBubbleToolTip tipPane) {
		// A null argument is ignored, so the null result of open or create can be passed straight
		// in.
		if (tipPane == null) {
			return;
		}
		tipPane.setVisible(false);

	}

	private static JLayeredPane getNextLayeredPane(Component component) {
		// Walks upward from the target's parent, returning the first layered pane found directly,
		// through a frame or dialog, or as the grandparent of a PheGroup.GroupContentPane.
		Component comp = component.getParent();
		do {
			if (comp instanceof PheGroup.GroupContentPane) {
				return (JLayeredPane) comp.getParent().getParent();
			}
			if (comp instanceof JLayeredPane) {
				return (JLayeredPane) comp;
			}
			if (comp instanceof JFrame) {
				return ((JFrame) comp).getLayeredPane();
			}
			if (comp instanceof JDialog) {
				return ((JDialog) comp).getLayeredPane();
			}
			comp = comp.getParent();
		} while (comp != null);
		if (comp == null) {
			// Reached only when the upward walk ran out without a match; the root pane's layered
			// pane is the last resort before null.
			JRootPane rootPane = SwingUtilities.getRootPane(component);
			if (rootPane != null) {
				return rootPane.getLayeredPane();
			}
		}

		return null;
	}

	/**
	 * 显示组件的气泡提示框.
	 */
	public void showToolTip() {

		// Shows nothing when no layout fitted or the target is not on screen; the x and y are
		// relative to the target component.
		if (layoutInfo != null && component.isShowing()) {
			int x = layoutInfo.x;
			int y = layoutInfo.y;
			int width = layoutInfo.width;
			int height = layoutInfo.height;

			this.setPopupSize(width, height);
			show(component, x, y);
			PopupMenuRegister.setCurrentPopupMenu(this);
		}

		// Repaints the pane whether or not the popup was shown.
		parent.repaint();
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public Object getCustomData() {
		return customData;
	}

	@Override
	public void paintComponent(Graphics g) {
		// 计算
		layoutInfo = calculateLayoutInfo();
		if (layoutInfo == null) {
			return;
		}

		// 绘制
		Graphics2D g2d = (Graphics2D) g;

		g2d.setFont(this.font);

		// 开启抗锯齿
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setPaint(layoutInfo.paint);
		// Fill and border use the same Area, so the box and its pointer get one continuous
		// outline.
		g2d.fill(layoutInfo.clip);

		g2d.setColor(borderColor);
		g2d.draw(layoutInfo.clip);

		g2d.setColor(this.fontColor);
		int x = layoutInfo.tipX;
		int y = layoutInfo.tipY;
		for (int i = 0; i < items.length; i++) {
			// Each item starts at the same x, and the baseline moves down one line height per
			// item.
			g2d.drawString(items[i], x, y);
			y += layoutInfo.lineHeight;
		}
	}

	/**
	 * 计算布局信息，无法布局时返回 null.
	 * 
	 * @return
	 */
	private LayoutInfo calculateLayoutInfo() {
		// Null or empty items give no layout, which makes showToolTip and paintComponent do
		// nothing.
		if (items == null || items.length == 0) {
			return null;
		}
		boolean success = false;

		LayoutInfo layoutInfo = new LayoutInfo();

		// 文本宽高
		FontMetrics fontMetrics = this.getFontMetrics(this.font);
		int maxW = 0;
		// Each line takes the font height plus verticalSpace; the last line's spacing is removed
		// from the sum below.
		int line = fontMetrics.getHeight() + verticalSpace;
		int sumHeight = 0;
		for (int i = 0; i < items.length; i++) {
			int w = SwingUtilities.computeStringWidth(fontMetrics, items[i]);
			if (w > maxW) {
				maxW = w;
			}
			sumHeight += line;
		}
		int srcWidth = maxW;
		int srcHeight = sumHeight - verticalSpace;

		// 文本框宽高
		int tipWidth;
		int tipHeight;
		tipWidth = srcWidth + horizontalMargin * 2;
		tipHeight = srcHeight + verticalMargin * 2;

		// 窗格宽高
		int width;
		int height;

		width = tipWidth + horizontalMargin * 2;
		height = tipHeight + line * 2 / 3 - 2;

		// 其他各项
		int x = 0;
		int y = 0;
		int tipX = 0;
		int tipY = 0;

		Point[] points = new Point[3];

		Dimension compSize = getComponentSize(component);
		Dimension paneSize = getComponentSize(parent);

		LayoutType typeLayout = layoutType;
		// 各方向测试
		for (int i = -1; i < layoutTypes.length; i++) {
			// 先按指定布局，再依次按：右下，左上，左下，右下布局测试
			int startX;
			int startY;
			Point point;
			int endX;
			int endY;
			if (i >= 0) {
				typeLayout = layoutTypes[i];
			}

			if (typeLayout == LayoutType.RightTop) {
				startX = (int) (compSize.getWidth() / 2D);
				startY = 0;

				point = SwingUtilities.convertPoint(component, startX, startY, parent);

				endX = point.x + width;
				endY = point.y - height;

				// The fit test runs in pane coordinates, from the top centre of the target to the
				// bubble's far corner.
				if (endX > paneSize.width || endY < 0) {
					// 不满足右上布局
				} else {
					x = startX;
					y = startY - height;
					// The text box sits at the top right of the popup and the pointer apex sits on
					// the popup's bottom edge. With the example sizes and a 40-wide target, tipX =
					// 5, w = min(10, 22) = 10, the apex is at (15, 46) and the base runs from (11,
					// 38) to (19, 38).
					tipX = width - tipWidth - 1;
					tipY = 1;
					// w is a rounded quarter of the target width, capped at a quarter of the box
					// width so the apex stays over the box.
					int w = (int) (compSize.width / 4D + 0.5);
					int tipW = (int) (tipWidth / 4D + 0.5);
					w = (w > tipW ? tipW : w);
					points[0] = new Point(tipX + w, height);
					int range = (w > DISTANCE ? DISTANCE : w);
					range = range / 2;
					points[1] = new Point(points[0].x - range, tipHeight);
					points[2] = new Point(points[0].x + range, tipHeight);
					success = true;
					break;
				}
			} else if (typeLayout == LayoutType.LeftTop) {
				startX = (int) (compSize.getWidth() / 2D);
				startY = 0;
				point = SwingUtilities.convertPoint(component, startX, startY, parent);

				endX = point.x - width;
				endY = point.y - height;

				if (endX < 0 || endY < 0) {
					// 不满足左上布局
				} else {
					// The bubble extends left from the target's centre, and the pointer is
					// measured back from the box's right edge.
					x = startX - width;
					y = startY - height;
					tipX = 1;
					tipY = 1;
					int w = (int) (compSize.width / 4D + 0.5);
					int tipW = (int) (tipWidth / 4D + 0.5);
					w = (w > tipW ? tipW : w);
					points[0] = new Point(tipX + tipWidth - w, height);
					int range = (w > DISTANCE ? DISTANCE : w);
					range = range / 2;
					points[1] = new Point(points[0].x - range, tipHeight);
					points[2] = new Point(points[0].x + range, tipHeight);
					success = true;
					break;
				}
			} else if (typeLayout == LayoutType.LeftBottom) {
				startX = (int) (compSize.getWidth() / 2D);
				// Bottom layouts start at the target's lower edge; the box sits at the bottom of
				// the popup and the apex points up from y = 0.
				startY = compSize.height;
				point = SwingUtilities.convertPoint(component, startX, startY, parent);

				endX = point.x - width;
				endY = point.y + height;

				if (endX < 0 || endY > paneSize.height) {
					// 不满足左下布局
				} else {
					x = startX - width;
					y = startY;
					tipX = 1;
					tipY = height - tipHeight - 1;
					int w = (int) (compSize.width / 4D + 0.5);
					int tipW = (int) (tipWidth / 4D + 0.5);
					w = (w > tipW ? tipW : w);
					points[0] = new Point(tipX + tipWidth - w, 0);
					int range = (w > DISTANCE ? DISTANCE : w);
					range = range / 2;
					points[1] = new Point(points[0].x - range, height - tipHeight);
					points[2] = new Point(points[0].x + range, points[1].y);
					success = true;
					break;
				}
			} else if (typeLayout == LayoutType.RightBottom) {
				startX = (int) (compSize.getWidth() / 2D);
				startY = compSize.height;
				point = SwingUtilities.convertPoint(component, startX, startY, parent);

				endX = point.x + width;
				endY = point.y + height;

				if (endX > paneSize.width || endY > paneSize.height) {
					// 不满足右下布局
				} else {
					x = startX;
					y = startY;
					tipX = width - tipWidth - 1;
					tipY = height - tipHeight - 1;
					int w = (int) (compSize.width / 4D + 0.5);
					int tipW = (int) (tipWidth / 4D + 0.5);
					w = (w > tipW ? tipW : w);
					points[0] = new Point(tipX + w, 0);
					int range = (w > DISTANCE ? DISTANCE : w);
					range = range / 2;
					points[1] = new Point(points[0].x - range, height - tipHeight);
					points[2] = new Point(points[0].x + range, points[1].y);
					success = true;
					break;
				}
			}
		}

		// When no placement fits, the bubble is placed above the target in the root component and
		// shifted left by the amount its right edge would pass the root's width.
		if (!success) {
			// 各布局测试都无法满足时，改在根容器中按右上布局，并按右侧边界偏移
			int startX = (int) (compSize.getWidth() / 2D);
			int startY = 0;

			Component root = SwingUtilities.getRoot(this.parent);
			// This replaces parent with the root, so later layout passes and showToolTip's repaint
			// use the root.
			parent = root;
			Point point = SwingUtilities.convertPoint(component, startX, startY, root);

			int endX = point.x + width;
			int rootWidth = this.parent.getSize().width;
			// Fails, and the method returns null, unless the bubble is narrower than the root.
			if (width < rootWidth) {
				int offset = endX - rootWidth;

				x = startX - offset;
				y = startY - height;
				tipX = width - tipWidth - 1;
				tipY = 1;
				int w = (int) (compSize.width / 4D + 0.5);
				int range = (w > DISTANCE ? DISTANCE : w);
				range = range / 2;
				// The apex is shifted right by the same offset to keep it over the target. For
				// example, with a root 500 wide, point.x 450 and width 92, the offset is 42 and
				// the apex lands at 5 + 10 + 42 + 4 = 61.
				points[0] = new Point(tipX + w + offset + range, height);
				points[1] = new Point(points[0].x - range, tipHeight);
				points[2] = new Point(points[0].x + range, tipHeight);
				success = true;
			} else {
				success = false;
			}
		}

		if (!success) {
			return null;
		}
		// Corner arcs are a quarter of the box height.
		Shape textShape = new RoundRectangle2D.Double(tipX, tipY, tipWidth, tipHeight,
				tipHeight / 4, tipHeight / 4);
		Shape handleShape = new Polygon(new int[] { points[0].x, points[1].x, points[2].x },
				new int[] { points[0].y, points[1].y, points[2].y }, 3);

		Area clip = new Area(textShape);
		clip.add(new Area(handleShape));

		// 渐变效果
		GradientPaint paint = new GradientPaint(tipX, tipY, fillColors[0], tipX, tipY + tipHeight,
				fillColors[1]);

		layoutInfo.clip = clip;
		layoutInfo.x = x;
		layoutInfo.y = y;
		layoutInfo.width = width;
		layoutInfo.height = height;
		layoutInfo.tipX = tipX + horizontalMargin;
		// Turns the box's top-left corner into the first line's baseline: with a 15-pixel line and
		// tipY = 1, that gives 1 + 7 + 4 + 5 = 17.
		layoutInfo.tipY = tipY + line / 2 + verticalMargin + 5;
		layoutInfo.paint = paint;
		layoutInfo.lineHeight = line;

		return layoutInfo;
	}

	private Dimension getComponentSize(Component comp) {
		return comp.getSize();
	}

	/**
	 * Result of one layout pass: x and y give the popup position relative to the target, width and
	 * height give the popup size, and tipX and tipY give the first text baseline within the popup.
	 */
	private class LayoutInfo {
		public int x;
		public int y;
		public int width;
		public int height;
		public int tipX;
		public int tipY;
		// 气泡形状（文本框加指向角）
		public Shape clip;
		public GradientPaint paint;
		public int lineHeight;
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
