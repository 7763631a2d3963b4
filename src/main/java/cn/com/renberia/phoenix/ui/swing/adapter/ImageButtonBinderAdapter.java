/*
 * Connects the model image button to a PheImageButton. create builds the native button, and
 * command starts or stops its flicker. The attribute methods handle image stretching and alpha,
 * and they translate text positions between PHE.LAYOUT codes and SwingConstants. addListener turns
 * button activation into MouseClick or Action Events. While the model handler runs, the control's
 * UIContext is locked. removeListener detaches the ActionListener through the model listener's
 * native object. Any other command, attribute or event is passed to AbstractButtonBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheImageButton;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

public class ImageButtonBinderAdapter extends AbstractButtonBinderAdapter{

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheImageButton button = new PheImageButton();
		Container parent = (Container)context.getNativeObject(container);
		bindContainer(parent, button);
		bindMControl(button, mControl);
		return button;
	}
	
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		// Casting null succeeds, so a missing native object still reaches the null check and is
		// logged instead of throwing.
		PheImageButton button = (PheImageButton) context.getNativeObject(mControl);
		if (button == null) {
			logger.error("["+mControl.toString()+"]swing object not found");
			return null;
		}

		// 195: start flicker, 196: stop flicker
		if(command.equals(PHE.ACTIONS.START_FLICKER)){
			// Both flicker commands return null, not a result value.
			button.startFlicker();
			return null;
		}else if(command.equals(PHE.ACTIONS.STOP_FLICKER)){
			button.stopFlicker();
			return null;
		}
		return super.command(mControl, command, args, context);
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheImageButton button = (PheImageButton)instance;
		if("imageStretch".equals(attrKey)){
			// Boxed values are unboxed by the setters, so a null imageStretch or alpha throws
			// NullPointerException.
			Boolean imageStretch = (Boolean)attrValue;
			button.setImageStretch(imageStretch);
		}else if("alpha".equals(attrKey)){
			float alpha = (Float)attrValue;
			button.setAlpha(alpha);
		}else if("textPosition".equals(attrKey)){
			int textPosition = (Integer)attrValue;
			
			
			// Each of the five model codes maps to the SwingConstants value with the same name;
			// for example, PHE.LAYOUT.LEFT becomes SwingConstants.LEFT. A value that matches none
			// of the five leaves the current text position unchanged.
			if(PHE.LAYOUT.CENTER==textPosition){
				button.setTextPosition(SwingConstants.CENTER);
			}else if(PHE.LAYOUT.LEFT==textPosition){
				button.setTextPosition(SwingConstants.LEFT);
			}else if(PHE.LAYOUT.RIGHT==textPosition){
				button.setTextPosition(SwingConstants.RIGHT);
			}else if(PHE.LAYOUT.TOP==textPosition){
				button.setTextPosition(SwingConstants.TOP);
			}else if(PHE.LAYOUT.BOTTOM==textPosition){
				button.setTextPosition(SwingConstants.BOTTOM);
			}
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheImageButton button = (PheImageButton)instance;
		if("imageStretch".equals(attrKey)){
			return button.isImageStretch();
		}else if("alpha".equals(attrKey)){
			return button.getAlpha();
		}else if("textPosition".equals(attrKey)){
			int textPosition=Integer.valueOf(button.getTextPosition());
			// The result starts at PHE.LAYOUT.CENTER, so any Swing position other than the five
			// handled below reads back as CENTER.
			int res=PHE.LAYOUT.CENTER;
			if(textPosition==SwingConstants.CENTER){
				res=PHE.LAYOUT.CENTER;
			}else if(textPosition==SwingConstants.LEFT){
				res=PHE.LAYOUT.LEFT;
			}else if(textPosition==SwingConstants.RIGHT){
				res=PHE.LAYOUT.RIGHT;
			}else if(textPosition==SwingConstants.TOP){
				res=PHE.LAYOUT.TOP;
			}else if(textPosition==SwingConstants.BOTTOM){
				res=PHE.LAYOUT.BOTTOM;
			}
			
			return res;
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
	
	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		AbstractButton button = (AbstractButton)swingObject;
		final Listener mListener = (Listener)listener;
		Object swingListener = null;
		// MouseClick and Action both register an ActionListener, so a button activation fires
		// every registered listener of either type, and the two Events differ only in type.
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Control control = (Control)mObject;
					UIContext uiContext = control.getUIContext();
					Token token = Token.generate();
					// A fresh Token locks the control with a transparency cover while the model
					// listener runs. The unlock sits in finally, so an exception from handleEvent
					// still releases the lock.
					uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
					try {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.MouseClick;
						// The time is taken from the ActionEvent's getWhen timestamp.
						event.time = e.getWhen();
						mListener.handleEvent(event);
					} finally {
						uiContext.unlock(control, token);
					}
				}
			};
			button.addActionListener(actionListener);
			// This ActionListener is returned so the caller has the Swing listener that was
			// actually registered.
			swingListener = actionListener;
		}else if(eventType.equals(PHE.EVENTS.Action)){
			ActionListener actionListener = new ActionListener() {
				@Override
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
			button.addActionListener(actionListener);
			swingListener = actionListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		
		return swingListener;
	}
	
	@Override
	protected void removeListener(MObject mControl, Object swingObject, Object eventType, Object listener) {
		AbstractButton button = (AbstractButton)swingObject;
		Listener mListener = (Listener)listener;
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			// The native object must be the ActionListener that was registered for this model
			// listener; any other object is not found by removeActionListener, and a
			// non-ActionListener fails the cast.
			button.removeActionListener((ActionListener)mListener.mNativeObject());
		} else if(eventType.equals(PHE.EVENTS.Action)){
			button.removeActionListener((ActionListener)mListener.mNativeObject());
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}
	
}
