/*
 * Composite whose second constructor passes an int layout value as its only creation argument,
 * while the first uses Composite's plain constructor.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class SashPage extends Composite {

	public SashPage(Container container) {
		super(container);
	}

	public SashPage(Container container, int layout) {
		super(container, new Object[] { layout });
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SASH_PAGE;
	}
}
