package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.ui.widget.Control;

/**
 * Delegate that binds a control to a named field. bind may throw any Exception.
 */
public interface IContextBinder extends IDelegate {

	/**
	 * 数据绑定
	 * 
	 * @param c
	 *            控件
	 * @param field
	 *            字段
	 * @throws Exception
	 */
	void bind(Control c, String field) throws Exception;

}
