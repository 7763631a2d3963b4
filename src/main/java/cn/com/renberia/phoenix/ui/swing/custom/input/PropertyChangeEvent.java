/*
 * Mutable event holding an editor, its new and old value, and a consume flag.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

public class PropertyChangeEvent {

	public InputEditor component;

	public String value;

	public String oldValue;

	public boolean consume = false;
}
