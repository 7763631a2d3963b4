/*
 * Binds the platform Notifier widget to a Swing PheNotifier. create builds the native component,
 * attaches it to the Swing parent resolved through the binder context and links it to its model
 * object. command maps the queue actions onto the PheNotifier. Messages cross the boundary as
 * copies: a Notifier.Message becomes a new PheNotifier.MessageNode on the way in, and each
 * returned node becomes a new Notifier.Message on the way out. setAttribute and getAttribute
 * handle the notifier's own keys, running images, colours and fonts through converters looked up
 * by native type. Any key or action not matched here goes to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheNotifier;
import cn.com.renberia.phoenix.ui.widget.Notifier;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.ImageIcon;

public class NotifierBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl,
			Object[] args, IBinderContext context) {
		PheNotifier notifier=new PheNotifier();
		// The model container is resolved to whatever native object the context holds for it, and
		// the cast requires that object to be an AWT Container.
		Container parent=(Container)context.getNativeObject(container);
		this.bindContainer(parent, notifier);
		this.bindMControl(notifier, mControl);
		return notifier;
	}

	
	@Override
	public Object command(MObject mControl, Object command,
			Object[] args,IBinderContext context) {
		// A null lookup means no native object is registered for this model control, so the action
		// is logged and answered with null.
		PheNotifier notifier=(PheNotifier)context.getNativeObject(mControl);
		
		if(notifier==null){
			logger.error("["+mControl.toString()+"]swing object not found");
			return null;
		}
		
		// POLL, PEEK, GET and REMOVE each copy id, text and data from the returned node into a
		// fresh Notifier.Message, and return null when the notifier gives back no node.
		if (command.equals(PHE.ACTIONS.POLL)) {
			PheNotifier.MessageNode node=notifier.poll();
			if(node!=null){
				return new Notifier.Message(node.getId(),node.getText(),node.getData());
			}else{
				return null;
			}
			
		} else if (command.equals(PHE.ACTIONS.PEEK)) {
			PheNotifier.MessageNode node=notifier.peek();
			if(node!=null){
				return new Notifier.Message(node.getId(),node.getText(),node.getData());
			}else{
				return null;
			}
		} else if (command.equals(PHE.ACTIONS.OFFER)) { 
			// args[0] must be a Notifier.Message, and its id, text and data fields seed a new
			// MessageNode. The call then answers Boolean true without checking what offer did with
			// it.
			Notifier.Message message=(Notifier.Message)args[0];
			PheNotifier.MessageNode node=new PheNotifier.MessageNode(message.id, message.text, message.data);
			notifier.offer(node);
			return true;
		} else if (command.equals(PHE.ACTIONS.CLEAR)) { 
			notifier.clear();
			return true;
		} else if (command.equals(PHE.ACTIONS.GET)) { 
			// args[0] must be an Integer, the same argument shape that REMOVE uses below; any
			// other type throws ClassCastException here.
			PheNotifier.MessageNode node= notifier.getMessge((Integer)args[0]);
			if(node!=null){
				return new Notifier.Message(node.getId(),node.getText(),node.getData());
			}else{
				return null;
			}
		} else if (command.equals(PHE.ACTIONS.REMOVE)) { 
			PheNotifier.MessageNode node= notifier.removeMessage((Integer)args[0]);
			if(node!=null){
				return new Notifier.Message(node.getId(),node.getText(),node.getData());
			}else{
				return null;
			}
		} else {
			// Unrecognised actions, and LIMIT-style actions the notifier has no case for, are
			// handled by the base control adapter.
			return super.command(mControl, command, args,context);
		}
	}

	
	@Override
	protected void setAttribute(MObject mInstance, Object instance,String attrKey, Object attrValue) {
		PheNotifier notifier=(PheNotifier)instance;
		if ("text".equals(attrKey)) {
			notifier.setText((String)attrValue);
		}else if("image".equals(attrKey)){
			// getConvert is keyed by the native class. Its m2u direction turns the model value
			// into the ImageIcon the Swing component expects, and getAttribute reverses this with
			// u2m.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon nativeImage=(ImageIcon)convert.m2u(attrValue);
			notifier.setImage(nativeImage);
		}else if("hoverImage".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon nativeImage=(ImageIcon)convert.m2u(attrValue);
			notifier.setHoverImage(nativeImage);
		}else if("limit".equals(attrKey)){
			// limit and tipBorderWidth are passed through as Integer with no conversion, so the
			// model must already supply an Integer.
			notifier.setLimit((Integer)attrValue);
		}else if("tipBorderColor".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(Color.class);
			Color nativeColor=(Color)convert.m2u(attrValue);
			notifier.setTipBorderColor(nativeColor);
		}else if("tipBorderWidth".equals(attrKey)){
			notifier.setTipBorderWidth((Integer)attrValue);
		}else if("tipColor".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(Color.class);
			Color nativeColor=(Color)convert.m2u(attrValue);
			notifier.setTipColor(nativeColor);
		}else if("tipFont".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(Font.class);
			Font nativeFont=(Font)convert.m2u(attrValue);
			notifier.setTipFont(nativeFont);
		}else if("tipFontColor".equals(attrKey)){
			IConvert<?, ?> convert = getConvert(Color.class);
			Color nativeColor=(Color)convert.m2u(attrValue);
			notifier.setTipFontColor(nativeColor);
		}else if("imageStretchType".equals(attrKey)){
			// The stretch type is the model enum of widget.Container and is stored unconverted, so
			// getAttribute hands the same enum value back.
			notifier.setImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType)attrValue);
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,String attrKey) {
		PheNotifier notifier=(PheNotifier)instance;
		if ("text".equals(attrKey)) {
			return notifier.getText();
		}else if ("image".equals(attrKey)) {
			ImageIcon nativeImage=notifier.getImage();
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			// The cast states the model type the ImageIcon converter is expected to produce on the
			// u2m side.
			return (cn.com.renberia.phoenix.ui.resource.Image)convert.u2m(nativeImage);
		}else if ("hoverImage".equals(attrKey)) {
			ImageIcon nativeImage=notifier.getHoverImage();
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (cn.com.renberia.phoenix.ui.resource.Image)convert.u2m(nativeImage);
		}else if ("limit".equals(attrKey)) {
			return notifier.getLimit();
		}else if ("count".equals(attrKey)) {
			return notifier.getMessageCount();
		}else if ("tipBorderColor".equals(attrKey)) {
			Color nativeColor=notifier.getTipBorderColor();
			IConvert<?, ?> convert = getConvert(Color.class);
			return (cn.com.renberia.phoenix.ui.resource.Color)convert.u2m(nativeColor);
		}else if ("tipBorderWidth".equals(attrKey)) {
			return notifier.getTipBorderWidth();
		}else if ("tipColor".equals(attrKey)) {
			Color nativeColor=notifier.getTipColor();
			IConvert<?, ?> convert = getConvert(Color.class);
			return (cn.com.renberia.phoenix.ui.resource.Color)convert.u2m(nativeColor);
		}else if ("tipFont".equals(attrKey)) {
			Font nativeFont=notifier.getTipFont();
			IConvert<?, ?> convert = getConvert(Font.class);
			return (cn.com.renberia.phoenix.ui.resource.Font)convert.u2m(nativeFont);
		}else if ("tipFontColor".equals(attrKey)) {
			Color nativeColor=notifier.getTipFontColor();
			IConvert<?, ?> convert = getConvert(Color.class);
			return (cn.com.renberia.phoenix.ui.resource.Color)convert.u2m(nativeColor);
		}else if ("imageStretchType".equals(attrKey)) {
			return notifier.getImageStretchType();
		} else {
			// Keys such as size or visibility that are common to all controls are resolved by
			// ControlBinderAdapter.
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
