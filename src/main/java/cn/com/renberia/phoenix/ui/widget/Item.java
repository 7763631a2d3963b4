/*
 * Abstract base for item controls; it reports the ITEM MClass and passes its container and
 * arguments to Control.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public abstract class Item extends Control {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.ITEM;
	}

	public Item(Control container, Object[] args) {
		super(container, args);
	}

}
