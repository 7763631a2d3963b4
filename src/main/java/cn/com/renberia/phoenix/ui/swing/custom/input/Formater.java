package cn.com.renberia.phoenix.ui.swing.custom.input;

import cn.com.renberia.phoenix.ui.event.FormatEvent;

public abstract class Formater {

	public Object data;

	/**
	 * Returns whether value passes; format may throw, so callers must handle that failure.
	 */
	public abstract boolean verify(Object source, String value);//校验value
	
	public abstract String format(FormatEvent event) throws Exception;
}
