/*
 * Card layout that keeps one current child of the bound container and falls back to the last child
 * when no valid one is set. getCurrentControl checks the cached control on every read and repairs
 * the cache, and getCurrentIndex builds on it. Every member that reads children goes through
 * items(), so each one throws UnBindContainerException until a container is bound.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.util.List;

/**
 * 卡片布局管理器<br>
 *              卡片布局管理器，显示布局容器卡片布局只显示容器的顶部
 *              (最后一个添加)子控件，其它的均被隐藏。
 *              提供一个对子控件进行切换的方法。
 * 
 */
public class CardLayout extends Layout {

	// 记录当前的控件
	protected Control currentControl = null;

	// 卡片类型
	protected int layoutType = PHE.LAYOUT.FILL;

	public CardLayout() {

	}

	/**
	 * 构造器
	 * 
	 * @param leftMargin
	 *            - 与父容器左边的边距
	 * @param rightMargin
	 *            - 与父容器右边的边距
	 * @param topMargin
	 *            - 与父容器上边的边距
	 * @param bottomMargin
	 *            - 与父容器下边的边距
	 */
	public CardLayout(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		this(leftMargin, rightMargin, topMargin, bottomMargin, PHE.LAYOUT.FILL);
	}

	/**
	 * 构造器
	 * 
	 * @param leftMargin
	 *            与父容器左边的边距
	 * @param rightMargin
	 *            与父容器右边的边距
	 * @param topMargin
	 *            与父容器上边的边距
	 * @param bottomMargin
	 *            与父容器下边的边距
	 * @param layoutType
	 *            卡片类型
	 */
	public CardLayout(int leftMargin, int rightMargin, int topMargin, int bottomMargin, int layoutType) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		this.layoutType = layoutType;
	}

	/**
	 * 设置卡片类型
	 * 
	 * @param layoutType
	 *            卡片类型
	 */
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * 返回卡片类型
	 * 
	 * @return layoutType int
	 */
	public int getLayoutType() {
		return layoutType;
	}

	/** 获得当前控件的下标 */
	public int getCurrentIndex() {
		// Reading the current control may first reset the cache to the last child; with no
		// children the loop does not run and -1 is returned.
		Control curControl = getCurrentControl();
		List<Control> itemList = items();
		int i = 0;
		Control c;
		for (i = 0; i < itemList.size(); i++) {
			c = itemList.get(i);
			if (curControl == c) {
				return i;
			}
		}
		return -1;
	}

	/** 设置当前控件的下标 */
	public void setCurrentIndex(int index) {
		List<Control> itemList = items();
		// Out-of-range indexes are ignored silently, for example index 3 with three children.
		// Unlike setCurrentControl, this does not re-run layout().
		if (itemList.size() == 0 || index < 0 || index >= itemList.size()) {
			return;
		}
		currentControl = itemList.get(index);
	}

	/** 设置当前控件 */
	public void setCurrentControl(Control control) {
		// Any control is stored, even one that is not in the container; getCurrentControl will
		// then fall back to the last child.
		currentControl = control;
		layout();
	}

	/** 获得当前控件 */
	public Control getCurrentControl() {
		List<Control> controlList = items();
		// The cached control counts only if it is set, not disposed and still a child. For
		// children [a, b, c] with b cached and then disposed, the result becomes c.
		if (currentControl != null && !currentControl.isDisposed()
				&& controlList.contains(currentControl)) {// 确认当前控件的有效性(是否存在)
			return currentControl;
		}
		if (controlList.size() == 0) {
			return null;
		}
		// 默认使用最后一个组件作为当前选中组件
		currentControl = controlList
				.get(controlList.size() - 1);
		return currentControl;
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.CARD_LAYOUT;
	}

	public void addControl(Control control) {
		super.addControl(control, null);
	}
}
