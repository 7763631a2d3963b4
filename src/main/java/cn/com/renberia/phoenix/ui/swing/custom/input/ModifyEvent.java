/*
 * Mutable event holding an editor, its new and previous value, and a consume flag.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

public class ModifyEvent {

	public InputEditor component;

	public String value;

	public String oldValue;

	public boolean consume = false;

}
