package cn.com.renberia.phoenix.ui.swing.custom.input;

/**
 * <p>
 * 数据变化监听器
 */
public abstract class ModifyListener {

	/**
	 * For the caller's own use; this class never reads it.
	 */
	public Object data;

	/**
	 * 数据变化事件
	 * 
	 * @param event
	 */
	public abstract void modify(ModifyEvent event);

}
