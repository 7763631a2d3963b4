/*
 * Password variant of Text that reports its own widget class and drops formatting: setFormat
 * ignores its argument and getFormat always returns null.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.format.IFormat;

public class PasswordText extends Text {

	public PasswordText(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.PASSWORDTEXT;
	}

	@Override
	public void setFormat(IFormat<ITexted> format) {

	}

	@Override
	public IFormat<ITexted> getFormat() {
		return null;
	}

}
