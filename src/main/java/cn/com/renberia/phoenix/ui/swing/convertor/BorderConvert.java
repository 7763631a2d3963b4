/*
 * Converts borders both ways between the model and Swing. m2u builds Swing borders through
 * BorderFactory from a model LineBorder or EtchedBorder. u2m reads a Swing LineBorder, a Swing
 * EtchedBorder, or the line border inside a MultiGroupBorder back into a model border. Colours are
 * rebuilt channel by channel in each direction, so the two sides share no colour object. The model
 * etch type uses 0 for raised and 1 for lowered.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.border.EtchedBorder;
import cn.com.renberia.phoenix.ui.border.LineBorder;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.MultiGroupBorder;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Converts borders between the model border types and Swing borders. Colours carry only red, green
 * and blue, so alpha is not kept.
 */
public class BorderConvert implements IConvert<Border, cn.com.renberia.phoenix.ui.border.Border> {

	@Override
	public Border m2u(Object source) {
		Border res = null;
		if(source instanceof LineBorder)
		{
			LineBorder lineBorder = (LineBorder)source;
			cn.com.renberia.phoenix.ui.resource.Color color = lineBorder.getColor();
			// Unlike the etched branch, a null line colour is not checked, so it throws
			// NullPointerException here.
			java.awt.Color swingColor = new java.awt.Color(color.getRed(),color.getGreen(),color.getBlue());
			// The cast holds because createLineBorder builds a Swing LineBorder, and the thickness
			// passes through unchanged, so a model thickness of 2 gives a two-pixel line.
			javax.swing.border.LineBorder swingBorder = (javax.swing.border.LineBorder) BorderFactory.createLineBorder(swingColor, lineBorder.getThickness());
			res = swingBorder;
		}
		else if(source instanceof EtchedBorder)
		{
			EtchedBorder etchedBorder = (EtchedBorder)source;
			cn.com.renberia.phoenix.ui.resource.Color highlight = etchedBorder.getHighlight();
			cn.com.renberia.phoenix.ui.resource.Color shadow = etchedBorder.getShadow();
			int type = javax.swing.border.EtchedBorder.LOWERED;
			// In the model, type 0 means raised and any other value means lowered. u2m maps back
			// to 0 and 1.
			if(etchedBorder.getType() == 0)
			{
				type = javax.swing.border.EtchedBorder.RAISED;
			}
			// When neither colour is set, the Swing etched border keeps its default colours.
			if(highlight == null && shadow == null)
			{
				res = BorderFactory.createEtchedBorder(type);
			}
			else
			{
				// When only one colour is set, the other is passed as null, and the Swing border
				// works out that colour from the component when it paints.
				java.awt.Color swingHighlight = highlight == null ? null : new java.awt.Color(highlight.getRed(), highlight.getGreen(), highlight.getBlue());
				java.awt.Color swingShadow = shadow == null ? null : new java.awt.Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue());
				res = BorderFactory.createEtchedBorder(type, swingHighlight, swingShadow);
			}
		}
		else
		{
			// Every other source, including null, gets an empty border rather than null, so
			// callers of m2u always receive a border they can install.
			res = BorderFactory.createEmptyBorder();
		}
		return res;
	}

	@Override
	public cn.com.renberia.phoenix.ui.border.Border u2m(Object source) {
		if(source instanceof MultiGroupBorder)
		{
			MultiGroupBorder groupBorder = (MultiGroupBorder)source;
			// The inner border must be a Swing LineBorder, or this cast throws ClassCastException.
			// Only its colour and thickness reach the model, so the result is a plain model
			// LineBorder.
			javax.swing.border.LineBorder lineBorder = (javax.swing.border.LineBorder)groupBorder.getBorder();
			java.awt.Color swingColor = lineBorder.getLineColor();
			int thickness = lineBorder.getThickness();
			cn.com.renberia.phoenix.ui.resource.Color color = new cn.com.renberia.phoenix.ui.resource.Color(swingColor.getRed(),swingColor.getGreen(),swingColor.getBlue());
			return new LineBorder(color, thickness);
		}
		if(source instanceof javax.swing.border.LineBorder)
		{
			javax.swing.border.LineBorder lineBorder = (javax.swing.border.LineBorder)source;
			java.awt.Color swingColor = lineBorder.getLineColor();
			int thickness = lineBorder.getThickness();
			cn.com.renberia.phoenix.ui.resource.Color color = new cn.com.renberia.phoenix.ui.resource.Color(swingColor.getRed(),swingColor.getGreen(),swingColor.getBlue());
			return new LineBorder(color, thickness);
		}
		else if(source instanceof javax.swing.border.EtchedBorder)
		{
			javax.swing.border.EtchedBorder etchedBorder = (javax.swing.border.EtchedBorder)source;
			// The type starts as lowered (1), so every etch type other than RAISED maps to 1.
			int type = 1;
			if(etchedBorder.getEtchType() == javax.swing.border.EtchedBorder.RAISED)
			{
				type = 0;
			}
			// A border made without explicit colours returns null here. For example,
			// createEtchedBorder(RAISED) becomes model type 0 with no colours, and m2u then
			// rebuilds it with default colours, so the round trip is stable.
			java.awt.Color swingHighlight = etchedBorder.getHighlightColor();
			java.awt.Color swingShadow = etchedBorder.getShadowColor();
			cn.com.renberia.phoenix.ui.resource.Color highlight = swingHighlight == null ? null : new cn.com.renberia.phoenix.ui.resource.Color(swingHighlight.getRed(), swingHighlight.getGreen(), swingHighlight.getBlue());
			cn.com.renberia.phoenix.ui.resource.Color shadow = swingShadow == null ? null : new cn.com.renberia.phoenix.ui.resource.Color(swingShadow.getRed(), swingShadow.getGreen(), swingShadow.getBlue());
			return new EtchedBorder(type, highlight, shadow);
		}
		// Any other Swing border type, and null, gives null.
		return null;
	}

}
