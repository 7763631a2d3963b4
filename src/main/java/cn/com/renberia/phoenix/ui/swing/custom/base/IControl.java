package cn.com.renberia.phoenix.ui.swing.custom.base;

import cn.com.renberia.phoenix.ui.core.MObject;

/**
 * 控件-基础控件（Control）.<br>
 * 继承IControl的类，都是需要通过model生成属性的Control.<br>
 * Control.
 */
public interface IControl {
	/**
	 * 绑定PheControl.
	 */
	void bindMControl(MObject control);

	/**
	 * 返回PheControl.
	 */
	MObject mControl();
}
