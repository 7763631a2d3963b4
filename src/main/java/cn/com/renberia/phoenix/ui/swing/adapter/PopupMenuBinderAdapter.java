/*
 * Binds a popup-menu model control to a PhePopupMenu and handles its commands, items, attributes
 * and selection listeners. create builds the menu against the parent's native container. command
 * shows it at a point, adds or removes child items, and passes any other command to
 * ControlBinderAdapter. A Selection listener is an ActionListener on the popup that turns each
 * action from a PheMenuItem into a model Event, and removeListener finds that ActionListener again
 * through the model listener's mNativeObject.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenuItem;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePopupMenu;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PopupMenuBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject cObj, MObject mInstance, Object[] args,
			IBinderContext context){
		Container parent = (Container) context.getNativeObject(cObj);
		// The popup is shown against the parent it gets as a constructor argument; it takes no
		// place in the parent's layout.
		PhePopupMenu popupMenu = new PhePopupMenu(parent);
		bindMControl(popupMenu,mInstance);
		return popupMenu;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		// Without a native object for the control no command can run, so the failure is logged and
		// null returned.
		Object swingObject = context.getNativeObject(mControl);
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]" + "swing object not found");
			return null;
		}
		if(command.equals(PHE.ACTIONS.SHOW)){
			PhePopupMenu popupMenu = (PhePopupMenu) swingObject;
			Point point = (Point) args[0];
			// An already visible popup is neither re-registered nor moved, yet SHOW still returns
			// true; args[0] must be a Point.
			if(!popupMenu.isVisible()){
				PopupMenuRegister.setCurrentPopupMenu(popupMenu);
				popupMenu.show(point.x,point.y);
			}
			return true;
		}
		else if(command.equals(PHE.ACTIONS.ADD_ITEM)){
			return addItem((Control) mControl,(Control)args[0],context);//在此处添加子树状型
		}
		else if(command.equals(PHE.ACTIONS.REMOVE_ITEM)){
			return removeItem((Control) mControl,(Control)args[0],context);
		}
		return super.command(mControl, command, args, context);
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PhePopupMenu popupMenu = (PhePopupMenu) instance;
		// Only selectedPath is answered here, from the popup's own selection path; every other key
		// goes to the superclass.
		if("selectedPath".equals(attrKey)){
			return popupMenu.getSelectedPath();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}

	protected Boolean addItem(Control menu, Control item, IBinderContext context) {
		Object swingObject = context.getNativeObject(menu);

		// popupMenu对象其底层对应的是PhePopupMenu,而menu、item对应的是PheMenu、PheMenuItem.
		if (swingObject instanceof PhePopupMenu) {
			PhePopupMenu swingMenu = (PhePopupMenu) swingObject;
			Object swingItem = context.getNativeObject(item);
			swingMenu.add((JMenuItem) swingItem);
		} else {
			// Any menu whose native object is not a PhePopupMenu is cast to JMenu, and each item's
			// native object must be a JMenuItem or the cast throws.
			JMenu swingMenu = (JMenu) swingObject;
			Object swingItem = context.getNativeObject(item);
			swingMenu.add((JMenuItem) swingItem);
		}

		return Boolean.TRUE;
	}

	protected Boolean removeItem(Control menu, Control item, IBinderContext context) {
		Object swingObject = context.getNativeObject(menu);

		// Mirrors addItem for the same two native menu kinds, and returns Boolean.TRUE without
		// checking that the item was present.
		if (swingObject instanceof PhePopupMenu) {
			PhePopupMenu swingMenu = (PhePopupMenu)swingObject ;
			Object swingItem = context.getNativeObject(item);
			swingMenu.remove((JMenuItem) swingItem);
		}else {		
			JMenu swingMenu = (JMenu) swingObject; 
			Object swingItem = context.getNativeObject(item);
			swingMenu.remove((JMenuItem) swingItem);
		}
		return Boolean.TRUE;	
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject,
			Object eventType, Object listener) {
		Container control = (Container) swingObject;
		final Listener mListener = (Listener) listener;
		Object swingListener = null;
		if (PHE.EVENTS.Selection.equals(eventType)) {

			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The event source is cast to PheMenuItem, so actions fired on the popup must
					// come from such items; the item's id and text are copied into the Event
					// passed to the model listener.
					PheMenuItem item = (PheMenuItem) e.getSource();
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					event.id = item.getId();
					event.text = item.getText();
					mListener.handleEvent(event);
				}	
			};		
			((PhePopupMenu) control).addActionListener(actionListener);	
			// The ActionListener is returned to the caller; removeListener later expects the model
			// listener's mNativeObject to give back this same object.
			swingListener = actionListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType,
					listener);
		}
		return swingListener;

	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject,
			Object eventType, Object listener) {
		Listener mListener = (Listener) listener;
		if (PHE.EVENTS.Selection.equals(eventType)) {
			ActionListener swingListener = (ActionListener) mListener
					.mNativeObject();
			((PhePopupMenu) swingObject).removeActionListener(swingListener);
		} else {
			super.removeListener(mObject, swingObject, eventType,
					listener);
		}
	}
	
}
