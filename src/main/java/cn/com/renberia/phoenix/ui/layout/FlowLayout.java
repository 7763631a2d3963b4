/*
 * Holds the settings of a flow layout: alignment code, horizontal and vertical gaps, and layout
 * type code. It performs no layout itself; the getters only return the values passed to the
 * constructor.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 流式布局管理器<br>
 * 对齐方式：1左对齐，2右对齐，5居中；布局类型：6水平，其它为垂直
 */
public class FlowLayout extends Layout {

	// 对齐方式
	private int align;
	// 水平间隔
	private int hgap;
	// 垂直间隔
	private int vgap;
	// 布局类型
	private int layoutType;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.FLOW_LAYOUT;
	}

	/**
	 * Codes are not validated, so an alignment other than 1, 2 or 5 is kept as given.
	 */
	public FlowLayout(int align, int hgap, int vgap, int layoutType) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
		this.layoutType = layoutType;
	}

	public int getAlign() {
		return align;
	}

	public int getHgap() {
		return hgap;
	}

	public int getVgap() {
		return vgap;
	}

	public int getLayoutType() {
		return layoutType;
	}
}
