/*
 * Binds a PheSimpleComboBox whose items are handled as Strings. command adds, removes or clears
 * items. setAttribute and getAttribute map editable, selectedIndex and selectedItem, and
 * getAttribute can also read items and itemCount. A Selection listener is bridged through an
 * ActionListener that reports the selected item as the event's text. Everything else goes to
 * InputEditorBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSimpleComboBox;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SimpleComboBoxBinderAdapter extends InputEditorBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		Container parent = (Container) context.getNativeObject(container);
		PheSimpleComboBox combo = new PheSimpleComboBox();
		bindContainer(parent, combo);
		bindMControl(combo, mControl);
		return combo;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Object swingObject = context.getNativeObject(mControl);
		// With no widget registered, the method logs and returns null, and no command is run.
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		PheSimpleComboBox combo = (PheSimpleComboBox) swingObject;
		// 30: add item, 31: remove item, 32: remove all items
		if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			// args must hold at least one String; a null or empty args array throws.
			combo.addItem((String) args[0]);
			return true;
		} else if (command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
			// The item is removed by its String value, not by its index.
			combo.removeItem((String) args[0]);
			return true;
		} else if (command.equals(PHE.ACTIONS.CLEAR)) {
			combo.removeAllItems();
			return true;
		}
		return super.command(mControl, command, args, context);
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		PheSimpleComboBox combo = (PheSimpleComboBox) instance;
		if ("editable".equals(attrKey)) {
			// Unboxing means a null value throws NullPointerException here and for selectedIndex.
			combo.setEditable((Boolean) attrValue);
		} else if ("selectedIndex".equals(attrKey)) {
			combo.setSelectedIndex((Integer) attrValue);
		} else if ("selectedItem".equals(attrKey)) {
			combo.setSelectedItem((String) attrValue);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		PheSimpleComboBox combo = (PheSimpleComboBox) instance;
		if ("editable".equals(attrKey)) {
			return combo.isEditable();
		} else if ("selectedIndex".equals(attrKey)) {
			return combo.getSelectedIndex();
		} else if ("selectedItem".equals(attrKey)) {
			return combo.getSelectedItem();
		} else if ("items".equals(attrKey)) {
			return combo.getItems();
		} else if ("itemCount".equals(attrKey)) {
			return combo.getItemCount();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		final PheSimpleComboBox comboBox = (PheSimpleComboBox) swingObject;
		final Listener mListener = (Listener) listener;
		Object swingListener = null;
		if (eventType.equals(PHE.EVENTS.Selection)) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The item is read when the action fires, so the event carries the selection
					// as it is at that moment.
					String value = comboBox.getSelectedItem();
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					event.text = value;
					mListener.handleEvent(event);
				}
			};
			comboBox.addSelectionListener(actionListener);
			// The ActionListener is returned as the native listener, so removeListener can find it
			// again through the model Listener's mNativeObject.
			swingListener = actionListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		return swingListener;
	}

	@Override
	protected void removeListener(MObject mControl, Object swingObject, Object eventType, Object listener) {
		PheSimpleComboBox comboBox = (PheSimpleComboBox) swingObject;
		Listener mListener = (Listener) listener;
		if (eventType.equals(PHE.EVENTS.Selection)) {
			// The Listener's native object must be an ActionListener for this cast; only the one
			// created in addListener matches the listener the widget holds.
			ActionListener actionListner = (ActionListener) mListener.mNativeObject();
			comboBox.removeSelectionListener(actionListner);
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}
}
