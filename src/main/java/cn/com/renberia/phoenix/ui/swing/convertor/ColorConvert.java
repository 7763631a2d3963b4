/*
 * Converts colours between java.awt.Color and the resource Color by copying the red, green and
 * blue components into a new object; a null source yields null in both directions.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Color;

public class ColorConvert implements IConvert<Color, cn.com.renberia.phoenix.ui.resource.Color> {

	@Override
	public Color m2u(Object source) {
		if(source == null)
		{
			return null;
		}
		cn.com.renberia.phoenix.ui.resource.Color color = (cn.com.renberia.phoenix.ui.resource.Color)source;
		// The three-argument AWT constructor gives an opaque colour, and only RGB is copied in
		// either direction.
		return new Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	@Override
	public cn.com.renberia.phoenix.ui.resource.Color u2m(Object source) {
		if(source == null)
		{
			return null;
		}
		Color color = (Color)source;
		return new cn.com.renberia.phoenix.ui.resource.Color(color.getRed(),color.getGreen(),color.getBlue());
	}

}
