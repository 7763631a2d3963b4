/*
 * Binds a model control to a Circular widget that holds clickable text items keyed by id. create
 * attaches it under its native parent. command adds, removes or clears items, building each one as
 * a CircularItem whose link label reports single clicks to the listener passed with the add
 * command. The attribute methods set interval, orientation, foreground and font, with colour and
 * font going through registered converters. Interval and orientation can be read back, and
 * everything else goes to ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.Circular;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CircularBinderAdapter extends ContainerBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		
		Circular circular = new Circular();
		circular.setOpaque(false);
		Container parent = (Container)context.getNativeObject(container);
		
		bindContainer(parent, circular);
		bindMControl(circular, mControl);
		return circular;
	}
	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		
		Object swingObject = context.getNativeObject(mControl);
		// With no native widget bound to the control, it logs the error and returns null without
		// acting.
		if(null == swingObject){
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		
		Circular circular = (Circular)swingObject;
		
		// 30: add item, 31: remove item, 32: remove all items
		if(command.equals(PHE.ACTIONS.ADD_ITEM)){

			// ADD_ITEM arguments are [0] the item id, [1] the display text and [2] the model
			// Listener that receives clicks.
			String id = (String)args[0];
			String text = (String) args[1];
			final Listener mListener = (Listener) args[2];
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a click with a count of 1 is forwarded, so a double click yields one
					// event, since the second press counts 2. The coordinates are relative to the
					// label that the adapter is attached to.
					if (e.getClickCount() == 1) {
						Event event = new Event();
						event.source = mControl;
						event.type = PHE.EVENTS.MouseClick;
						event.button = e.getButton();
						event.x = e.getX();
						event.y = e.getY();
						mListener.handleEvent(event);
					}
				}
			};
			CircularItem panel = new CircularItem(text,mouseAdapter);
			panel.setOpaque(false);
			// Items are stored by id, so REMOVE_ITEM has to pass the same id string.
			circular.put(id, panel);
		}else if(command.equals(PHE.ACTIONS.REMOVE_ITEM)){
			String id = (String)args[0];
			circular.remove(id);
		}else if(command.equals(PHE.ACTIONS.CLEAR)){
			circular.removeAll();
		}else{
			super.command(mControl, command, args, context);
		}
		
		// Null is returned for every command, including ones passed to the superclass, whose
		// result is dropped.
		return null;
	}
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		
		Circular circular = (Circular)instance;
		if("interval".equals(attrKey)){
			// The interval must be a Long and the orientation an Integer; a different boxed type
			// fails the cast.
			circular.setInterval((Long)attrValue);
		}else if("orientation".equals(attrKey)){
			circular.setOrientation((Integer)attrValue);
		}else if("foreground".equals(attrKey)){
			// The model colour becomes an AWT Color through the converter registered for
			// Color.class, and fonts are handled the same way with Font.class.
			IConvert<?, ?> convert = getConvert(Color.class);
			Color color = (Color)convert.m2u(attrValue);
			circular.setCircularForeground(color);
		}else if("font".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(Font.class);
			Font font = (Font)convert.m2u(attrValue);
			circular.setCircularFont(font);
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}	
	}	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		
		Circular circular = (Circular)instance;
		if("interval".equals(attrKey)){
			return circular.getInterval() ;
		}else if("orientation".equals(attrKey)){
			return circular.getOrientation();
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
