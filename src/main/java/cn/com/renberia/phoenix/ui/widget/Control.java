package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.cursor.Cursor;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.layout.LayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.model.Model;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The abstract superclass of all classes which represent controls that can be
 * widgeted in a user interface.
 */
public abstract class Control
		implements MObject {

	/**
	 * the control's parent, may be null
	 */
	protected Control container;

	protected Object nativeObject;
	protected UIContext uiContext;
	/**
	 * Children are kept in insertion order. bindNativeControl appends a child only after its
	 * native object exists, and dispose removes it through removeChild.
	 */
	protected List<Control> children = new LinkedList<Control>();

	/**
	 * Local key/value store filled by setData. Unlike attributes, these values never pass through
	 * the model.
	 */
	protected Map<String, Object> data = new HashMap<String, Object>();
	protected LayoutData layoutData;
	
	/**
	 * Field initializers run before any constructor body, so the model already exists when
	 * bindNativeControl flushes it. createModel runs during superclass construction, so an
	 * override must not rely on fields of its own subclass, which are still unset.
	 */
	protected Model model = createModel();

	protected String contextId;

	/**
	 * Creates no native object, sets no parent link and never flushes the model.
	 */
	public Control() {
	}

	/**
	 * create a top-level Control bound to the given UI context
	 * 
	 * @param uiContext
	 *            the control's UI context
	 * @param args
	 *            the creation arguments
	 * 
	 */
	public Control(UIContext uiContext, Object[] args) {
		// Only top-level controls store a context here; descendants find it through getUIContext.
		// Native creation still uses the current UI context.
		this.uiContext = uiContext;
		bindNativeControl(null, args);
	}

	public Control(Control container, Object[] args) {
		bindNativeControl(container, args);
	}

	protected Model createModel() {
		return new Model(this);
	}

	/**
	 * With a container, the parent link is set first and the control joins the child list only
	 * after the native object is created. Without a container, the current context itself is
	 * passed as the parent.
	 */
	protected void bindNativeControl(Control container, Object[] args) {
		UIContext context = UIContext.getCurrentUIContext();
		if (container != null) {
			this.container = container;
			nativeObject = context.create(container, this, args);
			this.container.addChild(this);
		} else {
			nativeObject = context.create(context, this, args);
		}
		
		/*更新组件的初始化属性*/
		model.flush();
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.CONTROL;
	}

	@Override
	public Object mNativeObject() {
		return nativeObject;
	}

	@Override
	public void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}
	
	

	/**
	 * get the UI context of this control, or of the nearest container that has one
	 * 
	 * @return the UI context
	 */
	public UIContext getUIContext() {
		// Walks up the containers until one holds a context. In this class only the top-level
		// constructor sets one.
		Control control = this;
		while (control.uiContext == null) {
			control = control.getContainer();
		}
		return control.uiContext;
	}

	public Control getContainer() {
		return container;
	}
	
	public Model getModel(){
		return model;
	}
	

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public void setData(String key, Object data) {
		this.data.put(key, data);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	protected void addChild(Control child) {
		children.add(child);
	}

	protected void removeChild(Control child) {
		children.remove(child);
	}

	protected void setAttribute(String key, Object value) {
		model.setProperty(key, value);
	}

	protected Object getAttribute(String key) {
		return model.getProperty(key);
	}

	protected Object getAttribute(String key, Object args) {
		return model.getProperty(key, args);
	}

	public void setName(String name) {
		setAttribute("name", name);
	}

	public String getName() {
		return (String) getAttribute("name");
	}

	public void setLayoutData(LayoutData layoutData) {
		this.layoutData = layoutData;
	}

	public LayoutData getLayoutData() {
		return layoutData;
	}

	/**
	 * Returns the live list, so changes made through it alter the tree directly.
	 */
	public List<Control> getChildren() {
		return children;
	}

	/**
	 * Searches the direct children first, then descends into each child in order, so a direct
	 * child wins over a deeper one with the same name. A null name matches a child whose name is
	 * null. Returns null when nothing matches.
	 */
	public Control getChild(String name) {
		Control child = null;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Control control = children.get(i);
			String s = control.getName();
			if (name == s) {
				child = control;
				break;
			} else if (name != null && name.equals(s)) {
				child = control;
				break;
			}
		}
		if (child == null) {
			int size1 = children.size();
			for (int i = 0; i < size1; i++) {
				Control control = children.get(i);
				child = control.getChild(name);
				if (child != null) {
					return child;
				}
			}
			return child;
		} else {
			return child;
		}
	}

	public void setSize(Point size) {
		setAttribute("size", size);
	}

	public void setSize(int width, int height) {
		setSize(new Point(width, height));
	}

	public Point getSize() {
		return (Point) getAttribute("size");
	}

	public void setLocation(Point location) {
		setAttribute("location", location);
	}

	public void setLocation(int x, int y) {
		setLocation(new Point(x, y));
	}

	public Point getLocation() {
		return (Point) getAttribute("location");
	}

	public void setBounds(int x, int y, int width, int height) {
		setBounds(new Rectangle(x, y, width, height));
	}

	public void setBounds(Rectangle bounds) {
		setAttribute("bounds", bounds);
	}

	public Rectangle getBounds() {
		return (Rectangle) getAttribute("bounds");
	}

	public void setFont(Font font) {
		setAttribute("font", font);
	}

	public Font getFont() {
		return (Font) getAttribute("font");
	}

	public void setForeground(Color color) {
		setAttribute("foreground", color);
	}

	public Color getForeground() {
		return (Color) getAttribute("foreground");
	}

	public void setBackground(Color color) {
		setAttribute("background", color);
	}

	public Color getBackground() {
		return (Color) getAttribute("background");
	}

	/**
	 * 设置使能
	 * 
	 * @param enable
	 *            true 是enable false 是disable
	 */
	public void setEnabled(boolean enable) {
		setAttribute("enable", enable);
	}

	/**
	 * 判断该组件是否使能
	 * 
	 * @return true 是enable false 是disable
	 */
	public boolean isEnable() {
		// A null attribute value reads as disabled.
		Boolean enable = (Boolean) getAttribute("enable");
		if (enable == null) {
			return false;
		}
		return enable.booleanValue();
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visible
	 *            true 是可见 false 是隐藏
	 */
	public void setVisible(boolean visible) {
		setAttribute("visible", visible);
	}

	/**
	 * 判断该组件是否可见
	 * 
	 * @return true 是可见 false 是隐藏
	 */
	public boolean isVisible() {
		// A null attribute value reads as hidden.
		Boolean visible = (Boolean) getAttribute("visible");
		if (visible == null) {
			return false;
		}
		return visible.booleanValue();
	}

	/**
	 * 判断该组件是否正在显示
	 * 
	 * @return true 是显示 false 是未显示
	 */
	public boolean isShowing() {
		// A null attribute value reads as not showing.
		Boolean showing = (Boolean) getAttribute("showing");
		if (showing == null) {
			return false;
		}
		return showing.booleanValue();
	}

	/**
	 * 设置样式单
	 * 
	 * @param styleSheet
	 */
	public void setStyleSheet(String styleSheet) {
		setAttribute("styleSheet", styleSheet);
	}

	/**
	 * 获得样式单
	 */
	public String getStyleSheet() {
		return (String) getAttribute("styleSheet");
	}

	/**
	 * 设置鼠标进入时的标签
	 * 
	 * @param toolTipText
	 */
	public void setToolTipText(String toolTipText) {
		setAttribute("toolTipText", toolTipText);
	}

	/**
	 * 获得鼠标进入时的标签
	 * 
	 * @return
	 */
	public String getToolTipText() {
		return (String) getAttribute("toolTipText");
	}

	/**
	 * 设置透明度
	 * 
	 * @param alpha
	 *            0~1
	 */
	public void setAlpha(float alpha) {
		// Both bounds are inclusive: 0 and 1 are accepted.
		if (alpha < 0 || alpha > 1) {
			throw new IllegalArgumentException("alpha must been in scope[0~1]");
		}
		setAttribute("alpha", alpha);
	}

	/**
	 * 获得透明度
	 * 
	 * @return
	 */
	public float getAlpha() {
		return (Float) getAttribute("alpha");
	}

	/**
	 * 设置圆角
	 * 
	 * @param arc 角的度数
	 */
	public void setArc(double arc) {
		setAttribute("arc", arc);
	}

	/**
	 * 获得圆角度数
	 * 
	 * @return
	 */
	public double getArc() {
		return ((Number) getAttribute("arc")).doubleValue();
	}

	/**
	 * 设置组件边缘间隔
	 * 
	 * @param left
	 *            左间隔
	 * @param top
	 *            上间隔
	 * @param right
	 *            右间隔
	 * @param bottom
	 *            下间隔
	 */
	public void setMargin(int left, int top, int right, int bottom) {
		// Array order is left, top, right, bottom, the same as the parameters.
		setAttribute("margin", new Integer[] { left, top, right, bottom });
	}

	/**
	 * 注册热键
	 * 
	 * @param hotKey
	 *            热键
	 * @param action
	 */
	public void registHotKey(String hotKey, Action action) {
		registHotKey(hotKey, action, false, false);
	}

	/**
	 * 注册热键
	 * 
	 * @param hotKey
	 *            热键
	 * @param action
	 * @param canInput
	 *            在焦点处于输入区域的时候是否也能调用该键. 例如焦点在Text上时, 调用Function+某键
	 * @param isForceKey
	 *            是否为强制热键
	 */
	public void registHotKey(String hotKey, Action action, boolean canInput, boolean isForceKey) {
		UIContext context = getUIContext();
		// The array order is action, hotKey, canInput, isForceKey, which differs from the
		// parameter order. Keep it when editing.
		context.command(this, PHE.ACTIONS.REGIST_HOT_KEY, new Object[] { action, hotKey, canInput, isForceKey });
	}

	/**
	 * 取消已注册的热键
	 * 
	 * @param hotKey
	 *            热键字符串
	 */
	public void unRegistHotKey(String hotKey) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.UN_REGIST_HOT_KEY, new Object[] { hotKey });
	}

	/**
	 * 注册热键
	 * 
	 * @param hotKey
	 *            热键字符串
	 * @param action
	 *            热键动作
	 * @param canInput
	 *            在焦点上时是否可以调用
	 */
	public void registHotKey(String hotKey, Action action, boolean canInput) {
		registHotKey(hotKey, action, canInput, false);
	}

	/**
	 * 注册强制热键
	 * 
	 * @param hotKey
	 *            热键字符串
	 * @param action
	 *            热键动作
	 * @param canInput
	 *            在焦点上时是否可以调用
	 */
	public void registForceHotKey(String hotKey, Action action, boolean canInput) {
		registHotKey(hotKey, action, canInput, true);
	}

	/**
	 * 取消已注册的强制热键
	 * 
	 * @param hotKey
	 *            热键字符串
	 */
	public void unRegistForceHotKey(String hotKey) {
		// Forced and normal hot keys are removed through the same command.
		unRegistHotKey(hotKey);
	}

	/**
	 * 设置焦点
	 */
	public void setFocus() {
		// The attribute write itself is the request and carries no value.
		setAttribute("focus", null);
	}

	/**
	 * 是否拥有焦点
	 */
	public boolean isFocused() {
		return (boolean) getAttribute("focus");
	}

	/**
	 * 设置组件是否可以获得焦点
	 * 
	 * @param focusable
	 */
	public void setFocusable(boolean focusable) {
		setAttribute("focusable", focusable);
	}

	/**
	 * 组件是否可以获得焦点
	 */
	public boolean isFocusable() {
		return (boolean) getAttribute("focusable");
	}

	/**
	 * Transfers focus away from the control which currently has it, to the next
	 * control either after or before this one in the focus order.
	 *
	 * @param forward
	 *            true if focus should be transfered to the next control in the
	 *            traversal order or false if focus should be transfered to the
	 *            previous control
	 */
	public void transferFocus(boolean forward) {
		UIContext context = getUIContext();
		// Sent as a command, so nothing is stored in the model.
		context.command(this, PHE.ACTIONS.TRANSFER_FOCUS, new Object[] { forward });
	}

	public void transferFocusForward() {
		transferFocus(true);
	}

	public void transferFocusBackward() {
		transferFocus(false);
	}

	/**
	 * 设置ContextId
	 * 
	 * @param contextId
	 */
	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	/**
	 * 获得ContextId
	 * 
	 * @return
	 */
	public String getContextId() {
		return contextId;
	}

	/**
	 * 按照组件CONTEXT_ID属性寻找本组件及子组件
	 * 
	 * @param contextID
	 * @return
	 */
	public List<Control> lookupControlsByContextId(String contextID) {
		List<Control> retList = new ArrayList<Control>();

		// contextID must not be null, since equals is called on it. This control is checked before
		// any descendant.
		if (contextID.equals(this.getContextId())) {
			retList.add(this);
		}

		// Copies the children so the walk never touches the live lists. Each pass collects the
		// next level, so results come out breadth-first: this control, then its children, then its
		// grandchildren.
		List<Control> level = new LinkedList<Control>();
		if (this.children != null) {
			level.addAll(this.children);
		}

		while (level.size() > 0) {
			List<Control> nextLevel = new LinkedList<Control>();
			for (Control c : level) {
				if (contextID.equals(c.getContextId())) {
					retList.add(c);
				}
				if (c.children != null) {
					nextLevel.addAll(c.children);
				}
			}
			level = nextLevel;
		}
		return retList;
	}

	/**
	 * 获得根结点
	 * 
	 * @return
	 */
	public Control getRootControl() {
		Control ret = this;
		while (ret.getContainer() != null) {
			ret = ret.getContainer();
		}
		return ret;
	}

	public void setCursor(Cursor cursor) {
		setAttribute("cursor", cursor);
	}

	public Cursor getCursor() {
		return (Cursor) getAttribute("cursor");
	}

	/**
	 * 适配组件大小
	 */
	public void adjustSize() {
		// Adjusts in both directions.
		adjustSize(true, true);
	}

	/**
	 * 适配组件大小
	 * 
	 * @param isHorizontalAdjustment
	 *            是否横向适配
	 * @param isVerticalAdjustment
	 *            是否纵向适配
	 */
	public void adjustSize(boolean isHorizontalAdjustment, boolean isVerticalAdjustment) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.ADJUST_SIZE,
				new Object[] { isHorizontalAdjustment, isVerticalAdjustment });
	}

	/**
	 * 重绘
	 */
	public void redraw() {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.REDRAW, null);
	}

	/**
	 * 设置提示内容,并显示提示内容.
	 * @param tip
	 *            提示内容
	 * @param tipStyle
	 *            提示样式
	 */
	public void showTip(String tip, TipStyle tipStyle) {
		UIContext context = getUIContext();
		// hideTip sends the same leading "tip" key; both calls keep it in first place.
		context.command(this, PHE.ACTIONS.SHOW, new Object[] { "tip", tip, tipStyle });
	}

	/**
	 * 设置提示内容,并以默认样式显示提示内容.
	 * @param tip 提示内容
	 */
	public void showTip(String tip) {
		// With the default style, the tip hides on focus loss and stays visible while typing.
		showTip(tip, new TipStyle());
	}

	/**
	 * 关闭提示
	 */
	public void hideTip() {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.HIDE, new Object[] { "tip" });
	}

	/**
	 * Adds an event listener of the specified type.
	 *
	 * @param  eventType the type of event to add listener
	 * @param  listener the listener which should be notified when the event occurs
	 */
	public void addListener(PHE.EVENTS eventType, Listener listener) {
		model.addListener(eventType,listener);
	}

	/**
	 * Removes an event listener of the specified type.
	 * 
	 * @param  eventType the type of event to remove listener
	 * @param  listener the listener which should no longer be notified when the event occurs
	 */
	public void removeListener(PHE.EVENTS eventType, Listener listener) {
		model.removeListener( eventType, listener);
	}

	/**
	 * Removes the listener which was previously added for this event type.
	 * 
	 * @param  eventType the type of event to remove listener
	 */
	public void removeListener(PHE.EVENTS eventType) {
		model.removeListener( eventType);
	}

	/**
	 * Removes all event listeners
	 */
	public void removeAllListener() {
		model.removeAllListener();
	}

	public boolean isDisposed() {
		// Uses the current UI context, not the one found through getUIContext.
		UIContext context = UIContext.getCurrentUIContext();
		return context.isDisposed(this);
	}

	/**
	 * Children go first. If any child stays undisposed, the loop stops and this control is left as
	 * it is. The container link is dropped only when the context reports success.
	 */
	public void dispose() {
		boolean success = true;
		List<Control> children = getChildren();
		// size is read once before the loop because every disposed child shrinks the list.
		int size = children.size();
		// a disposed child removes itself from the list, so the first entry is always the next one
		for (int i = 0; i < size; i++) {
			Control child = children.get(0);
			if (!child.isDisposed()) {
				child.dispose();
			}
			success = child.isDisposed();
			if (!success) {
				break;
			}
			// A child disposed without this container, such as a window its user closed, is still
			// listed; it is dropped so the loop goes on to the next one.
			children.remove(child);
		}
		if (success) {
			UIContext context = getUIContext();
			if (context.dispose(this, new Object[] { container })) {
				if (container != null) {
					container.removeChild(this);
				}
			}
		}
	}

	/**
	 * 提示框样式
	 */
	public static class TipStyle {
		/**
		 * 提示框字体
		 */
		public Font font;

		/**
		 * 提示内容字体颜色
		 */
		public Color fontColor;

		/**
		 * 背景颜色数组
		 */
		public Color[] fillColors;

		/**
		 * 提示框边框颜色
		 */
		public Color borderColor;

		/**
		 * 当失去焦点的时候隐藏提示,默认为true
		 */
		public boolean hideWhenFocusOut = true;

		/**
		 * 当对内容进行修改时隐藏提示,默认为false
		 */
		public boolean hideWhenInput = false;
	}
}
