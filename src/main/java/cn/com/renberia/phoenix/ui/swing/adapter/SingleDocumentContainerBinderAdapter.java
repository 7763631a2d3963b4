/*
 * Wraps a PheSingleDocContainer so the binder framework can drive it. create builds the Swing
 * container, attaches it to the parent's native Container and binds it to the model control.
 * command handles the page commands, and setAttribute/getAttribute map named keys onto the
 * container's setters and getters. Any key or command not recognised here falls through to
 * ContainerBinderAdapter. command finds the container through context.getNativeObject; when that
 * returns null it logs an error and returns null without acting.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSingleDocContainer;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Component;
import java.awt.Container;

import javax.swing.ImageIcon;

public class SingleDocumentContainerBinderAdapter extends ContainerBinderAdapter {
	@Override
	public Object create(MObject container, MObject mControl,
			Object[] args, IBinderContext context) {
		// The parent's native object must be an AWT Container; the new container is attached to it
		// and then bound to mControl before being returned.
		Container parent = (Container) context.getNativeObject(container);
		PheSingleDocContainer singleDocContaner = new PheSingleDocContainer();
		bindContainer(parent, singleDocContaner);
		bindMControl(singleDocContaner, mControl);
		return singleDocContaner;
	}
	
	@Override
	public Object command(final MObject mControl, Object command, Object[] args, IBinderContext context) {
		PheSingleDocContainer container = (PheSingleDocContainer) context.getNativeObject(mControl);
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		
		// 162: add page, 163: remove page, 37: switch page
		if(command.equals(PHE.ACTIONS.ADD_PAGE)) {
			// ADD_PAGE expects args[0] to be a Composite whose native object is already an AWT
			// Component; that component, not the model page, is what gets added.
			Composite page = (Composite) args[0];
			Component comp = (Component) page.mNativeObject();
			container.addPage(comp);
			return Boolean.TRUE;
		}else if(command.equals(PHE.ACTIONS.REMOVE_PAGE)) {
			// Removal goes through the page's own dispose, not through a call on the container,
			// and the command still reports TRUE.
			Control page = (Control) args[0];
			page.dispose();
			return Boolean.TRUE;
		}else if(command.equals(PHE.ACTIONS.SWITCH_PAGE)) {
			// args[0] must be a Boolean and is passed straight through to switchPage.
			Boolean orientation = (Boolean) args[0];
			container.switchPage(orientation);
			return Boolean.TRUE;
		}else{
			return super.command(mControl, command, args, context);
		}
	}
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		PheSingleDocContainer container = (PheSingleDocContainer) instance;
		if ("backgroundImage".equals(attrKey)) {
			// The model image becomes an ImageIcon through the converter registered for ImageIcon;
			// getAttribute uses the same converter in the other direction (u2m).
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);
			@SuppressWarnings("unchecked")
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);				
			container.setBackgroundImage(icon);
		}else if("backgroundImageStretchType".equals(attrKey)) {
			container.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		}else if("singleton".equals(attrKey)) {
			Boolean singleton = (Boolean) attrValue;
			container.setSingleton(singleton);
		}else if("selectedIndex".equals(attrKey)) {
			Integer index = (Integer) attrValue;
			container.setSelectedPageIndex(index);
		}else if("selectedName".equals(attrKey)) {
			String name = (String) attrValue;
			container.setSelectedPageName(name);
		}else if("alpha".equals(attrKey)) {
			Float alpha = (Float) attrValue;
			container.setAlpha(alpha);
			// repaint is called so the new alpha shows without waiting for some other change to
			// trigger painting.
			container.repaint();
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		PheSingleDocContainer container = (PheSingleDocContainer) instance;
		if ("backgroundImage".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);
			@SuppressWarnings("unchecked")
			Image image = (Image) convert.u2m(container.getBackgroundImage());
			return image;
		}else if("backgroundImageStretchType".equals(attrKey)) {
			return container.getBgImageStretchType();
		}else if("pageCount".equals(attrKey)) {
			// pageCount is read-only: setAttribute has no branch for it, so setting it falls
			// through to the superclass.
			return container.getPageCount();	
		}else if("selectedIndex".equals(attrKey)) {
			return container.getSelectedPageIndex();
		}else if("selectedName".equals(attrKey)) {
			return container.getSelectedPageName();
		}else if("alpha".equals(attrKey)) {
			return container.getAlpha();
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
