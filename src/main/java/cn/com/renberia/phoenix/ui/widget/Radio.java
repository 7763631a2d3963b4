/*
 * Radio button whose selection state lives in the selection attribute, with both selection
 * accessors of AbstractButton overridden.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 
 * 单选按钮控件类
 */
public class Radio extends AbstractButton {

	public Radio(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.RADIO;
	}

	/**
	 * 设置单选状态
	 */
	@Override
	public void setSelected(boolean selected) {
		setAttribute("selection", selected);
	}
	
	/**
	 * 返回选中或者不选中
	 */
	@Override
	public boolean isSelected(){
		// The stored value is cast to Boolean and unboxed.
		return (Boolean)getAttribute("selection");
	}
}
