/*
 * Abstract base for layouts that holds four margins, the bound container and a native object. It
 * forwards add, remove and layout requests as commands to the container's UIContext.
 * mBindContainer must be called before any container operation, because addControl, removeControl,
 * layout, items and size all call hasBindContainer, which throws when there is no container or the
 * container is disposed. The native object is whatever the bind command returned.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layouts.exception.DuplicateBindContainerException;
import cn.com.renberia.phoenix.ui.layouts.exception.UnBindContainerException;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.util.List;

/**
 * 布局管理器基类
 */
public abstract class Layout implements MObject {

	/** 左页边距 */
	protected int leftMargin = 0;

	/** 右页边距 */
	protected int rightMargin = 0;

	/** 上页边距 */
	protected int topMargin = 0;

	protected int bottomMargin = 0;

	/** 布局所绑定的容器 */
	protected Container container;

	protected Object nativeObject;

	/** 布局与容器进行绑定 */
	public void mBindContainer(Container container) {
		if (this.container != null) {
			// A layout binds to at most one container; a second call throws even when it passes
			// the same container.
			throw new DuplicateBindContainerException("layout has been bind by a container");
		}

		// The container is stored before the bind command is sent, so it stays recorded even if
		// the command throws.
		this.container = container;

		// 调用命令
		UIContext context = this.container.getUIContext();
		nativeObject = context.command(this.container, PHE.ACTIONS.BIND_LAYOUT, new Object[] { this });
	}

	/** 返回当前MObject类信息 */
	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LAYOUT;
	}

	/** 返回本地对象指针 */
	@Override
	public final Object mNativeObject() {
		return nativeObject;
	}

	/** 设置本地对象 */
	@Override
	public final void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}

	/** 判断布局控件是否与容器控件进行绑定 */
	protected void hasBindContainer() {
		if (container == null || container.isDisposed()) {
			throw new UnBindContainerException("container is null");
		}
	}

	/** 获取左页边距 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/** 设置控件的左边距 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	/** 获取右页边距 */
	public int getRightMargin() {
		return rightMargin;
	}

	/** 设置右页边距 */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	/** 获取顶页边距 */
	public int getTopMargin() {
		return topMargin;
	}

	/** 设置顶页边距 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	/** 获取下页边距 */
	public int getBottomMargin() {
		return bottomMargin;
	}

	/** 设置下页边距 */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/** 将控件添加到布局中 */
	public void addControl(Control control, LayoutData layoutData) {
		hasBindContainer();

		// The control's layout data is replaced before the command is sent, with null when a
		// subclass passes none. The command receives the control, this layout and the data, in
		// that order.
		control.setLayoutData(layoutData);

		UIContext context = container.getUIContext();
		context.command(container, PHE.ACTIONS.LAYOUT_ADD_CONTROL, new Object[] { control, this, layoutData });
	}

	/** 将控件从布局中移除 */
	public void removeControl(Control control) {
		hasBindContainer();

		// 调用命令
		UIContext context = container.getUIContext();
		// The arguments go layout first, then control, which is the reverse of the add command.
		context.command(container, PHE.ACTIONS.LAYOUT_REMOVE_CONTROL, new Object[] { this, control });
	}

	/** 布局执行 */
	public void layout() {
		hasBindContainer();

		// 执行平台命令
		UIContext context = container.getUIContext();
		// items() checks the binding again and supplies the current children.
		context.command(container, PHE.ACTIONS.LAYOUT, new Object[] { this, items() });
	}

	/** 获取布局管理中的全部控件 */
	public List<Control> items() {
		hasBindContainer();

		return container.getChildren();
	}

	/** 获取布局中控件的数量 */
	public int size() {
		// This goes through items(), so an unbound layout throws instead of returning 0.
		return items().size();
	}
}
