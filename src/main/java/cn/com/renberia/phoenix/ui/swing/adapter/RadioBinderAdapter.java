/*
 * Creates a PheRadioButton inside the parent's native container and links it to the model control.
 * Afterwards, attribute reads and writes for the "selection" key act on that button directly.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheRadioButton;

import java.awt.Container;

import javax.swing.JRadioButton;

/**
 * Radio button adapter. Only "selection" is handled here, and all other keys go to the button base
 * class.
 */
public class RadioBinderAdapter extends AbstractButtonBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		Container parent = (Container) context.getNativeObject(container);
		PheRadioButton button = new PheRadioButton();

		// The button is added to the parent before it is linked to mControl, and it is returned as
		// the native object.
		bindContainer(parent, button);
		bindMControl(button, mControl);

		return button;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheRadioButton radio = (PheRadioButton) instance;
		if ("selection".equals(attrKey)) {
			// Writes go through PheRadioButton.setSelectedX, while reads use
			// JRadioButton.isSelected.
			radio.setSelectedX((Boolean) attrValue);
			// The early return keeps "selection" from also reaching the base class.
			return;
		}
		super.setAttribute(mInstance, instance, attrKey, attrValue);
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		// Reads accept any JRadioButton, while writes need a PheRadioButton.
		JRadioButton radio = (JRadioButton) instance;
		if ("selection".equals(attrKey)) {
			return radio.isSelected();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}
}
