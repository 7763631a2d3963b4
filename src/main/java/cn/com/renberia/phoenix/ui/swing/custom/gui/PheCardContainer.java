/*
 * A container that shows one child at a time through a PheCardLayout and picks the visible child
 * by its index. setSelectedIndex switches the current control, lays out again and notifies the
 * selection listeners. If keyboard focus was inside the card being hidden, it then moves focus
 * into the card being shown. getSelectdIndex finds the position of the layout's current control
 * among the children that LayoutUtil returns. The fill flag lives in the layout, and the container
 * only passes it through.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.event.SelectionEvent;
import cn.com.renberia.phoenix.ui.swing.custom.layout.LayoutUtil;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheCardLayout;
import cn.com.renberia.phoenix.ui.swing.custom.listener.SelectionListener;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * CardLayout布局容器，实现同时只能显示其中一个组件
 * 
 */
public class PheCardContainer extends PheComposite {

	private static final long serialVersionUID = 8116215329684319127L;
	/**
	 * CardLayout布局
	 */
	private PheCardLayout cardLayout;
	/**
	 * 选中改变状态监听器集合
	 */
	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	/**
	 * 构造函数
	 * 
	 * @param fill
	 *            是否让控件大小适应容器
	 */
	public PheCardContainer(boolean fill) {
		// The layout is built and given the fill flag before setLayout, so the first layout pass
		// already uses it.
		cardLayout = new PheCardLayout();
		cardLayout.setFill(fill);
		this.setLayout(cardLayout);
	}

	/**
	 * 根据已经注册的监听器触发相应事件
	 * 
	 */
	private void fireSelectionListener(int index) {
		SelectionEvent e = new SelectionEvent(this, index);
		// The loop runs over a copy, so listeners added or removed during dispatch do not change
		// this round.
		for (SelectionListener listener : new ArrayList<SelectionListener>(
				selectionListeners)) {
			listener.onSelected(e);
		}
	}

	/**
	 * 获得当前控件的索引值
	 * 
	 * 
	 * @return 当前控件的索引值
	 */
	public int getSelectdIndex() {
		// The scan compares by identity and returns -1 when no control is current or the current
		// one is not among LayoutUtil's components; with three children and the second showing it
		// returns 1.
		Component currentControl = cardLayout.getCurrentControl(this);
		Component[] components = LayoutUtil.getComponents(this);
		int index = -1;
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			if (comp == currentControl) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 通过索引值（0……容器内组件数）显示相应控件，所有显示监听器会收到选择事件，相关使用参照TabbedPane
	 * 
	 * 注意：如果当前选中的控件内的某个控件拥有焦点的话<br/>
	 * 焦点会转移到相应的需要显示的控件组件上<br/>
	 * 比如：控件A包含一个拥有焦点的TextField<br/>
	 * 则当控件A再次被选中时自动转移到指定的TextField上,如果找不到合适的，焦点不会转<br/>
	 * 
	 * @param index
	 *            索引值（0……容器内组件数）
	 */
	public void setSelectedIndex(int index) {
		Component[] components = LayoutUtil.getComponents(this);
		// Out-of-range indexes are ignored with no layout change and no event; with 3 children,
		// both -1 and 3 return here.
		if (index < 0 || index >= components.length)
			return;
		Component oldComp = cardLayout.getCurrentControl(this);
		Component newComp = components[index];

		boolean needReFocus = false;
		// Focus is only checked when a different card replaces an existing one, so reselecting the
		// shown card or the first selection never refocuses.
		if (oldComp != null && oldComp != newComp) {
			Component container = oldComp;
			// For a scroll pane the check is made against the view inside its viewport, so focus
			// on that view itself counts through the equality test.
			if (oldComp instanceof JScrollPane) {
				container = ((JScrollPane) oldComp).getViewport().getView();
			}

			// The permanent focus owner is read first, and PheGlobalFocusManager's owner is used
			// only when the platform reports none.
			Component focused = KeyboardFocusManager
					.getCurrentKeyboardFocusManager()
					.getPermanentFocusOwner();
			if (focused == null)
				focused = PheGlobalFocusManager.getInstance()
						.getGlobalFocusOwner();
			needReFocus = (focused != null && focused == container)
					|| isInContainer(focused, container);
		}
		// The card is switched before listeners run, so a listener that calls getSelectdIndex sees
		// the new index.
		cardLayout.setCurrentControl(this, newComp);

		this.doLayout();
		// Refocusing sits in finally, so a listener that throws still lets focus move to the new
		// card.
		try {
			fireSelectionListener(index);
		} finally {
			if (needReFocus) {
				PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager
						.getInstance();
				Component lastFocused = globalFocusManager
						.getGlobalFocusOwner();
				// If the global focus owner already lies inside the new card, it keeps focus;
				// otherwise the new card's first focusable component gets it, or the card itself
				// when it is not a Container.
				if (isInContainer(lastFocused, newComp)) {
					globalFocusManager.setFocus(lastFocused, false);
				} else {
					if (newComp instanceof Container) {
						Container container = (Container) newComp;
						Component component = globalFocusManager
								.getFristFocusableComponent(container);
						if (component != null) {
							PheGlobalFocusManager.getInstance()
									.setFocusInWindow(component, true);
						}
					} else {
						PheGlobalFocusManager.getInstance().setFocusInWindow(
								newComp, true);
					}

				}
			}
		}
	}

	/**
	 * 判断component是否位于指定container之内
	 * 
	 * @param component
	 * @param container
	 * @return
	 */
	private boolean isInContainer(Component component, Component container) {
		// Only ancestors are walked, so a component equal to the container gives false; the caller
		// tests equality separately for that case.
		if (component != null) {
			Container parent = component.getParent();
			while (parent != null) {
				if (parent == container)
					return true;
				parent = parent.getParent();
			}
			return false;
		}
		return false;
	}

	/**
	 * 设置控件大小适应容器
	 * 
	 * @param fill
	 */
	public void setFill(boolean fill) {
		cardLayout.setFill(fill);
	}

	public boolean isFill() {
		return cardLayout.isFill();
	}

	/**
	 * 增加选中事件监听器
	 * 
	 * @param selectionListener
	 */
	public void addSelectionListener(SelectionListener selectionListener) {
		// Duplicates are kept, so a listener added twice is notified twice, and each remove call
		// drops one occurrence.
		selectionListeners.add(selectionListener);
	}

	/**
	 * 移除选中事件监听器
	 * 
	 * @param selectionListener
	 */
	public void removeSelectionListener(SelectionListener selectionListener) {
		selectionListeners.remove(selectionListener);
	}
}
