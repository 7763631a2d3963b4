/*
 * Declares a readable and writable boolean avarice flag for implementing components.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

public interface IAvariceComponent {

	public abstract boolean isAvarice();

	public abstract void setAvarice(boolean avarice);

}
