/*
 * Fill layout with no settings of its own; it reports its class tag and adds controls with null
 * layout data.
 */
package cn.com.renberia.phoenix.ui.layout;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.widget.Control;

/**
 * 填充布局管理器<br>
 *              填充布局管理器将自动调整之下的空间以填充容器
 */
public class FillLayout extends Layout {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.FILL_LAYOUT;
	}

	public void addControl(Control control) {
		super.addControl(control, null);
	}
}
