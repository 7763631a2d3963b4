/*
 * Binds a model multi-line text control to a Swing PheMultiLineText. create builds the widget and
 * attaches it under the parent's native Container, and command adds select-all. The attribute
 * methods map text, selection bounds and editable onto the widget. Keys and commands it does not
 * handle go to InputEditorBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMultiLineText;

import java.awt.Container;

public class MultiLineTextBinderAdapter extends InputEditorBinderAdapter {

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		// The native object is cast to PheMultiLineText. SELECT_ALL returns true, and other
		// commands are passed to the superclass.
		Container container = (Container) context.getNativeObject(mControl);
		PheMultiLineText text = (PheMultiLineText) container;
		if (command.equals(PHE.ACTIONS.SELECT_ALL)) {
			text.selectAll();
			return true;
		} else {
			return super.command(mControl, command, args, context);
		}
	}

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheMultiLineText text = new PheMultiLineText();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, text);
		bindMControl(text, mControl);
		return text;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		PheMultiLineText text = (PheMultiLineText) instance;
		if ("text".equals(attrKey)) {
			text.setValue((String) attrValue);
		} else if ("selectionStart".equals(attrKey)) {
			// The selection bounds are unboxed to int, so a null value throws
			// NullPointerException. They can be set here but are not read back by getAttribute.
			int selectionStart = (Integer) attrValue;
			text.setSelectionStart(selectionStart);
		} else if ("selectionEnd".equals(attrKey)) {
			int selectionEnd = (Integer) attrValue;
			text.setSelectionEnd(selectionEnd);
		} else if ("editable".equals(attrKey)) {
			text.setEditable((Boolean) attrValue);
		} else if ("textAlignment".equals(attrKey)) {
			//文本对齐方式在此忽略
		} else {
			// The already cast widget is passed up, which is the same object as instance.
			super.setAttribute(mInstance, text, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		PheMultiLineText text = (PheMultiLineText) instance;
		if ("text".equals(attrKey)) {
			return text.getValue();
		} else if ("editable".equals(attrKey)) {
			return text.isEditable();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
