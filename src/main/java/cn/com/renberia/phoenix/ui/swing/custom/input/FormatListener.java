/*
 * Abstract callback that receives a FormatEvent; data is an untyped public field.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

import cn.com.renberia.phoenix.ui.event.FormatEvent;

public abstract class FormatListener {

	public Object data;

	public abstract void format(FormatEvent event);

}
