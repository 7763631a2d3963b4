/*
 * Converts points both ways between the phoenix graphics Point and java.awt.Point, copying x and y
 * into a new object each time.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Point;

/**
 * 数据类型-点转换器.
 */
public class PointConvert implements
		IConvert<java.awt.Point, cn.com.renberia.phoenix.ui.graphics.Point> {
	@Override
	public Point m2u(Object source) {
		// m2u expects the phoenix point; any other type throws ClassCastException.
		cn.com.renberia.phoenix.ui.graphics.Point point = (cn.com.renberia.phoenix.ui.graphics.Point) source;
		return new Point(point.x, point.y);
	}

	@Override
	public cn.com.renberia.phoenix.ui.graphics.Point u2m(Object source) {
		Point point = (Point) source;
		return new cn.com.renberia.phoenix.ui.graphics.Point(
				point.x, point.y);
	}
}
