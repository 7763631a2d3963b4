/*
 * Mutable pair of public ints, stored without any range checks.
 */
package cn.com.renberia.phoenix.ui.graphics;

/**
 * 点坐标，也用作控件的宽和高
 */
public class Point {

	public int x;

	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
