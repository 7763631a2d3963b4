/*
 * Abstract callback that receives a PropertyChangeEvent; data is an untyped public field.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

public abstract class PropertyChangeListener {

	public Object data;

	public abstract void onChange(PropertyChangeEvent event);

}
