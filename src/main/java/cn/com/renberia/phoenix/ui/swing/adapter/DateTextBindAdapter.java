/*
 * Binds a PheDateText date input into the Swing UI and passes framework attributes, commands and
 * events between it and the component. create attaches the field to its parent and its MObject.
 * setAttribute and getAttribute map keys such as text, alignment, format, selection bounds and
 * date values onto the field, and command handles select-all. addListener turns the field's
 * property changes into framework Events that carry the unformatted text. Keys, commands and event
 * types not matched here go to InputEditorBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheDateText;
import cn.com.renberia.phoenix.ui.swing.custom.input.Formater;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeListener;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.Container;
import java.text.ParseException;
import java.util.Date;

import javax.swing.SwingConstants;

/**
 * 
 * 日期文本框控件的绑定器适配器，继承于{@code InputEditorBinderAdapter}.
 * 主要实现底层原生界面对象与界面操作之间的相互流转
 * <p>
 * 详细信息查看基类{@code InputEditorBinderAdapter}
 * </p>
 *
 */

public class DateTextBindAdapter extends InputEditorBinderAdapter {

	/**
	 * The container MObject must already have a native Container in the context. The field is
	 * attached to it and then bound to mControl.
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {

		PheDateText dateText = new PheDateText();

		Container parent = (Container) context.getNativeObject(container);
		
		bindContainer(parent, dateText);

		bindMControl(dateText, mControl);

		return dateText;
	}

	/**
	 * Only select-all is handled here, and it returns true; other commands are delegated with the
	 * same arguments.
	 */
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

		Container container = (Container) context.getNativeObject(mControl);
		 
		PheDateText dateText = (PheDateText) container;

		// 56: 全选
		if (command.equals(PHE.ACTIONS.SELECT_ALL)) {
			dateText.selectAll();
			return true;
		} else {
			return super.command(mControl, command, args,context);
		}
	}
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {

		PheDateText dateText = (PheDateText) instance;
		if ("text".equals(attrKey)) {
			dateText.setValue((String) attrValue);
		} else if ("textAlignment".equals(attrKey)) {
			// PHE.LAYOUT values are turned into SwingConstants. A value other than RIGHT, LEFT or
			// CENTER leaves the current alignment unchanged, and a null value throws on unboxing.
			int textAlignment=((Integer) attrValue).intValue();
			if (textAlignment == PHE.LAYOUT.RIGHT) {
				dateText.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (textAlignment == PHE.LAYOUT.LEFT) {
				dateText.setHorizontalAlignment(SwingConstants.LEFT);
			} else if (textAlignment == PHE.LAYOUT.CENTER) {
				dateText.setHorizontalAlignment(SwingConstants.CENTER);
			}
		} else if ("format".equals(attrKey)) {
			// The framework IFormat is wrapped in a Formater so the field can call it. verify
			// passes the bound MObject as the ITexted, and format sets the MObject as the event's
			// source before delegating. The original IFormat is kept in formater.data so that
			// getAttribute returns the same object that was set.
			final IFormat<ITexted> format = (IFormat<ITexted>) attrValue;
			Formater formater = new Formater() {
				public boolean verify(Object source, String value) {
					return format.verify((ITexted) mInstance, value);
				}

				public String format(FormatEvent event) throws Exception {
					event.source = mInstance;
					return format.format(event);
				}
			};
			formater.data = format;
			dateText.setFormat(formater);

		}else if("selectionStart".equals(attrKey)){
			int selectionStart=(Integer)attrValue;
			dateText.setSelectionStart(selectionStart);
		}else if("selectionEnd".equals(attrKey)){
			int selectionEnd=(Integer)attrValue;
			dateText.setSelectionEnd(selectionEnd);
		}else if("dateFormater".equals(attrKey)){
			dateText.setDateFormat((String)attrValue);
			
		}else if("date".equals(attrKey)){
			dateText.setDate((Date)attrValue);
			
		}else if("dateString".equals(attrKey)){
			dateText.setDateString((String)attrValue);
		}else if("maxLength".equals(attrKey)){
			//ignore
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheDateText dateText = (PheDateText) instance;
		if ("text".equals(attrKey)) {
			return dateText.getValue();
		} else if ("textAlignment".equals(attrKey)) {
			// Reverse mapping: for example, SwingConstants.RIGHT comes back as PHE.LAYOUT.RIGHT,
			// while any other Swing alignment returns null.
			int textAlignment = Integer.valueOf(dateText
					.getHorizontalAlignment()).intValue();
			if (textAlignment == SwingConstants.RIGHT) {
				return Integer.valueOf(PHE.LAYOUT.RIGHT);
			} else if (textAlignment == SwingConstants.LEFT) {
				return Integer.valueOf(PHE.LAYOUT.LEFT);
			} else if (textAlignment == SwingConstants.CENTER) {
				return Integer.valueOf(PHE.LAYOUT.CENTER);
			}
			return null;

		} else if ("format".equals(attrKey)) {
			Formater formater = dateText.getFormat();
			return formater.data;
		}else if("selectionStart".equals(attrKey)){
			return dateText.getSelectionStart();
		}else if("selectionEnd".equals(attrKey)){
			return dateText.getSelectionEnd();
			
		}else if("dateFormater".equals(attrKey)){
			return dateText.getDateFormat();
			
		}else if("date".equals(attrKey)){
			return dateText.getDate();
		}else if("dateString".equals(attrKey)){
			return dateText.getDateString();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	/**
	 * For PropertyChange the field's own PropertyChangeListener is registered, and that native
	 * listener is the return value. Other event types use the base adapter's result.
	 */
	@Override
	protected Object addListener(final MObject mObject, Object swingObject,Object eventType, Object listener) {
		final PheDateText dateText = (PheDateText) swingObject;
		final Listener mListener = (Listener) listener;

		Object swingListener = null;

		if (eventType.equals(PHE.EVENTS.PropertyChange)) {
			
			PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){

				@Override
				public void onChange(PropertyChangeEvent propertyChangeEvent) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.PropertyChange;
					// The new value is turned back from its display form with unFormat. If it
					// can't be parsed, the raw value is passed on instead, so handlers get either
					// unformatted text or exactly what the field reported. The previous value goes
					// in event.data.
					try {
						event.text = dateText.unFormat(propertyChangeEvent.value);
					} catch (ParseException e) {
						event.text = propertyChangeEvent.value;
					}
					event.data = propertyChangeEvent.oldValue;

					mListener.handleEvent(event);
				}
				
			};
			dateText.addPropertyChangeListener(propertyChangeListener);
			swingListener = propertyChangeListener;

		} else {
			swingListener = super.addListener(mObject, swingObject, eventType,
					listener);
		}

		return swingListener;
	}

}
