/*
 * Binds a CustomLinkLabel to a model control. create builds the label, attaches it to the parent's
 * native container and links it to the model object. setAttribute handles text, image,
 * textPosition and alignment itself, and getAttribute handles text and image; every other key goes
 * to the base adapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomLinkLabel;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class LinkLabelBinderAdapter extends ControlBinderAdapter {
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		CustomLinkLabel label = new CustomLinkLabel();

		// The parent is looked up in the binder context by its model object, and the cast assumes
		// it resolves to an AWT Container.
		Container parent = (Container)context.getNativeObject(container);

		bindContainer(parent, label);
		bindMControl(label, mControl);
		
		return label;
	}
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		CustomLinkLabel label = (CustomLinkLabel) instance;
		if ("text".equals(attrKey)) {
			// Text is written through setLinkLabelText, whereas getAttribute reads it back with
			// getText.
			label.setLinkLabelText((String)attrValue);
			return;
		}
		//根据Image构造ImageIcon
		else if ("image".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			label.setIcon(icon);
			return ;
		}
		else if("textPosition".equals(attrKey)){
			   // 5 = center, 2 = right, 1 = left, 3 = top, 4 = bottom
			   int textAlignment = (int)attrValue;
			   // CENTER sets both axes, while RIGHT and LEFT change only the horizontal position
			   // and keep the vertical one. TOP and BOTTOM also reset the horizontal position to
			   // CENTER. Any other value changes nothing, and it still returns without reaching
			   // the base adapter.
			   if(textAlignment==PHE.LAYOUT.CENTER){
				   label.setVerticalTextPosition(SwingConstants.CENTER);
				   label.setHorizontalTextPosition(SwingConstants.CENTER);
			   }
			   else if(textAlignment==PHE.LAYOUT.RIGHT){
				   label.setHorizontalTextPosition(SwingConstants.RIGHT);
			   }
			   else if(textAlignment==PHE.LAYOUT.LEFT){
				   label.setHorizontalTextPosition(SwingConstants.LEFT);
			   }
			   else if(textAlignment==PHE.LAYOUT.TOP){
				   label.setVerticalTextPosition(SwingConstants.TOP);
				   label.setHorizontalTextPosition(SwingConstants.CENTER);
			   } else if(textAlignment==PHE.LAYOUT.BOTTOM){
				   label.setVerticalTextPosition(SwingConstants.BOTTOM);
				   label.setHorizontalTextPosition(SwingConstants.CENTER);
			   }
			   return ;
		} else if("alignment".equals(attrKey)){
			   int textAlignment = (int)attrValue;
			   // Unlike textPosition, each side value touches one axis only. So RIGHT followed by
			   // TOP combines into top-right alignment, while CENTER resets both axes.
			   if(textAlignment==PHE.LAYOUT.CENTER){
				   label.setVerticalAlignment(SwingConstants.CENTER);
				   label.setHorizontalAlignment(SwingConstants.CENTER);
			   }
			   else if(textAlignment==PHE.LAYOUT.RIGHT){
				   label.setHorizontalAlignment(SwingConstants.RIGHT);
			   }
			   else if(textAlignment==PHE.LAYOUT.LEFT){
				   label.setHorizontalAlignment(SwingConstants.LEFT);
			   }
			   else if(textAlignment==PHE.LAYOUT.TOP){
				   label.setVerticalAlignment(SwingConstants.TOP);
			   } else if(textAlignment==PHE.LAYOUT.BOTTOM){
				   label.setVerticalAlignment(SwingConstants.BOTTOM);
			   }
			   return ;
		} 
		// Keys not matched above, including reads of textPosition and alignment, are left to the
		// base adapter.
		super.setAttribute(mInstance, instance, attrKey, attrValue);
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		CustomLinkLabel label = (CustomLinkLabel) instance;
		if ("text".equals(attrKey))return label.getText();
		else if ("image".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);
			return convert.u2m(label.getIcon());
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}
}
