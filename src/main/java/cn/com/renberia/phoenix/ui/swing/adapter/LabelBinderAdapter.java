/*
 * Binds Phoenix label controls to PheLabel Swing components: create builds the label and attaches
 * it to its parent's native container, setAttribute maps text, image, text position, alignment,
 * stretch type and background onto it, and getAttribute reads back only text and image. Other keys
 * go to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheLabel;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class LabelBinderAdapter extends ControlBinderAdapter {

	/**
	 * 创建Label对象，并与参数中的Phoenix对象做关联
	 */
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		PheLabel label = new PheLabel();

		// The parent must already be bound, since its native Swing container is looked up from the
		// context.
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, label);
		bindMControl(label, mControl);

		return label;
	}

	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {

		PheLabel label = (PheLabel) instance;

		// 根据属性名和属性值，设置SWING对象属性
		if ("text".equals(attrKey)) {

			label.setText((String) attrValue);
		} else if ("image".equals(attrKey)) {
			IConvert<?, ?> convert = this.getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);

			label.setIcon(icon);
		} else if ("textPosition".equals(attrKey)) {
			int textAlignment = (Integer) attrValue;

			// CENTER sets both axes; LEFT and RIGHT change only the horizontal position, while TOP
			// and BOTTOM set the vertical position and reset the horizontal one to centre. Unknown
			// values change nothing.
			if (textAlignment == PHE.LAYOUT.CENTER) {
				label.setVerticalTextPosition(SwingConstants.CENTER);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			} else if (textAlignment == PHE.LAYOUT.RIGHT) {
				label.setHorizontalTextPosition(SwingConstants.RIGHT);
			} else if (textAlignment == PHE.LAYOUT.LEFT) {
				label.setHorizontalTextPosition(SwingConstants.LEFT);
			} else if (textAlignment == PHE.LAYOUT.TOP) {
				label.setVerticalTextPosition(SwingConstants.TOP);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			} else if (textAlignment == PHE.LAYOUT.BOTTOM) {
				label.setVerticalTextPosition(SwingConstants.BOTTOM);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}
		} else if ("alignment".equals(attrKey)) {
			int textAlignment = (Integer) attrValue;

			// Unlike textPosition, TOP and BOTTOM here change only the vertical alignment, leaving
			// the horizontal alignment as it was.
			if (textAlignment == PHE.LAYOUT.CENTER) {
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			} else if (textAlignment == PHE.LAYOUT.RIGHT) {
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (textAlignment == PHE.LAYOUT.LEFT) {
				label.setHorizontalAlignment(SwingConstants.LEFT);
			} else if (textAlignment == PHE.LAYOUT.TOP) {
				label.setVerticalAlignment(SwingConstants.TOP);
			} else if (textAlignment == PHE.LAYOUT.BOTTOM) {
				label.setVerticalAlignment(SwingConstants.BOTTOM);
			}
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			label.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if ("background".equals(attrKey)) {
			IConvert<?, ?> convert = this.getConvert(Color.class);
			Color color = (Color) convert.m2u(attrValue);
			// Opacity is switched on so that Swing paints the background color, which a non-opaque
			// label would not show.
			label.setOpaque(true);
			label.setBackground(color);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		PheLabel label = (PheLabel) instance;

		// Only text and image are read here; other keys, including the ones set above, are
		// answered by the base adapter.
		if ("text".equals(attrKey)) {
			return label.getText();
		} else if ("image".equals(attrKey)) {
			IConvert<?, ?> convert = this.getConvert(ImageIcon.class);
			return convert.u2m(label.getIcon());
		}

		return super.getAttribute(mInstance, instance, attrKey);
	}

}
