/*
 * Binds a framework text control to a PheText widget, which create adds to the parent's native
 * container and registers as the control's native object. command handles only SELECT_ALL,
 * returning true, and passes every other command to InputEditorBinderAdapter. setAttribute and
 * getAttribute translate text, alignment, format, selection and money-tip attributes, and pass the
 * rest to the superclass. A format is wrapped in a Formater whose data field keeps the original
 * IFormat, so reading "format" back returns the same object.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.format.MoneyFormat;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheText;
import cn.com.renberia.phoenix.ui.swing.custom.input.Formater;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.Container;

import javax.swing.SwingConstants;

public class TextBinderAdapter extends InputEditorBinderAdapter {
	@Override
	public Object create(MObject container, MObject control, Object[] params,
			IBinderContext context) {
		
		PheText text = new PheText();
		Container p = (Container) context.getNativeObject(container);
		bindContainer(p, text);
		bindMControl(text, control);
		return text;
	}

	@Override
	public Object command(MObject control, Object command, Object[] parameter,
			IBinderContext context) {
		Container nativeObject = (Container) context
				.getNativeObject(control);
		// The native object for a text control is the PheText that create returned.
		PheText pheText = (PheText) nativeObject;
		if (command.equals(PHE.ACTIONS.SELECT_ALL)) {
			pheText.selectAll();
			return true;
		} else {
			return super.command(control, command, parameter, context);
		}
	}

	@Override
	protected void setAttribute(MObject instance, Object object, final String attr,
			Object value) {
		
		PheText pheText = (PheText) object;
		if ("text".equals(attr)) {
			pheText.setValue((String) value);
		} else if ("textAlignment".equals(attr)) {
			// 将控件的对齐值映射为swing的对齐常量：右(4)、左(2)、居中(0)
			int _value = (Integer) value;
			// A value matching none of the three constants is ignored, and the current alignment
			// stays unchanged.
			if (_value == PHE.LAYOUT.RIGHT) {
				pheText.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (_value == PHE.LAYOUT.LEFT) {
				pheText.setHorizontalAlignment(SwingConstants.LEFT);
			} else if (_value == PHE.LAYOUT.CENTER) {
				pheText.setHorizontalAlignment(SwingConstants.CENTER);
			}
		} else if ("format".equals(attr)) {
			final IFormat<ITexted> format = (IFormat<ITexted>) value;
			// The adapter ignores the Formater's source and passes the bound MObject instance to
			// verify, cast to ITexted. Before formatting, it also stamps that instance into the
			// event's source.
			Formater formater = new Formater() {

				@Override
				public boolean verify(Object source, String value) {
					return format.verify((ITexted) instance, value);
				}

				@Override
				public String format(FormatEvent formatEvent) throws Exception {
					formatEvent.source = instance;
					return format.format(formatEvent);
				}

			};
			// Keeping the IFormat in data is what lets the getter return the caller's object
			// rather than the wrapper.
			formater.data = format;
			pheText.setFormat(formater);
		} else if ("selectionStart".equals(attr)) {
			int _value = (Integer) value;
			pheText.setSelectionStart(_value);
		} else if ("selectionEnd".equals(attr)) {
			int _value = (Integer) value;
			pheText.setSelectionEnd(_value);
		} else if ("moneyFormatTip".equals(attr)) {
			MoneyFormat.MoneyFormatTipStyle tipStyle = (MoneyFormat.MoneyFormatTipStyle) value;
			pheText.setMoneyFormatTip(tipStyle);
		} else {
			// The superclass receives the PheText itself for all other attributes.
			super.setAttribute(instance, pheText, attr, value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getAttribute(MObject instance, Object object,
			String attr) {
		
		PheText pheText = (PheText) object;
		if ("text".equals(attr)) {
			return pheText.getValue();
		} else if ("textAlignment".equals(attr)) {
			// Any alignment other than RIGHT or LEFT, such as LEADING or TRAILING, is reported as
			// CENTER.
			int fTextAlignment = Integer.valueOf(pheText
					.getHorizontalAlignment());
			if (fTextAlignment == SwingConstants.RIGHT) {
				return PHE.LAYOUT.RIGHT;
			} else if (fTextAlignment == SwingConstants.LEFT) {
				return PHE.LAYOUT.LEFT;
			} else {
				return PHE.LAYOUT.CENTER;
			}
		} else if ("format".equals(attr)) {
			Formater formater = pheText.getFormat();
			// Null means no format has been set on this text.
			if (formater == null) {
				return null;
			} else {
				return formater.data;
			}
		} else if ("selectionStart".equals(attr)) {
			return pheText.getSelectionStart();
		} else if ("selectionEnd".equals(attr)) {
			return pheText.getSelectionEnd();
		}else if ("moneyFormatTip".equals(attr)) {
			return pheText.getMoneyFormatTip();
		}
		else {
			return super.getAttribute(instance, pheText, attr);
		}
	}

}
