/*
 * Base binding for Swing containers, adding focus-cycle and border handling on top of
 * ControlBinderAdapter. Setting focusTraversalRoot also registers a Dispose listener through the
 * current UIContext, which refreshes the global focus if the container is still a focus cycle
 * root. Borders are converted between model and Swing forms by BorderConvert and apply only to
 * JComponent containers. Other keys go to the superclass.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.convertor.BorderConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.MultiGroupBorder;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheGroup;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class ContainerBinderAdapter extends ControlBinderAdapter{
	
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		
		final Container container = (Container)instance;

		if("focusTraversalRoot".equals(attrKey)){
			Boolean focusTraverslRoot = (Boolean) attrValue;
			container.setFocusCycleRoot(focusTraverslRoot);
			// The flag is checked when the Dispose event arrives, not now, so a container no
			// longer a cycle root by then triggers no refresh.
			Listener adjustFocusListener = new Listener() {
				public void handleEvent(Event e) {
					if (container.isFocusCycleRoot()) {
						PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
						globalFocusManager.refreshGlobalFocus();
					}
				}
			};
			Object[] args = new Object[] { PHE.EVENTS.Dispose, adjustFocusListener };
			// 3: add listener
			UIContext.getCurrentUIContext().command(mInstance, PHE.ACTIONS.ADD_LISTENER, args);
		}
		else if("border".equals(attrKey)){
			Border border = null;
			// A container that is not a JComponent takes no border and nothing is set;
			// getAttribute returns null for it too.
			if(container instanceof JComponent){
				
				BorderConvert convert = (BorderConvert) getConvert(javax.swing.border.Border.class);
				border = convert.m2u(attrValue);
				
				// A PheGroup with a MultiGroupBorder copies the group's current title onto the
				// border before it is installed.
				if(container instanceof PheGroup && border instanceof MultiGroupBorder){
					((MultiGroupBorder)border).setTitle(((PheGroup)container).getTitle());
				}
				
				((JComponent) container).setBorder(border);
				
			}
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
		String attrKey) {
		Container container = (Container)instance;
		
		if("focusTraversalRoot".equals(attrKey)){
			return container.isFocusCycleRoot();
		}else if("border".equals(attrKey)){
			cn.com.renberia.phoenix.ui.border.Border border = null;
			if(container instanceof JComponent){
				JComponent comp = (JComponent)container;
				BorderConvert convert = (BorderConvert) getConvert(javax.swing.border.Border.class);
				border = convert.u2m(comp.getBorder());
			}
			return border;
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
