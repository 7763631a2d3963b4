/*
 * Converts rectangles between the phoenix graphics Rectangle and java.awt.Rectangle, copying x, y,
 * width and height into a new object. m2u yields the AWT form and u2m the phoenix form.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Rectangle;

/**
 * 数据类型-矩形转换器.
 */
public class RectangleConvert
		implements
		IConvert<java.awt.Rectangle, cn.com.renberia.phoenix.ui.graphics.Rectangle> {
	@Override
	public Rectangle m2u(Object source) {
		cn.com.renberia.phoenix.ui.graphics.Rectangle rectangle = (cn.com.renberia.phoenix.ui.graphics.Rectangle) source;
		return new Rectangle(rectangle.x, rectangle.y,
				rectangle.width, rectangle.height);
	}

	@Override
	public cn.com.renberia.phoenix.ui.graphics.Rectangle u2m(Object source) {
		// A source of another type throws ClassCastException, and a null source throws
		// NullPointerException on the first field read.
		Rectangle rectangle = (Rectangle) source;
		return new cn.com.renberia.phoenix.ui.graphics.Rectangle(
				rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
}
