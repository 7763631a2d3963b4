/*
 * Binds a model menu bar to a PheMenuBar, which is added to the parent's native container and
 * returned as the bar's native object. Commands add or remove menu items found through the binder
 * context. A Selection listener stores the chosen item's text and value on the bar, then passes an
 * event to the model listener. getAttribute reads those stored values back. Commands, attributes
 * and event types not handled here go to the composite base adapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenuBar;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenuItem;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuBarBinderAdapter extends CompositeBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,IBinderContext context) {

		PheMenuBar menuBar = new PheMenuBar();
				
		// The container must already have a native object in the context, and that object must be
		// a Container.
		Container parent = (Container) context.getNativeObject(container);

		bindContainer(parent, menuBar);
		bindMControl(menuBar, mControl);
		return menuBar;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,IBinderContext context) {
		// An unbound control logs an error and returns null without running the command.
		Object swingObject = context.getNativeObject(mControl);
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		// 30 = add item, 31 = remove item
		if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			// args[0] must be a Control whose native object is a JMenuItem or a subclass of it,
			// such as JMenu.
			return addItem((Control) mControl,(Control) args[0], context);
		} else if (command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
			// Both branches read args[0], so args must hold at least one element.
			return removeItem((Control) mControl, (Control) args[0], context);
		}else {
			return super.command(mControl, command, args, context);
		}
	}

	protected Boolean addItem(Control menuBar, Control item, IBinderContext context) {
		// The menu bar must be bound before items are added, because its native object is looked
		// up again here rather than taken from the command.
		PheMenuBar swingBar = (PheMenuBar) context.getNativeObject(menuBar);
		Object swingItem = context.getNativeObject(item);
		
		// A native object that is not a JMenuItem throws ClassCastException here. The command
		// returns TRUE whenever no exception is thrown.
		swingBar.add((JMenuItem) swingItem);

		return Boolean.TRUE;
	}

	protected Boolean removeItem(Control menuBar, Control item,IBinderContext context) {
		PheMenuBar swingBar = (PheMenuBar) context.getNativeObject(menuBar);
		Object swingItem = context.getNativeObject(item);
		
		// The cast sets the static type of the argument, which decides which remove overload of
		// PheMenuBar is called.
		if (swingItem instanceof JMenu) {
			swingBar.remove((JMenu) swingItem);
		}else{
			swingBar.remove((JMenuItem) swingItem);
		}

		return Boolean.TRUE;
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,String attrKey) {
		PheMenuBar menuBar = (PheMenuBar) instance;
		// selectedText and selectedValue return what the Selection listener last stored on the
		// bar.
		if ("selectedPath".equals(attrKey)) {
			return menuBar.getSelectedPath();
		} else if ("selectedText".equals(attrKey)) {
			return menuBar.getSelectedNodeText();
		} else if ("selectedValue".equals(attrKey)) {
			return menuBar.getSelectedNodeValue();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	protected Object addListener(final MObject mObject,
			Object swingObject, Object eventType, Object listener) {
		final PheMenuBar pheMenubBar  = (PheMenuBar) swingObject;
		final Listener mListener = (Listener) listener;
		
		Object swingListener = null;

		// The event type is compared against the constant, so a null eventType goes to the base
		// adapter without throwing here.
		if (PHE.EVENTS.Selection.equals(eventType)) {
			ActionListener actionListener  = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Every action source on the bar must be a PheMenuItem.
					PheMenuItem item = (PheMenuItem) e.getSource();
					// The selection is stored before the handler runs, so the handler can read
					// selectedText and selectedValue.
					pheMenubBar.setSelectedNodeText(item.getText());
					pheMenubBar.setSelectedNodeValue(item.getValue());
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					// The event carries the item's id and text but not its value, which is read
					// through the selectedValue attribute.
					event.id = item.getId();
					event.text = item.getText();
					mListener.handleEvent(event);
				}
			};
			((PheMenuBar) swingObject).addActionListener(actionListener);
			swingListener = actionListener;
		}else {
			swingListener = super.addListener(mObject, swingObject, eventType, listener);
		}
		return swingListener;
	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject, 
			Object eventType,Object listener) {
		Listener mListener = (Listener) listener;
		// The Listener's native object must be the ActionListener that addListener returned.
		// Removing it detaches exactly that instance.
		Object swingListener = mListener.mNativeObject();
		if (PHE.EVENTS.Selection.equals(eventType)) {
			((PheMenuBar)swingObject).removeActionListener((ActionListener) swingListener);
		}else {
			// Event types other than Selection are removed by the base adapter.
			super.removeListener(mObject, swingObject, eventType, listener);
		}
	}
	
}
