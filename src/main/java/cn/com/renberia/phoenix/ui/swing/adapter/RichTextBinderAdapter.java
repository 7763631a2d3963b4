/*
 * Binds a model rich-text control to a PheRichText. create attaches it to the parent's native
 * container, and the attribute methods handle editability, text, background image and border
 * visibility. command moves the document content in and out, with a flag for zipped form. Anything
 * not matched here is left to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.richtext.PheRichText;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RichTextBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PheRichText richText = new PheRichText();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, richText);
		bindMControl(richText, mControl);
		return richText;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		// Every instance is cast to PheRichText, so this adapter must only receive such controls.
		PheRichText text = (PheRichText) instance;

		if ("editable".equals(attrKey)) {
			text.setEditable((Boolean) attrValue);
		} else if ("text".equals(attrKey)) {
			text.setText((String) attrValue);
		} else if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			text.setBackgroudImage(icon);

		} else if ("isShowBorder".equals(attrKey)) {
			text.setShowBorder((Boolean) attrValue);
		} else {
			super.setAttribute(mInstance, text, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheRichText text = (PheRichText) instance;

		// Only editable and isShowBorder are read here; text and backgroundImage can be set here,
		// but reading them goes to the superclass.
		if ("editable".equals(attrKey)) {
			return text.isEditable();
		} else if ("isShowBorder".equals(attrKey)) {
			return text.isShowBorder();
		}

		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {

		Object swingObject = context.getNativeObject(mControl);
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		PheRichText richText = (PheRichText) swingObject;

		if (command.equals(PHE.ACTIONS.SET_CONTENT)) {
			// args[0] holds the content bytes and args[1] a non-null Boolean telling setContent
			// whether they are zipped. GET_CONTENT takes the same flag in args[0] and returns what
			// getContent gives for it.
			byte[] content = (byte[]) args[0];
			boolean isZip = (Boolean) args[1];
			richText.setContent(content, isZip);
		} else if (command.equals(PHE.ACTIONS.GET_CONTENT)) {
			boolean isZip = (Boolean) args[0];
			return richText.getContent(isZip);
		} else {
			return super.command(mControl, command, args, context);
		}

		return null;
	}
}
