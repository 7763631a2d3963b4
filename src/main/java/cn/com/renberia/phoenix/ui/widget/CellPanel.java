/*
 * Container that keeps its own Layout: setLayout stores it and binds it to this panel through
 * mBindContainer, and layout() delegates to it, doing nothing until one is set.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;

public class CellPanel extends Container {

	protected Layout layout;
	
	public CellPanel(UIContext context) {
		super(context, null);
	}

	public CellPanel(Container container) {
		super(container, null);
	}

	public CellPanel(Container container, Object[] args) {
		super(container, args);
	}

	public MClass mClass() {
		return PHE.MCLASSES.CELL_PANEL;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		// Binding follows the store, so setLayout(null) stores null and then throws
		// NullPointerException here.
		this.layout.mBindContainer(this);
	}

	public Layout getLayout() {
		return this.layout;
	}
	
	public void layout() {
		if (layout != null) {
			this.layout.layout();
		}
	}
}
