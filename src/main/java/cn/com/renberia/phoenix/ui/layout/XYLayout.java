/*
 * Absolute-position layout whose controls carry XYLayoutData with x, y, width and height.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.widget.Control;

/**
 * 容器中的项目按绝对的x，y坐标及宽度和高度放置
 */
public class XYLayout extends Layout {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.XY_LAYOUT;
	}

	/** 向容器中添加一个活动项 */
	public void addControl(Control control, int x, int y, int width, int height) {
		// Wraps the four values and uses the base addControl, so a bound container is required.
		XYLayoutData layoutData = new XYLayoutData(x, y, width, height);
		addControl(control, layoutData);
	}
}
