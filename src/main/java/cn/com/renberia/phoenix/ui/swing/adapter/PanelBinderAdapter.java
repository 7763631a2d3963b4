/*
 * Adapts a model panel to a PhePanel. create builds the panel, attaches it under the parent's
 * native container and binds the model control. command sends layout and child-item actions to the
 * panel's inner content container, and scroll actions to the panel's own scroll bars. setAttribute
 * and getAttribute translate the panel-specific keys. Any command or key not handled here goes to
 * ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.LayoutData;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePanel;
import cn.com.renberia.phoenix.ui.swing.util.PheLayoutManager;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;

/**
 * 
 * Panel的绑定
 * 
 **/
public class PanelBinderAdapter extends ContainerBinderAdapter {

	/**
	 * The panel is attached to the parent's native container before the model control is bound to
	 * it.
	 */
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PhePanel panel = new PhePanel();

		// The parent model's native object must be an AWT Container, or the cast throws
		// ClassCastException.
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, panel);
		bindMControl(panel, mControl);
		return panel;
	}

	public Object command(cn.com.renberia.phoenix.ui.core.MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		// Layout and item commands act on the panel's content, not on the panel itself. Without
		// content the call is logged and returns null.
		PhePanel panel = (PhePanel) context.getNativeObject(mControl);
		Container container = panel.getContent();
		if (container == null) {
			logger.error("[" + mControl.toString() + "]" + "swing object not found");
			return null;
		}
		// Only BIND_LAYOUT returns the value computed by PheLayoutManager. The other handled
		// branches fall through to the final return null.
		if (command.equals(PHE.ACTIONS.BIND_LAYOUT)) {
			return PheLayoutManager.bindLayout(container, (Layout) args[0]);
		} else if (command.equals(PHE.ACTIONS.LAYOUT_ADD_CONTROL)) {
			// The child in args[0] must already have a native object that is a Container. args[1]
			// and args[2] must be its Layout and LayoutData.
			Container item = (Container) context.getNativeObject((MObject) args[0]);
			PheLayoutManager.addItem(container, item, (Layout) args[1], (LayoutData) args[2]);
		} else if (command.equals(PHE.ACTIONS.LAYOUT_REMOVE_CONTROL)) {
		} else if (command.equals(PHE.ACTIONS.LAYOUT)) {
			// args[1] is passed to the layout manager unchecked and untyped.
			PheLayoutManager.layout(container, (Layout) args[0], args[1]);
		} else if (command.equals(PHE.ACTIONS.PANEL_SCROLL_X_AXIS)) {
			// A null argument reads the scroll position. An Integer sets it and returns null.
			JScrollBar scrollBar = panel.getHorizontalScrollBar();
			Integer v = (Integer) args[0];
			if (v == null) {
				return scrollBar.getValue();
			} else {
				scrollBar.setValue(v);
			}
		} else if (command.equals(PHE.ACTIONS.PANEL_SCROLL_Y_AXIS)) {
			// This mirrors the horizontal branch, using the vertical scroll bar.
			JScrollBar scrollBar = panel.getVerticalScrollBar();
			Integer v = (Integer) args[0];
			if (v == null) {
				return scrollBar.getValue();
			} else {
				scrollBar.setValue(v);
			}
		} else {
			// Unhandled commands reach super only when the panel has content, because the null
			// check above returns first.
			return super.command(mControl, command, args, context);
		}
		return null;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		PhePanel panel = (PhePanel) instance;
		if ("scrolled".equals(attrKey)) {
			// A null value throws when it is unboxed.
			panel.setScrolled((Boolean) attrValue);
		} else if ("backgroundImage".equals(attrKey)) {
			// The model image is converted into an ImageIcon by the converter registered for
			// ImageIcon. getAttribute reverses this with u2m.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			panel.setBackgroundImage(icon);
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			// The value must be the model's StretchType and is stored unchanged.
			panel.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if ("alpha".equals(attrKey)) {
			// alpha must be a Float. The repaint makes the new value visible at once.
			panel.setAlpha((Float) attrValue);
			panel.repaint();
		} else if ("focus".equals(attrKey)) {
			// setFocus需设置为true
			panel.requestFocus();
		} else {
			// Every other key is handled by ContainerBinderAdapter.
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		// These keys mirror setAttribute. focus is not read here, so reading it goes to super.
		PhePanel panel = (PhePanel) instance;
		if ("scrolled".equals(attrKey)) {
			return panel.isScrolled();
		} else if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			// The converter's model-side result is returned as an Image.
			return (Image) convert.u2m(panel.getBackgroundImage());
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			return panel.getBgImageStretchType();
		} else if ("alpha".equals(attrKey)) {
			return panel.getAlpha();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}
}
