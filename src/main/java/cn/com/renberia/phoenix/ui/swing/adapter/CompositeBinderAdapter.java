/*
 * Binds a model composite to a PheComposite panel and passes its layout work to PheLayoutManager.
 * create attaches the panel under its native parent. The attribute methods handle the background
 * image and stretch type, alpha and focus, converting images between model and Swing forms.
 * command binds a layout, adds a child with its layout data, or runs layout. Other keys and
 * commands go to ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.LayoutData;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheComposite;
import cn.com.renberia.phoenix.ui.swing.util.PheLayoutManager;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CompositeBinderAdapter extends ContainerBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheComposite panel = new PheComposite();
		Container parent = (Container) context.getNativeObject(container);

		bindContainer(parent, panel);
		bindMControl(panel, mControl);
		return panel;

	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		if ("backgroundImage".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			// The model image becomes an ImageIcon through the converter registered for
			// ImageIcon.class; getAttribute uses the same converter's u2m to convert back.
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			panel.setBackgroundImage(icon);
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			panel.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
			
		} else if ("alpha".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			// Repaints at once so the new alpha shows without waiting for another repaint.
			panel.setAlpha((Float) attrValue);
			panel.repaint();
		} else if ("focus".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			// attrValue is ignored: any value, even false, requests focus.
			panel.requestFocus();
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {

		if ("backgroundImage".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (Image) convert.u2m(panel.getBackgroundImage());
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			return panel.getBgImageStretchType();
		} else if ("alpha".equals(attrKey)) {
			PheComposite panel = (PheComposite) instance;
			return panel.getAlpha();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		// When no native container is bound, the error is logged and null is returned before any
		// command is examined.
		Container container = (Container) context.getNativeObject(mControl);

		if (null == container) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		if (command.equals(PHE.ACTIONS.BIND_LAYOUT)) {// bind layout
			return PheLayoutManager.bindLayout(container, (Layout) args[0]);

		} else if (command.equals(PHE.ACTIONS.LAYOUT_ADD_CONTROL)) {// layout item
			// args[0] is the child's model object, whose native Container is looked up; args[1]
			// and args[2] are the layout and the child's layout data.
			Container item = (Container) context.getNativeObject((MObject) args[0]);
			PheLayoutManager.addItem(container, item, (Layout) args[1], (LayoutData) args[2]);

		} else if (command.equals(PHE.ACTIONS.LAYOUT_REMOVE_CONTROL)) {// layout item complete
			// Nothing is done for a removed control; the container is left unchanged.
			return null;// do nothing

		} else if (command.equals(PHE.ACTIONS.LAYOUT)) {// layout
			PheLayoutManager.layout(container, (Layout) args[0], args[1]);
		

		} else {
			return super.command(mControl, command, args, context);
		}

		// LAYOUT_ADD_CONTROL and LAYOUT return null; only BIND_LAYOUT returns a value, taken from
		// bindLayout.
		return null;

	}
}
