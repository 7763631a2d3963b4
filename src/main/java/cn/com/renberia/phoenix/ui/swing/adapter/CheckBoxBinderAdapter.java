/*
 * Binds a model check box to a Swing PheCheckBox. create builds the widget and attaches it under
 * its native parent. The attribute methods map "text" and "selection" onto the widget's label and
 * selected state. The listener methods turn Swing action and item callbacks into model Events.
 * Keys and event types not handled here go to AbstractButtonBinderAdapter. The MouseClick and
 * Action handlers lock the control's UIContext with a fresh token while the model handler runs,
 * and removeListener detaches by the native listener object.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCheckBox;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class CheckBoxBinderAdapter extends AbstractButtonBinderAdapter{

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			final IBinderContext context) {
		
		PheCheckBox checkBox = new PheCheckBox();
		// Not opaque, so the parent's background shows through behind the box and its label.
		checkBox.setOpaque(false);
		// The parent must already have a native object in the context, and the cast requires it to
		// be an AWT Container.
		Container parent = (Container)context.getNativeObject(container);
		
		bindContainer(parent, checkBox);
		bindMControl(checkBox, mControl);
		return checkBox;
	}
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		
		PheCheckBox checkBox = (PheCheckBox)instance;
		
		if("text".equals(attrKey)){
			checkBox.setText((String)attrValue);
		}else if("selection".equals(attrKey)){
			// Unboxed, so the value must be a non-null Boolean or the call throws.
			checkBox.setSelected((Boolean)attrValue);
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheCheckBox checkBox = (PheCheckBox)instance;
		
		if("text".equals(attrKey)){
			return checkBox.getText();
		}else if("selection".equals(attrKey)){
			return checkBox.isSelected();
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
	@Override
	protected Object addListener(final MObject mObject, final Object swingObject, Object eventType, Object listener){
		
		// Only standard JCheckBox events are used below, so any JCheckBox works here.
		final JCheckBox check = (JCheckBox)swingObject;

		Listener mListener = (Listener)listener;
		// Holds the Swing listener actually registered, which is returned; removeListener later
		// casts mListener.mNativeObject() to ActionListener for the click and action types.
		Object swingListener = null;
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			// MouseClick is served by an ActionListener, so it fires on any action of the box,
			// including a keyboard toggle, and the event carries no button or coordinates.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Control control = (Control)mObject;
					UIContext uiContext = control.getUIContext();
					Token token = Token.generate();
					// Locks the control with a transparent cover under a new token before
					// dispatching; the same token is passed to unlock afterwards.
					uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
					try {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.MouseClick;
						event.time = e.getWhen();
						mListener.handleEvent(event);
					} finally {
						// Inside finally, so an exception from the model handler still releases
						// the lock taken above.
						uiContext.unlock(control, token);
					}
				}
			};
			check.addActionListener(actionListener);
			swingListener = actionListener;
		} else if (eventType.equals(PHE.EVENTS.Action)) {

			// Same lock, dispatch and unlock sequence as MouseClick; only the event type differs,
			// and both listen to the same action events.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Control control = (Control)mObject;
					UIContext uiContext = control.getUIContext();
					Token token = Token.generate();
					uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
					try {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Action;
						event.time = e.getWhen();
						mListener.handleEvent(event);
					} finally {
						uiContext.unlock(control, token);
					}			
				}
			};
			check.addActionListener(actionListener);
			swingListener = actionListener;

		}else if(eventType.equals(PHE.EVENTS.Selection)){
			
			// Item events fire on both select and deselect, so the current state is read from the
			// box into event.data; this path takes no UI lock.
			ItemListener itemListener = new ItemListener(){

				@Override
				public void itemStateChanged(ItemEvent e) {
					Event event = new Event();
					event.data = check.isSelected();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					mListener.handleEvent(event);
				}
			};
			
			check.addItemListener(itemListener);
			swingListener = itemListener;
			
		}else{
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}

		return swingListener;
	}
	@Override
	protected void removeListener(MObject mControl, Object swingObject,
			Object eventType, Object listener) {
		JCheckBox check = (JCheckBox)swingObject;
		Listener mListener = (Listener)listener;
		
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			// The cast requires mNativeObject() to hold an ActionListener, and only the same
			// instance that was added is removed.
			check.removeActionListener((ActionListener)mListener.mNativeObject());
		} else if (eventType.equals(PHE.EVENTS.Action)) {
			check.removeActionListener((ActionListener)mListener.mNativeObject());
		}else{
			// Selection and any other type go to the superclass.
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}
}
