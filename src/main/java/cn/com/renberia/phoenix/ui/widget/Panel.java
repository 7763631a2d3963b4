/*
 * Describes a panel widget. Its scroll setting and image dragging are stored as attributes, and
 * scroll positions are read and moved by sending commands to its UIContext.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class Panel extends Composite {

	public Panel(UIContext context) {
		super(context);
	}

	public Panel(Container container) {
		super(container);
	}

	Panel(Container container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.PANEL;
	}

	/**
	 * 设置ScrolledComposite属性，可设置是否在当前容器显示滚动条
	 */
	public void setScrolled(boolean scrollable) {
		setAttribute("scrolled", scrollable);
	}

	public boolean isScrolled() {
		return (Boolean) this.getAttribute("scrolled");
	}

	/**
	 * 设置滚动窗口中的图片是否可以拖动
	 * 
	 * @param dragable
	 */
	public void setDragable(Boolean dragable) {
		setAttribute("dragable", dragable);
	}

	/**
	 * Sends the same PANEL_SCROLL_X_AXIS action that scrollXAxisTo uses, but with a one-element
	 * array holding null instead of a position. The reply is cast to Integer, and
	 * getYAxisScrollValue does the same for the Y axis.
	 */
	public int getXAxisScrollValue() {
		UIContext context = getUIContext();
		return (Integer) context.command(this,
				PHE.ACTIONS.PANEL_SCROLL_X_AXIS, new Object[1]);
	}

	public void scrollXAxisTo(int n) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.PANEL_SCROLL_X_AXIS,
				new Object[] { n });
	}

	public int getYAxisScrollValue() {
		UIContext context = getUIContext();
		return (Integer) context.command(this,
				PHE.ACTIONS.PANEL_SCROLL_Y_AXIS, new Object[1]);
	}

	public void scrollYAxisTo(int n) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.PANEL_SCROLL_Y_AXIS,
				new Object[] { n });
	}

}
