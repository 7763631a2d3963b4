/*
 * Abstract window control built on Container. Title, icon image, content and the window-state
 * flags are model attributes, while showing and hiding are commands to the UI context. A frame is
 * created either top-level from a UI context or inside a parent control.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * 窗口控件
 * 
 * 
 */
public abstract class Frame extends Container {

	public Frame(UIContext uiContext, Object[] args) {
		super(uiContext, args);
	}

	public Frame(Control container, Object[] args) {
		super(container, args);
	}

	/**
	 * Subclasses such as Dialog override this to report their own class.
	 */
	@Override
	public MClass mClass() {
		return PHE.MCLASSES.FRAME;
	}

	/**
	 * 设置窗口标题
	 */
	public void setTitle(String title) {
		setAttribute("title", title);
	}

	/**
	 * 获得窗口标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return (String) getAttribute("title");
	}

	/**
	 * 设置窗口图片
	 * 
	 * @param image
	 */
	public void setImage(Image image) {
		setAttribute("image", image);
	}

	/**
	 * 获得窗口图片
	 * 
	 * @return
	 */
	public Image getImage() {
		return (Image) getAttribute("image");
	}

	/**
	 * 设置窗口主要内容
	 * 
	 * @param content
	 */
	public void setContent(Control content) {
		setAttribute("content", content);
	}

	/**
	 * 获得窗口主要内容
	 * 
	 * @return
	 */
	public Control getContent() {
		return (Control) getAttribute("content");
	}

	/**
	 * 显示窗口
	 * 
	 * @param block
	 *            显示窗口时当前线程是否阻塞直到窗口关闭
	 */
	public void show(boolean block) {
		UIContext context = getUIContext();
		// The block flag goes to the context as the only command argument.
		context.command(this, PHE.ACTIONS.SHOW, new Object[] { block });
	}

	/**
	 * 隐藏窗口
	 */
	public void hide() {
		UIContext context = getUIContext();
		// Unlike show, this sends null as the argument array.
		context.command(this, PHE.ACTIONS.HIDE, null);
	}

	/**
	 * 窗口是否可以最大化
	 * 
	 * @return
	 */
	public boolean isMaximizable() {
		// The cast value is unboxed to boolean. If the model returns null, this throws
		// NullPointerException, whereas Control.isVisible maps null to false. The same holds for
		// the other flag getters below.
		return (Boolean) getAttribute("maximizable");
	}

	/**
	 * 设置窗口是否可以最大化
	 * 
	 * @param maximizable
	 */
	public void setMaximizable(boolean maximizable) {
		setAttribute("maximizable", maximizable);
	}

	/**
	 * 窗口是否已经最大化
	 * 
	 * @return
	 */
	public boolean isMaximum() {
		// Reads "maximum", the same key setMaximum writes.
		return (Boolean) getAttribute("maximum");
	}

	/**
	 * 设置窗口是否最大化
	 * 
	 * @param maximum
	 */
	public void setMaximum(boolean maximum) {
		setAttribute("maximum", maximum);
	}

	/**
	 * 窗口是否可以最小化
	 * 
	 * @return
	 */
	public boolean isMinimizable() {
		return (Boolean) getAttribute("minimizable");
	}

	/**
	 * 设置窗口是否可以最小化
	 * 
	 * @param minimizable
	 */
	public void setMinimizable(boolean minimizable) {
		setAttribute("minimizable", minimizable);
	}

	/**
	 * 窗口是否已经最小化
	 * 
	 * @return
	 */
	public boolean isMinumun() {
		// Despite its spelling, this method reads "minimum", the key setMinimum writes.
		return (Boolean) getAttribute("minimum");
	}

	/**
	 * 设置窗口是否最小化
	 * 
	 * @param minimum
	 */
	public void setMinimum(boolean minimum) {
		setAttribute("minimum", minimum);
	}

	/**
	 * 窗口是否可以关闭
	 * 
	 * @return
	 */
	public boolean isClosable() {
		return (Boolean) getAttribute("closable");
	}

	/**
	 * 设置窗口是否可以关闭
	 * 
	 * @param closable
	 */
	public void setClosable(boolean closable) {
		setAttribute("closable", closable);
	}
}
