/*
 * Binds a model radio group to a PheRadioGroup. create attaches a new group to the parent's native
 * container, and command adds items. The attribute methods handle selection, enablement, layout
 * direction, background image and spacing before falling back to ContainerBinderAdapter. Selection
 * listeners are registered on the group itself instead of through the inherited listener path.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheRadioGroup;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheBoxLayout;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RadioGroupBinderAdapter extends ContainerBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		Container parent = (Container) context.getNativeObject(container);
		PheRadioGroup radioGroup = new PheRadioGroup();

		bindContainer(parent, radioGroup);
		bindMControl(radioGroup, mControl);

		return radioGroup;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		PheRadioGroup radioGroup = (PheRadioGroup) container;
		if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			// args[0] and args[1] must both be Strings and are passed to addRadioItemWithValue in
			// that order.
			radioGroup.addRadioItemWithValue((String) args[0], (String) args[1]);
			return null;
		} else
			return super.command(mControl, command, args, context);
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		// Only a PheRadioGroup is handled here; any other instance sends every key straight to the
		// superclass.
		if (instance instanceof PheRadioGroup) {
			PheRadioGroup radioGroup = (PheRadioGroup) instance;
			// selectedIndex, selectedValue, enable and layoutType return early and never reach the
			// superclass. The image, stretch type and spacing keys are applied here and are then
			// also passed to super.setAttribute.
			if ("selectedIndex".equals(attrKey)) {
				radioGroup
						.setSelectedRadio(((Integer) attrValue).intValue());
				return;
			} else if ("selectedValue".equals(attrKey)) {
				radioGroup.setSelectedRadio(((String) attrValue));
				return;
			} else if ("enable".equals(attrKey)) {
				radioGroup.setEnable((Boolean) attrValue);
				return;
			} else if ("layoutType".equals(attrKey)) {
				// A value matching neither constant leaves the current layout unchanged.
				int layoutType = ((Integer) attrValue).intValue();
				// 8 = vertical, 6 = horizontal
				if (PHE.LAYOUT.VERTICAL == layoutType)
					radioGroup.setLayoutType(PheBoxLayout.VERTICAL);
				else if (PHE.LAYOUT.HORIZONTAL == layoutType)
					radioGroup.setLayoutType(PheBoxLayout.HORIZONTAL);

				return;
			} else if ("backgroundImage".equals(attrKey)) {
				IConvert<?, ?> convert = getConvert(ImageIcon.class);
				// The model image is turned into an ImageIcon by the converter registered for
				// ImageIcon.
				ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
				radioGroup.setBackgroundImage(icon);
			} else if ("backgroundImageStretchType".equals(attrKey)) {
				radioGroup
						.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
			} else if ("spacing".equals(attrKey)) {
				radioGroup.setSpacing((Integer) attrValue);
			}
		}

		super.setAttribute(mInstance, instance, attrKey, attrValue);

	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		if (instance instanceof PheRadioGroup) {
			PheRadioGroup radioGroup = (PheRadioGroup) instance;
			if ("selectedIndex".equals(attrKey)) {
				// Numbers are boxed as Integer. backgroundImage is converted back to a model Image
				// with the same ImageIcon converter the setter uses.
				return Integer.valueOf(radioGroup.getSelectedRadioIndex());
			} else if ("selectedValue".equals(attrKey)) {
				return radioGroup.getSelectedValue();
			} else if ("spacing".equals(attrKey)) {
				return Integer.valueOf(radioGroup.getSpacing());
			} else if ("layoutType".equals(attrKey)) {
				return Integer.valueOf(radioGroup.getLayoutType());
			} else if ("backgroundImage".equals(attrKey)) {
				IConvert<?, ?> convert = getConvert(ImageIcon.class);
				return (Image) convert.u2m(radioGroup.getBackgroundImage());
			} else if ("backgroundImageStretchType".equals(attrKey)) {
				return radioGroup.getBgImageStretchType();
			}
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	protected Object addListener(MObject mObject, Object swingObject,
			Object eventType, Object listener) {
		// The group is taken from the model's native object, not from swingObject. A Selection
		// listener is handed to the group with its model object and null is returned; this also
		// returns null when the native object is not a PheRadioGroup, in which case nothing is
		// registered. Other events use the inherited registration and return its result.
		Container control = (Container) mObject.mNativeObject();
		Listener mListener = (Listener) listener;
		Object swingListener = null;
		if (eventType.equals(PHE.EVENTS.Selection)) {
			if (control instanceof PheRadioGroup) {
				PheRadioGroup radioGroup = (PheRadioGroup) control;
				radioGroup.addSelectionChangeListener(mObject, mListener);
			}
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType,
					listener);
		}

		return swingListener;
	}

}
