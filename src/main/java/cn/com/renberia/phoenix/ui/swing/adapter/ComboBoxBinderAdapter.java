/*
 * Binds a model combo box to a PheComboBox. create gives the widget a reference to its model
 * control and binds it as usual. command adds, removes and clears items, and the attribute methods
 * map keys onto the widget's selection, text and matching options. Selection and PropertyChange
 * listeners are handed straight to the widget rather than wrapped, so addListener returns null for
 * them. Anything unhandled goes to InputEditorBinderAdapter, and tips are deferred to the event
 * dispatch thread.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheComboBox;
import cn.com.renberia.phoenix.ui.swing.util.PheKeyTranslator;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ComboBoxBinderAdapter extends InputEditorBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		Container parent = (Container) context.getNativeObject(container);

		PheComboBox combo = new PheComboBox();
		// Gives the widget its own reference to the model control, in addition to the binding
		// calls below.
		combo.setMObject(mControl);
		bindContainer(parent, combo);
		bindMControl(combo, mControl);
		return combo;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Object swingObject = context.getNativeObject(mControl);
		if (null == swingObject) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		PheComboBox combo = (PheComboBox) swingObject;
		// 30: add item, 31: remove item, 32: remove all items
		if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			// The third argument is optional: {"a1", "Apple"} passes null as the third value,
			// while {"a1", "Apple", v} passes v.
			combo.addItem((String) args[0], (String) args[1], args.length == 2 ? null : args[2]);
			// Handled commands return true; the others return whatever the superclass returns.
			return true;
		} else if (command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
			combo.removeItem((String) args[0]);
			return true;
		} else if (command.equals(PHE.ACTIONS.CLEAR)) {
			combo.removeAllItems();
			return true;
		}
		else {
			return super.command(mControl, command, args, context);
		}
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		PheComboBox combo = (PheComboBox) instance;

		if ("editable".equals(attrKey)) {
			combo.setEditable((Boolean) attrValue);
		} else if ("selectedIndex".equals(attrKey)) {
			// Index, id, text and value are alternative ways to set the selection, each resolved
			// by the widget.
			combo.setSelectedIndex((Integer) attrValue);
		} else if ("selectedId".equals(attrKey)) {
			combo.setSelectedId((String) attrValue);
		} else if ("selectedText".equals(attrKey)) {
			combo.setSelectedItemByText((String) attrValue);
		} else if ("text".equals(attrKey)) {
			combo.setValue((String) attrValue);
		} else if ("selectedValue".equals(attrKey)) {
			combo.setSelectedValue(attrValue);
		}else if ("comboPopupHotkey".equals(attrKey)) {
			
			// Each hotkey string becomes one Integer[] entry. For example, two strings, the first
			// translating to two key codes, give a list of two arrays whose first has length 2.
			List<Integer[]> popupHotkey = new ArrayList<Integer[]>();
			
			String[] hotkeyCollection = (String[])attrValue;
			for(int i = 0; i < hotkeyCollection.length; i++){
				int[] hotkey = PheKeyTranslator.strKeyToKey(hotkeyCollection[i]);
				Integer[] integer = new Integer[hotkey.length];
				for(int j = 0; j < hotkey.length; j++){
					// Boxed element by element because an int[] cannot be used as an Integer[].
					integer[j] = new Integer(hotkey[j]);
				}
				popupHotkey.add(integer);
			}
			combo.setPopupHotkey(popupHotkey);
		} else if ("writable".equals(attrKey)) {
			combo.setWritable((Boolean) attrValue);
		} else if ("autoMatch".equals(attrKey)) {
			combo.setAutoMatch((Boolean) attrValue);
		} else if ("autoSort".equals(attrKey)) {
			combo.setAutoSort((Boolean) attrValue);
		} else if ("autoExpansion".equals(attrKey)) {
			combo.setAutoExpansion((Boolean) attrValue);
		} else if ("ignoreCase".equals(attrKey)) {
			combo.setIgnoreCase((Boolean) attrValue);
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		PheComboBox combo = (PheComboBox) instance;

		if ("editable".equals(attrKey)) {
			return combo.isEditable();
		} else if ("selectedIndex".equals(attrKey)) {
			return combo.getSelectedIndex();
		} else if ("selectedItem".equals(attrKey)) {
			// selectedItem, items, itemCount and isPopupVisible have read branches only; setting
			// them reaches the superclass.
			return combo.getSelection();
		} else if ("selectedId".equals(attrKey)) {
			return combo.getSelectedId();
		}else if ("selectedText".equals(attrKey)) {
			return combo.getSelectedText();
		}else if ("selectedValue".equals(attrKey)) {
			return combo.getSelectedValue();
		}else if ("items".equals(attrKey)) {
			return combo.getItems();
		}else if ("itemCount".equals(attrKey)) {
			return combo.getItemCount();
		}else if ("text".equals(attrKey)) {
			return combo.getValue();
		}else if ("writable".equals(attrKey)) {
			return combo.isWritable();
		}else if ("autoMatch".equals(attrKey)) {
			return combo.isAutoMatch();
		}else if ("autoSort".equals(attrKey)) {
			return combo.isAutoSort();
		}else if ("autoExpansion".equals(attrKey)) {
			return combo.isAutoExpansion();
		}else if ("ignoreCase".equals(attrKey)) {
			return combo.isIgnoreCase();
		}else if ("isPopupVisible".equals(attrKey)) {
			return combo.isPopupVisible();
		}else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		final PheComboBox comboBox = (PheComboBox)swingObject;
		Listener mListener = (Listener)listener;
		Object swingListener = null;
		if(eventType.equals(PHE.EVENTS.Selection)){
			// The model listener itself is registered on the widget, so there is no Swing listener
			// object to return and swingListener stays null.
			comboBox.addSelectionListener(mListener);
			
		}else if(eventType.equals(PHE.EVENTS.PropertyChange)){
			
			comboBox.addPropertyChangeListener(mListener);
			
		}else {
			
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}

		return swingListener;
	}

	@Override
	protected void removeListener(MObject mControl, Object swingObject, Object eventType, Object listener) {
		PheComboBox comboBox = (PheComboBox)swingObject;
		
		Listener mListener = (Listener)listener;
		
		if(eventType.equals(PHE.EVENTS.Selection)){
			
			comboBox.removeSelectionListener(mListener);
			
		}else if(eventType.equals(PHE.EVENTS.PropertyChange)){
			
			// Called with no listener argument, unlike the Selection branch, which removes the
			// given mListener.
			comboBox.removePropertyChangeListener();
			
		}else{
			
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}

	@Override
	protected void showTip(final Component source, final String tip, final Control.TipStyle style) {
		// Queues the tip on the event dispatch thread and returns at once; it runs after events
		// already queued. ComboBoxBinderAdapter.super is needed to reach the inherited method from
		// inside the Runnable.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ComboBoxBinderAdapter.super.showTip(source, tip, style);
			}
		});
	}

}
