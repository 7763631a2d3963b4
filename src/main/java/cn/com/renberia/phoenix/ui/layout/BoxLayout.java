/*
 * Box layout that adds spacing between controls, a layout type and a horizontal alignment to the
 * base margins. The setters only store values and do not call layout(), so a changed setting takes
 * effect only when the layout next runs. Controls are added with null layout data.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.widget.Control;

/**
 * Box布局管理器 <br>
 * 继承了Layout,是一个具体类
 */
public class BoxLayout extends Layout {

	// 组件间间隔
	protected int spacing = 0;
	// 布局类型
	private int layoutType;
	// 水平对齐方式
	protected int alignment;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.BOX_LAYOUT;
	}

	/**
	 * box布局管理器构造方法
	 * @param spacing 间隔
	 * @param layoutType 布局类型
	 * @param alignment 水平对齐方式
	 */
	public BoxLayout(int spacing, int layoutType, int alignment) {
		// Margins default to 1 on every side, not the base default of 0.
		this(spacing, 1, 1, 1, 1, layoutType, alignment);
	}

	public BoxLayout(int spacing, int lm, int rm, int tm, int bm, int layoutType, int alignment) {
		this.spacing = spacing;
		this.leftMargin = lm;
		this.rightMargin = rm;
		this.topMargin = tm;
		this.bottomMargin = bm;
		this.layoutType = layoutType;
		this.alignment = alignment;
	}

	public BoxLayout(int spacing, int layoutType) {
		this(spacing, 1, 1, 1, 1, layoutType);
	}

	/**
	 * The alignment field is not assigned here, so it keeps 0 unless setAlignment is called; the
	 * two-argument constructor ends up here too.
	 */
	public BoxLayout(int spacing, int lm, int rm, int tm, int bm, int layoutType) {
		this.spacing = spacing;
		this.leftMargin = lm;
		this.rightMargin = rm;
		this.topMargin = tm;
		this.bottomMargin = bm;
		this.layoutType = layoutType;
	}

	/**
	 * Passes null layout data, and the base addControl still requires a bound container.
	 */
	public void addControl(Control control) {
		super.addControl(control, null);
	}

	/**
	 * 得到Box布局管理器组件间隔
	 */
	public int getSpacing() {
		return spacing;
	}

	/**
	 * 设置Box布局管理器组件间隔
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * 获得Box布局的类型
	 */
	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * 设置Box布局的类型
	 */
	public void setLayoutType(int type) {
		this.layoutType = type;
	}

	/**
	 * 得到水平的对齐方式
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * 设置Box布局管理器水平的对齐方式
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
