/*
 * Builds a non-floating, transparent CustomToolBar, attaches it to the native parent of the model
 * container and binds it to its model control. Model attribute writes and reads are then mapped
 * onto that bar. Movability, orientation, background image and background color are handled here,
 * with images and colors passed through the registered converters between model and Swing forms.
 * Every other key goes to the container adapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomToolBar;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ToolBarBinderAdapter extends ContainerBinderAdapter {

	public ToolBarBinderAdapter() {
		super();
	}

	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {

		CustomToolBar toolBar = new CustomToolBar();
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);

		//注册事件
		Container parent = (Container)context.getNativeObject(container);
		bindContainer(parent, toolBar);
		bindMControl(toolBar, mControl);
		return toolBar;
	}

	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {

		// Only CustomToolBar instances are handled; for any other instance object the call does
		// nothing and never reaches the superclass.
		if (instance instanceof CustomToolBar) {
			CustomToolBar toolbar = (CustomToolBar)instance;
			if ("toolBarMovable".equals(attrKey)) { //是否可移动
				boolean b = ((Boolean)attrValue).booleanValue();
				toolbar.setFloatable(b);
				return;
			} else if("orientation".equals(attrKey)) {
				boolean b = ((Boolean)attrValue).booleanValue();
				// A true value selects a vertical bar, false a horizontal one.
				if (b) toolbar.setOrientation(SwingConstants.VERTICAL);
				else toolbar.setOrientation(SwingConstants.HORIZONTAL);
				return;
			} else if ("backgroundImage".equals(attrKey)) { //背景图片
				IConvert<?,?> convert = getConvert(ImageIcon.class);
				ImageIcon image = (ImageIcon)convert.m2u(attrValue);
				toolbar.setBackgroundImage(image);
				return;
			} else if ("background".equals(attrKey)) { //背景颜色
				IConvert<?,?> convert = getConvert(Color.class);
				Color color = (Color)convert.m2u(attrValue);
				// create made the bar transparent, so opacity is switched on here or the chosen
				// color would not be painted.
				toolbar.setOpaque(true);
				toolbar.setBackground(color);
				return;
			} else {
				super.setAttribute(mInstance, instance, attrKey, attrValue);
				return;
			}
		}
	}

	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		// 实现底层使用Color及Image对象的属性获取操作:
		// Monder层不支持这种类型的数据,因此这里需要对其做转换处理
		if ("backgroundImage".equals(attrKey)) {
			// Assumes the instance is a CustomToolBar; the stored icon is turned back into model
			// form by u2m of the same converter that setAttribute uses with m2u.
			CustomToolBar toolbar = (CustomToolBar)instance;
			IConvert<?,?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = toolbar.getBackgroundImage();
			return convert.u2m(icon);
		} else
			return super.getAttribute(mInstance, instance, attrKey);
	}
}
