/*
 * Button that stores an avarice flag, a list of PheFocusListener objects and a bound MObject for
 * other code to read; it does not act on any of them itself. getPheFocusListeners returns the
 * stored list rather than a copy, so changes made through it change the registered listeners.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class PhePushButton extends JButton implements IAvariceComponent, IFocusableComponent, IControl{
    private static final long serialVersionUID = 7010000200413974459L;

    protected MObject mControl;
    
	protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();
	private boolean isAvarice;
	
	public boolean isAvarice() {
		return isAvarice;
	}

	public void setAvarice(boolean isAvarice) {
		this.isAvarice = isAvarice;
	}

	public void addPheFocusListener(PheFocusListener focusListener) {
		focusListeners.add(focusListener);
	}

	public void removePheFocusListener(PheFocusListener focusListener) {
		// Removes only the first equal entry; a listener added twice stays registered once.
		int index = focusListeners.indexOf(focusListener);
		if (index != -1) {
			focusListeners.remove(index);
		}
	}

	@Override
	public List<PheFocusListener> getPheFocusListeners() {
		return focusListeners;
	}
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
	
}
