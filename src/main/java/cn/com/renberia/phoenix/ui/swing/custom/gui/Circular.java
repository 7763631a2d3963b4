/*
 * Scrolls a strip of components across the panel in a loop. Items are kept in insertion order by
 * id inside an inner content panel. A Swing timer calls scroll on each tick, which advances a
 * pixel offset and repositions content. Once content has fully left, the offset resets and content
 * re-enters from the far edge. Color and font settings are pushed down to every item and its
 * children.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 循环滚动的公告栏：条目（组件）按 id 加入，整体每隔 interval 毫秒移动一个像素，
 * 从右向左（RIGHT_TO_LEFT）或从下向上（BOTTOM_TO_TOP）循环滚动。
 */
public class Circular extends JPanel implements IControl {
	private static final long serialVersionUID = 1L;

	public static final int RIGHT_TO_LEFT = 1;
	public static final int BOTTOM_TO_TOP = 2;

	private MObject mControl;
	private JPanel content = new JPanel();
	private Map<String, Component> items = new LinkedHashMap<String, Component>();
	private long interval = 50;
	private int orientation = RIGHT_TO_LEFT;
	private int offset;
	private Color circularForeground;
	private Font circularFont;
	private Timer timer;

	public Circular() {
		// A null layout means content is placed only by the setBounds calls in scroll.
		super(null);
		content.setOpaque(false);
		// Content is the panel's only direct child; items are added to content, not to this panel.
		super.add(content);
		updateLayout();
		// The interval is cast to int for the timer, whose events run on the Swing event thread.
		timer = new Timer((int) interval, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scroll();
			}
		});
		// The timer runs from construction, not just after the panel is shown.
		timer.start();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		// Stopping on removal keeps a detached panel from moving content in the background.
		timer.stop();
		super.removeNotify();
	}

	/** 移动一个像素，整体移出后从另一端重新进入 */
	private void scroll() {
		Dimension size = content.getPreferredSize();
		// Horizontal example: panel width 200, content width 300. Offset 1 puts content at x 199
		// and offset 500 at x -300, fully off the left edge. Offset 501 exceeds 500, resets to 0
		// and places content at x 200, just beyond the right edge.
		offset++;
		if (orientation == BOTTOM_TO_TOP) {
			if (offset > getHeight() + size.height) {
				offset = 0;
			}
			// Vertical mode keeps the full panel width and uses the content's preferred height.
			content.setBounds(0, getHeight() - offset, getWidth(), size.height);
		} else {
			if (offset > getWidth() + size.width) {
				offset = 0;
			}
			content.setBounds(getWidth() - offset, 0, size.width, getHeight());
		}
	}

	private void updateLayout() {
		if (orientation == BOTTOM_TO_TOP) {
			// Vertical mode stacks items top to bottom.
			content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		} else {
			// Horizontal mode lays items in one row with no gaps.
			content.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		}
		// Revalidating refreshes the preferred size that scroll reads.
		content.revalidate();
	}

	public void put(String id, Component item) {
		// Removing first makes a repeated id replace its old component, and the new one moves to
		// the end.
		remove(id);
		items.put(id, item);
		// Current color and font are applied before the item joins content.
		applyStyle(item);
		content.add(item);
		content.revalidate();
	}

	public void remove(String id) {
		Component item = items.remove(id);
		if (item != null) {
			content.remove(item);
			content.revalidate();
		}
	}

	@Override
	public void removeAll() {
		// Content is null only while the superclass constructor runs, before field initializers;
		// the inherited removeAll is used then.
		if (content == null) {
			super.removeAll();
			return;
		}
		// Only items are cleared; content stays in place, so the timer keeps running on an empty
		// strip.
		items.clear();
		content.removeAll();
		content.revalidate();
	}

	private void applyStyle(Component comp) {
		// A null setting leaves the component's own color or font untouched.
		if (circularForeground != null) {
			comp.setForeground(circularForeground);
		}
		if (circularFont != null) {
			comp.setFont(circularFont);
		}
		// Recursion reaches nested children, so labels inside item panels are styled too.
		if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				applyStyle(child);
			}
		}
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
		// The new delay applies to the running timer.
		timer.setDelay((int) interval);
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// Resetting the offset restarts the scroll from the edge in the new direction.
		offset = 0;
		updateLayout();
	}

	public void setCircularForeground(Color color) {
		circularForeground = color;
		// Restyles all current items; items added later get the style in put.
		applyStyle(content);
	}

	public void setCircularFont(Font font) {
		circularFont = font;
		applyStyle(content);
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}
}
