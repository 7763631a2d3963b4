package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * a primitive class for Separator Widget of UI Metamodel
 * 
 */
public class Separator extends Control {

	/**
	 * Passes no initial attributes; the class adds nothing beyond its metamodel class.
	 */
	public Separator(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SEPARATOR;
	}

}
