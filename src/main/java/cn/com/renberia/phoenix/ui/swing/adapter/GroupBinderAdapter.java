/*
 * Connects the model Group widget to a PheGroup Swing component. create builds the PheGroup and
 * ties it to its parent and to its model control. command handles size adjustment, and the
 * attribute methods map titles, background images, stretch type, alpha, border style, border
 * position and borders between the model and Swing. Image and border values pass through
 * converters in both directions. Anything not handled here falls through to
 * CompositeBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.BorderConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheGroup;
import cn.com.renberia.phoenix.ui.widget.Group;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class GroupBinderAdapter extends CompositeBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheGroup group = new PheGroup();
		// The parent's native Container is resolved from the model container through the context
		// before bindContainer and bindMControl link the new PheGroup to its parent and to its
		// model control.
		Container parent = (Container)context.getNativeObject(container);
		bindContainer(parent, group);
		bindMControl(group, mControl);
		return group;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Object swingObject = context.getNativeObject(mControl);
		// A model control with no native object logs an error and returns null instead of reaching
		// the cast.
		if (swingObject == null) {
			logger.error("["+mControl.toString()+"]swing object not found");
			return null;
		}
		PheGroup group = (PheGroup)swingObject;
		// 5: auto-size command
		if (command.equals(PHE.ACTIONS.ADJUST_SIZE)) {
			// ADJUST_SIZE needs two Boolean args, horizontal first and vertical second; missing
			// args throw ArrayIndexOutOfBoundsException and a null arg throws NullPointerException
			// on unboxing. On success the method returns true.
			boolean isHorizontalAdjustment = (Boolean)args[0];
			boolean isVerticalAdjustment = (Boolean)args[1];
			group.adjustSize(isHorizontalAdjustment, isVerticalAdjustment);
			return true;
		} else {
			return super.command(mControl, command, args, context);
		}
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheGroup group = (PheGroup)instance;
		if ("title".equals(attrKey)) {
			group.setTitle((String)attrValue);
		} else if ("backgroundImage".equals(attrKey)) {
			// The IConvert registered for ImageIcon turns the model value into an ImageIcon with
			// m2u; getAttribute uses u2m for the reverse direction.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			group.setBackgroundImage(icon);
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			group.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if("alpha".equals(attrKey)){
			group.setAlpha((Float)attrValue);
		} else if("borderStyle".equals(attrKey)){
			group.setBorderStyle((Group.BorderStyle)attrValue);
		} else if("borderPosition".equals(attrKey)){
			group.setBorderPosition((Group.BorderPosition)attrValue);
		} else if("border".equals(attrKey)){
			// Borders go through the BorderConvert registered for Border in the same way as
			// images.
			BorderConvert convert = (BorderConvert) getConvert(Border.class);
			Border border = convert.m2u(attrValue);
			group.setGoupBorder(border);
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheGroup group = (PheGroup)instance;
		if ("title".equals(attrKey)) {
			return group.getTitle();
		} else if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (Image) convert.u2m(group.getBackgroundImage());
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			return group.getBgImageStretchType();
		} else if("alpha".equals(attrKey)){
			return group.getAlpha();
		} else if("border".equals(attrKey)){
			BorderConvert convert = (BorderConvert) getConvert(Border.class);
			return convert.u2m(group.getGoupBorder());
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
