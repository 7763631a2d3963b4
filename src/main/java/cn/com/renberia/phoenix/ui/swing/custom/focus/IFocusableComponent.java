/*
 * Lets a component keep PheFocusListener objects that callers can add, remove and read back as a
 * list.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

import java.util.List;

public interface IFocusableComponent {

	public abstract void addPheFocusListener(PheFocusListener listener);

	public abstract void removePheFocusListener(PheFocusListener listener);

	public abstract List<PheFocusListener> getPheFocusListeners();

}
