/*
 * Push button that differs from AbstractButton only in the widget class it reports.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class PushButton extends AbstractButton {

	public PushButton(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.PUSH_BUTTON;
	}
}
