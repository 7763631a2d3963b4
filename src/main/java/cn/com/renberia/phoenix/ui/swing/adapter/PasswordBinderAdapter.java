/*
 * Adapts a model password field to PhePasswordText. create attaches and binds the field.
 * setAttribute and getAttribute translate the text, editable, alignment and selection keys, and
 * pass any other key to InputEditorBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePasswordText;

import java.awt.Container;

import javax.swing.JTextField;

/**
 * 
 * 密码框的绑定
 * 
 **/
public class PasswordBinderAdapter extends InputEditorBinderAdapter {

	/**
	 * The field is attached to the parent's native container before the model is bound.
	 */
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PhePasswordText password = new PhePasswordText();

		// The parent model's native object must be an AWT Container for the cast to succeed.
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, password);
		bindMControl(password, mControl);
		return password;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PhePasswordText text = (PhePasswordText) instance;
		if ("text".equals(attrKey)) {
			// Text is stored and read through the field's setValue and getValue.
			text.setValue((String) attrValue);
		} else if ("editable".equals(attrKey)) {
			// A null value throws when it is unboxed.
			text.setEditable((Boolean) attrValue);
		} else if ("textAlignment".equals(attrKey)) {
			// Model alignment codes are 1 left, 2 right, 5 center. Any other code leaves the
			// alignment unchanged.
			int textAlignment = (Integer) attrValue;
			// For example, a value of 5 matches CENTER and centres the text, while a value of 3
			// matches no branch and changes nothing.
			if(textAlignment == PHE.LAYOUT.RIGHT){
				text.setHorizontalAlignment(JTextField.RIGHT);
			}else if(textAlignment == PHE.LAYOUT.LEFT){
				text.setHorizontalAlignment(JTextField.LEFT);
			}else if(textAlignment == PHE.LAYOUT.CENTER){
				text.setHorizontalAlignment(JTextField.CENTER);
			}
		} else if("selectionStart".equals(attrKey)){
			// Unboxing throws on a null value.
			int selectionStart = (Integer)attrValue;
			text.setSelectionStart(selectionStart);			
		} else if("selectionEnd".equals(attrKey)){
			int selectionEnd = (Integer)attrValue;
			// Start and end are set by separate keys, one call each, so setting a full range takes
			// two attribute updates.
			text.setSelectionEnd(selectionEnd);
		}
		else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PhePasswordText text = (PhePasswordText) instance;
		if ("text".equals(attrKey)) {
			return text.getValue();
		} else if ("editable".equals(attrKey)) {
			return text.isEditable();
		}else if ("textAlignment".equals(attrKey)) {
			// The reverse mapping covers only RIGHT, LEFT and CENTER. Any other alignment falls
			// through to super.
			int textAlignment = Integer.valueOf(text.getHorizontalAlignment());
			// For example, a field aligned LEFT reports PHE.LAYOUT.LEFT, the same code that
			// setAttribute accepts.
			if(textAlignment == JTextField.RIGHT){
				return PHE.LAYOUT.RIGHT;
			}else if(textAlignment == JTextField.LEFT){
				return PHE.LAYOUT.LEFT;
			}else if(textAlignment == JTextField.CENTER){
				return PHE.LAYOUT.CENTER;
			}
		}else if("selectionStart".equals(attrKey)){
			return text.getSelectionStart();
		} else if("selectionEnd".equals(attrKey)){
			return text.getSelectionEnd();
		}
		
		// Other keys, and alignments that match none of the three branches, are answered by
		// InputEditorBinderAdapter.
		return super.getAttribute(mInstance, instance, attrKey);
	}

}
